/*
 * Stand-in for the host platform's AssetResolverException: an asset URI that does not resolve.
 */
package atg.service.asset;

public class AssetResolverException extends Exception {
  private static final long serialVersionUID = 1L;

  public AssetResolverException(String pMessage) {
    super(pMessage);
  }

  public AssetResolverException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
