package atg.remote.assetmanager.editor.service;

import atg.adapter.secure.GenericSecuredRepository;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.remote.assetmanager.AssetManagerResources;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.remote.assetmanager.editor.model.CollectionPropertyColumnState;
import atg.remote.assetmanager.editor.model.CollectionPropertyState;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.remote.assetmanager.editor.model.ReferenceCollectionPropertyDescriptorState;
import atg.remote.assetmanager.editor.model.TypeDescriptor;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.rql.RqlStatement;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;
import atg.service.dynamo.LangLicense;
import atg.web.viewmapping.MappedPropertyView;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * PromotionCouponsPropertyService provides additional functionality to the
 * basic RepositoryAssetPropertyService for handling coupons in promotions.  It is
 * configurable in the sense that it relies on properties of the coupon repository
 * which can be set in its configuration.
 */
public class PromotionCouponsPropertyService
  extends RepositoryAssetPropertyServiceImpl
  implements AssetPropertyService {

  //-------------------------------------
  // member variables
  //-------------------------------------
  
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionCouponsPropertyService.java#2 $$Change: 651448 $";

  /** Name of coupons property */
  private String mCouponsPropertyName;

  /** Name of coupons item type */
  private String mCouponsItemType;

  /** Number of items in coupons collection that the grid can display */
  private int mPageSize;

  /** Global property */
  private static final String GLOBAL                               = "global";

  /** couponRepositoryItems property */
  private static final String COUPON_REPOSITORY_ITEMS              =
    "couponRepositoryItems";

  /** Message of a failed coupon query, followed by the promotion ID */
  private static final String COUPONS_NOT_FOUND = "Error finding coupons for promotion with ID ";

  /** DCS-UI properties resource name */
  private static final String RESOURCE_NAME = "atg.remote.commerce.Resources";

  /** place holder for the resource bundle */
  private static ResourceBundle mResourceBundle =
    LayeredResourceBundle.getBundle(RESOURCE_NAME, LangLicense.getLicensedDefault());

  /** repository for coupons */
  private MutableRepository mCouponsRepository;

  //-------------------------------------
  // member methods
  //-------------------------------------

  // Property Accessors  --------

  /**
   * Returns the coupons property name.
   */
  public String getCouponsPropertyName() {
    return mCouponsPropertyName;
  }

  /**
   * Sets the coupons property name.
   */
  public void setCouponsPropertyName(String pCouponsPropertyName) {
    mCouponsPropertyName = pCouponsPropertyName;
  }

  /**
   * Returns the coupons item type.
   */
  public String getCouponsItemType() {
    return mCouponsItemType;
  }

  /**
   * Sets the coupons item type.
   */
  public void setCouponsItemType(String pCouponsItemType) {
    mCouponsItemType = pCouponsItemType;
  }

  /**
   * Returns the repository used for coupons.
   */
  public MutableRepository getCouponsRepository() {
    return mCouponsRepository;
  }

  /**
   * Sets the repository used for coupons.
   */
  public void setCouponsRepository(MutableRepository pCouponsRepository) {
    mCouponsRepository = pCouponsRepository;
  }

  /**
   * get the number of items that the grid can display
   */
  public int getPageSize() {
    return mPageSize;
  }

  /**
   * setter function for the number of items that the grid can display
   */
  public void setPageSize(int pPageSize) {
    mPageSize = pPageSize;
  }

  // Helper Methods  --------

  /**
   * This will update the promotion.  We are allowing only the coupons
   * property to be updated.  For each coupon in property update value,
   * we check to see if we need to add it.  Then we check to see if
   * that coupon was removed.
   *
   * @param pEditorInfo Contains the asset editor information.
   * @param pUpdate The update to the property.
   *
   * @see #validatePropertyUpdate
   */
  public void applyPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
    // The coupon list cached by createPropertyState is the desired set of coupons, and pUpdate is
    // never read. createPropertyState must have run first for this editor, or the lookup below
    // finds no info. Links are changed on the coupon side only, one coupon item at a time.
    RepositoryItem currentPromotionRepositoryItem = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
    CollectionPropertyServiceInfo info =
      (CollectionPropertyServiceInfo) pEditorInfo.getAssetPropertyServiceData().get(mCouponsPropertyName);
    List<RepositoryItem> cachedCouponList = (List<RepositoryItem>) info.propertyValue;
    // No list is cached when the coupons could not be read; then no link is changed.
    if (cachedCouponList == null) {
      pEditorInfo.getAssetService().addError(mCouponsPropertyName, COUPONS_NOT_FOUND + currentPromotionRepositoryItem.getRepositoryId());
      return;
    }

    // First pass: link every cached coupon whose promotions set lacks this promotion. Each add
    // that fails is logged and the loop goes on, so a partial update is possible.
    for (RepositoryItem cachedCoupon : cachedCouponList) {
      Set<RepositoryItem> repositoryCouponPromotions = (Set<RepositoryItem>) cachedCoupon.getPropertyValue("promotions");

      boolean promotionExists = promotionInSet(currentPromotionRepositoryItem, repositoryCouponPromotions);
      if (!promotionExists) {
        addPromotionToCoupon(currentPromotionRepositoryItem, cachedCoupon);
      }
    }

    // The repository is queried again after the additions above, so just-linked coupons come back
    // here too. They are kept because they are in the cached list. Only coupons linked in the
    // repository but absent from the cache are unlinked.
    List<RepositoryItem> repositoryCouponsList = getCouponsForPromotion(currentPromotionRepositoryItem);
    if (repositoryCouponsList == null) {
      pEditorInfo.getAssetService().addError(mCouponsPropertyName, COUPONS_NOT_FOUND + currentPromotionRepositoryItem.getRepositoryId());
      return;
    }

    for (RepositoryItem associatedRepositoryCoupon : repositoryCouponsList) {
      if (!couponInList(associatedRepositoryCoupon, cachedCouponList)) {
        removePromotionFromCoupon(currentPromotionRepositoryItem, associatedRepositoryCoupon);
      }
    }

    // mark the configured coupons property of the promotion as changed
    try {
      // If the URI cannot be built, the error is only logged and coupon changes already written
      // stay in place.
      pEditorInfo.getAssetService().addPropertyChanged(AssetUtils.createAssetURI(currentPromotionRepositoryItem), mCouponsPropertyName);
    } catch (AssetResolverException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
  }

  /**
   * Creates the property state for the coupons property. The
   * coupons property state is of type reference collection.  Coupons
   * come from the ClaimableRepository.
   *
   * @param pEditorInfo Contains the asset editor information.
   * @param pDesc Property descriptor associated with the property.
   * @param pPropertyView The view that contains the property definition details.
   *
   * @see atg.remote.assetmanager.editor.model.CollectionPropertyState
   */
  public PropertyState createPropertyState(AssetEditorInfo pEditorInfo,
                                           DynamicPropertyDescriptor pDesc,
                                           MappedPropertyView pPropertyView)
  {
    RepositoryItem promotionItem = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();

    // Get the global property
    Boolean global = (Boolean) promotionItem.getPropertyValue(GLOBAL);
    String promotionId = promotionItem.getRepositoryId();

    // create the property descriptor state
    ReferenceCollectionPropertyDescriptorState descriptorState =
      new ReferenceCollectionPropertyDescriptorState();

    descriptorState.setPropertyName(mCouponsPropertyName);
    descriptorState.setDisplayName("Coupons");
    descriptorState.setRepositoryPath("/atg/commerce/claimable/ClaimableRepository");
    descriptorState.setItemType(mCouponsItemType);
    // The coupons collection is a set: the editor rejects duplicates.
    descriptorState.setProhibitDuplicates(true);
    descriptorState.setIsSet(true);

    TypeDescriptor typeDescriptor = new TypeDescriptor();
    typeDescriptor.setItemType(mCouponsItemType);
    typeDescriptor.setItemTypeDisplayName("Coupons");
    typeDescriptor.setRepositoryName("Claimable");
    typeDescriptor.setRepositoryPath("/atg/commerce/claimable/ClaimableRepository");

    List<TypeDescriptor> subTypes = new ArrayList<TypeDescriptor>();
    subTypes.add(typeDescriptor);

    descriptorState.setSubTypes(subTypes);
    Map<String, Object> attributes = new HashMap<String, Object>();
    attributes.put("useColumnHeaders", "true");
    // Column list in the order the grid shows them: ID, display name, then expiration date.
    attributes.put("subPropertyColumns", "$id,$displayName,expirationDate");
    attributes.put("defaultColumnWidth", 125);

    descriptorState.setAttributes(attributes);

    descriptorState.setViewClass("atg.assetmanager.editor.view.property.CouponsPropertyEditor");

    descriptorState.setPageSize(mPageSize);

    List<CollectionPropertyColumnState> columnStates = new ArrayList<CollectionPropertyColumnState>();

    CollectionPropertyColumnState idColumnState = new CollectionPropertyColumnState();
    idColumnState.setPropertyName("id");
    idColumnState.setDisplayName(ResourceUtils.getUserMsgResource(
      "merchandising.coupon.idLabel", RESOURCE_NAME, mResourceBundle));
    idColumnState.setType(3);
    columnStates.add(idColumnState);

    CollectionPropertyColumnState displayNameColumnState = new CollectionPropertyColumnState();
    displayNameColumnState.setPropertyName("derivedDisplayName");
    displayNameColumnState.setDisplayName(ResourceUtils.getUserMsgResource(
      "merchandising.coupon.displayNameLabel", RESOURCE_NAME, mResourceBundle));
    displayNameColumnState.setType(4);
    columnStates.add(displayNameColumnState);

    CollectionPropertyColumnState expirationDateColumnState = new CollectionPropertyColumnState();
    expirationDateColumnState.setPropertyName("expirationDate");
    expirationDateColumnState.setDisplayName(ResourceUtils.getUserMsgResource(
      "merchandising.coupon.expirationDateLabel", RESOURCE_NAME, mResourceBundle));
    expirationDateColumnState.setType(5);
    expirationDateColumnState.setSubPropertyName("expirationDate");
    columnStates.add(expirationDateColumnState);

    descriptorState.setColumns(columnStates);

    // persist information about this collection property
    CollectionPropertyServiceInfo propertyServiceInfo =
      (CollectionPropertyServiceInfo) pEditorInfo.getAssetPropertyServiceData().get(mCouponsPropertyName);
    // The info object is reused across calls for this editor. applyPropertyUpdate later reads
    // propertyValue from this same entry, keyed by mCouponsPropertyName.
    if (propertyServiceInfo == null) {
      propertyServiceInfo = new CollectionPropertyServiceInfo();

      // initialize the property service data to remember information about this collection property
      pEditorInfo.getAssetPropertyServiceData().put(mCouponsPropertyName, propertyServiceInfo);
    }

    // store information we'll need to edit the collection property
    propertyServiceInfo.pageSize = mPageSize;
    // The column states and descriptor stored here are the same instances handed to the client
    // below.
    propertyServiceInfo.columnInfo = columnStates;
    propertyServiceInfo.collectionDescriptorInfo = descriptorState;

    // get the coupon items
    List couponItems = getCouponsForPromotion(promotionItem);

    // store the coupon items in the property service data; when they could not be read, none are
    // stored, so a save cannot take an empty grid for the wanted coupons
    propertyServiceInfo.propertyValue = couponItems;
    if (couponItems == null) {
      couponItems = new ArrayList<RepositoryItem>();
    }

    // create the property state
    CollectionPropertyState propertyState = new CollectionPropertyState();

    // iterate over the coupon items and create state for each
    List<Map<String, Object>> couponRepositoryItems = (List<Map<String, Object>>) getPropertyStateValue(couponItems);

    // These keys are the same strings as GLOBAL and COUPON_REPOSITORY_ITEMS. global may be null
    // when the promotion has no value for it.
    Map<String, Object> propertyValue = new HashMap<String, Object>();
    propertyValue.put("global", global);
    propertyValue.put("couponRepositoryItems", couponRepositoryItems);

    propertyState.setValue(propertyValue);
    propertyState.setDescriptor(descriptorState);

    // store the size in the property state
    propertyState.setSize(couponItems.size());

    return propertyState;
  }

  /**
   * Always reports the property update as modified.
   *
   * @param pEditorInfo Contains the asset editor information.
   * @param pUpdate The update to the property.
   *
   * @see #applyPropertyUpdate
   */
  public boolean isModifiedPropertyUpdate(AssetEditorInfo pEditorInfo,
    PropertyUpdate pUpdate)
  {
    return true;
  }

  /**
   * There is no validation to perform.
   *
   * @param pEditorInfo Contains the asset editor information.
   * @param pUpdate The update to the property.
   */
  public void validatePropertyUpdate(AssetEditorInfo pEditorInfo,
    PropertyUpdate pUpdate)
  {

  }

  /**
   * Convenience function to get all of the coupons for a promotion
   *
   * @param pPromotionItem the promotion RepositoryItem
   */
  private List<RepositoryItem> getCouponsForPromotion(RepositoryItem pPromotionItem) {
    String promotionId = pPromotionItem.getRepositoryId();
    RepositoryView view;
    // ?0 is bound to the promotion's repository ID, selecting coupons whose promotions collection
    // holds that promotion.
    String rql = "promotions INCLUDES ITEM (ID = ?0)";
    RepositoryItem[] items = null;
    try {
      view = mCouponsRepository.getView(mCouponsItemType);

      // parse the RQL string into a RQL statement object
      RqlStatement statement = RqlStatement.parseRqlStatement(rql);

      // execute the statement on the view with the promotion ID as parameter
      Object params[] = new Object[1];
      params[0] = promotionId;

      // A promotion with no coupons yields an empty list; a query error is logged and yields null.
      items = statement.executeQuery(view, params);
    } catch (RepositoryException e) {
      if (isLoggingError()) {
        logError(COUPONS_NOT_FOUND + promotionId);
      }
      return null;
    }

    if (items != null) {
      // The caller gets a fresh, mutable ArrayList.
      return new ArrayList<RepositoryItem>(Arrays.asList(items));
    } else {
      return new ArrayList<RepositoryItem>();
    }
  }

  /**
   * This gets the property state value for the collection of items
   * of the coupons property
   *
   * @param pCouponItems the collection of items for coupons property
   * @return a collection of Map with items for id, derivedDisplayName, and expirationDate
   */
  private List<Map<String, Object>> getPropertyStateValue(List<RepositoryItem> pCouponItems) {
    List<Map<String, Object>> propertyStateValue = new ArrayList<Map<String, Object>>();

    for (RepositoryItem couponItem : pCouponItems) {
      HashMap<String, Object> gridRow = new HashMap<String, Object>();
      gridRow.put("id", couponItem.getPropertyValue("id"));
      gridRow.put("derivedDisplayName", couponItem.getPropertyValue("derivedDisplayName"));

      String expirationDateString = null;
      Object expirationDate = couponItem.getPropertyValue("expirationDate");

      // The class must match exactly. Values of any other class, including subclasses of these
      // three, are not formatted and show as an empty string.
      if (expirationDate != null &&
          (expirationDate.getClass().equals(Timestamp.class) ||
           expirationDate.getClass().equals(Date.class) ||
           expirationDate.getClass().equals(java.util.Date.class))) {
        String dateFormatStr = AssetManagerResources.format(
            "RepositoryAssetPropertyServiceImpl.collectionEditor.dateFormat");
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr);
        expirationDateString = dateFormat.format(expirationDate).toString();
      }
      if (expirationDateString != null){
        gridRow.put("expirationDate", expirationDateString);
      }
      else {
        // The grid always gets a string for the expiration date, never null.
        gridRow.put("expirationDate", "");
      }

      // Add the URI of each coupon RepositoryItem as a hidden property called 'uri'.
      try {
        // If the URI cannot be built, the row is still added, only without its "uri" entry.
        gridRow.put("uri", AssetUtils.createAssetURI(couponItem));
      } catch (AssetResolverException are) {
        if (isLoggingError()) {
          logError("Failed to generate Asset URI for coupon with ID " + couponItem.getRepositoryId());
        }
      }

      propertyStateValue.add(gridRow);
    }
    return propertyStateValue;
  }

  /**
   * Convenience function to see if a promotion is found in a collection of promotions
   *
   * @param pPromotionItem the promotion RepositoryItem
   * @param pPromotions the promotions
   */
  private boolean promotionInSet(RepositoryItem pPromotionItem, Set<RepositoryItem> pPromotions) {
    // Items are matched by repository ID, ignoring case, not by item equality. A wrapped and an
    // unwrapped instance of the same promotion therefore count as equal. pPromotions must not be
    // null.
    String promotionId = pPromotionItem.getRepositoryId();

    for (RepositoryItem promotion : pPromotions) {
      if (promotionId.equalsIgnoreCase(promotion.getRepositoryId())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Convenience function to add a promotion to a coupon
   *
   * @param pPromotionItem the promotion RepositoryItem
   * @param pCoupon the coupon
   */
  private void addPromotionToCoupon(RepositoryItem pPromotionItem, RepositoryItem pCoupon) {
    try {
      RepositoryItem promotionItem = pPromotionItem;
      // A mutable copy of the coupon is fetched by ID, so the change is made on the repository's
      // item, not on the cached instance.
      MutableRepositoryItem couponItem = mCouponsRepository.getItemForUpdate(pCoupon.getRepositoryId(), mCouponsItemType);
      // The promotion is unwrapped before it is stored on the coupon unless the coupons repository
      // is a GenericSecuredRepository. A secured repository receives the item as it came from the
      // editor.
      if (!(mCouponsRepository instanceof GenericSecuredRepository)) {
        promotionItem = ServiceUtils.getUnwrappedRepositoryItem(promotionItem);
      }

      // The coupon's promotions set must be non-null. Adding an item already present leaves the
      // set unchanged. The set is written back and then persisted with updateItem.
      Set<RepositoryItem> promotions = (Set<RepositoryItem>) couponItem.getPropertyValue("promotions");
      promotions.add(promotionItem);
      couponItem.setPropertyValue("promotions", promotions);
      mCouponsRepository.updateItem(couponItem);
    } catch (RepositoryException e) {
      if (isLoggingError()) {
        logError("Error adding promotion " + pPromotionItem.getRepositoryId() + " to coupon " + pCoupon.getRepositoryId());
      }
    }
  }

  /**
   * Convenience function to remove a promotion from a coupon
   *
   * @param pPromotion the promotion RepositoryItem
   * @param pCoupon the coupon
   */
  private void removePromotionFromCoupon(RepositoryItem pPromotion, RepositoryItem pCoupon) {
    try {
      MutableRepositoryItem couponItem = mCouponsRepository.getItemForUpdate(pCoupon.getRepositoryId(), mCouponsItemType);

      Set<RepositoryItem> promotions = (Set<RepositoryItem>) couponItem.getPropertyValue("promotions");
      // The set's own equality is used, so the promotion is unwrapped as addPromotionToCoupon
      // stored it.
      promotions.remove(mCouponsRepository instanceof GenericSecuredRepository ? pPromotion
        : ServiceUtils.getUnwrappedRepositoryItem(pPromotion));
      couponItem.setPropertyValue("promotions", promotions);
      mCouponsRepository.updateItem(couponItem);
    } catch (RepositoryException e) {
      if (isLoggingError()) {
        logError("Error removing promotion " + pPromotion.getRepositoryId() + " from coupon " + pCoupon.getRepositoryId());
      }
    }
  }

  /**
   * Convenience function to see if a coupon is found in a list of coupons
   *
   * @param pAssociatedRepositoryCoupon the repository coupon
   * @param pCachedCouponList the coupons in the cache
   */
  private boolean couponInList(RepositoryItem pAssociatedRepositoryCoupon, List<RepositoryItem> pCachedCouponList) {
    // This is a linear scan, so the removal pass costs cached size times repository size
    // comparisons. IDs are compared ignoring case.
    for (RepositoryItem cachedCoupon : pCachedCouponList) {
      if (cachedCoupon.getRepositoryId().equalsIgnoreCase(pAssociatedRepositoryCoupon.getRepositoryId())) {
        return true;
      }
    }
    return false;
  }
}
