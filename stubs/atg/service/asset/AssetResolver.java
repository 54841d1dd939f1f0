/*
 * Stand-in for the host platform's asset resolver: an asset URI back to its repository item.
 * A URI is <repository path>:<item type>:<id>, as AssetUtils.createAssetURI writes it.
 */
package atg.service.asset;

import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

public class AssetResolver {

  public AssetWrapper resolveAsset(String pURI) throws AssetResolverException {
    int type = pURI == null ? -1 : pURI.indexOf(':');
    int id = pURI == null ? -1 : pURI.lastIndexOf(':');
    if (type < 0 || id <= type)
      throw new AssetResolverException("Not an asset URI: " + pURI);
    Object repository = Nucleus.getGlobalNucleus().resolveName(pURI.substring(0, type));
    if (!(repository instanceof Repository))
      throw new AssetResolverException("No repository for " + pURI);
    try {
      RepositoryItem item = ((Repository) repository).getItem(pURI.substring(id + 1), pURI.substring(type + 1, id));
      if (item == null)
        throw new AssetResolverException("No asset " + pURI);
      return new AssetWrapper(pURI, item);
    }
    catch (RepositoryException e) {
      throw new AssetResolverException("Cannot resolve " + pURI, e);
    }
  }
}
