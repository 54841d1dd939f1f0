/*
 * Checks that MerchandisingService.checkCouponAssociation answers true only for a promotion held
 * in a coupon's promotions set, using repositories resolved from the global Nucleus. The helper
 * creates and stores the catalog and claimable items. The single test then links one promotion to
 * the coupon through the live promotions set and compares the asset URIs of the held promotion, an
 * unlinked one and one never added.
 */
package atg.remote.assetmanager.commerce.service;

import static org.junit.Assert.*;

import java.util.Set;

import org.junit.Test;

import atg.nucleus.Nucleus;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetUtils;

public class MerchandisingServiceTest {

  /**
   * Resolves the repository path in the global Nucleus, so a running Nucleus with that component
   * is needed; the item keeps the caller's fixed id and is returned after being added, so the
   * caller can still change its properties.
   */
  static MutableRepositoryItem add(String pRepository, String pId, String pType) throws Exception {
    MutableRepository repository = (MutableRepository) Nucleus.getGlobalNucleus().resolveName(pRepository);
    MutableRepositoryItem item = repository.createItem(pId, pType);
    repository.addItem(item);
    return item;
  }

  @Test
  public void tellsWhetherTheCouponHoldsThePromotion() throws Exception {
    MerchandisingService service = (MerchandisingService) Nucleus.getGlobalNucleus()
      .resolveName("/atg/remote/assetmanager/commerce/service/MerchandisingService");
    RepositoryItem held = add("/atg/commerce/catalog/ProductCatalog", "merchPromoHeld", "Item Discount");
    RepositoryItem other = add("/atg/commerce/catalog/ProductCatalog", "merchPromoOther", "Order Discount");
    RepositoryItem coupon = add("/atg/commerce/claimable/ClaimableRepository", "merchCoupon", "DeployablePromotionClaimable");
    ((Set<RepositoryItem>) coupon.getPropertyValue("promotions")).add(held);

    // The coupon URI is built once and reused, since only the promotion argument varies between
    // the three checks.
    String couponUri = AssetUtils.createAssetURI(coupon);
    assertTrue(service.checkCouponAssociation(AssetUtils.createAssetURI(held), couponUri));
    assertFalse(service.checkCouponAssociation(AssetUtils.createAssetURI(other), couponUri));
    // A well-formed URI whose id was never added must give false instead of throwing.
    assertFalse(service.checkCouponAssociation("/atg/commerce/catalog/ProductCatalog:promotion:noSuchPromotion", couponUri));
  }
}
