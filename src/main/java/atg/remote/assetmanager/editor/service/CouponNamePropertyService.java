package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.i18n.LayeredResourceBundle;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.web.viewmapping.MappedPropertyView;

import java.util.ResourceBundle;

/**
 * Property service to handle the name property of a coupon.
 * Value in this case comes from a derivedDisplayName property returned from a coupon asset.
 * 
 */
public class CouponNamePropertyService extends RepositoryAssetPropertyServiceImpl {
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/CouponNamePropertyService.java#2 $$Change: 651448 $";

  // -------------------------------------
  /** Resource bundle name. */
  private static final String RESOURCE_NAME = "atg.remote.commerce.Resources";
  
  /** Internal resource bundle. */
  private static ResourceBundle mResourceBundle =
    LayeredResourceBundle.getBundle(RESOURCE_NAME, LangLicense.getLicensedDefault());
  
  /**
   * This method creates an instance of the PropertyState class 
   * and sets its value to the derivedDisplayName property
   * of the coupon asset.
   *
   * @param pEditorInfo An instance of the AssetEditorInfo class
   * @param pPropertyDescriptor The DynamicPropertyDescriptor for the property
   * @param pPropertyView The PropertyView for the viewMappings.
   *
   * @return an instance of the PropertyState class
   */
  @Override
  public PropertyState createPropertyState (AssetEditorInfo pEditorInfo,
                                            DynamicPropertyDescriptor  pPropertyDescriptor,
                                            MappedPropertyView pPropertyView)  {
     
    
    // The base state supplies the descriptor and other fields; only the value is replaced below.
    PropertyState propertyState = super.createPropertyState(pEditorInfo, pPropertyDescriptor, pPropertyView);
      
    RepositoryItem coupon = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
      
    // The value always comes from derivedDisplayName, whichever property this service is mapped
    // to. It is null if the coupon has none; a non-String value throws ClassCastException on the
    // cast.
    String derivedDisplayName = (String)coupon.getPropertyValue("derivedDisplayName");
      
    // add the property value to the state object
    propertyState.setValue(derivedDisplayName);
      
    return propertyState;
  }    
}
