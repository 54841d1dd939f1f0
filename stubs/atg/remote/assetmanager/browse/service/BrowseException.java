/*
 * Stand-in for the host asset manager's BrowseException: a browse node that cannot be built.
 */
package atg.remote.assetmanager.browse.service;

public class BrowseException extends Exception {
  private static final long serialVersionUID = 1L;

  public BrowseException(String pMessage) {
    super(pMessage);
  }
}
