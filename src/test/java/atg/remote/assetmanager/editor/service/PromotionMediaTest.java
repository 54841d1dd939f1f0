/*
 * Tests the promotion editor's media view (VIEW) and its display-date field. The promotion's media
 * map is shown as one reference property per key, named "media-" plus the key, and a
 * media-thumbnail field is shown even though the map has no thumbnail key. A save writes each
 * reference back under its key, removes the key on null and fails the whole save on a URI that
 * resolves to nothing. The date test checks the startDate and endDate pair: shown as text, parsed
 * on save, cleared by empty text and refused when the end is before the start.
 */
package atg.remote.assetmanager.editor.service;

import static atg.remote.assetmanager.editor.service.EditorTestSupport.*;
import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.remote.assetmanager.editor.model.PropertyCategoryAssetViewState;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.ReferencePropertyDescriptorState;
import atg.remote.assetmanager.editor.model.ReferencePropertyState;
import atg.remote.assetmanager.editor.model.TypeDescriptor;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;

public class PromotionMediaTest {

  static final String VIEW = "AmIvmPromoMedia";

  @Test
  public void mediaViewShowsOneReferencePerKeyAndSavesEachUnderItsKey() throws Exception {
    RepositoryItem banner = item(CATALOG, "media", true, "name", "Banner", "mimeType", "Image/PNG", "url", "/img/banner.png");
    RepositoryItem extra = item(CATALOG, "media", true, "name", "Terms", "mimeType", "text/html", "url", "/terms.html");
    MutableRepositoryItem promotion = item(CATALOG, "Item Discount", true);
    // The promotion's media map is filled in place before the editor opens, so the views are built
    // from banner and terms.
    Map<String, RepositoryItem> media = (Map<String, RepositoryItem>) promotion.getPropertyValue("media");
    media.put("banner", banner);
    media.put("terms", extra);
    AssetEditorInfo info = open(promotion, "PromotionAssetService");
    List<AssetViewState> views = service(info).createAssetViewStates(info);

    List<String> names = new ArrayList<String>();
    for (PropertyState state : ((PropertyCategoryAssetViewState) views.get(1)).getPropertyCategoryStates().get(0).getPropertyStates())
      names.add(state.getDescriptor().getPropertyName());
    // Expected order on the media view: banner, then thumbnail with no entry, then the extra terms
    // key, then the startDate field.
    assertEquals(Arrays.asList("media-banner", "media-thumbnail", "media-terms", "startDate"), names);
    ReferencePropertyState shown = (ReferencePropertyState) state(views, "media-banner");
    // The reference state carries the URI as value, the id, the name, the url as image path and
    // the type's display name "Media".
    assertEquals(Arrays.asList(uri(banner), banner.getRepositoryId(), "Banner", "/img/banner.png", "Media"), Arrays.asList(
      shown.getValue(), shown.getId(), shown.getDisplayName(), shown.getMediaImagePath(), shown.getItemTypeDisplayName()));
    assertEquals("Banner Image", shown.getDescriptor().getDisplayName());
    // terms, with a text/html mimeType, gets no image path, while banner, with Image/PNG, does.
    assertNull(((ReferencePropertyState) state(views, "media-terms")).getMediaImagePath());
    // A key with no entry is still shown, with a null value.
    assertNull(state(views, "media-thumbnail").getValue());
    List<String> subTypes = new ArrayList<String>();
    for (TypeDescriptor type : ((ReferencePropertyDescriptorState) shown.getDescriptor()).getSubTypes())
      subTypes.add(type.getItemType() + "@" + type.getRepositoryPath());
    // Each media reference may be a media or a media-external item of the catalog.
    assertEquals(Arrays.asList("media@" + CATALOG, "media-external@" + CATALOG), subTypes);
    assertEquals(SERVICES + "PromotionMediaPropertyService", info.getAssetPropertyServices().get("media-thumbnail"));

    RepositoryItem thumbnail = item(CATALOG, "media-external", true, "name", "Thumb");
    assertTrue(service(info).getErrors().toString(), service(info).updateAsset(info,
      updates(VIEW, "media-thumbnail", uri(thumbnail), "media-terms", null, "media-banner", uri(banner))));
    // Two entries remain in the map fetched before opening: terms is gone and thumbnail was added,
    // so the service changes that same map.
    assertEquals(2, media.size());
    assertSame(thumbnail, media.get("thumbnail"));
    assertSame(banner, media.get("banner"));

    // a URI that names no asset is refused before anything is saved
    assertFalse(service(info).updateAsset(info, updates(VIEW, "media-banner", CATALOG + ":media:noSuchMedia")));
    assertEquals("[media-banner: Supplied update value is not a valid repository item]", service(info).getErrors().toString());
    // banner is unchanged, since the save stops at the check.
    assertSame(banner, media.get("banner"));
  }

  @Test
  public void displayDatesAreShownSavedAndKeptInOrder() throws Exception {
    MutableRepositoryItem promotion = item(CATALOG, "Item Discount", true, "startDate", Timestamp.valueOf("2024-06-01 08:00:00.0"));
    AssetEditorInfo info = open(promotion, "PromotionAssetService");
    // The startDate field's value is a map of both dates as text, with endDate present as null
    // when unset.
    Map<String, Object> shown = (Map<String, Object>) state(service(info).createAssetViewStates(info), "startDate").getValue();
    assertEquals("2024-06-01 08:00:00.0", shown.get("startDate"));
    assertTrue(shown.containsKey("endDate"));
    assertNull(shown.get("endDate"));

    assertTrue(service(info).updateAsset(info, updates(VIEW, "startDate",
      PromotionPropertyServicesTest.map("startDate", "2024-07-01 09:30:00.75", "endDate", "2024-07-01 09:30:00.75"))));
    // Text is parsed in Timestamp form, keeping the .75 fraction, and an end equal to the start is
    // accepted.
    assertEquals(Timestamp.valueOf("2024-07-01 09:30:00.75").getTime(), ((Date) promotion.getPropertyValue("startDate")).getTime());
    assertEquals(promotion.getPropertyValue("startDate"), promotion.getPropertyValue("endDate"));

    assertTrue(service(info).updateAsset(info, updates(VIEW, "startDate",
      PromotionPropertyServicesTest.map("startDate", "", "endDate", "2024-01-01"))));
    assertNull(promotion.getPropertyValue("startDate"));
    assertEquals(Timestamp.valueOf("2024-01-01 00:00:00.0").getTime(), ((Date) promotion.getPropertyValue("endDate")).getTime());

    // an end before the start is refused
    assertFalse(service(info).updateAsset(info, updates(VIEW, "startDate",
      PromotionPropertyServicesTest.map("startDate", "2024-07-01 09:30:00.75", "endDate", "2024-07-01 09:30:00.5"))));
    assertEquals("[The end date must not be before the start date.]", service(info).getErrors().toString());
    // Still null from the previous save, so the refused update wrote neither date.
    assertNull(promotion.getPropertyValue("startDate"));
  }
}
