/*
 * Stand-in for the host platform's property token: a choice of a property of the context's bean
 * info; its value is the property's name and its type the property's type.
 */
package atg.ui.expreditor;

import atg.beans.DynamicPropertyDescriptor;

public class PropertyTokenExpression extends TokenExpression {
  private static final long serialVersionUID = 1L;

  private final DynamicPropertyDescriptor mPropertyDescriptor;
  private final PropertyType mPropertyType;

  public PropertyTokenExpression(DynamicPropertyDescriptor pPropertyDescriptor) {
    mPropertyDescriptor = pPropertyDescriptor;
    mPropertyType = new PropertyType(pPropertyDescriptor);
    setValue(pPropertyDescriptor.getName());
  }

  public DynamicPropertyDescriptor getPropertyDescriptor() { return mPropertyDescriptor; }

  @Override
  public ExpressionType getType() { return mPropertyType; }
}
