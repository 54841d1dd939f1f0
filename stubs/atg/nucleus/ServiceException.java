/*
 * Stand-in for the host platform's ServiceException, thrown when a component cannot start.
 */
package atg.nucleus;

public class ServiceException extends Exception {
  private static final long serialVersionUID = 1L;

  public ServiceException(String pMessage) {
    super(pMessage);
  }

  public ServiceException(Throwable pCause) {
    super(pCause);
  }
}
