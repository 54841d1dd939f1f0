package atg.remote.assetmanager.commerce.service;

import atg.nucleus.GenericService;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetResolverException;

import java.util.Iterator;
import java.util.Set;

/**
 * This is a convenience service used by AssetManager facades to perform 
 * common merchandising tasks, for which it would otherwise 
 * be difficult or unwieldy to perform exclusively through the AssetManager
 * servlet bean interface.
 *
 */
public class MerchandisingService extends GenericService {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/commerce/service/MerchandisingService.java#2 $$Change: 651448 $";

  /**
   * Determines whether the passed-in coupon asset is associated
   * with the passed-in promotion asset
   * @param pPromotionUri AssetUri for promotion asset
   * @param pCouponUri AssetUri for coupon asset
   */
  public Boolean checkCouponAssociation(String pPromotionUri, String pCouponUri) {
    try {
      RepositoryItem coupon = ServiceUtils.getAssetRepositoryItem(ServiceUtils.getAsset(pCouponUri));
      RepositoryItem promotion = ServiceUtils.getAssetRepositoryItem(ServiceUtils.getAsset(pPromotionUri));
      
      // The coupon's "promotions" set is searched for an item equal to the resolved promotion, so
      // a match depends on RepositoryItem equality, not on the URI strings.
      Set<RepositoryItem>promotions = (Set<RepositoryItem>)coupon.getPropertyValue("promotions");   
      for (RepositoryItem item:promotions) {
        if (item.equals(promotion)) {
          return true;
        }
      }
    } catch (AssetResolverException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
    // Reached when no promotion in the set matches, and also when either URI fails to resolve;
    // that error is only logged.
    return false;
  }
  
  
}
