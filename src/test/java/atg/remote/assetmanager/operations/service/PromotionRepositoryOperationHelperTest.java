/*
 * Exercises the promotion helper's custom enable and disable operations, its refusal to delete
 * folders that still hold items, and its delete warning, against repositories resolved from the
 * global Nucleus. The operate method plays the host's part. It builds one invocation state, calls
 * customOperation once per subject URI in the given order, and sorts the returned codes into
 * successes and grouped failures. It then hands both to afterCustomOperation, which sets the
 * result's status and message. Tests read the items' properties and the recorded change map
 * afterwards to see what each call wrote.
 */
package atg.remote.assetmanager.operations.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import atg.nucleus.Nucleus;
import atg.remote.assetmanager.common.model.AssetChangeDetails;
import atg.remote.assetmanager.operations.model.RepositoryOperationInvocationState;
import atg.remote.assetmanager.operations.model.RepositoryOperationResultState;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.service.asset.AssetUtils;

public class PromotionRepositoryOperationHelperTest {

  private static final String CATALOG = "/atg/commerce/catalog/ProductCatalog";
  private static final String CLAIMABLE = "/atg/commerce/claimable/ClaimableRepository";

  /**
   * Resolved from Nucleus, so the test runs against the configured component rather than a bare
   * instance.
   */
  private final PromotionRepositoryOperationHelper mHelper = (PromotionRepositoryOperationHelper)
    Nucleus.getGlobalNucleus().resolveName("/atg/remote/assetmanager/operations/service/PromotionRepositoryOperationHelper");

  /**
   * Change details from the most recent operate call, keyed by asset URI; each call replaces the
   * map, so assertions only see that call's changes.
   */
  private Map<String, AssetChangeDetails> mChanges;

  /**
   * pValues must alternate property name and value; an odd count throws
   * ArrayIndexOutOfBoundsException when pValues[i + 1] is read.
   */
  private static MutableRepositoryItem add(String pRepository, String pType, String pId, Object... pValues) throws Exception {
    MutableRepository repository = (MutableRepository) Nucleus.getGlobalNucleus().resolveName(pRepository);
    MutableRepositoryItem item = repository.createItem(pId, pType);
    for (int i = 0; i < pValues.length; i += 2)
      item.setPropertyValue((String) pValues[i], pValues[i + 1]);
    repository.addItem(item);
    return item;
  }

  /** Does the host's part of a custom operation: each subject, then the result. */
  private RepositoryOperationResultState operate(String pOperationName, String... pURIs) {
    RepositoryOperationInvocationState state = new RepositoryOperationInvocationState();
    state.setSubjectAssetURIs(Arrays.asList(pURIs));
    // The helper finds which operation to run under the "operationName" additional parameter.
    state.setAdditionalParameters(Collections.singletonMap("operationName", pOperationName));
    mChanges = new HashMap<String, AssetChangeDetails>();
    List<String> successes = new ArrayList<String>();
    Map<String, List<String>> failures = new LinkedHashMap<String, List<String>>();
    for (String uri : pURIs) {
      // This loop reads the code three ways: an empty string means the subject was changed, null
      // means the helper does not apply and the subject is counted nowhere, and any other string
      // is a failure key.
      String code = mHelper.customOperation(uri, state, mChanges);
      if ("".equals(code))
        successes.add(uri);
      else if (code != null)
        failures.computeIfAbsent(code, k -> new ArrayList<String>()).add(uri);
    }
    RepositoryOperationResultState result = new RepositoryOperationResultState();
    // The status and message are worked out from the two collections; for example, two successes
    // and no failures give "2 assets were enabled.".
    mHelper.afterCustomOperation(state, result, successes, failures);
    return result;
  }

  @Test
  public void enablesAndDisablesPromotions() throws Exception {
    // Both promotions start disabled, so enabling them is a real change.
    MutableRepositoryItem first = add(CATALOG, "Item Discount", "opsPromoA", "enabled", false);
    MutableRepositoryItem second = add(CATALOG, "Order Discount", "opsPromoB", "enabled", false);
    String firstURI = AssetUtils.createAssetURI(first);
    String secondURI = AssetUtils.createAssetURI(second);

    RepositoryOperationResultState result = operate("enable", firstURI, secondURI);
    assertEquals(Boolean.TRUE, first.getPropertyValue("enabled"));
    assertEquals(Boolean.TRUE, second.getPropertyValue("enabled"));
    // The helper records the property it flipped in the change map, under the subject's URI.
    assertTrue(mChanges.get(firstURI).getChangedProperties().contains("enabled"));
    assertEquals(RepositoryOperationService.STATUS_SUCCESS, result.getStatus());
    // Two successes give the plural wording; the single disable below gives the singular form.
    assertEquals("2 assets were enabled.", result.getMessage());

    result = operate("disable", firstURI);
    assertEquals(Boolean.FALSE, first.getPropertyValue("enabled"));
    // Only listed subjects are touched: the second promotion stays enabled.
    assertEquals(Boolean.TRUE, second.getPropertyValue("enabled"));
    assertEquals("1 asset was disabled.", result.getMessage());
  }

  @Test
  public void refusesNoChangeAndPassesOverOthers() throws Exception {
    MutableRepositoryItem promotion = add(CATALOG, "promotion", "opsPromoC", "enabled", true);
    String uri = AssetUtils.createAssetURI(promotion);
    MutableRepositoryItem product = add(CATALOG, "product", "opsProductC");

    // Already enabled: a failure, nothing recorded.
    RepositoryOperationResultState result = operate("enable", uri);
    // A refused subject leaves no entry in the change map.
    assertTrue(mChanges.isEmpty());
    // No successes and at least one failure gives STATUS_NO_SUCCESS.
    assertEquals(RepositoryOperationService.STATUS_NO_SUCCESS, result.getStatus());
    assertEquals("1 asset was already enabled.", result.getMessage());

    // Two changed, and the repeated subject is then already disabled: partial success.
    MutableRepositoryItem other = add(CATALOG, "promotion", "opsPromoD", "enabled", true);
    // Subjects run in order: other is disabled, then uri (still enabled after the refused enable),
    // then other again, which is now already disabled. That makes two successes and one failure.
    result = operate("disable", AssetUtils.createAssetURI(other), uri, AssetUtils.createAssetURI(other));
    assertEquals(RepositoryOperationService.STATUS_PARTIAL_SUCCESS, result.getStatus());
    // Success lines come before failure lines, joined by a newline.
    assertEquals("2 assets were disabled.\n1 asset was already disabled.", result.getMessage());

    // Not a promotion, not found, or another operation: the helper does not apply.
    RepositoryOperationInvocationState state = new RepositoryOperationInvocationState();
    state.setSubjectAssetURIs(Collections.singletonList(uri));
    Map<String, AssetChangeDetails> changes = new HashMap<String, AssetChangeDetails>();
    // A product is not a promotion, so the helper returns null.
    assertNull(mHelper.customOperation(AssetUtils.createAssetURI(product), state, changes));
    // No item has this id, so the helper returns null.
    assertNull(mHelper.customOperation(CATALOG + ":promotion:opsNoSuchPromo", state, changes));
    // This state has no additional parameters, so there is no operation name and the helper
    // returns null.
    assertNull(mHelper.customOperation(uri, state, changes));
    state.setAdditionalParameters(Collections.singletonMap("operationName", "duplicate"));
    // The helper does not handle the "duplicate" operation name, so it also returns null.
    assertNull(mHelper.customOperation(uri, state, changes));
    RepositoryOperationResultState untouched = new RepositoryOperationResultState();
    // With nothing processed and an operation name it does not handle, afterCustomOperation leaves
    // the message unset.
    mHelper.afterCustomOperation(state, untouched, new ArrayList<String>(), new HashMap<String, List<String>>());
    assertNull(untouched.getMessage());
    assertTrue(changes.isEmpty());
    // The promotion is still disabled from the partial-success run, which shows that none of the
    // null-returning calls wrote anything.
    assertEquals(Boolean.FALSE, promotion.getPropertyValue("enabled"));
  }

  @Test
  public void refusesToDeleteFoldersThatHoldSomething() throws Exception {
    // This folder holds a promotion directly.
    MutableRepositoryItem full = add(CATALOG, "promotionFolder", "opsFolderA");
    add(CATALOG, "Shipping Discount", "opsPromoInA", "parentFolder", full);
    // This parent holds only a subfolder, yet it is still refused below, so a subfolder counts as
    // content.
    MutableRepositoryItem parent = add(CATALOG, "promotionFolder", "opsFolderB");
    MutableRepositoryItem empty = add(CATALOG, "promotionFolder", "opsFolderC", "parentFolder", parent);
    // Coupon folders in the claimable repository get the same check as promotion folders.
    MutableRepositoryItem coupons = add(CLAIMABLE, "promotionClaimableFolder", "opsCouponFolderA");
    add(CLAIMABLE, "DeployablePromotionClaimable", "opsCouponInA", "parentFolder", coupons);
    MutableRepositoryItem couponParent = add(CLAIMABLE, "promotionClaimableFolder", "opsCouponFolderB");
    MutableRepositoryItem couponEmpty = add(CLAIMABLE, "promotionClaimableFolder", "opsCouponFolderC",
      "parentFolder", couponParent);

    String notEmpty = "operation.delete.failure.notempty";
    // beforeDeleteItem returns a failure key to block the delete and null to allow it.
    assertEquals(notEmpty, mHelper.beforeDeleteItem(AssetUtils.createAssetURI(full)));
    assertEquals(notEmpty, mHelper.beforeDeleteItem(AssetUtils.createAssetURI(parent)));
    assertNull(mHelper.beforeDeleteItem(AssetUtils.createAssetURI(empty)));
    assertEquals(notEmpty, mHelper.beforeDeleteItem(AssetUtils.createAssetURI(coupons)));
    assertEquals(notEmpty, mHelper.beforeDeleteItem(AssetUtils.createAssetURI(couponParent)));
    assertNull(mHelper.beforeDeleteItem(AssetUtils.createAssetURI(couponEmpty)));
    // A folder that does not exist is not blocked.
    assertNull(mHelper.beforeDeleteItem(CATALOG + ":promotionFolder:opsNoSuchFolder"));

    RepositoryOperationResultState result = new RepositoryOperationResultState();
    // Two URIs under the not-empty key and no successes give a message built from that key's own
    // text with the count 2. The success key goes unused because nothing succeeded.
    RepositoryOperationService.assembleResult(result, Collections.singletonMap(notEmpty, Arrays.asList("a", "b")),
      Collections.<String>emptyList(), "operation.enable.success");
    assertEquals("2 folders were not deleted because they are not empty.", result.getMessage());
  }

  @Test
  public void warnsOnDeletingPromotions() {
    // Promotion subtypes get a warning sentence with the display name and, unlike the catalog
    // helper's lines, no trailing newline.
    String warning = mHelper.getSpecialDeleteConfirmationMessage(
      Collections.singletonMap(CATALOG + ":Order Discount", "Order Discount"));
    assertEquals("Deleting an asset of type Order Discount also removes it from the coupons and the customer profiles that hold it.",
      warning);
    // Non-promotion and coupon types give null here, where the catalog helper gives an empty
    // string.
    assertNull(mHelper.getSpecialDeleteConfirmationMessage(Collections.singletonMap(CATALOG + ":product", "Product")));
    assertNull(mHelper.getSpecialDeleteConfirmationMessage(
      Collections.singletonMap(CLAIMABLE + ":DeployablePromotionClaimable", "Coupon")));
  }
}
