/*
 * Stand-in for the host platform's AssetUtils: asset URIs of repository items, the resolver that
 * reads them back, and type display names.
 */
package atg.service.asset;

import atg.adapter.gsa.GSARepository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

public class AssetUtils {

  private static final AssetResolver sResolver = new AssetResolver();

  /** <repository path>:<item type>:<id> */
  public static String createAssetURI(RepositoryItem pItem) throws AssetResolverException {
    try {
      return ((GSARepository) pItem.getRepository()).getAbsoluteName() + ":"
        + pItem.getItemDescriptor().getItemDescriptorName() + ":" + pItem.getRepositoryId();
    }
    catch (RepositoryException e) {
      throw new AssetResolverException("No URI for " + pItem, e);
    }
  }

  public static AssetResolver getAssetResolver() {
    return sResolver;
  }

  public static String getRepositoryItemDescriptorDisplayName(RepositoryItemDescriptor pDescriptor) {
    return pDescriptor.getBeanDescriptor().getDisplayName();
  }
}
