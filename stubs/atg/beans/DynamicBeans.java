/*
 * Stand-in for the host platform's DynamicBeans: the bean info and property values of plain
 * objects (through java.beans introspection), maps and repository items.
 */
package atg.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

public class DynamicBeans {

  private static final Map<Object, DynamicBeanInfo> sTypeInfos = new HashMap<Object, DynamicBeanInfo>();

  /** The bean info of an object: its item descriptor for a repository item, else its class's. */
  public static DynamicBeanInfo getBeanInfo(Object pBean) throws IntrospectionException {
    if (pBean instanceof RepositoryItem) {
      try {
        return ((RepositoryItem) pBean).getItemDescriptor();
      }
      catch (RepositoryException e) {
        throw new IntrospectionException(e.getMessage());
      }
    }
    return getBeanInfoFromType(pBean.getClass());
  }

  /** The bean info of a type: a DynamicBeanInfo stands for itself, a class is introspected once. */
  public static synchronized DynamicBeanInfo getBeanInfoFromType(Object pType) throws IntrospectionException {
    if (pType instanceof DynamicBeanInfo)
      return (DynamicBeanInfo) pType;
    DynamicBeanInfo info = sTypeInfos.get(pType);
    if (info == null) {
      info = new ClassBeanInfo((Class) pType);
      sTypeInfos.put(pType, info);
    }
    return info;
  }

  public static DynamicPropertyDescriptor getPropertyDescriptor(Object pBean, String pName) throws IntrospectionException {
    return getBeanInfo(pBean).getPropertyDescriptor(pName);
  }

  /** A property's value: a repository item's, a map's entry, or a bean getter's result. */
  public static Object getPropertyValue(Object pBean, String pName) throws PropertyNotFoundException {
    if (pBean instanceof RepositoryItem)
      return ((RepositoryItem) pBean).getPropertyValue(pName);
    if (pBean instanceof Map)
      return ((Map) pBean).get(pName);
    try {
      for (PropertyDescriptor descriptor : Introspector.getBeanInfo(pBean.getClass()).getPropertyDescriptors()) {
        if (descriptor.getName().equals(pName) && descriptor.getReadMethod() != null)
          return descriptor.getReadMethod().invoke(pBean);
      }
    }
    catch (Exception e) {
      throw new PropertyNotFoundException(pName + ": " + e);
    }
    throw new PropertyNotFoundException("No property " + pName + " in " + pBean.getClass().getName());
  }

  /** The bean info of a class, built from its java.beans properties. */
  static class ClassBeanInfo extends PropertyMapBeanInfo<DynamicPropertyDescriptor> {
    private final Class mClass;

    ClassBeanInfo(Class pClass) throws IntrospectionException {
      super(pClass.getName(), null);
      mClass = pClass;
      BeanInfo info = Introspector.getBeanInfo(pClass);
      mBeanDescriptor.setDisplayName(info.getBeanDescriptor().getDisplayName());
      for (PropertyDescriptor property : info.getPropertyDescriptors()) {
        DynamicPropertyDescriptor descriptor = new DynamicPropertyDescriptor(property.getName());
        descriptor.setDisplayName(property.getDisplayName());
        descriptor.setShortDescription(property.getShortDescription());
        descriptor.setPropertyType(property.getPropertyType());
        descriptor.setPropertyEditorClass(property.getPropertyEditorClass());
        descriptor.setExpert(property.isExpert());
        descriptor.setHidden(property.isHidden());
        descriptor.setReadable(property.getReadMethod() != null);
        descriptor.setWritable(property.getWriteMethod() != null);
        mProperties.put(property.getName(), descriptor);
      }
    }

    public boolean isInstance(Object pObject) { return mClass.isInstance(pObject); }
    public boolean areInstances(DynamicBeanInfo pInfo) {
      return pInfo instanceof ClassBeanInfo && mClass.isAssignableFrom(((ClassBeanInfo) pInfo).mClass);
    }
  }
}
