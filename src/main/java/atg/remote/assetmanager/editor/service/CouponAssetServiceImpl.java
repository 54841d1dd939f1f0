package atg.remote.assetmanager.editor.service;

/**
 * 
 * This class implements the {@link AssetService} interface by extending
 * {@link RepositoryAssetServiceImpl} to provide service methods for Coupon assets.
 *
 */

public class CouponAssetServiceImpl extends RepositoryAssetServiceImpl {
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/CouponAssetServiceImpl.java#2 $$Change: 651448 $";
  
  /**
   * Add property name to list of changed properties in the active {@link AssetEditorInfo}.
   * @param pAssetURI the asset URI
   * @param pPropertyName the property name
   */
  @Override
  public void addPropertyChanged(String pAssetURI, String pPropertyName) {
    // The changed property is always recorded first, then derivedDisplayName if needed.
    super.addPropertyChanged(pAssetURI,pPropertyName);
    
    // update derivedDisplayName property when these properties change
    if("displayName".equalsIgnoreCase(pPropertyName) || "promotions".equalsIgnoreCase(pPropertyName)){
      // Called on super, so this override is not re-entered for derivedDisplayName. The name check
      // above ignores case.
      super.addPropertyChanged(pAssetURI, "derivedDisplayName");
    }
  }
}
