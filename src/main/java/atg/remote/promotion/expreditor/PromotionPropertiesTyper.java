package atg.remote.promotion.expreditor;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeanTyper;
import atg.beans.DynamicPropertyDescriptor;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A DynamicBeanTyper that gets the DynamicBeanInfo object for a Map
 * of property descriptors.
 * <P>
 */

public class PromotionPropertiesTyper
  implements DynamicBeanTyper {

  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/PromotionPropertiesTyper.java#2 $$Change: 651448 $";



  /**
   * Returns DynamicBeanInfo set for this Map.
   */
  public synchronized DynamicBeanInfo getBeanInfoFromType(Object pBeanType)
    throws IntrospectionException {

    // The argument must be a Map whose values are DynamicPropertyDescriptors, or a
    // ClassCastException follows. A new MapInfo is built on every call.
    return new MapInfo((Map)pBeanType);

  }

  /**
   * DynamicBeanInfo implementation class
   */
  static class MapInfo
    implements DynamicBeanInfo, Serializable {
    static final long serialVersionUID = 3502010598520933462L;
    /**
     * BeanDescriptor to represent the type of the object.
     */
    DynamicBeanDescriptor mBeanDescriptor;

    /**
     * List of property names used to present the object to
     * GUI tools.
     */
    String[] mPropertyNames;

    /**
     * List of property descriptors corresponding exactly
     * to the list of property names.
     */
    DynamicPropertyDescriptor[] mProperties;

    HashMap mPropertyMap = new HashMap();
    
    /**
     * Constructor
     */
    MapInfo(Map map)
      throws IntrospectionException {

      // Both arrays are sized by the full map, including entries with null values.
      mPropertyNames = new String[map.size()];
      mProperties = new DynamicPropertyDescriptor[map.size()];

      // create a bean descriptor to represent the bean as whole
      mBeanDescriptor=createDynamicBeanDescriptor();
      
      // collect a property descriptor for each non-null map entry;
      // entries with null values leave their slot empty
      Object key, value;
      Map.Entry entry;
      DynamicPropertyDescriptor newProp;
      int i=0;
      String propertyName;
      // i advances in the loop header, even for skipped entries, so a name and its descriptor
      // always share an index. For example, entries a->d1, b->null, c->d2 give names [a, null, c].
      for (Iterator it=map.entrySet().iterator(); it.hasNext(); i++) {
        entry=(Map.Entry)it.next();
        key=entry.getKey();
        value=entry.getValue();
        if (value==null) continue;
        
        // The property name is the string form of the key, whatever the key's type.
        propertyName=key.toString();
        newProp=createDynamicPropertyDescriptor(propertyName, value);
        mPropertyNames[i]=propertyName;
        mProperties[i]=newProp;
        // Only non-null entries go into this lookup, so hasProperty is false for keys whose value
        // was null.
        mPropertyMap.put(propertyName, mProperties[i]);
      }
    }

    /**
     * Leaves the descriptor, arrays and lookup map empty.
     */
    MapInfo() {}
    /**
     * Returns an object representing type of an object.
     */
    public DynamicBeanDescriptor getBeanDescriptor() {
      return mBeanDescriptor;
    }

    /**
     * List of property descriptors corresponding exactly to the
     * list of property names.
     */
    public DynamicPropertyDescriptor[] getPropertyDescriptors() {
      return mProperties;
    }

    /**
     * Checks if a property with a given name exists.
     * 
     */
    public boolean hasProperty(String propertyName) {
      return mPropertyMap.containsKey(propertyName);
    }

    /**
     * List of property names used to present the object to GUI tools.
     */
    public String[] getPropertyNames() {
      return mPropertyNames;
    }

    /**
     * Returns the actual property descriptor object.
     *
     * @param propertyName the name of a property. It has to
     * correspond exactly to any one of the names that
     * getPropertyNames() returns.
     */
    public DynamicPropertyDescriptor getPropertyDescriptor(String propertyName) {
      return (DynamicPropertyDescriptor) mPropertyMap.get(propertyName);
    }

    /**
     * Returns true when the given object is a Map.
     */
    public boolean isInstance(Object obj) {
      return (obj instanceof Map);
    }

    /**
     * Returns true when the given DynamicBeanInfo is also a MapInfo.
     */
    public boolean areInstances(DynamicBeanInfo instanceDBI) {
      // Any MapInfo matches, whatever properties it holds.
      return (instanceDBI instanceof MapInfo);
    }

    /**
     * Create the dynamic bean descriptor to represent this type of
     * Map.
     */
    DynamicBeanDescriptor createDynamicBeanDescriptor() {
      return  new DynamicBeanDescriptor("Map");
    }
    /**
     * Create the dynamic property descriptor to represent the
     * property of the Map.
     */
    DynamicPropertyDescriptor createDynamicPropertyDescriptor(String name, Object value) {
      // The descriptor is the map value object itself. Its name comes from the map key, not from
      // the descriptor.
      return  (DynamicPropertyDescriptor)value;
    }

  }

}
