/*
 * Stand-in for the host platform's sequence node: an ordered list of child nodes, one per
 * construct of the sequence.
 */
package atg.ui.expreditor;

import java.util.ArrayList;
import java.util.List;

public class SequenceExpression extends Expression {
  private static final long serialVersionUID = 1L;

  private final List<Expression> mElements = new ArrayList<Expression>();

  public List<Expression> getElements() { return mElements; }

  void addElement(Expression pElement) {
    pElement.setParent(this);
    mElements.add(pElement);
  }

  @Override
  public Expression getElement(String pName) {
    for (Expression element : mElements) {
      if (pName.equals(element.getConstruct().getName()))
        return element;
    }
    return null;
  }

  public boolean accept(ExpressionVisitor pVisitor, Object pArgument) {
    return pVisitor.visit(this, pArgument);
  }
}
