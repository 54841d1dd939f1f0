/*
 * Tests the promotion asset service's asset state and its filtering of updates. One test checks
 * that the icon paths follow the enabled flag and that a READ-ONLY uiAccessLevel locks the asset,
 * so updateAsset refuses a change and writes nothing. The other sends a pmdlRule map together with
 * other updates of the same view. It checks that keys those updates also set are taken from them
 * and are removed from the rule map, while the rule's other keys are applied.
 */
package atg.remote.assetmanager.editor.service;

import static atg.remote.assetmanager.editor.service.EditorTestSupport.*;
import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import atg.remote.assetmanager.editor.model.AssetState;
import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.repository.RepositoryItem;

public class PromotionAssetServiceImplTest {

  @Test
  public void iconsFollowEnabledAndReadOnlyPromotionsAreLocked() throws Exception {
    AssetEditorInfo info = open(item(CATALOG, "Item Discount", true, "enabled", true), "PromotionAssetService");
    AssetState enabled = service(info).createAssetState(info);
    assertEquals("images/icons/promotion_large.png", enabled.getLargeImageURL());
    assertEquals("images/icons/promotion_small.png", enabled.getSmallImageURL());
    assertFalse(enabled.isLocked());

    // The second promotion is both disabled and READ-ONLY, so the disabled icons and the lock are
    // checked on the same item.
    info = open(item(CATALOG, "Order Discount", true, "enabled", false, "uiAccessLevel", "READ-ONLY"), "PromotionAssetService");
    AssetState disabled = service(info).createAssetState(info);
    assertEquals("images/icons/promotion_disabled_large.png", disabled.getLargeImageURL());
    assertEquals("images/icons/promotion_disabled_small.png", disabled.getSmallImageURL());
    assertTrue(disabled.isLocked());
    service(info).createAssetViewStates(info);
    assertFalse(service(info).updateAsset(info, updates("AmIvmPromoGeneral", "displayName", "changed")));
    // Still null, showing the refused update wrote nothing to the item.
    assertNull(((RepositoryItem) info.getAssetWrapper().getAsset()).getPropertyValue("displayName"));
  }

  @Test
  public void ruleMapKeysSetByOtherUpdatesAreDropped() throws Exception {
    RepositoryItem promotion = item(CATALOG, "Item Discount", true, "displayName", "old", "uses", 1);
    AssetEditorInfo info = open(promotion, "PromotionAssetService");
    service(info).createAssetViewStates(info);

    // Every rule key but description overlaps another update: displayName and uses come from the
    // panel fields and giveToAnonymousProfiles from the global availability map.
    Map<String, Object> rule = new HashMap<String, Object>();
    rule.put("displayName", "from the rule");
    rule.put("USES", 9);
    rule.put("giveToAnonymousProfiles", false);
    rule.put("description", "from the rule");
    Map<String, Object> availability = new HashMap<String, Object>();
    availability.put("global", true);
    availability.put("giveToAnonymousProfiles", true);
    List<PropertyEditorAssetViewUpdate> updates = updates("AmIvmPromoGeneral",
      "displayName", "from the panel", "uses", 3, "global", availability, "pmdlRule", rule);

    assertTrue(service(info).getErrors().toString(), service(info).updateAsset(info, updates));
    assertEquals("from the panel", promotion.getPropertyValue("displayName"));
    assertEquals(3, promotion.getPropertyValue("uses"));
    // TRUE comes from the availability map, not the rule's false.
    assertEquals(Boolean.TRUE, promotion.getPropertyValue("giveToAnonymousProfiles"));
    assertEquals("from the rule", promotion.getPropertyValue("description"));
    // The service removes the overlapping keys from the caller's own map, USES in upper case among
    // them, so the key match ignores case and the map passed in is modified.
    assertEquals("[description]", rule.keySet().toString());
  }
}
