/*
 * Stand-in for the host platform's literal node: a leaf holding a typed-in text and the value
 * read from it for the type the node was coerced to (a number or boolean type reads the text
 * with its valueOf method; any other text is kept as it is). It takes value types, not dates nor
 * types whose editor offers tags.
 */
package atg.ui.expreditor;

import java.beans.PropertyEditor;
import java.util.Date;

public class LiteralExpression extends TerminalExpression {
  private static final long serialVersionUID = 1L;

  private String mValueAsText;

  public String getValueAsText() { return mValueAsText; }

  /** Sets the text and reads the value from it; a blank text gives no value. */
  public void setValueAsText(String pText) {
    mValueAsText = pText;
    Object value = pText == null || pText.trim().length() == 0 ? null : pText;
    Class type = getType() instanceof ClassType ? ((ClassType) getType()).getTypeClass() : String.class;
    if (value != null && (Number.class.isAssignableFrom(type) || type == Boolean.class)) {
      try {
        value = type.getMethod("valueOf", String.class).invoke(null, pText.trim());
      }
      catch (Exception e) {
        // not readable as the type: the text is kept as the value
      }
    }
    super.setValue(value);
  }

  /** Sets the value and shows it as the text. */
  @Override
  public void setValue(Object pValue) {
    super.setValue(pValue);
    mValueAsText = pValue == null ? "" : pValue.toString();
  }

  /** Puts the node back to the given default value, with an empty text. */
  public void setDefaults(Object pDefaultValue) {
    super.setValue(pDefaultValue);
    mValueAsText = "";
  }

  @Override
  public ExpressionType coerceType(ExpressionType pType) {
    if (pType instanceof ClassType) {
      Class type = ((ClassType) pType).getTypeClass();
      PropertyEditor editor = pType instanceof PropertyType ? ((PropertyType) pType).getLocalePropertyEditor() : null;
      if (Date.class.isAssignableFrom(type) || (editor != null && editor.getTags() != null && editor.getTags().length > 0))
        return null;
    }
    return super.coerceType(pType);
  }
}
