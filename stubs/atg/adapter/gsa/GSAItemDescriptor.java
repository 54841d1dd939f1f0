/*
 * Stand-in for the host platform's item type of the in-memory repository, read from one
 * <item-descriptor> element of the item definition file; a sub-type (super-type="...") holds its
 * super-type's properties too.
 */
package atg.adapter.gsa;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import atg.beans.DynamicBeanInfo;
import atg.beans.PropertyMapBeanInfo;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

public class GSAItemDescriptor extends PropertyMapBeanInfo<RepositoryPropertyDescriptor> implements RepositoryItemDescriptor {

  /**
   * The platform's repository also knows data types such as short, float, big string and binary; a
   * property of a type left out of this table gets a null property type in this stub.
   */
  private static final Map<String, Class> sDataTypes = new LinkedHashMap<String, Class>();
  static {
    sDataTypes.put("string", String.class);
    sDataTypes.put("enumerated", String.class);
    sDataTypes.put("int", Integer.class);
    sDataTypes.put("long", Long.class);
    sDataTypes.put("double", Double.class);
    sDataTypes.put("boolean", Boolean.class);
    sDataTypes.put("date", Date.class);
    sDataTypes.put("timestamp", java.sql.Timestamp.class);
    sDataTypes.put("set", java.util.Set.class);
    sDataTypes.put("list", java.util.List.class);
    sDataTypes.put("map", java.util.Map.class);
  }

  private final GSARepository mRepository;
  private final Element mDefinition;
  private GSAItemDescriptor mSuperType;

  GSAItemDescriptor(GSARepository pRepository, Element pDefinition) {
    super(pDefinition.getAttribute("name"), pDefinition.hasAttribute("display-name") ? pDefinition.getAttribute("display-name") : null);
    mRepository = pRepository;
    mDefinition = pDefinition;
  }

  /** Links the super-type and the referenced item types once every type is read. */
  void resolve() throws ClassNotFoundException {
    if (!mProperties.isEmpty())
      return;
    if (mDefinition.hasAttribute("super-type")) {
      mSuperType = mRepository.getDescriptor(mDefinition.getAttribute("super-type"));
      mSuperType.resolve();
      for (RepositoryPropertyDescriptor inherited : mSuperType.mProperties.values())
        addProperty(inherited instanceof EnumPropertyDescriptor
          ? new EnumPropertyDescriptor((EnumPropertyDescriptor) inherited) : new RepositoryPropertyDescriptor(inherited));
    }
    NodeList properties = mDefinition.getElementsByTagName("property");
    for (int i = 0; i < properties.getLength(); i++)
      addProperty(createProperty((Element) properties.item(i)));
  }

  private RepositoryPropertyDescriptor createProperty(Element pProperty) throws ClassNotFoundException {
    String dataType = pProperty.getAttribute("data-type");
    RepositoryPropertyDescriptor property = "enumerated".equals(dataType)
      ? new EnumPropertyDescriptor(pProperty.getAttribute("values").split(","))
      : new RepositoryPropertyDescriptor();
    property.setName(pProperty.getAttribute("name"));
    if (pProperty.hasAttribute("display-name"))
      property.setDisplayName(pProperty.getAttribute("display-name"));
    if (pProperty.hasAttribute("item-type")) {
      property.setPropertyType(RepositoryItem.class);
      property.setPropertyItemDescriptor(mRepository.getDescriptor(pProperty.getAttribute("item-type")));
    }
    else
      property.setPropertyType(sDataTypes.get(dataType.length() == 0 ? "string" : dataType));
    if (pProperty.hasAttribute("component-item-type")) {
      property.setComponentPropertyType(RepositoryItem.class);
      property.setPropertyItemDescriptor(mRepository.getDescriptor(pProperty.getAttribute("component-item-type")));
    }
    else if (pProperty.hasAttribute("component-data-type"))
      property.setComponentPropertyType(sDataTypes.get(pProperty.getAttribute("component-data-type")));
    if (pProperty.hasAttribute("editor-class"))
      property.setPropertyEditorClass(Class.forName(pProperty.getAttribute("editor-class")));
    property.setExpert(Boolean.parseBoolean(pProperty.getAttribute("expert")));
    property.setHidden(Boolean.parseBoolean(pProperty.getAttribute("hidden")));
    if (pProperty.hasAttribute("default"))
      property.setValue("default", pProperty.getAttribute("default"));
    return property;
  }

  private void addProperty(RepositoryPropertyDescriptor pProperty) {
    pProperty.setItemDescriptor(this);
    mProperties.put(pProperty.getName(), pProperty);
  }

  /** The value a new item starts with: a new live collection, the configured default, or null. */
  Object createDefaultValue(RepositoryPropertyDescriptor pProperty) {
    Class type = pProperty.getPropertyType();
    if (type == java.util.Set.class)
      return new java.util.HashSet<Object>();
    if (type == java.util.List.class)
      return new ArrayList<Object>();
    if (type == java.util.Map.class)
      return new java.util.HashMap<Object, Object>();
    String value = (String) pProperty.getValue("default");
    if (value == null)
      return null;
    if (type == Boolean.class)
      return Boolean.valueOf(value);
    if (type == Integer.class)
      return Integer.valueOf(value);
    if (type == Long.class)
      return Long.valueOf(value);
    if (type == Double.class)
      return Double.valueOf(value);
    return value;
  }

  public GSAItemDescriptor getSuperType() { return mSuperType; }

  public String getItemDescriptorName() { return mBeanDescriptor.getName(); }

  public Repository getRepository() { return mRepository; }

  public RepositoryPropertyDescriptor getDisplayNameProperty() {
    return mProperties.get(mDefinition.getAttribute("display-name-property"));
  }

  /**
   * This stub always gives null, whatever the item definition says, whereas the platform's item
   * descriptor gives the context membership property when one is configured.
   */
  public RepositoryPropertyDescriptor getContextMembershipProperty() {
    return null;
  }

  public boolean isInstance(Object pObject) {
    try {
      return pObject instanceof RepositoryItem && areInstances(((RepositoryItem) pObject).getItemDescriptor());
    }
    catch (atg.repository.RepositoryException e) {
      return false;
    }
  }

  /** True when the other type is this type or one of its sub-types. */
  public boolean areInstances(DynamicBeanInfo pInfo) {
    for (GSAItemDescriptor type = pInfo instanceof GSAItemDescriptor ? (GSAItemDescriptor) pInfo : null; type != null; type = type.mSuperType) {
      if (type == this)
        return true;
    }
    return false;
  }

  List<RepositoryPropertyDescriptor> getProperties() {
    return new ArrayList<RepositoryPropertyDescriptor>(mProperties.values());
  }
}
