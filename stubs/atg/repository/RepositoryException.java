/*
 * Stand-in for the host platform's RepositoryException.
 */
package atg.repository;

public class RepositoryException extends Exception {
  private static final long serialVersionUID = 1L;

  public RepositoryException(String pMessage) {
    super(pMessage);
  }

  public RepositoryException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
