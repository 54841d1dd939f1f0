/*
 * Stand-in for the host platform's date token: a picked date (a java.util.Date value); it takes
 * one date.
 */
package atg.ui.expreditor.dynamo;

import java.util.Date;

import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.TokenExpression;

public class DateTokenExpression extends TokenExpression {
  private static final long serialVersionUID = 1L;

  @Override
  public ExpressionType coerceType(ExpressionType pType) {
    if (pType instanceof ClassType
        && (((ClassType) pType).isMultiValued() || !Date.class.isAssignableFrom(((ClassType) pType).getTypeClass())))
      return null;
    return super.coerceType(pType);
  }
}
