/*
 * Part of the bean stand-ins for the host platform: a bean info whose property descriptors are
 * held by name, in order; the base of the class, merged and repository item type bean infos.
 */
package atg.beans;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PropertyMapBeanInfo<D extends DynamicPropertyDescriptor> implements DynamicBeanInfo {

  protected final DynamicBeanDescriptor mBeanDescriptor;
  protected final Map<String, D> mProperties = new LinkedHashMap<String, D>();

  protected PropertyMapBeanInfo(String pName, String pDisplayName) {
    mBeanDescriptor = new DynamicBeanDescriptor(pName);
    if (pDisplayName != null)
      mBeanDescriptor.setDisplayName(pDisplayName);
  }

  public DynamicBeanDescriptor getBeanDescriptor() { return mBeanDescriptor; }

  public DynamicPropertyDescriptor[] getPropertyDescriptors() {
    return mProperties.values().toArray(new DynamicPropertyDescriptor[mProperties.size()]);
  }

  public boolean hasProperty(String pName) { return mProperties.containsKey(pName); }

  public String[] getPropertyNames() { return mProperties.keySet().toArray(new String[mProperties.size()]); }

  public DynamicPropertyDescriptor getPropertyDescriptor(String pName) { return mProperties.get(pName); }
}
