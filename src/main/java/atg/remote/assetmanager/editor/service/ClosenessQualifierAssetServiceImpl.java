package atg.remote.assetmanager.editor.service;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.remote.assetmanager.editor.model.AssetState;
import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.service.dynamo.LangLicense;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

/**
 * Asset service for closeness qualifiers that adds an update for the
 * "pmdlRule" property before a new asset is validated.
 * 
 */
public class ClosenessQualifierAssetServiceImpl 
  extends RepositoryAssetServiceImpl
{
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/ClosenessQualifierAssetServiceImpl.java#2 $$Change: 651448 $";
  
  // -------------------------------------
  /** Resource bundle name. */
  private static final String RESOURCE_NAME = "atg.remote.commerce.Resources";
  
  /** Internal resource bundle. */
  private static ResourceBundle mResourceBundle =
    LayeredResourceBundle.getBundle(RESOURCE_NAME, LangLicense.getLicensedDefault());

  /**
   * Instantiates and populates an AssetState object from stored asset data
   * @param pEditorInfo AssetEditorInfo object representing the asset
   */
  @Override
  public AssetState createAssetState(AssetEditorInfo pEditorInfo) {
    AssetState state =  super.createAssetState(pEditorInfo);
    // The type display name comes from the commerce resource bundle and replaces whatever the
    // superclass set.
    String typeDisplayName = ResourceUtils.getUserMsgResource(
      "merchandising.closenessQualifier.typeDisplayName", RESOURCE_NAME, mResourceBundle);
    state.setTypeDisplayName(typeDisplayName);
    return state;
  }
  
  /**
   * Before asset creation, when no pmdlRule update was collected, adds a
   * placeholder update for the pmdlRule property.
   * @param pEditorInfo - the asset editor info
   * @param pUpdates - collected property editor updates
   */
  @Override
  public void preValidateNewAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
    Boolean pmdlUpdateFound = Boolean.valueOf(false);
    String pmdlPropertyName = "pmdlRule";
    // The placeholder is added unless a pmdlRule update was collected, so the rule is also
    // generated when only other properties were edited.
    for (Object update : pUpdates) {
      for (PropertyUpdate propertyUpdate : ((PropertyEditorAssetViewUpdate) update).getPropertyUpdates()) {
        pmdlUpdateFound |= pmdlPropertyName.equals(propertyUpdate.getPropertyName());
      }
    }
    if (!pmdlUpdateFound) {
      PropertyUpdate pmdlPropertyUpdate = new PropertyUpdate();
      pmdlPropertyUpdate.setPropertyName(pmdlPropertyName);
      // Placeholder text, not PMDL. Its purpose is that an update for pmdlRule exists even when
      // the user edited no field.
      pmdlPropertyUpdate.setPropertyValue("PMDL updated");
      PropertyEditorAssetViewUpdate assetViewUpdate = new PropertyEditorAssetViewUpdate();
      // Fixed view id under which the single pmdlRule update is filed.
      assetViewUpdate.setId("AmIvmCloseQualGen");
      Collection<PropertyUpdate> propertyUpdates = new ArrayList();
      propertyUpdates.add(pmdlPropertyUpdate);
      assetViewUpdate.setPropertyUpdates(propertyUpdates);
      pUpdates.add(assetViewUpdate);
    }

    // Superclass validation runs after the placeholder is added, so it sees the pmdlRule update.
    super.preValidateNewAsset(pEditorInfo, pUpdates);
  }
}
