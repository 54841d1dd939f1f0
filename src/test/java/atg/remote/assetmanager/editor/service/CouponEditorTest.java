/*
 * Checks the coupon asset service's views and saves. The repository id is shown as a "$id" field
 * labelled Coupon Code, with input length and width attributes. The displayName field shows
 * derivedDisplayName. An updateAsset writes the sent properties and records which properties
 * changed; the second save lists only expirationDate, so the changed list covers just the latest
 * update.
 */
package atg.remote.assetmanager.editor.service;

import static atg.remote.assetmanager.editor.service.EditorTestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;

public class CouponEditorTest {

  @Test
  public void couponEditorShowsCodeAndDerivedNameAndMarksTheDerivedNameChanged() throws Exception {
    RepositoryItem promotion = item(CATALOG, "Shipping Discount", true);
    MutableRepositoryItem coupon = item(CLAIMABLE, "DeployablePromotionClaimable", true, "displayName", "Summer",
      "derivedDisplayName", "Summer (free shipping)");
    AssetEditorInfo info = open(coupon, "CouponAssetService");
    List<AssetViewState> views = service(info).createAssetViewStates(info);

    // "$id" is the property name the service gives the coupon code field; its value is the
    // repository id, not a stored property.
    PropertyState code = state(views, "$id");
    assertEquals(coupon.getRepositoryId(), code.getValue());
    assertEquals("Coupon Code", code.getDescriptor().getDisplayName());
    assertEquals(40, code.getDescriptor().getAttributes().get("inputFieldMaxlength"));
    assertEquals(360, code.getDescriptor().getAttributes().get("inputFieldMaxWidth"));
    // The displayName field shows the derived name, not the stored displayName "Summer".
    assertEquals("Summer (free shipping)", state(views, "displayName").getValue());

    assertTrue(service(info).updateAsset(info, updates("AmIvmCouponGen", "displayName", "Winter",
      "promotions", Arrays.asList(uri(promotion)))));
    assertEquals("Winter", coupon.getPropertyValue("displayName"));
    assertEquals(Collections.singleton(promotion), coupon.getPropertyValue("promotions"));
    // derivedDisplayName is listed as changed although the update never sent it, following the
    // displayName change.
    assertEquals("[displayName, derivedDisplayName, promotions]", service(info).getChangedProperties(uri(coupon)).toString());

    assertTrue(service(info).updateAsset(info, updates("AmIvmCouponGen", "expirationDate", "2031-01-01 00:00:00.0")));
    assertEquals("[expirationDate]", service(info).getChangedProperties(uri(coupon)).toString());
  }
}
