/*
 * Stand-in for the host platform's terminal node: a leaf holding a value.
 */
package atg.ui.expreditor;

public class TerminalExpression extends Expression {
  private static final long serialVersionUID = 1L;

  private Object mValue;

  public Object getValue() { return mValue; }
  public void setValue(Object pValue) { mValue = pValue; }

  public boolean accept(ExpressionVisitor pVisitor, Object pArgument) {
    return pVisitor.visit(this, pArgument);
  }
}
