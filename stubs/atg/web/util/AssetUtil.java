/*
 * Stand-in for the host platform's web AssetUtil: repository items by asset URI.
 */
package atg.web.util;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryUtils;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;

public class AssetUtil {

  public static RepositoryItem getRepositoryItem(String pURI) throws AssetResolverException {
    return (RepositoryItem) AssetUtils.getAssetResolver().resolveAsset(pURI).getAsset();
  }

  /** True when the asset's item type is the named type or one of its sub-types. */
  public static boolean isAssetOfType(String pURI, String pType) throws AssetResolverException {
    RepositoryItem item = getRepositoryItem(pURI);
    try {
      return RepositoryUtils.isTypeOfItemDesc(item.getItemDescriptor(), item.getRepository().getItemDescriptor(pType));
    }
    catch (RepositoryException e) {
      throw new AssetResolverException("Cannot type " + pURI, e);
    }
  }
}
