package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.repository.RepositoryItem;
import atg.web.viewmapping.MappedPropertyView;

import java.util.HashMap;
import java.util.Map;

/**
 * Property Service to set up the "allowMultiple" property of a PromotionTool
 * asset.  This service also needs information about whether the promotion is
 * global or not so it sets a Map object as its value that contains both
 * "global" and "allowMultiple".
 * 
 */
public class PromotionAllowMultiplePropertyService extends RepositoryAssetPropertyServiceImpl {
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionAllowMultiplePropertyService.java#2 $$Change: 651448 $";

  private static final String GLOBAL = "global";
  private static final String ALLOW_MULTIPLE = "allowMultiple";
  
  /**
   * This method creates an instance of the PropertyState class and sets
   * its value to a map of global and allowMultiple properties
   * for the PromotionTool asset.
   * 
   * @param pEditorInfo An instance of the AssetEditorInfo class
   * @param pPropertyDescriptor The DynamicPropertyDescriptor for the property
   *
   * @return an instance of the PropertyState class
   */
  @Override
  public PropertyState createPropertyState(AssetEditorInfo pEditorInfo,
                                           DynamicPropertyDescriptor pPropertyDescriptor,
                                           MappedPropertyView pPropertyView)
  {
        
    PropertyState propertyState = super.createPropertyState(
        pEditorInfo, pPropertyDescriptor, pPropertyView);

    // get the promotion tool asset
    RepositoryItem promotionAsset = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();

    // Read as a Boolean object, so null is passed through when the property is unset.
    Boolean global = (Boolean)promotionAsset.getPropertyValue(GLOBAL);

    // place each value in the map, then add the map to the property state
    Map<String, Object> propertyValue = new HashMap<String, Object> ();

    // The base state's value is kept under "allowMultiple", so the client receives both values
    // together, e.g. {allowMultiple=true, global=false}.
    propertyValue.put(ALLOW_MULTIPLE, propertyState.getValue());
    propertyValue.put(GLOBAL, global);
       
    // The plain value is replaced by the map, so consumers of this property state must expect a
    // Map.
    propertyState.setValue(propertyValue);
    
    return propertyState;
  }
}
