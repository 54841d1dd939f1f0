/*
 * Checks the delete-confirmation text that the catalog helper builds from a map of type keys
 * (repository path, a colon, then the item type) to display names. Each catalog type it knows gets
 * one warning line ending in a newline, in the map's order, and types it has no warning for add
 * nothing.
 */
package atg.remote.assetmanager.operations.service;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import atg.nucleus.Nucleus;

public class CatalogRepositoryOperationHelperTest {

  private static final String CATALOG = "/atg/commerce/catalog/ProductCatalog";

  private final CatalogRepositoryOperationHelper mHelper = (CatalogRepositoryOperationHelper)
    Nucleus.getGlobalNucleus().resolveName("/atg/remote/assetmanager/operations/service/CatalogRepositoryOperationHelper");

  @Test
  public void warnsOnDeletingCatalogAssets() {
    // A LinkedHashMap keeps insertion order, and the expected text depends on that order; the
    // promotion entry is expected to add no line.
    Map<String, String> types = new LinkedHashMap<String, String>();
    types.put(CATALOG + ":product", "Product");
    types.put(CATALOG + ":sku", "SKU");
    types.put(CATALOG + ":category", "Category");
    types.put(CATALOG + ":catalog", "Catalog");
    types.put(CATALOG + ":promotion", "Promotion");
    assertEquals(
      "Deleting an asset of type Product also removes it from every category that lists it; its SKUs are kept.\n"
      + "Deleting an asset of type SKU also removes it from every product that lists it.\n"
      + "Deleting an asset of type Category also removes it from its parent categories and catalogs;"
      + " its child categories and products are kept.\n"
      + "Deleting an asset of type Catalog also removes it from the catalogs that include it; its categories are kept.\n",
      mHelper.getSpecialDeleteConfirmationMessage(types));

    // A type from another repository gives an empty string here, not null.
    assertEquals("", mHelper.getSpecialDeleteConfirmationMessage(
      Collections.singletonMap("/atg/commerce/claimable/ClaimableRepository:promotionClaimableFolder", "Coupon Folder")));
  }
}
