/*
 * Stand-in for the host platform's GenericService, the base of components: its path, logging to
 * standard error, name resolution through the registry stand-in and the start hook.
 */
package atg.nucleus;

public class GenericService {

  private String mAbsoluteName;
  private boolean mLoggingDebug = false;
  private boolean mLoggingError = true;
  private boolean mLoggingWarning = true;
  private boolean mLoggingInfo = true;

  public String getAbsoluteName() {
    return mAbsoluteName;
  }

  public void setAbsoluteName(String pAbsoluteName) {
    mAbsoluteName = pAbsoluteName;
  }

  public Object resolveName(String pName) {
    return Nucleus.getGlobalNucleus().resolveName(pName);
  }

  /** Called by the registry once the configured properties are set. */
  public void doStartService() throws ServiceException {
  }

  public boolean isLoggingDebug() { return mLoggingDebug; }
  public void setLoggingDebug(boolean pLoggingDebug) { mLoggingDebug = pLoggingDebug; }
  public boolean isLoggingError() { return mLoggingError; }
  public void setLoggingError(boolean pLoggingError) { mLoggingError = pLoggingError; }
  public boolean isLoggingWarning() { return mLoggingWarning; }
  public void setLoggingWarning(boolean pLoggingWarning) { mLoggingWarning = pLoggingWarning; }
  public boolean isLoggingInfo() { return mLoggingInfo; }
  public void setLoggingInfo(boolean pLoggingInfo) { mLoggingInfo = pLoggingInfo; }

  public void logDebug(String pMessage) { log("debug", pMessage, null); }
  public void logInfo(String pMessage) { log("info", pMessage, null); }
  public void logWarning(String pMessage) { log("Warning", pMessage, null); }
  public void logWarning(String pMessage, Throwable pError) { log("Warning", pMessage, pError); }
  public void logError(String pMessage) { log("Error", pMessage, null); }
  public void logError(Throwable pError) { log("Error", String.valueOf(pError), pError); }
  public void logError(String pMessage, Throwable pError) { log("Error", pMessage, pError); }

  /**
   * Messages go straight to standard error instead of through the platform's log listeners, and a
   * throwable's stack trace is printed only when debug logging is on.
   */
  private void log(String pLevel, String pMessage, Throwable pError) {
    System.err.println("**** " + pLevel + "\t" + (mAbsoluteName == null ? getClass().getName() : mAbsoluteName) + "\t" + pMessage);
    if (pError != null && mLoggingDebug)
      pError.printStackTrace();
  }
}
