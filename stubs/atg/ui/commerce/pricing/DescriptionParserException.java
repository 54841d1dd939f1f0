/*
 * Stand-in for the host platform's DescriptionParserException: a rule that cannot be read.
 */
package atg.ui.commerce.pricing;

public class DescriptionParserException extends Exception {
  private static final long serialVersionUID = 1L;

  public DescriptionParserException(String pMessage) {
    super(pMessage);
  }

  public DescriptionParserException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
