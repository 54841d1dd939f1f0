/*
 * Stand-in for the host asset manager's ServiceUtils: assets by URI, item types by their
 * <repository path>:<item type> key, and type tests. The in-memory repository hands out its
 * items unwrapped.
 */
package atg.remote.assetmanager.common.service;

import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;
import atg.service.asset.AssetWrapper;

public class ServiceUtils {

  public static AssetWrapper getAsset(String pURI) throws AssetResolverException {
    return AssetUtils.getAssetResolver().resolveAsset(pURI);
  }

  public static RepositoryItem getAssetRepositoryItem(AssetWrapper pAsset) {
    return (RepositoryItem) pAsset.getAsset();
  }

  public static RepositoryItem getUnwrappedRepositoryItem(RepositoryItem pItem) {
    return pItem;
  }

  public static boolean isItemOfType(RepositoryItem pItem, String pType) throws RepositoryException {
    return RepositoryUtils.isTypeOfItemDesc(pItem.getItemDescriptor(), pItem.getRepository().getItemDescriptor(pType));
  }

  /** The item type named by <repository path>:<item type>; the flag is not used here. */
  public static RepositoryItemDescriptor getItemDescriptor(String pTypeKey, boolean pUseSecure) throws RepositoryException {
    int colon = pTypeKey.lastIndexOf(':');
    Object repository = colon < 0 ? null : Nucleus.getGlobalNucleus().resolveName(pTypeKey.substring(0, colon));
    if (!(repository instanceof Repository))
      throw new RepositoryException("No repository for type " + pTypeKey);
    return ((Repository) repository).getItemDescriptor(pTypeKey.substring(colon + 1));
  }

  /** The item type and (when pIncludeSelf) each of its sub-types in its repository, as the editor offers them. */
  public static java.util.List<atg.remote.assetmanager.editor.model.TypeDescriptor> getSubTypes(RepositoryItemDescriptor pDescriptor, boolean pIncludeSelf)
    throws RepositoryException {
    Repository repository = pDescriptor.getRepository();
    java.util.List<atg.remote.assetmanager.editor.model.TypeDescriptor> types =
      new java.util.ArrayList<atg.remote.assetmanager.editor.model.TypeDescriptor>();
    for (String name : repository.getItemDescriptorNames()) {
      RepositoryItemDescriptor type = repository.getItemDescriptor(name);
      if ((pIncludeSelf || type != pDescriptor) && pDescriptor.areInstances(type)) {
        atg.remote.assetmanager.editor.model.TypeDescriptor descriptor = new atg.remote.assetmanager.editor.model.TypeDescriptor();
        descriptor.setItemType(name);
        descriptor.setItemTypeDisplayName(AssetUtils.getRepositoryItemDescriptorDisplayName(type));
        descriptor.setRepositoryName(repository.getRepositoryName());
        descriptor.setRepositoryPath(((atg.nucleus.GenericService) repository).getAbsoluteName());
        types.add(descriptor);
      }
    }
    return types;
  }
}
