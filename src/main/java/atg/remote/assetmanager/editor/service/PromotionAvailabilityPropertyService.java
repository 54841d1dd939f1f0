package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.RepositoryItem;
import atg.web.viewmapping.MappedPropertyView;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides methods for translating the Promotion giveToAnonymousProfiles property.
 * @version $Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionAvailabilityPropertyService.java#2 $
 * $Change: 651448 $
 */
public class PromotionAvailabilityPropertyService extends RepositoryAssetPropertyServiceImpl {
  /**
   * This string identifies the source-code version of this class.
   */
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionAvailabilityPropertyService.java#2 $" + 
    "$Change: 651448 $";

  /**
   * The panel edits global and giveToAnonymousProfiles together as one map keyed by these two
   * names. createPropertyState builds that map and applyPropertyUpdate splits it again.
   */
  private static final String GLOBAL_PROPERTY = "global"; 
  private static final String ANON_PROPERTY = "giveToAnonymousProfiles"; 

  /**
   *  Overrides RepositoryAssetPropertyServiceImpl.createPropertyState to use the giveToAnonymousProfiles
   *  property as the trigger for the global/registered property.
   *  
   */
  public PropertyState createPropertyState (final AssetEditorInfo pEditorInfo,
                                            DynamicPropertyDescriptor pPropertyDescriptor, 
                                            final MappedPropertyView pPropertyView)
  {
    PropertyState propertyState = super.
      createPropertyState(pEditorInfo, pPropertyDescriptor, pPropertyView);
    // Get the value of the giveToAnonymousProfiles property.
    RepositoryItem promotionAsset = (RepositoryItem)pEditorInfo.getAssetWrapper().getAsset();
    Boolean giveToAnonymousProfiles = (Boolean)promotionAsset.getPropertyValue(ANON_PROPERTY);
    
    // Create a map to store the global and giveToAnonymousProfiles property.
    Map<String, Object> propertyValue = new HashMap<String, Object>();
    // Add the global property to the value map.
    propertyValue.put(GLOBAL_PROPERTY, propertyState.getValue());
    // The anonymous flag is read straight from the asset and stored beside the global value the
    // superclass produced, so both show in one editor.
    propertyValue.put(ANON_PROPERTY, giveToAnonymousProfiles);
    // Set the value for the property state..
    propertyState.setValue(propertyValue);

    // return the property state.
    return propertyState;
  } // createPropertyState

    @Override
    public void applyPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
       // Get the update value.
        Map<String, Boolean> updateValues = (Map)pUpdate.getPropertyValue();
        Boolean globalValue = updateValues.get(GLOBAL_PROPERTY);
        
        // The combined map is split into two ordinary updates so that the superclass writes each
        // property separately. Both keys are expected to hold Booleans, which
        // validatePropertyUpdate checks.
        PropertyUpdate globalUpdate = new PropertyUpdate();
        globalUpdate.setPropertyName(GLOBAL_PROPERTY);
        globalUpdate.setPropertyValue(globalValue.booleanValue());
        
        Boolean anonProp = updateValues.get(ANON_PROPERTY);

        PropertyUpdate anonPropUpdate = new PropertyUpdate();
        anonPropUpdate.setPropertyName(ANON_PROPERTY);
        anonPropUpdate.setPropertyValue(anonProp.booleanValue());
        
        // global is always applied before giveToAnonymousProfiles.
        super.applyPropertyUpdate(pEditorInfo, globalUpdate);
        super.applyPropertyUpdate(pEditorInfo, anonPropUpdate);
    }

  public void  validatePropertyUpdate (final AssetEditorInfo pEditorInfo,
                                     final PropertyUpdate pUpdate)
  {
    pEditorInfo.getAssetWrapper().getAsset();

    // Get the update value.
    Map<String, Boolean> propertyValue = (Map)pUpdate.getPropertyValue();
    
    // Make sure boolean props are actually booleans
    if (!(propertyValue.get(GLOBAL_PROPERTY) instanceof Boolean)
     || !(propertyValue.get(ANON_PROPERTY) instanceof Boolean)) {     
      // An error is only recorded here; this method itself does not stop the update.
      pEditorInfo.getAssetService().addError("Both " + GLOBAL_PROPERTY + " and " + ANON_PROPERTY + " should be Boolean values");
    }
  } // validatePropertyUpdate

} // PromotionAvailabilityPropertyService
