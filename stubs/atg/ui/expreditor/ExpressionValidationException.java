/*
 * Stand-in for the host platform's ExpressionValidationException: why a node of an expression is
 * not valid.
 */
package atg.ui.expreditor;

public class ExpressionValidationException extends Exception {
  private static final long serialVersionUID = 1L;

  public ExpressionValidationException(String pMessage) {
    super(pMessage);
  }
}
