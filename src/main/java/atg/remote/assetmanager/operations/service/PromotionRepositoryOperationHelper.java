/*
 * Adds promotion-specific rules to generic repository operations. For each asset, customOperation
 * turns the enabled flag on or off when the operation named in the invocation's additional
 * parameters is "enable" or "disable". It then records the changed property, and
 * afterCustomOperation sets the matching success message. beforeDeleteItem blocks deleting a
 * promotion folder or coupon folder while repository queries find subfolders or items that point
 * to it through parentFolder. getSpecialDeleteConfirmationMessage returns a single warning when a
 * deleted type is a promotion type.
 */
package atg.remote.assetmanager.operations.service;

import atg.core.util.StringUtils;
import atg.remote.assetmanager.AssetManagerResources;
import atg.remote.assetmanager.common.model.AssetChangeDetails;
import atg.remote.assetmanager.common.service.SecurityUtils;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.remote.assetmanager.operations.model.RepositoryOperationInvocationState;
import atg.remote.assetmanager.operations.model.RepositoryOperationResultState;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;
import atg.repository.RepositoryView;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;
import atg.service.asset.AssetWrapper;
import atg.web.util.AssetUtil;

import java.util.List;
import java.util.Map;

/**
 * Special behavior for enabling/disabling promotions.
 */
public class PromotionRepositoryOperationHelper 
  extends BaseRepositoryOperationServiceHelper{

  public static String CLASS_VERSION = 
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/operations/service/PromotionRepositoryOperationHelper.java#2 $$Change: 651448 $";
  
  //-------------------------------------
  private static String ENABLED_PROPERTY = "enabled";
  /**
   * Property on promotions, coupons and their folders that points to the containing folder. Child
   * lookups query on it.
   */
  private static String PARENT_FOLDER_PROPERTY = "parentFolder";

  private static String PROMOTION_TYPE_NAME = "promotion";
  private static String PROMOTION_FOLDER_TYPE_NAME = "promotionFolder";
  /**
   * Item type of the items that can sit in a coupon folder.
   */
  private static String COUPON_TYPE_NAME = "DeployablePromotionClaimable";
  private static String COUPON_FOLDER_TYPE_NAME = "promotionClaimableFolder";
  
  /**
   * Expected values of the "operationName" additional parameter.
   */
  private static String ENABLE_OP_NAME = "enable";
  private static String DISABLE_OP_NAME = "disable";
 
  /**
   * Resource keys returned as failure codes. The no-change codes mean the enabled flag already had
   * the requested value.
   */
  private static String FAILURE_ENABLE_NO_CHANGE = "operation.enable.failure.nochange";
  private static String FAILURE_DISABLE_NO_CHANGE = "operation.disable.failure.nochange";
  private static String FAILURE_DELETE_NONEMPTY_FOLDER = "operation.delete.failure.notempty";
    
  /**
   * Keeps promotion enabled parameters in sync with the current operation (enable/disable). 
   */
  @Override
  public String customOperation(String pAssetURI, 
                                RepositoryOperationInvocationState pInvocationState, 
                                Map<String, AssetChangeDetails> pChanges) {
    // Non-promotion assets, and operations other than enable or disable, return null and leave
    // pChanges untouched.
    String failureCode = null;
    if (isPromotion(pAssetURI)) {
      if (isOperationEnable(pInvocationState)) {
        failureCode = updateProperty(pAssetURI, ENABLED_PROPERTY, true);
        // updateProperty returns "" on success, so a blank code is the only case where the change
        // is recorded in pChanges.
        if (StringUtils.isBlank(failureCode)) {
          RepositoryOperationService.updateAssetChangeDetails(pChanges, pAssetURI, ENABLED_PROPERTY);
        }
      }
      else if (isOperationDisable(pInvocationState)) {
        failureCode = updateProperty(pAssetURI, ENABLED_PROPERTY, false);
        if (StringUtils.isBlank(failureCode)) {
          RepositoryOperationService.updateAssetChangeDetails(pChanges, pAssetURI, ENABLED_PROPERTY);
        }
      }
    }
    return failureCode;
  }
  
  /**
   * If any subject assets are promotions, sets the operation result message according
   * to the current operation (enable/disable).
   */
  @Override
  public void afterCustomOperation(RepositoryOperationInvocationState pInvocationState, 
                                   RepositoryOperationResultState pResult, 
                                   List<String> pSuccesses, 
                                   Map<String, List<String>> pFailures) {
    String successResourceKey = null;
    // One promotion among the subjects is enough to switch the whole result to the enable or
    // disable success message.
    if (containsPromotion(pInvocationState.getSubjectAssetURIs())) {
      if (isOperationEnable(pInvocationState)) {
        successResourceKey = "operation.enable.success";
      }
      else if (isOperationDisable(pInvocationState)) {
        successResourceKey = "operation.disable.success";
      }
    }
    
    // In every other case the result is left as it was.
    if (successResourceKey == null) {
      return;
    }
    
    RepositoryOperationService.assembleResult(pResult, pFailures, pSuccesses, successResourceKey);
    
  }
  
  /**
   * Prevent folders with children from being deleted.
   */
  @Override
  public String beforeDeleteItem(String pAssetURI) {
    // A URI that matches neither folder type, or whose type cannot be resolved, returns null, so
    // the deletion is not blocked.
    if (isPromotionFolder(pAssetURI)) {
      if (promotionFolderHasChildren(pAssetURI)) {
        return FAILURE_DELETE_NONEMPTY_FOLDER;
      }
    }
    else if (isCouponFolder(pAssetURI)) {
      if (couponFolderHasChildren(pAssetURI)) {
        return FAILURE_DELETE_NONEMPTY_FOLDER;
      }
    }
    return null;
  }
  
  /**
   * Stops at the first promotion found. An empty list gives false.
   */
  private boolean containsPromotion(List<String> pAssetURIs) {
    for (String uri : pAssetURIs) {
      if (isPromotion(uri)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * A resolver failure is logged and treated as "not a promotion", so the asset is skipped rather
   * than failing the operation.
   */
  private boolean isPromotion(String pAssetURI) {
    try {
      return AssetUtil.isAssetOfType(pAssetURI, PROMOTION_TYPE_NAME);
    }
    catch (AssetResolverException e) {
      if (isLoggingError()) {
        logError("Error determining type of asset: " + pAssetURI);
      }
      return false;
    }
  }
  
  private boolean isPromotionFolder(String pAssetURI) {
    try {
      // Same logic as isPromotion, but for the promotion folder type.
      if (! AssetUtil.isAssetOfType(pAssetURI, PROMOTION_FOLDER_TYPE_NAME)) {
        return false;
      }
    }
    catch (AssetResolverException e) {
      if (isLoggingError()) {
        logError("Error determining type of asset: " + pAssetURI);
      }
      return false;
    }
    return true;
  }
  
  private boolean isCouponFolder(String pAssetURI) {
    try {
      if (! AssetUtil.isAssetOfType(pAssetURI, COUPON_FOLDER_TYPE_NAME)) {
        return false;
      }
    }
    catch (AssetResolverException e) {
      if (isLoggingError()) {
        logError("Error determining type of asset: " + pAssetURI);
      }
      return false;
    }
    return true;
  }
  
  /**
   * A missing operation name never matches, so both this and isOperationDisable return false when
   * the parameter is absent.
   */
  private boolean isOperationEnable(RepositoryOperationInvocationState pInvocationState) {
    String opName = getOperationName(pInvocationState);
    
    return opName != null && opName.equals(ENABLE_OP_NAME);
  }
  
  private boolean isOperationDisable(RepositoryOperationInvocationState pInvocationState) {
    String opName = getOperationName(pInvocationState);
    
    return opName != null && opName.equals(DISABLE_OP_NAME);
  }
  
  /**
   * The name comes from the "operationName" entry of the additional parameters. A null state, a
   * null map or a missing key all give null.
   */
  private String getOperationName(RepositoryOperationInvocationState pInvocationState) {
    if (pInvocationState == null) {
      return null;
    }
    
    if (pInvocationState.getAdditionalParameters() == null) {
      return null;
    }
    
    // The cast assumes the stored value is a String.
    if (pInvocationState.getAdditionalParameters().containsKey("operationName")) {
     return (String)pInvocationState.getAdditionalParameters().get("operationName");  
    }

    return null;
  }
  /**
   * Updates the named property using the passed-in value, using the passed-in asset URI.
   * 
   * if a failure occurs, the property value is not changed.
   * 
   * @param pAssetURI The URI of the item to update.
   * @param pPropertyName The name of the property to update
   * @param pPropertyValue The new value for the property.
   * 
   * @return a failure message string. If the string is empty (""), there was no failure.
   */
  private String updateProperty(String pAssetURI, String pPropertyName, 
                                Boolean pPropertyValue) {
    // Failure codes are resource keys. Only "" means the item was changed and saved.
    if (pAssetURI == null) {
      return RepositoryOperationService.FAILURE_UNEXPECTED;
    }

    try {
      AssetWrapper itemWrapper = 
        AssetUtils.getAssetResolver().resolveAsset(pAssetURI);

      // A blank URI, an unresolved item or an item that cannot be changed all give null here,
      // which is reported as item not found.
      MutableRepositoryItem itemToUpdate = getMutableRepositoryItem(pAssetURI);
      
      if (itemToUpdate == null) {
        return RepositoryOperationService.FAILURE_ITEM_NOT_FOUND;
      }

      // The read-only check runs before any property is read, so a read-only promotion is never
      // changed.
      if (SecurityUtils.isReadonlyAsset(itemWrapper)) {
        return RepositoryOperationService.FAILURE_NO_ACCESS;
      }

      Boolean currentValue = 
        (Boolean) itemToUpdate.getPropertyValue(pPropertyName);

      // Example: current null, requested true. They are not equal, so the value is set and saved.
      // Current true, requested true gives the enable no-change code.
      if (!pPropertyValue.equals(currentValue)) {
        itemToUpdate.setPropertyValue(pPropertyName, pPropertyValue);
        ((MutableRepository)itemToUpdate.getRepository()).updateItem(itemToUpdate);

        //success...
        return "";
      }
      else {
        // The requested value alone picks the code: true means an enable that changed nothing,
        // false means a disable that changed nothing.
        if (pPropertyValue) {
          return FAILURE_ENABLE_NO_CHANGE;
        }
        else {
          return FAILURE_DISABLE_NO_CHANGE;
        }
      }
    } 
    catch (AssetResolverException are) {
      // A failure to resolve the URI is reported as item not found. A repository failure while
      // reading or saving is reported as property not found.
      return RepositoryOperationService.FAILURE_ITEM_NOT_FOUND;
    }
    catch (RepositoryException re) {
      return RepositoryOperationService.FAILURE_PROPERTY_NOT_FOUND;
    }
  }
  
  
  /**
   * Queries children of the promotion folder to see if they exist.
   */
  private boolean promotionFolderHasChildren(String pAssetURI) {
    try {
      // Resolves the URI to its repository item, which is then used as the parentFolder value in
      // the child queries.
      RepositoryItem folder = ServiceUtils.getAssetRepositoryItem(ServiceUtils.getAsset(pAssetURI));
      
      // Subfolders are checked first. The item query runs only if no subfolder is found.
      if (hasChildren(folder, PROMOTION_FOLDER_TYPE_NAME, PARENT_FOLDER_PROPERTY)) {
        return true;
      }
      else if (hasChildren(folder, PROMOTION_TYPE_NAME, PARENT_FOLDER_PROPERTY)) {
        return true;
      }
      return false;
    } catch (AssetResolverException e) {
      if (isLoggingError()) {
        logError("Unable to resolve asset with URI: " + pAssetURI);
      }
      return false;
    }
  }
  
  private boolean couponFolderHasChildren(String pAssetURI) {
    try {
      RepositoryItem folder = ServiceUtils.getAssetRepositoryItem(ServiceUtils.getAsset(pAssetURI));
      
      if (hasChildren(folder, COUPON_FOLDER_TYPE_NAME, PARENT_FOLDER_PROPERTY)) {
        return true;
      }
      else if (hasChildren(folder, COUPON_TYPE_NAME, PARENT_FOLDER_PROPERTY)) {
        return true;
      }
      return false;
    } catch (AssetResolverException e) {
      if (isLoggingError()) {
        logError("Unable to resolve asset with URI: " + pAssetURI);
      }
      return false;
    }
  }
  
  /**
   * Queries pChildType items whose pParentPropertyName equals pParentItem. A null query result
   * means no children. Any other result counts as having children.
   */
  private boolean hasChildren(RepositoryItem pParentItem, String pChildType, 
                              String pParentPropertyName) {
    try {
      RepositoryView childView = 
        pParentItem.getRepository().getView(pChildType);

      QueryBuilder childQueryBuilder = childView.getQueryBuilder();

      QueryExpression childQueryExpression = 
        childQueryBuilder.createPropertyQueryExpression(pParentPropertyName);

      Query childQuery = 
        childQueryBuilder.createComparisonQuery(childQueryExpression, 
          childQueryBuilder.createConstantQueryExpression(pParentItem), 
            QueryBuilder.EQUALS);

      // The query runs in the parent item's own repository, using the view for the child type.
      RepositoryItem[] children = childView.executeQuery(childQuery);
      if (children == null) {
        return false;
      } else {
        return true;
      }
    } catch (RepositoryException re) {
      if (isLoggingError()) {
        logError("Repository exception finding children for asset: " + 
                       pParentItem);
      }
      // A query failure reports children as present, so the folder deletion is blocked rather than
      // allowed.
      return true;  // err on the side of caution.
    }
  }

  protected MutableRepositoryItem getMutableRepositoryItem(String pAssetUri) 
      throws AssetResolverException{

    // Returns null, not an exception, for a blank URI, an item that is not found, or an item that
    // is not mutable. Resolver failures are passed on to the caller.
    if (StringUtils.isBlank(pAssetUri)) {
      return null;
    }
    
    RepositoryItem asset = ServiceUtils.getAssetRepositoryItem(ServiceUtils.getAsset(pAssetUri));
    if (asset != null) {
      // Only mutable items can be returned, since the caller changes and saves them.
      if (asset instanceof MutableRepositoryItem) {
        return (MutableRepositoryItem) asset;
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }

  }
  
  /**
   * Unlike the catalog helper, this returns only the first promotion warning found, for the first
   * matching entry in the map's key order.
   */
  public String getSpecialDeleteConfirmationMessage(Map<String, String> pTypeNameMap) {
    try {
      // Each key is an item type name, and its value is the display name put into the warning.
      for (String type : pTypeNameMap.keySet()) {
        RepositoryItemDescriptor deleteDesc = 
          ServiceUtils.getItemDescriptor(type, true);

        RepositoryItemDescriptor promoDesc = 
          deleteDesc.getRepository().getItemDescriptor(PROMOTION_TYPE_NAME);
        if (promoDesc != null) {
          if (RepositoryUtils.isTypeOfItemDesc(deleteDesc, promoDesc)) {
            return AssetManagerResources.format("promotion.delete.warning", pTypeNameMap.get(type));
          }  
        }
      }
    }
    catch (RepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
    
    // Null means no deleted type is a promotion type, or a repository failure ended the check.
    return null;
  }
}
