/*
 * Stand-in for the host platform's ExpressionModelException: a model that cannot be given.
 */
package atg.web.expreditor;

public class ExpressionModelException extends Exception {
  private static final long serialVersionUID = 1L;

  public ExpressionModelException(Throwable pCause) {
    super(pCause);
  }
}
