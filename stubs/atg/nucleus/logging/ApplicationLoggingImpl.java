/*
 * Stand-in for the host platform's ApplicationLoggingImpl: a named logger writing to standard
 * error, as components do.
 */
package atg.nucleus.logging;

public class ApplicationLoggingImpl {

  private final String mName;

  public ApplicationLoggingImpl(String pName) {
    mName = pName;
  }

  public boolean isLoggingError() { return true; }

  public void logError(String pMessage) { System.err.println("**** Error\t" + mName + "\t" + pMessage); }
}
