/*
 * Stand-in for the host platform's TemplateException: a promotion template that cannot be read,
 * filled or translated.
 */
package atg.repository.editingtemplate;

public class TemplateException extends Exception {
  private static final long serialVersionUID = 1L;

  public TemplateException(String pMessage) {
    super(pMessage);
  }

  public TemplateException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
