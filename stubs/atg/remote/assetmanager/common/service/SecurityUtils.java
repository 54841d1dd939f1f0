/*
 * Stand-in for the host asset manager's security checks. Access rights are not rebuilt: an asset
 * is read-only when it is not an item of a repository that can be written.
 */
package atg.remote.assetmanager.common.service;

import atg.repository.MutableRepository;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetWrapper;

public class SecurityUtils {

  public static boolean isReadonlyAsset(AssetWrapper pAsset) {
    Object asset = pAsset.getAsset();
    return !(asset instanceof RepositoryItem && ((RepositoryItem) asset).getRepository() instanceof MutableRepository);
  }
}
