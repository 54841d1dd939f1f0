/*
 * Tests the coupons property that the promotion editor builds from the coupons whose promotions
 * sets hold the promotion, and the PromotionCouponsPropertyService that edits it. The test links
 * two coupons and reads the collection state and its row maps. It then makes grid edits through
 * the property service, saves the view and checks each coupon's promotions set. It also changes
 * the service's couponsItemType and couponsPropertyName, which are component-wide settings, and
 * restores them in finally blocks so later tests see the defaults.
 */
package atg.remote.assetmanager.editor.service;

import static atg.remote.assetmanager.editor.service.EditorTestSupport.*;
import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.remote.assetmanager.editor.model.CollectionPropertyState;
import atg.remote.assetmanager.editor.model.PropertyCategoryAssetViewState;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.ReferenceCollectionPropertyDescriptorState;
import atg.repository.RepositoryItem;

public class PromotionCouponsTest {

  /**
   * Unchecked cast of the coupon's promotions property; the tests add to and compare the returned
   * set directly.
   */
  static Set<Object> promotions(RepositoryItem pCoupon) {
    return (Set<Object>) pCoupon.getPropertyValue("promotions");
  }

  @Test
  public void promotionShowsItsCouponsAndLinksAndUnlinksThemOnSave() throws Exception {
    RepositoryItem promotion = item(CATALOG, "Item Discount", true, "global", false);
    RepositoryItem kept = item(CLAIMABLE, "DeployablePromotionClaimable", true, "derivedDisplayName", "Kept",
      "expirationDate", Timestamp.valueOf("2030-04-05 00:00:00.0"));
    RepositoryItem dropped = item(CLAIMABLE, "DeployablePromotionClaimable", true);
    RepositoryItem added = item(CLAIMABLE, "DeployablePromotionClaimable", true);
    promotions(kept).add(promotion);
    promotions(dropped).add(promotion);

    AssetEditorInfo info = open(promotion, "PromotionAssetService");
    List<AssetViewState> views = service(info).createAssetViewStates(info);
    List<PropertyState> general = ((PropertyCategoryAssetViewState) views.get(0)).getPropertyCategoryStates().get(0).getPropertyStates();
    // The coupons state is found as third from last in the first view's first category, so a
    // change in property order there breaks this lookup.
    CollectionPropertyState coupons = (CollectionPropertyState) general.get(general.size() - 3);
    assertEquals("coupons", coupons.getDescriptor().getPropertyName());
    assertEquals(SERVICES + "PromotionCouponsPropertyService", info.getAssetPropertyServices().get("coupons"));
    assertEquals(2, coupons.getSize());
    assertEquals("DeployablePromotionClaimable", ((ReferenceCollectionPropertyDescriptorState) coupons.getDescriptor()).getItemType());
    // The collection value is a map with the promotion's global flag and one row map per linked
    // coupon.
    Map<String, Object> value = (Map<String, Object>) coupons.getValue();
    assertEquals(Boolean.FALSE, value.get("global"));
    List<Map<String, Object>> rows = (List<Map<String, Object>>) value.get("couponRepositoryItems");
    assertEquals(2, rows.size());
    // Row order is not fixed, so the row for kept is picked by its id.
    Map<String, Object> row = rows.get(rows.get(0).get("id").equals(kept.getRepositoryId()) ? 0 : 1);
    // expirationDate is shown as month/day/year text: 2030-04-05 becomes 04/05/2030.
    assertEquals(Arrays.asList(kept.getRepositoryId(), "Kept", "04/05/2030", uri(kept)),
      Arrays.asList(row.get("id"), row.get("derivedDisplayName"), row.get("expirationDate"), row.get("uri")));

    // the grid's edits, then the save
    PromotionCouponsPropertyService service = (PromotionCouponsPropertyService) component(SERVICES + "PromotionCouponsPropertyService");
    // Grid edits name coupons by URI; the save that follows sends coupons with a null value, and
    // the links are checked only after that save.
    service.removeCollectionItems(info, "coupons", Arrays.asList(uri(dropped)));
    service.addCollectionItems(info, "coupons", Arrays.asList(uri(added)));
    assertTrue(service(info).updateAsset(info, updates("AmIvmPromoGeneral", "coupons", null)));
    assertEquals(Collections.singleton(promotion), promotions(kept));
    assertEquals(Collections.singleton(promotion), promotions(added));
    assertEquals(new HashSet<Object>(), promotions(dropped));
    // Only coupons is listed as changed, although the links were made on the coupon items.
    assertEquals("[coupons]", service(info).getChangedProperties(uri(promotion)).toString());

    // coupons that could not be read when the editor opened are not taken for none on save
    service.setCouponsItemType("noSuchType");
    try {
      info = open(promotion, "PromotionAssetService");
      service(info).createAssetViewStates(info);
    }
    finally {
      service.setCouponsItemType("DeployablePromotionClaimable");
    }
    assertFalse(service(info).updateAsset(info, updates("AmIvmPromoGeneral", "coupons", null)));
    // kept still holds the promotion, so the unreadable list was not saved as empty.
    assertEquals(Collections.singleton(promotion), promotions(kept));

    // the change is marked under the configured property name
    service.setCouponsPropertyName("linkedCoupons");
    try {
      info = open(promotion, "PromotionAssetService");
      service(info).createAssetViewStates(info);
      assertTrue(service(info).updateAsset(info, updates("AmIvmPromoGeneral", "linkedCoupons", null)));
      assertEquals("[linkedCoupons]", service(info).getChangedProperties(uri(promotion)).toString());
    }
    finally {
      service.setCouponsPropertyName("coupons");
    }
  }
}
