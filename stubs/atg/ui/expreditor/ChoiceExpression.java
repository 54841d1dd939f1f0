/*
 * Stand-in for the host platform's choice node: one of several alternative child nodes is the
 * current choice. Coerced to a type, it offers the choices that take the type and keeps the
 * current one if offered, else takes the first offered. A choice whose construct says
 * choices="tags" holds one node of its child construct per tag of the type's property editor,
 * valued with the tag's value.
 */
package atg.ui.expreditor;

import java.beans.PropertyEditor;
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

  /** Selects a choice as the editor's user does: the elements after this one take its type. */
  public void selectChoice(int pChoiceIndex) {
    setChoiceIndex(pChoiceIndex);
    if (getParent() instanceof SequenceExpression)
      ((SequenceExpression) getParent()).elementTypeChanged(this);
  }

  /** The type of the current choice, else the type this node was coerced to. */
  @Override
  public ExpressionType getType() {
    Expression current = getCurrentChoice();
    ExpressionType type = current == null ? null : current.getType();
    return type != null ? type : super.getType();
  }

  @Override
  public ExpressionType coerceType(ExpressionType pType) {
    super.coerceType(pType);
    if ("tags".equals(getConstruct().getAttribute("choices")))
      createTagChoices(pType);
    int first = -1;
    boolean currentOffered = false;
    for (int i = 0; i < mChoices.size(); i++) {
      if (mChoices.get(i).coerceType(pType) != null) {
        if (first < 0)
          first = i;
        currentOffered |= i == mChoiceIndex;
      }
    }
    if (first < 0)
      return null;
    if (!currentOffered)
      mChoiceIndex = first;
    return pType;
  }

  private void createTagChoices(ExpressionType pType) {
    mChoices.clear();
    PropertyEditor editor = pType instanceof PropertyType ? ((PropertyType) pType).getLocalePropertyEditor() : null;
    String[] tags = editor == null ? null : editor.getTags();
    if (tags == null)
      return;
    for (String tag : tags) {
      editor.setAsText(tag);
      TerminalExpression choice = (TerminalExpression) getConstruct().getChildren().get(0).createExpression(getContext());
      choice.setValue(editor.getValue());
      addChoice(choice);
    }
  }

  public boolean accept(ExpressionVisitor pVisitor, Object pArgument) {
    return pVisitor.visit(this, pArgument);
  }
}
