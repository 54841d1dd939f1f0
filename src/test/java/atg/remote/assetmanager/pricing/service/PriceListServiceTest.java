/*
 * Tests the price-list asset view. createAssetViewState builds one row per price list for a
 * product or SKU, with price cells in each row. getPrices pages through those rows, and
 * applyAssetViewUpdate writes edited cells back as price items. Each test adds items to the
 * product catalog and price-list repositories, opens the view, edits the returned cell objects,
 * applies them, and reopens the view to read what was stored. row finds a row by list id, and
 * levels renders volume levels as "quantity@price" strings so they are easy to compare.
 */
package atg.remote.assetmanager.pricing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import atg.commerce.pricing.priceLists.PriceListManager;
import atg.nucleus.Nucleus;
import atg.remote.assetmanager.editor.service.AssetEditorInfo;
import atg.remote.assetmanager.pricing.model.PriceCellState;
import atg.remote.assetmanager.pricing.model.PriceListState;
import atg.remote.assetmanager.pricing.model.PriceListViewState;
import atg.remote.assetmanager.pricing.model.PriceListViewUpdate;
import atg.remote.assetmanager.pricing.model.PriceListsPage;
import atg.remote.assetmanager.pricing.model.VolumePriceState;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetUtils;
import atg.service.asset.AssetWrapper;

public class PriceListServiceTest {

  private static final String CATALOG = "/atg/commerce/catalog/ProductCatalog";
  private static final String PRICES = "/atg/commerce/pricing/priceLists/PriceLists";

  /**
   * The manager comes from the service itself, so its counts and lookups match what the service
   * uses.
   */
  private final PriceListService mService = (PriceListService) Nucleus.getGlobalNucleus()
    .resolveName("/atg/remote/assetmanager/pricing/service/PriceListService");
  private final PriceListManager mManager = mService.getPriceListManager();

  @Test
  public void createAssetViewStateShowsTheProductPriceOfEachList() throws Exception {
    // A list, a product, and a price linking them through productId.
    RepositoryItem list = add(PRICES, "priceList", "plsT-view", "displayName", "plsT View");
    RepositoryItem product = add(CATALOG, "product", "plsT-vprod", "displayName", "Viewed");
    add(PRICES, "price", "plsT-vprice", "priceList", list, "productId", "plsT-vprod", "listPrice", 12.5);

    PriceListViewState view = open(product);
    assertEquals("plsT-vprod", view.getItemId());
    assertEquals("product", view.getItemType());
    assertEquals(AssetUtils.createAssetURI(product), view.getAssetURI());
    // The view carries every price list, so its count equals the manager's total and the array
    // length.
    assertEquals(mManager.getPriceListsCount(), view.getPriceCount());
    assertEquals(view.getPriceCount(), view.getPriceLists().length);
    List<PriceCellState> cells = row(view, "plsT-view").getCells();
    // A product has a single cell per row.
    assertEquals(1, cells.size());
    assertEquals("plsT-vprice", cells.get(0).getId());
    assertEquals("listPrice", cells.get(0).getScheme());
    assertEquals(Double.valueOf(12.5), cells.get(0).getListPrice());
    // This list holds a price for the product, so the cell shows that price instead of inheriting.
    assertEquals(Boolean.FALSE, cells.get(0).getInherit());
  }

  @Test
  public void getPricesPagesThroughTheListsAndRejectsUnknownAssets() throws Exception {
    // Adds eleven lists so that paging has several rows to work over.
    for (int i = 0; i < 11; i++)
      add(PRICES, "priceList", "plsT-page" + i, "displayName", "plsT Page " + i);
    RepositoryItem product = add(CATALOG, "product", "plsT-pprod", "displayName", "Paged");
    String uri = AssetUtils.createAssetURI(product);
    int total = mManager.getPriceListsCount();
    int rows = mService.getMaxRowsPerPage();
    // The view's full row order is the reference that both pages are compared against.
    List<PriceListState> all = Arrays.asList(open(product).getPriceLists());

    // The page starting at index 0 must match the first getMaxRowsPerPage rows of that order; the
    // subList call requires the total to be at least that size.
    PriceListsPage first = mService.getPrices(0, uri);
    assertEquals(ids(all.subList(0, rows)), ids(first.getItems()));
    assertEquals(Integer.valueOf(0), first.getStartIndex());
    assertEquals(Integer.valueOf(total), first.getTotalCount());
    // Starting at the last index gives exactly one row, so a page stops at the end of the lists.
    PriceListsPage last = mService.getPrices(total - 1, uri);
    assertEquals(ids(all.subList(total - 1, total)), ids(last.getItems()));
    assertEquals(Integer.valueOf(total - 1), last.getStartIndex());

    try {
      // An unknown product URI must raise a RemoteException whose message contains the URI.
      mService.getPrices(0, CATALOG + ":product:plsT-none");
      fail();
    }
    catch (RemoteException e) {
      assertTrue(e.getMessage().contains(CATALOG + ":product:plsT-none"));
    }
  }

  @Test
  public void applyAssetViewUpdateCreatesAPriceForAValueOnAnInheritingCell() throws Exception {
    RepositoryItem list = add(PRICES, "priceList", "plsT-new", "displayName", "plsT New");
    RepositoryItem sku = add(CATALOG, "sku", "plsT-nsku", "displayName", "New Sku");
    // A SKU with no parent products has one cell; with no price in this list, that cell starts out
    // inheriting.
    PriceCellState cell = row(open(sku), "plsT-new").getCells().get(0);
    assertEquals(Boolean.TRUE, cell.getInherit());
    // Turning inherit off and supplying a list price makes the service create a price item.
    cell.setInherit(false);
    cell.setScheme("listPrice");
    cell.setListPrice(3.0);

    mService.applyAssetViewUpdate(info(sku), update(cell));
    // The created price is found through the manager by list and SKU id, and the reopened cell
    // must carry its id.
    RepositoryItem price = mManager.getSkuPrice(list, "plsT-nsku");
    PriceCellState saved = row(open(sku), "plsT-new").getCells().get(0);
    assertEquals(price.getRepositoryId(), saved.getId());
    assertEquals(Double.valueOf(3.0), saved.getListPrice());
    assertEquals(Boolean.FALSE, saved.getInherit());
  }

  @Test
  public void skuViewSortsParentsReadsLevelsAndLinksBaseLists() throws Exception {
    RepositoryItem base = add(PRICES, "priceList", "plsT-base", "displayName", "plsT Base");
    // sale names base as its basePriceList, which links the two rows.
    RepositoryItem sale = add(PRICES, "priceList", "plsT-sale", "displayName", "plsT Sale", "basePriceList", base);
    RepositoryItem zeta = add(CATALOG, "product", "plsT-zeta", "displayName", "Zeta");
    RepositoryItem alpha = add(CATALOG, "product", "plsT-alpha", "displayName", "Alpha");
    // The parents go in through a HashSet, so their order is unspecified; the view has to sort
    // them itself.
    RepositoryItem sku = add(CATALOG, "sku", "plsT-sku", "displayName", "Sku",
      "parentProducts", new HashSet<RepositoryItem>(Arrays.asList(zeta, alpha)));
    // A SKU-only price, with no productId, fills cell 0 of the base row.
    add(PRICES, "price", "plsT-p1", "priceList", base, "skuId", "plsT-sku", "listPrice", 9.99);
    add(PRICES, "price", "plsT-p2", "priceList", sale, "productId", "plsT-alpha", "skuId", "plsT-sku",
      "pricingScheme", "bulkPrice", "complexPrice", complexPrice("plsT-cp1", 1L, 5.0));
    // A complex price whose levels are null; the view shows it as an empty level list.
    add(PRICES, "price", "plsT-p3", "priceList", sale, "productId", "plsT-zeta", "skuId", "plsT-sku",
      "pricingScheme", "bulkPrice", "complexPrice", add(PRICES, "complexPrice", "plsT-cp2", "levels", null));

    PriceListViewState view = open(sku);
    List<PriceCellState> baseCells = row(view, "plsT-base").getCells();
    List<PriceCellState> saleCells = row(view, "plsT-sale").getCells();
    // Cell 0 is the SKU's own price and has no parent name. Cells 1 and 2 follow the parents
    // sorted by display name, so Alpha comes before Zeta even though Zeta was created first.
    assertEquals(Arrays.asList(null, "Alpha", "Zeta"), Arrays.asList(baseCells.get(0).getParentName(),
      baseCells.get(1).getParentName(), baseCells.get(2).getParentName()));
    assertEquals(Arrays.asList(null, "plsT-alpha", "plsT-zeta"), Arrays.asList(saleCells.get(0).getProductId(),
      saleCells.get(1).getProductId(), saleCells.get(2).getProductId()));
    assertEquals("plsT-p1", baseCells.get(0).getId());
    assertEquals(Double.valueOf(9.99), baseCells.get(0).getListPrice());
    // sale has no SKU-only price, so its cell 0 inherits.
    assertEquals(Boolean.TRUE, saleCells.get(0).getInherit());
    assertEquals(Arrays.asList("1@5.0"), levels(saleCells.get(1)));
    assertEquals(new ArrayList<String>(), levels(saleCells.get(2)));
    // The sale row reports its base list's id.
    assertEquals("plsT-base", row(view, "plsT-sale").getBaseId());
    for (int i = 0; i < 3; i++) {
      // Each base cell lists the sale cell at the same position as the cell inheriting from it; no
      // list builds on sale, so its cells report null.
      assertEquals(Arrays.asList(saleCells.get(i)), baseCells.get(i).getInheritingCells());
      assertNull(saleCells.get(i).getInheritingCells());
    }
  }

  @Test
  public void applyAssetViewUpdateRemovesInheritedAndRewritesPrices() throws Exception {
    RepositoryItem list = add(PRICES, "priceList", "plsT-rw", "displayName", "plsT Rewrite");
    RepositoryItem a = add(CATALOG, "product", "plsT-ra", "displayName", "A");
    RepositoryItem b = add(CATALOG, "product", "plsT-rb", "displayName", "B");
    RepositoryItem sku = add(CATALOG, "sku", "plsT-rsku", "displayName", "Rewritten",
      "parentProducts", new HashSet<RepositoryItem>(Arrays.asList(a, b)));
    // Three prices in one list: r1 for the SKU alone, r2 for parent A as a list price, and r3 for
    // parent B as a bulk price.
    add(PRICES, "price", "plsT-r1", "priceList", list, "skuId", "plsT-rsku", "listPrice", 1.0);
    add(PRICES, "price", "plsT-r2", "priceList", list, "productId", "plsT-ra", "skuId", "plsT-rsku", "listPrice", 2.0);
    add(PRICES, "price", "plsT-r3", "priceList", list, "productId", "plsT-rb", "skuId", "plsT-rsku",
      "pricingScheme", "bulkPrice", "complexPrice", complexPrice("plsT-rcp", 1L, 5.0));
    List<PriceCellState> cells = row(open(sku), "plsT-rw").getCells();
    // Setting inherit on cell 0 asks the service to delete the SKU-only price.
    cells.get(0).setInherit(true);
    // Parents sort as A then B, so cell 1 is r2, switched here from list price to one bulk level
    // of 10 at 4.0.
    cells.get(1).setScheme("bulkPrice");
    cells.get(1).setVolumePricesList(Arrays.asList(level(10L, 4.0)));
    // Cell 2 is already bulk; only its levels are replaced.
    cells.get(2).setVolumePricesList(Arrays.asList(level(2L, 4.5)));

    mService.applyAssetViewUpdate(info(sku), update(cells.toArray(new PriceCellState[3])));
    cells = row(open(sku), "plsT-rw").getCells();
    assertNull(repository(PRICES).getItem("plsT-r1", "price"));
    assertEquals(Boolean.TRUE, cells.get(0).getInherit());
    // r2 keeps its id, so the existing price item is rewritten rather than replaced.
    assertEquals("plsT-r2", cells.get(1).getId());
    assertEquals(Arrays.asList("10@4.0"), levels(cells.get(1)));
    assertEquals(Arrays.asList("2@4.5"), levels(cells.get(2)));
    // r3 keeps the same complexPrice item; only the levels inside it change.
    assertEquals("plsT-rcp", ((RepositoryItem) repository(PRICES).getItem("plsT-r3", "price")
      .getPropertyValue("complexPrice")).getRepositoryId());

    // Switching back to list price must drop the volume levels: the reopened cell's list is null.
    cells.get(1).setScheme("listPrice");
    cells.get(1).setListPrice(2.5);
    mService.applyAssetViewUpdate(info(sku), update(cells.get(1)));
    PriceCellState listed = row(open(sku), "plsT-rw").getCells().get(1);
    assertEquals(Double.valueOf(2.5), listed.getListPrice());
    assertNull(listed.getVolumePricesList());
  }

  private static MutableRepository repository(String pPath) {
    return (MutableRepository) Nucleus.getGlobalNucleus().resolveName(pPath);
  }

  /**
   * Returns the item that addItem gives back, which the tests then treat as the stored item.
   */
  private static RepositoryItem add(String pRepository, String pType, String pId, Object... pValues) throws Exception {
    MutableRepositoryItem item = repository(pRepository).createItem(pId, pType);
    for (int i = 0; i < pValues.length; i += 2)
      item.setPropertyValue((String) pValues[i], pValues[i + 1]);
    return repository(pRepository).addItem(item);
  }

  /**
   * Builds a complexPrice with one priceLevel whose id is pId plus "-1"; for example, "plsT-cp1"
   * gets the level "plsT-cp1-1".
   */
  private static RepositoryItem complexPrice(String pId, long pQuantity, double pPrice) throws Exception {
    RepositoryItem level = add(PRICES, "priceLevel", pId + "-1", "quantity", pQuantity, "price", pPrice);
    return add(PRICES, "complexPrice", pId, "levels", new ArrayList<RepositoryItem>(Arrays.asList(level)));
  }

  /**
   * The service reads the asset through this wrapper, which pairs the item with its URI.
   */
  private static AssetEditorInfo info(RepositoryItem pItem) throws Exception {
    AssetEditorInfo info = new AssetEditorInfo();
    info.setAssetWrapper(new AssetWrapper(AssetUtils.createAssetURI(pItem), pItem));
    return info;
  }

  private PriceListViewState open(RepositoryItem pItem) throws Exception {
    // null and 0 are passed for the remaining arguments; the tests only rely on the asset from
    // info.
    return (PriceListViewState) mService.createAssetViewState(info(pItem), null, 0);
  }

  private static PriceListViewUpdate update(PriceCellState... pCells) {
    PriceListViewUpdate update = new PriceListViewUpdate();
    update.setCellsToUpdate(Arrays.asList(pCells));
    return update;
  }

  private static VolumePriceState level(long pQuantity, double pPrice) {
    VolumePriceState level = new VolumePriceState();
    level.setQuantity(pQuantity);
    level.setPrice(pPrice);
    return level;
  }

  /**
   * Throws AssertionError so that a missing row fails the test and names the list id.
   */
  private static PriceListState row(PriceListViewState pView, String pListId) {
    for (PriceListState row : pView.getPriceLists()) {
      if (row.getId().equals(pListId))
        return row;
    }
    throw new AssertionError("No row for " + pListId);
  }

  private static List<String> ids(List<PriceListState> pRows) {
    List<String> ids = new ArrayList<String>();
    for (PriceListState row : pRows)
      ids.add(row.getId());
    return ids;
  }

  private static List<String> levels(PriceCellState pCell) {
    List<String> levels = new ArrayList<String>();
    for (VolumePriceState level : pCell.getVolumePricesList())
      levels.add(level.getQuantity() + "@" + level.getPrice());
    return levels;
  }
}
