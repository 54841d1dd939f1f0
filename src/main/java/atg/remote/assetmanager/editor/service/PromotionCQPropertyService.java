package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.RepositoryItem;
import atg.web.viewmapping.MappedPropertyView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides methods for translating the Promotion upsell (enabled, disabled)property.
 * @version $Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionCQPropertyService.java#2 $
 * $Change: 651448 $
 */
public class PromotionCQPropertyService extends RepositoryAssetPropertyServiceImpl {
  /**
   * This string identifies the source-code version of this class.
   */
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionCQPropertyService.java#2 $" + 
    "$Change: 651448 $";

  /**
   * Upsell and closenessQualifiers are presented together as one map value.
   */
  private static final String UPSELL_PROPERTY_NAME = "upsell"; 
  private static final String CQ_PROPERTY_NAME = "closenessQualifiers"; 

  /**
   *  Overrides RepositoryAssetPropertyServiceImpl.createPropertyState to combine the closenessQualifiers
   *  and upsell properties in one value.
   *  
   */
  public PropertyState createPropertyState (final AssetEditorInfo            pEditorInfo,
                                             DynamicPropertyDescriptor pPropertyDescriptor, 
                                             final MappedPropertyView  pPropertyView)
  {
    PropertyState propertyState = super.
      createPropertyState(pEditorInfo, pPropertyDescriptor, pPropertyView);
    
    // Get the value of the upsell property.
    RepositoryItem promotionAsset = (RepositoryItem)pEditorInfo.getAssetWrapper().getAsset();
    Boolean upsell = (Boolean)promotionAsset.getPropertyValue(UPSELL_PROPERTY_NAME);
    
    // Create a map to store the upsell and closenessQualifiers property.
    Map<String, Object> propertyValue = new HashMap<String, Object>();
    // Add the closenessQualifiers property to the value map.
    propertyValue.put(CQ_PROPERTY_NAME, propertyState.getValue());
    propertyValue.put(UPSELL_PROPERTY_NAME, upsell);
    // Set the value for the property state..
    propertyState.setValue(propertyValue);

    // return the property state.
    return propertyState;
  } // createPropertyState

    @Override
    public void applyPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
        
      
      // Only a map value is split into separate closenessQualifiers and upsell updates. Any other
      // value, or a null update, is passed to the superclass unchanged.
      if (pUpdate != null && pUpdate.getPropertyValue() instanceof Map) {
             
      // Get the update value.
        Map<String, Object> updateValues = (Map)pUpdate.getPropertyValue();
        Collection closenessQualifiers = (Collection)updateValues.get(CQ_PROPERTY_NAME);
        
        PropertyUpdate closenessQualifierPropertyUpdate = new PropertyUpdate();
        closenessQualifierPropertyUpdate.setPropertyName(CQ_PROPERTY_NAME);
        closenessQualifierPropertyUpdate.setPropertyValue(closenessQualifiers);
        // closenessQualifiers is applied before upsell. A key missing from the map passes null as
        // that property's value.
        super.applyPropertyUpdate(pEditorInfo, closenessQualifierPropertyUpdate);
        
        Boolean upsell = (Boolean) updateValues.get(UPSELL_PROPERTY_NAME);
        PropertyUpdate upsellPropertyUpdate = new PropertyUpdate();
        upsellPropertyUpdate.setPropertyName(UPSELL_PROPERTY_NAME);
        upsellPropertyUpdate.setPropertyValue(upsell);
        super.applyPropertyUpdate(pEditorInfo, upsellPropertyUpdate);
      }
      else {
        super.applyPropertyUpdate(pEditorInfo, pUpdate);
      }
        
    }

    /**
     * Every update is reported as modified whatever the item's current values, so the combined map
     * is never filtered out as unchanged.
     */
    protected boolean isModifiedPropertyUpdate(AssetEditorInfo editorInfo, RepositoryItem item, PropertyUpdate update) {
      // Always treat the update as modified.
      return true;
    }

} // PromotionCQPropertyService
