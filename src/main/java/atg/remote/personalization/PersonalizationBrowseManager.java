/*
 * Builds browse-tree nodes for assets the same way the base BrowseManager does, then rewrites each
 * node's label through StringUtils.removeExtension before returning it.
 */
package atg.remote.personalization;

import atg.core.util.StringUtils;
import atg.remote.assetmanager.browse.beans.ListDefinition;
import atg.remote.assetmanager.browse.model.NodeState;
import atg.remote.assetmanager.browse.service.BrowseContext;
import atg.remote.assetmanager.browse.service.BrowseException;
import atg.remote.assetmanager.browse.service.BrowseManager;

public class PersonalizationBrowseManager extends BrowseManager {
    public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/personalization/PersonalizationBrowseManager.java#2 $$Change: 651448 $";

    @Override
    public NodeState createNodeStateForAsset(Object pObject, ListDefinition pListDef,
                                             BrowseContext pContext, String pNodeId, String pLocation)
        throws BrowseException {
        NodeState ns = super.createNodeStateForAsset(pObject, pListDef, pContext, pNodeId, pLocation);
        // The label is read from the node the base call built and written back in place, so the
        // node id, location and other state it set stay unchanged.
        ns.setLabel(StringUtils.removeExtension(ns.getLabel()));
        return ns;
    }
}
