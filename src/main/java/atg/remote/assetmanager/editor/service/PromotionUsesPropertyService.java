package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.repository.RepositoryItem;
import atg.web.viewmapping.MappedPropertyView;

import java.util.HashMap;
import java.util.Map;

/**
 * PromotionUsesPropertyService extends the {@link
 * RepositoryAssetPropertyServiceImpl} for handling of the Uses
 * property of Promotion properties.
 * <p>
 */
public class PromotionUsesPropertyService 
  extends RepositoryAssetPropertyServiceImpl
{
  //---------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
      "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionUsesPropertyService.java#2 $$Change: 651448 $";

  /**
   * Supplied global value for item.
   */
  private static final String GLOBAL = "global";
  
  
  /**
   * Supplied uses value for item.
   */
  private static final String USES = "uses";
  
  
  //---------------------------------------
 
  /**
   * Creates a PropertyState instance and initializes it with a map of the
   * uses value and the global flag of the asset.
   * @param pEditorInfo - the AssetEditorInfo instance
   * @param pPropertyDescriptor - the PropertyDescriptor instance
   * @return a PropertyState instance which represents the passed-in property
   */
  @Override
  public PropertyState createPropertyState(AssetEditorInfo pEditorInfo,
                                           DynamicPropertyDescriptor pPropertyDescriptor,
                                           MappedPropertyView pPropertyView)
  {
    // The base state's value holds the asset's uses value; it is wrapped below together with the
    // global flag.
    PropertyState propertyState = super.createPropertyState (pEditorInfo,
        pPropertyDescriptor, pPropertyView);
    RepositoryItem promotionAsset = (RepositoryItem)pEditorInfo.getAssetWrapper().getAsset();
    // get global flag
    Boolean global = (Boolean)(promotionAsset.getPropertyValue(GLOBAL));
       
    // Both keys are always present; global is null when the asset has no value for it.
    Map<String, Object> propertyValue = new HashMap<String, Object>();
    // Must be read before setValue below; afterwards getValue would return this map itself, and
    // the map would end up holding itself under uses.
    propertyValue.put(USES, propertyState.getValue());
    propertyValue.put(GLOBAL, global);           
    
    // propertyState value is of type Map<String, Object>, that contains uses
    // and global.
    propertyState.setValue(propertyValue);
    return propertyState;
  }
}
