/*
 * Tests the property services behind the promotion editor's general view (VIEW). They cover the
 * pmdlRule panel that shows the promotion as one map, the flag pairs that show and save two
 * properties through one map, the usage window of dates or a relative period, and the checks on
 * those values. The value and save helpers rebuild every view state on each call, so each read
 * reflects what the item holds at that moment. The map helper builds the name-to-value maps the
 * panels send and is also used by PromotionMediaTest.
 */
package atg.remote.assetmanager.editor.service;

import static atg.remote.assetmanager.editor.service.EditorTestSupport.*;
import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;

public class PromotionPropertyServicesTest {

  static final String VIEW = "AmIvmPromoGeneral";

  /**
   * Alternating name, value; a repeated name keeps its last value, and an odd count throws
   * ArrayIndexOutOfBoundsException.
   */
  static Map<String, Object> map(Object... pValues) {
    Map<String, Object> map = new HashMap<String, Object>();
    for (int i = 0; i < pValues.length; i += 2)
      map.put((String) pValues[i], pValues[i + 1]);
    return map;
  }

  /**
   * Rebuilds all views on each call and throws NullPointerException when no view holds the
   * property.
   */
  static Object value(AssetEditorInfo pInfo, String pPropertyName) {
    return state(service(pInfo).createAssetViewStates(pInfo), pPropertyName).getValue();
  }

  /**
   * The service's error list is the failure message when the save is refused.
   */
  static void save(AssetEditorInfo pInfo, Object... pValues) {
    assertTrue(service(pInfo).getErrors().toString(), service(pInfo).updateAsset(pInfo, updates(VIEW, pValues)));
  }

  @Test
  public void rulePanelShowsThePromotionAsOneMapAndAppliesItEntryByEntry() throws Exception {
    MutableRepositoryItem promotion = item(CATALOG, "Item Discount", true, "displayName", "Rule",
      "beginUsable", Timestamp.valueOf("2024-03-01 10:00:00.0"), "pmdlVersion", 1);
    AssetEditorInfo info = open(promotion, "PromotionAssetService");
    Map<String, Object> shown = (Map<String, Object>) value(info, "pmdlRule");
    // The map holds every property the item descriptor names; dates are given as Timestamp text,
    // and itemType gives the type name.
    assertTrue(shown.keySet().containsAll(Arrays.asList(promotion.getItemDescriptor().getPropertyNames())));
    assertEquals("2024-03-01 10:00:00.0", shown.get("beginUsable"));
    assertEquals("Rule", shown.get("displayName"));
    assertEquals(1, shown.get("pmdlVersion"));
    assertEquals("Item Discount", shown.get("itemType"));
    // An unstored Order Discount with no pmdlVersion set shows 2.
    assertEquals(2, ((Map) value(open(item(CATALOG, "Order Discount", false), "PromotionAssetService"), "pmdlRule")).get("pmdlVersion"));

    Map<String, Object> templateValues = map("discount", "10");
    save(info, "pmdlRule", map("templateValues", templateValues, "beginUsable", "2025-05-06 07:08:09.25",
      "endUsable", "", "startDate", "2025-05-07 00:00:00.0", "enabled", false));
    // templateValues is stored as the very map sent, not a copy.
    assertSame(templateValues, promotion.getPropertyValue("templateValues"));
    assertEquals(Timestamp.valueOf("2025-05-06 07:08:09.25").getTime(), ((Date) promotion.getPropertyValue("beginUsable")).getTime());
    // Empty text clears endUsable.
    assertNull(promotion.getPropertyValue("endUsable"));
    assertEquals(Boolean.FALSE, promotion.getPropertyValue("enabled"));

    // the saved dates read back in every view, and the panel sent back unchanged saves again
    save(info, "pmdlRule", value(info, "pmdlRule"));
    save(info, "pmdlRule", value(info, "pmdlRule"));
    assertEquals("2025-05-06 07:08:09.25", ((Map) value(info, "pmdlRule")).get("beginUsable"));
    // The same beginUsable appears in the usage window field as in the rule map.
    assertEquals("2025-05-06 07:08:09.25", ((Map) value(info, "timeUntilExpire")).get("beginUsable"));
    assertEquals("2025-05-07 00:00:00.0", ((Map) value(info, "startDate")).get("startDate"));

    // date-only text, as a java.sql.Date is shown, saves that day
    save(info, "pmdlRule", map("endDate", "2025-06-01"));
    // Compared with java.sql.Date.valueOf, which is midnight of that day in the default time zone.
    assertEquals(java.sql.Date.valueOf("2025-06-01").getTime(), ((Date) promotion.getPropertyValue("endDate")).getTime());
  }

  @Test
  public void flagPairsShowTwoPropertiesAndSaveBoth() throws Exception {
    RepositoryItem first = item(CATALOG, "closenessQualifier", true);
    RepositoryItem second = item(CATALOG, "closenessQualifier", true);
    MutableRepositoryItem promotion = item(CATALOG, "Item Discount", true, "global", true, "allowMultiple", true,
      "uses", 4, "upsell", true, "closenessQualifiers", new HashSet<Object>(Arrays.asList(first)));
    AssetEditorInfo info = open(promotion, "PromotionAssetService");
    List<AssetViewState> views = service(info).createAssetViewStates(info);
    // Each pair property shows itself and its partner: allowMultiple and uses pair with global,
    // global pairs with giveToAnonymousProfiles, and closenessQualifiers pairs with upsell, with
    // the qualifiers given as URIs.
    assertEquals(map("allowMultiple", true, "global", true), state(views, "allowMultiple").getValue());
    assertEquals(map("uses", 4, "global", true), state(views, "uses").getValue());
    assertEquals(map("global", true, "giveToAnonymousProfiles", false), state(views, "global").getValue());
    assertEquals(map("closenessQualifiers", Arrays.asList(uri(first)), "upsell", true), state(views, "closenessQualifiers").getValue());

    // One save sends global as a pair map, allowMultiple and uses as plain values, and the
    // qualifier pair; all six stored properties change.
    save(info, "global", map("global", false, "giveToAnonymousProfiles", true), "allowMultiple", false, "uses", 2,
      "closenessQualifiers", map("closenessQualifiers", Arrays.asList(uri(second)), "upsell", false));
    // The qualifier URI comes back as a set holding the second item, replacing the first.
    assertEquals(Arrays.asList(false, true, false, 2, Collections.singleton(second), false), Arrays.asList(
      promotion.getPropertyValue("global"), promotion.getPropertyValue("giveToAnonymousProfiles"),
      promotion.getPropertyValue("allowMultiple"), promotion.getPropertyValue("uses"),
      promotion.getPropertyValue("closenessQualifiers"), promotion.getPropertyValue("upsell")));
  }

  @Test
  public void flagChecksAndChangeDetection() throws Exception {
    MutableRepositoryItem promotion = item(CATALOG, "Item Discount", true, "allowMultiple", true);
    AssetEditorInfo info = open(promotion, "PromotionAssetService");
    service(info).createAssetViewStates(info);
    // availability values must be Booleans; nothing is saved otherwise
    assertFalse(service(info).updateAsset(info, updates(VIEW, "global", map("global", "yes", "giveToAnonymousProfiles", true))));
    // The whole update is refused when any availability value is not a Boolean.
    assertEquals("[Both global and giveToAnonymousProfiles should be Boolean values]", service(info).getErrors().toString());
    // Stays FALSE, so the valid true sent beside the bad global value was not saved either.
    assertEquals(Boolean.FALSE, promotion.getPropertyValue("giveToAnonymousProfiles"));
    // an unchanged scalar is skipped, the closeness qualifier pair is always saved
    save(info, "allowMultiple", true, "closenessQualifiers", map("closenessQualifiers", Collections.emptyList(), "upsell", false));
    // Both halves of the qualifier pair are listed even for an empty list and upsell false, while
    // allowMultiple, which already held true, is not.
    assertEquals("[closenessQualifiers, upsell]", service(info).getChangedProperties(uri(promotion)).toString());
  }

  @Test
  public void usageWindowShowsDatesOrAPeriodAndSavesOne() throws Exception {
    MutableRepositoryItem promotion = item(CATALOG, "Item Discount", true, "global", true,
      "beginUsable", Timestamp.valueOf("2024-01-01 00:00:00.0"), "endUsable", Timestamp.valueOf("2024-12-31 23:59:59.5"));
    AssetEditorInfo info = open(promotion, "PromotionAssetService");
    Map<String, Object> shown = (Map<String, Object>) value(info, "timeUntilExpire");
    assertEquals("2024-01-01 00:00:00.0", shown.get("beginUsable"));
    assertEquals("2024-12-31 23:59:59.5", shown.get("endUsable"));
    // An absolute window shows no period, relativeExpiration false, and the promotion's global
    // flag, with help text alongside.
    assertEquals(Arrays.asList(null, false, true), Arrays.asList(shown.get("timeUntilExpire"), shown.get("relativeExpiration"), shown.get("global")));
    assertNotNull(shown.get("redeemableContextHelp"));

    // With relativeExpiration false the dates are saved and the sent period 5 is dropped, leaving
    // timeUntilExpire null.
    save(info, "timeUntilExpire", map("beginUsable", "2025-02-03 04:05:06.25", "endUsable", "2025-03-03",
      "relativeExpiration", false, "timeUntilExpire", 5));
    assertEquals(Timestamp.valueOf("2025-02-03 04:05:06.25").getTime(), ((Date) promotion.getPropertyValue("beginUsable")).getTime());
    assertEquals(Timestamp.valueOf("2025-03-03 00:00:00.0").getTime(), ((Date) promotion.getPropertyValue("endUsable")).getTime());
    assertNull(promotion.getPropertyValue("timeUntilExpire"));
    assertEquals("2025-02-03 04:05:06.25", ((Map) value(info, "timeUntilExpire")).get("beginUsable"));

    // Switching to relative with period 7.0 clears both dates, even the beginUsable that was sent,
    // and stores the period as the integer 7.
    save(info, "timeUntilExpire", map("beginUsable", "2025-02-03 04:05:06.25", "relativeExpiration", true, "timeUntilExpire", 7.0));
    assertEquals(Arrays.asList(null, null, true, 7), Arrays.asList(promotion.getPropertyValue("beginUsable"),
      promotion.getPropertyValue("endUsable"), promotion.getPropertyValue("relativeExpiration"), promotion.getPropertyValue("timeUntilExpire")));
  }

  @Test
  public void usagePeriodIsCheckedOnlyWhenRelative() throws Exception {
    AssetEditorInfo info = open(item(CATALOG, "Item Discount", true), "PromotionAssetService");
    service(info).createAssetViewStates(info);
    // Each row gives relativeExpiration, the period and the expected message; the last row shows
    // that with relativeExpiration false no period is checked, so a null period passes.
    Object[][] cases = { { true, null, "Enter an expiration period of at least one day." },
                         { true, 0, "Enter an expiration period of at least one day." },
                         { true, 3.0E9, "The expiration period is too long." },
                         { true, 5L, "The expiration period is too long." },
                         { true, 10, null }, { true, 10.0, null }, { false, null, null } };
    for (Object[] c : cases) {
      // The result is ignored; only the error list left by this call is compared.
      service(info).updateAsset(info, updates(VIEW, "timeUntilExpire", map("relativeExpiration", c[0], "timeUntilExpire", c[1])));
      // Expected messages carry the property name as a prefix, and the printed row is the failure
      // message.
      assertEquals(Arrays.toString(c), c[2] == null ? "[]" : "[timeUntilExpire: " + c[2] + "]", service(info).getErrors().toString());
    }
  }
}
