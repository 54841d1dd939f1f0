/*
 * Stand-in for the host platform's DynamicBeanTyper: gives the bean info of a type object.
 */
package atg.beans;

import java.beans.IntrospectionException;

public interface DynamicBeanTyper {

  DynamicBeanInfo getBeanInfoFromType(Object pBeanType) throws IntrospectionException;
}
