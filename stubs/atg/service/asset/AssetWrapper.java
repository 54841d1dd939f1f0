/*
 * Stand-in for the host platform's AssetWrapper: a repository item with its asset URI.
 */
package atg.service.asset;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

public class AssetWrapper {

  private final String mURI;
  private final RepositoryItem mAsset;

  public AssetWrapper(String pURI, RepositoryItem pAsset) {
    mURI = pURI;
    mAsset = pAsset;
  }

  public Object getAsset() { return mAsset; }

  public String geturi() { return mURI; }

  public String getId() { return mAsset.getRepositoryId(); }

  /** The name of the item's type. */
  public String getType() {
    try {
      return mAsset.getItemDescriptor().getItemDescriptorName();
    }
    catch (RepositoryException e) {
      return null;
    }
  }
}
