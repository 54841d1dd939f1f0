/*
 * Checks that the browse manager labels a media node with its name minus only the last extension
 * and keeps the node id it is given. "summer.sale.jpg" becomes "summer.sale", so earlier dots in
 * the name stay.
 */
package atg.remote.personalization;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import atg.nucleus.Nucleus;
import atg.remote.assetmanager.browse.beans.ListDefinition;
import atg.remote.assetmanager.browse.model.NodeState;
import atg.remote.assetmanager.browse.service.BrowseContext;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;

public class PersonalizationBrowseManagerTest {

  @Test
  public void labelsNodesWithoutTheFileExtension() throws Exception {
    MutableRepository catalog = (MutableRepository) Nucleus.getGlobalNucleus().resolveName("/atg/commerce/catalog/ProductCatalog");
    MutableRepositoryItem media = catalog.createItem("opsBrowseMedia", "media");
    media.setPropertyValue("name", "summer.sale.jpg");
    catalog.addItem(media);
    PersonalizationBrowseManager manager = (PersonalizationBrowseManager)
      Nucleus.getGlobalNucleus().resolveName("/atg/remote/personalization/PersonalizationBrowseManager");

    // A default ListDefinition and BrowseContext are enough here; "node1" is the id the node must
    // keep.
    NodeState node = manager.createNodeStateForAsset(media, new ListDefinition(), new BrowseContext(), "node1", "/media");
    assertEquals("summer.sale", node.getLabel());
    assertEquals("node1", node.getId());
  }
}
