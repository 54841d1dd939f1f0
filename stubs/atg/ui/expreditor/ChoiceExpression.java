/*
 * Stand-in for the host platform's choice node: one of several alternative child nodes is the
 * current choice.
 */
package atg.ui.expreditor;

import java.util.ArrayList;
import java.util.List;

public class ChoiceExpression extends Expression {
  private static final long serialVersionUID = 1L;

  private final List<Expression> mChoices = new ArrayList<Expression>();
  private int mChoiceIndex;

  public List<Expression> getChoices() { return mChoices; }

  void addChoice(Expression pChoice) {
    pChoice.setParent(this);
    mChoices.add(pChoice);
  }

  public int getChoiceIndex() { return mChoiceIndex; }
  public void setChoiceIndex(int pChoiceIndex) { mChoiceIndex = pChoiceIndex; }

  public Expression getCurrentChoice() {
    return mChoiceIndex >= 0 && mChoiceIndex < mChoices.size() ? mChoices.get(mChoiceIndex) : null;
  }

  public boolean accept(ExpressionVisitor pVisitor, Object pArgument) {
    return pVisitor.visit(this, pArgument);
  }
}
