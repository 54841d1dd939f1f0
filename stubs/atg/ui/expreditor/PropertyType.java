/*
 * Stand-in for the host platform's property type: the type of the values of a property (of its
 * elements when it is multi-valued), with the property's editor for the user's locale.
 */
package atg.ui.expreditor;

import java.beans.PropertyEditor;

import atg.beans.DynamicPropertyDescriptor;
import atg.servlet.ServletUtil;

public class PropertyType extends ClassType {
  private static final long serialVersionUID = 1L;

  private final DynamicPropertyDescriptor mPropertyDescriptor;

  public PropertyType(DynamicPropertyDescriptor pPropertyDescriptor) {
    super(pPropertyDescriptor.isMultiValued() ? pPropertyDescriptor.getComponentPropertyType()
      : pPropertyDescriptor.getPropertyType(), pPropertyDescriptor.isMultiValued());
    mPropertyDescriptor = pPropertyDescriptor;
  }

  public DynamicPropertyDescriptor getPropertyDescriptor() { return mPropertyDescriptor; }

  public PropertyEditor getLocalePropertyEditor() {
    return mPropertyDescriptor.createLocalePropertyEditor(ServletUtil.getUserLocale());
  }
}
