package atg.remote.assetmanager.editor.service;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.remote.assetmanager.editor.model.PropertyCategoryState;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.web.viewmapping.MappedItemView;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * 
 * This class implements {@link AssetViewService} by extending
 * {@link RepositoryAssetViewServiceImpl} to provide service methods
 * for Coupon assets.
 * 
 */
public class CouponAssetViewService 
  extends RepositoryAssetViewServiceImpl
{
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/CouponAssetViewService.java#2 $$Change: 651448 $";
  
  // -------------------------------------
  /** Resource bundle name. */
  private static final String RESOURCE_NAME = "atg.remote.commerce.Resources";
  
  /** Internal resource bundle. */
  private static ResourceBundle mResourceBundle =
    LayeredResourceBundle.getBundle(RESOURCE_NAME, LangLicense.getLicensedDefault());

  /**
   * Create a property state list from the ID property category declared in the view mapping.
   *
   * @param mappedItemView the view mapping view for the ID property category
   * @param editorInfo the asset editor info
   * @param item the asset
   *
   * @return non-scoped property category for the asset ID
   *
   * @see AssetViewMapping
   */
  @Override
  public PropertyCategoryState createIdPropertyCategoryState(MappedItemView mappedItemView, AssetEditorInfo editorInfo, RepositoryItem item){
    
    // The base category state is built first; only the $id descriptor is then adjusted.
    PropertyCategoryState pcs = super.createIdPropertyCategoryState(mappedItemView, editorInfo, item);              
    // Hack alert. To override prop of core PropertyDescriptor instance
    for(PropertyState ps : pcs.getPropertyStates()){
      // The "$id" match ignores case; every matching state in the category is adjusted.
      if(ps.getDescriptor().getPropertyName().equalsIgnoreCase("$id")){
        // update name
        ps.getDescriptor().setDisplayName(ResourceUtils.getUserMsgResource("merchandising.coupon.idLabel", RESOURCE_NAME, mResourceBundle));
        
        // set relevant attributes to modify size of input field for $id property
        if(ps.getDescriptor().getAttributes() == null)
          ps.getDescriptor().setAttributes(new HashMap<String, Object>());
        
        // The attributes map is created on demand when the descriptor has none. The $id input
        // field gets a maxlength of 40 and a maximum width of 360.
        ps.getDescriptor().getAttributes().put("inputFieldMaxlength", 40);
        ps.getDescriptor().getAttributes().put("inputFieldMaxWidth", 360);
      }
    }
    
    return pcs;
  }
}
