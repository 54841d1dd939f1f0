/*
 * Stand-in for the host platform's FlexExpressionEditorException: a context that cannot be made.
 */
package atg.remote.expreditor.common.service;

public class FlexExpressionEditorException extends Exception {
  private static final long serialVersionUID = 1L;

  public FlexExpressionEditorException(String pMessage) {
    super(pMessage);
  }
}
