/*
 * The host's part of the start, as one short example: it starts the registry stand-in on the
 * project's configuration layer, adds through the repository API the items the call reads (as the
 * host's data would hold them), resolves a service by its component path, calls it and prints the
 * result.
 */
package atg.nucleus;

import atg.remote.assetmanager.pricing.model.PriceListState;
import atg.remote.assetmanager.pricing.model.PriceListsPage;
import atg.remote.assetmanager.pricing.service.PriceListService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.service.asset.AssetUtils;

public class StartExample {

  public static void main(String[] pArgs) throws Exception {
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    MutableRepository catalog = (MutableRepository) nucleus.resolveName("/atg/commerce/catalog/ProductCatalog");
    MutableRepositoryItem product = catalog.createItem("product");
    product.setPropertyValue("displayName", "Example product");
    catalog.addItem(product);
    MutableRepository prices = (MutableRepository) nucleus.resolveName("/atg/commerce/pricing/priceLists/PriceLists");
    MutableRepositoryItem list = prices.createItem("priceList");
    list.setPropertyValue("displayName", "Example list");
    prices.addItem(list);

    PriceListService service = (PriceListService) nucleus.resolveName("/atg/remote/assetmanager/pricing/service/PriceListService");
    PriceListsPage page = service.getPrices(0, AssetUtils.createAssetURI(product));
    for (PriceListState row : page.getItems())
      System.out.println(row.getName() + ": inherits " + row.getCells().get(0).getInherit());
  }
}
