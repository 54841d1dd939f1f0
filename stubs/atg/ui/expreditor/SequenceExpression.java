/*
 * Stand-in for the host platform's sequence node: an ordered list of child nodes, one per
 * construct of the sequence. Coerced to a type, every element takes it; when an element's type
 * changes (a choice is selected), the elements after it take the new type.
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

  /** Null when an element cannot take the type. */
  @Override
  public ExpressionType coerceType(ExpressionType pType) {
    ExpressionType type = super.coerceType(pType);
    for (Expression element : mElements) {
      if (element.coerceType(pType) == null)
        type = null;
    }
    return type;
  }

  /** Coerces the elements after the given one to its type, when it has one. */
  void elementTypeChanged(Expression pElement) {
    ExpressionType type = pElement.getType();
    int index = mElements.indexOf(pElement);
    for (int i = index + 1; type != null && i < mElements.size(); i++)
      mElements.get(i).coerceType(type);
  }

  public boolean accept(ExpressionVisitor pVisitor, Object pArgument) {
    return pVisitor.visit(this, pArgument);
  }
}
