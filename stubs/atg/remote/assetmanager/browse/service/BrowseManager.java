/*
 * Stand-in for the host asset manager's browse manager: the node the UI shows for an asset, with
 * the given id and location and the asset's display name as its label (a repository item's
 * display name, or its id when it has none).
 */
package atg.remote.assetmanager.browse.service;

import atg.nucleus.GenericService;
import atg.remote.assetmanager.browse.beans.ListDefinition;
import atg.remote.assetmanager.browse.model.NodeState;
import atg.repository.RepositoryItem;

public class BrowseManager extends GenericService {

  public NodeState createNodeStateForAsset(Object pObject, ListDefinition pListDef, BrowseContext pContext,
                                           String pNodeId, String pLocation) throws BrowseException {
    if (pObject == null)
      throw new BrowseException("No asset for node " + pNodeId);
    NodeState node = new NodeState();
    node.setId(pNodeId);
    node.setLocation(pLocation);
    if (pObject instanceof RepositoryItem) {
      RepositoryItem item = (RepositoryItem) pObject;
      node.setLabel(item.getItemDisplayName() != null ? item.getItemDisplayName() : item.getRepositoryId());
    }
    else
      node.setLabel(pObject.toString());
    return node;
  }
}
