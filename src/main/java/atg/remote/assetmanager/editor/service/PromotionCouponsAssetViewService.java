package atg.remote.assetmanager.editor.service;

import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.remote.assetmanager.editor.model.PropertyCategoryAssetViewState;
import atg.remote.assetmanager.editor.model.PropertyCategoryState;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.web.viewmapping.MappedItemView;

/**
 * A Promotion asset view service that adds extension coupon property to the list of properties.
 */
public class PromotionCouponsAssetViewService extends RepositoryAssetViewServiceImpl {

  /**
   * This string identifies the source-code version of this class.
   */
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionCouponsAssetViewService.java#2 $" +
    "$Change: 651448 $";

  /**
   * The name of the property that is loaded with a coupons property service.
   */
  private String mCouponsPropertyName ;
  /**
    * Returns the name of the property that will be loaded with a property service.
    */
  public String getCouponsPropertyName() {
    return mCouponsPropertyName;
  }

  /**
    * Sets the name of the property that will be loaded with a property service.
    */
  public void setCouponsPropertyName(String pCouponsPropertyName) {
    this.mCouponsPropertyName = pCouponsPropertyName;
  }

  /**
   * Stores the path of the Coupons property service.
   */
  private String mCouponsPropertyServicePath;
  /**
    * Returns the path of the property service that will be added to the promotion property panel
    */
  public String getCouponsPropertyServicePath() {
    return mCouponsPropertyServicePath;
  }

  /**
    * Sets the path of the property service that will be added to the promotion property panel
    */
  public void setCouponsPropertyServicePath(String pCouponsPropertyServicePath) {
    this.mCouponsPropertyServicePath = pCouponsPropertyServicePath;
  }


  /**
   * Returns the asset view state for this asset view.  The list of properties is expanded with the extension coupon property.
   *
   * @param pEditorInfo The asset editor info that contains information about the asset.
   * @param pMappedItemView The view mapping for the asset.
   * @param pViewIndex The index of this view in the master asset view state list.
   */
  @Override
  public AssetViewState createAssetViewState(final AssetEditorInfo pEditorInfo,
                                             MappedItemView pMappedItemView,
                                             int pViewIndex)

  {
    // The cast relies on the superclass returning a PropertyCategoryAssetViewState, since the
    // coupon state is added to its categories.
    PropertyCategoryAssetViewState viewState = (PropertyCategoryAssetViewState)super.createAssetViewState( pEditorInfo,
                                                                                pMappedItemView,
                                                                                pViewIndex);
    // Create the a property state for the Coupons property
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();

    // Get the Coupon property service.
    AssetPropertyService propertyService = (AssetPropertyService)request.resolveName(mCouponsPropertyServicePath);

    // The coupon service is resolved by path through the current request and gets no descriptor or
    // view. It has to build its state from the editor info alone.
    PropertyState propertyState = propertyService.createPropertyState(pEditorInfo, null, null);

    // Add the property service to the asset editor info property service's map.
    String propertyName = propertyState.getDescriptor().getPropertyName();
    // The coupon service path is registered under the state's property name, so the editor info
    // maps this property to that service alongside the configured ones.
    pEditorInfo.getAssetPropertyServices().put(propertyName, this.getCouponsPropertyServicePath());

    addCouponPropertyState(viewState, propertyState);

    return viewState;

  }

  /**
   * Add the coupon property state to the first category that has at least two properties.  The Coupon property state
   * is inserted two positions before the end of that category's property list.
   *
   * @param pViewState The asset view state that already contains all configured categories and attributes.
   * @param pPropertyState The property state of the coupon.
   *
   */
  private void addCouponPropertyState(PropertyCategoryAssetViewState pViewState, PropertyState pPropertyState) {

    // Loop over the categories and add the coupon property to the first fitting one
    for (PropertyCategoryState categoryState : pViewState.getPropertyCategoryStates() ) {
      // Categories with fewer than two properties are skipped. If no category has two, the coupon
      // property is never added.
      if (categoryState.getPropertyStates().size() >= 2) {
        // Add the property to the categroy in the -2 position
        int insertionIndex = categoryState.getPropertyStates().size() - 2;
        categoryState.getPropertyStates().add(insertionIndex, pPropertyState);
        return;
      }
    }
  }

}
