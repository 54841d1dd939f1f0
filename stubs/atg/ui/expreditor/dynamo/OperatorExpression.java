/*
 * Stand-in for the host platform's comparison operator node. Its grammar construct names the
 * operator of the rule language (operator="...") and the kind of values it compares
 * (operator-type="..."). Coerced to a class type, it takes the types its operator type allows:
 *   scalar           one value
 *   string           one string, not from a list of tags
 *   numeric-or-date  one number or date, not from a list of tags
 *   array            many values (compared with many)
 *   array-component  many values (compared with one)
 *   component-array  one value, not a boolean nor a date (compared with many)
 * and any type for another or no operator type. The type taken is the operator's type.
 */
package atg.ui.expreditor.dynamo;

import java.beans.PropertyEditor;
import java.util.Date;

import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.Construct;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.PropertyType;
import atg.ui.expreditor.TerminalExpression;

public class OperatorExpression extends TerminalExpression {
  private static final long serialVersionUID = 1L;

  protected String mOperatorType;
  protected ExpressionType mCoercionTargetType;

  @Override
  protected void setConstruct(Construct pConstruct) {
    super.setConstruct(pConstruct);
    mOperatorType = pConstruct.getAttribute("operator-type");
  }

  /** The operator's name in the rule language. */
  public String getOperator() {
    return getConstruct().getAttribute("operator");
  }

  @Override
  public ExpressionType getType() {
    return mCoercionTargetType;
  }

  @Override
  public ExpressionType coerceType(ExpressionType pType) {
    if (!(pType instanceof ClassType))
      return super.coerceType(pType);
    Class type = ((ClassType) pType).getTypeClass();
    boolean many = ((ClassType) pType).isMultiValued();
    boolean taken = true;
    if ("scalar".equals(mOperatorType))
      taken = !many;
    else if ("string".equals(mOperatorType))
      taken = !many && String.class.isAssignableFrom(type) && !hasTags(pType);
    else if ("numeric-or-date".equals(mOperatorType))
      taken = !many && (Number.class.isAssignableFrom(type) || Date.class.isAssignableFrom(type)) && !hasTags(pType);
    else if ("array".equals(mOperatorType) || "array-component".equals(mOperatorType))
      taken = many;
    else if ("component-array".equals(mOperatorType))
      taken = !many && !Boolean.class.isAssignableFrom(type) && !Date.class.isAssignableFrom(type);
    if (!taken)
      return null;
    mCoercionTargetType = pType;
    return pType;
  }

  private static boolean hasTags(ExpressionType pType) {
    PropertyEditor editor = pType instanceof PropertyType ? ((PropertyType) pType).getLocalePropertyEditor() : null;
    return editor != null && editor.getTags() != null && editor.getTags().length > 0;
  }
}
