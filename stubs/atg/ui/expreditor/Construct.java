/*
 * Stand-in for the host platform's grammar construct: a named rule of the expression grammar
 * that makes expression nodes of its class, with one child node per child construct (the elements
 * of a sequence, the alternatives of a choice). Its other grammar attributes are kept by name.
 */
package atg.ui.expreditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import atg.web.expreditor.targeting.JspTargetingExpressionContext;

public class Construct {

  private final String mName;
  private final Class mExpressionClass;
  private final List<Construct> mChildren = new ArrayList<Construct>();
  private final Map<String, String> mAttributes = new HashMap<String, String>();

  public Construct(String pName, Class pExpressionClass) {
    mName = pName;
    mExpressionClass = pExpressionClass;
  }

  public String getName() { return mName; }

  public String getAttribute(String pName) { return mAttributes.get(pName); }

  void setAttribute(String pName, String pValue) { mAttributes.put(pName, pValue); }

  List<Construct> getChildren() { return mChildren; }

  /** A new expression tree for this construct, its nodes bound to the context. */
  public Expression createExpression(JspTargetingExpressionContext pContext) {
    Expression expression;
    try {
      expression = (Expression) mExpressionClass.getConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create the expression of construct " + mName, e);
    }
    expression.setConstruct(this);
    expression.setContext(pContext);
    for (Construct child : mChildren) {
      Expression element = child.createExpression(pContext);
      if (expression instanceof SequenceExpression)
        ((SequenceExpression) expression).addElement(element);
      else if (expression instanceof ChoiceExpression)
        ((ChoiceExpression) expression).addChoice(element);
    }
    return expression;
  }
}
