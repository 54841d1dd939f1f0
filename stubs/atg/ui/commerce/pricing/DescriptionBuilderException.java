/*
 * Stand-in for the host platform's DescriptionBuilderException: a rule that cannot be written.
 */
package atg.ui.commerce.pricing;

public class DescriptionBuilderException extends Exception {
  private static final long serialVersionUID = 1L;

  public DescriptionBuilderException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
