/*
 * Stand-in for the host platform's DynamicBeanInfo: the properties of a bean type, a class or a
 * repository item type alike.
 */
package atg.beans;

public interface DynamicBeanInfo {

  DynamicBeanDescriptor getBeanDescriptor();

  DynamicPropertyDescriptor[] getPropertyDescriptors();

  boolean hasProperty(String pName);

  String[] getPropertyNames();

  DynamicPropertyDescriptor getPropertyDescriptor(String pName);

  boolean isInstance(Object pObject);

  boolean areInstances(DynamicBeanInfo pInfo);
}
