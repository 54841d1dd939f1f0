/*
 * Stand-in for the host platform's grammar construct: a named rule of the expression grammar
 * that makes expression nodes of its class, with one child node per child construct (the elements
 * of a sequence, the alternatives of a choice). Its other grammar attributes are kept by name.
 * A choice whose construct says choices="properties" path="p" has one property token per property
 * of the context's bean info for p, sorted by name; with choices="tags" its child construct is
 * the pattern of the choices the node makes when coerced (see ChoiceExpression).
 */
package atg.ui.expreditor;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import atg.beans.DynamicBeanInfo;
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
    if ("properties".equals(getAttribute("choices")))
      addPropertyChoices((ChoiceExpression) expression, pContext);
    for (Construct child : "tags".equals(getAttribute("choices")) ? new ArrayList<Construct>() : mChildren) {
      Expression element = child.createExpression(pContext);
      if (expression instanceof SequenceExpression)
        ((SequenceExpression) expression).addElement(element);
      else if (expression instanceof ChoiceExpression)
        ((ChoiceExpression) expression).addChoice(element);
    }
    return expression;
  }

  private void addPropertyChoices(ChoiceExpression pChoice, JspTargetingExpressionContext pContext) {
    DynamicBeanInfo info;
    try {
      info = pContext.getBeanInfo(getAttribute("path"));
    }
    catch (IntrospectionException e) {
      throw new IllegalStateException("No properties for construct " + mName, e);
    }
    String[] names = info.getPropertyNames().clone();
    Arrays.sort(names);
    for (String name : names) {
      PropertyTokenExpression token = new PropertyTokenExpression(info.getPropertyDescriptor(name));
      token.setConstruct(new Construct(name, PropertyTokenExpression.class));
      token.setContext(pContext);
      pChoice.addChoice(token);
    }
  }
}
