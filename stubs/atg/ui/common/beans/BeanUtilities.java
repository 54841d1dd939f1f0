/*
 * Stand-in for the host platform's bean helpers: whether values of a type are plain values
 * (primitives, strings, numbers, booleans, characters, dates) rather than objects.
 */
package atg.ui.common.beans;

import java.util.Date;

import atg.beans.DynamicPropertyDescriptor;

public class BeanUtilities {

  /** For a multi-valued property, whether its elements are plain values. */
  public static boolean isValueType(DynamicPropertyDescriptor pDescriptor) {
    return isValueType(pDescriptor.isMultiValued() ? pDescriptor.getComponentPropertyType() : pDescriptor.getPropertyType());
  }

  public static boolean isValueType(Class pType) {
    return pType != null && (pType.isPrimitive() || pType == String.class || Number.class.isAssignableFrom(pType)
      || pType == Boolean.class || pType == Character.class || Date.class.isAssignableFrom(pType));
  }
}
