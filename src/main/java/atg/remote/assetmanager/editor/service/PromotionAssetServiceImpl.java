package atg.remote.assetmanager.editor.service;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.remote.assetmanager.editor.model.AssetState;
import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;

/**
 * Extends RepositoryAssetServiceImpl with promotion support.
 * @version $Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionAssetServiceImpl.java#2 $
 * $Change: 651448 $
 */
public class PromotionAssetServiceImpl extends RepositoryAssetServiceImpl {
  /**
   * This string identifies the source-code version of this class.
   */
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionAssetServiceImpl.java#2 $" + 
    "$Change: 651448 $";

  //---------------------------------------------------------------------------
  // CONSTANTS
  //---------------------------------------------------------------------------

  /**
   * The uiAccessLevel property.
   */
  private static final String READ_ONLY_PROPERTY_NAME = "uiAccessLevel";

  /**
   * The "read-only" value of the uiAccessLevel property.
   */
  private static final String READ_ONLY_PROPERTY_VALUE = "read-only";

  /**
   * The translation bundle.
   */
  private static final String RESOURCE_NAME = "atg.remote.commerce.Resources";

  /**
   * The promotion type.
   */
  private static final String PROMOTION_BASE_TYPE = "promotion";

  /**
   * The enabled boolean property.
   */
  private static final String ENABLED_PROPERTY_NAME = "enabled";

  //---------------------------------------------------------------------------
  // MEMBERS
  //---------------------------------------------------------------------------

  /**
   * The resource bundle.
   */
  private static ResourceBundle mResourceBundle = LayeredResourceBundle.getBundle(RESOURCE_NAME,
                                                                                  LangLicense.getLicensedDefault());

  //---------------------------------------------------------------------------
  // METHODS
  //---------------------------------------------------------------------------

  /**
   * Calls the super implementation and then changes images based on the enabled state.
   */
  public AssetState createAssetState (AssetEditorInfo pEditorInfo) {   
    // The superclass builds the whole state first. Only the two image URLs are replaced
    // afterwards, so every other field comes from the base implementation.
    AssetState assetState = super.createAssetState(pEditorInfo);
    RepositoryItem currentAsset = (RepositoryItem)pEditorInfo.getAssetWrapper().getAsset();
    try {
      // Only promotion items get the enabled or disabled icons. A null asset or an item of any
      // other type keeps the images the superclass set.
      if (currentAsset != null && ServiceUtils.isItemOfType(currentAsset, PROMOTION_BASE_TYPE)) {
        Boolean isPromotionEnabled = (Boolean)currentAsset.getPropertyValue(ENABLED_PROPERTY_NAME);
        // The icon keys are read from the commerce resource bundle. Enabled promotions use the
        // node.promotions keys and all others use the node.promotionsDisabled keys.
        if (isPromotionEnabled) {
          assetState.setLargeImageURL(ResourceUtils.getUserMsgResource("node.promotions.iconLarge", RESOURCE_NAME, mResourceBundle));
          assetState.setSmallImageURL(ResourceUtils.getUserMsgResource("node.promotions.iconSmall", RESOURCE_NAME, mResourceBundle));
        } else {
          assetState.setLargeImageURL(ResourceUtils.getUserMsgResource("node.promotionsDisabled.iconLarge", RESOURCE_NAME, mResourceBundle));
          assetState.setSmallImageURL(ResourceUtils.getUserMsgResource("node.promotionsDisabled.iconSmall", RESOURCE_NAME, mResourceBundle));
        }
      }     
    } catch (RepositoryException re) {
      // A repository failure is only logged. The state from the superclass is still returned,
      // keeping whatever images it already had.
      if (isLoggingError()) {
        logError("Exception occurred when trying to get the current asset repository item. " + re.getMessage());
      }
    }
    return assetState;
  }

  /**
   * Overrides isLockedAsset() to determine if the current user has permission to modify
   * the specified promotion based on the uiAccessLevel property of the promotion.
   * @param editorInfo the asset editor info
   * @return true if the user has read-only access or the promotion is locked by another user
   */
  public boolean isLockedAsset(AssetEditorInfo editorInfo) {
    // The base lock check runs first, so a promotion locked by another user counts as locked
    // whatever its access level.
    if (super.isLockedAsset(editorInfo)) {
      return true;
    }

    // Otherwise a read-only uiAccessLevel is enough on its own to lock the promotion.
    if (isReadOnlyPromotion((RepositoryItem)editorInfo.getAssetWrapper().getAsset())) {
      return true;
    }

    return false;
  } // isLockedAsset()

  /**
   * We need to override this as we need to remove duplicate updates when updating the asset.
   * We want to give priority to updates that are not coming from the pmdlRule property.
   */
  public void doUpdateAsset (AssetEditorInfo pEditorInfo, Collection pUpdates) {
    // Pruning must happen before the superclass applies the updates. Otherwise the pmdlRule map
    // would still carry values for properties that another panel also sends.
    removeDuplicateUpdates(pUpdates);
    super.doUpdateAsset(pEditorInfo, pUpdates);
  }

  /**
   * We override this as we need to remove duplicate props before adding the asset.
   */
  public void doAddAsset (AssetEditorInfo pEditorInfo, Collection pUpdates) {
    // This is the same pruning as for updates, so a new asset takes each shared property from its
    // own panel and not from the pmdlRule map.
    removeDuplicateUpdates(pUpdates);
    super.doAddAsset(pEditorInfo, pUpdates);
  }
  
  /**
   * There are cases when a property being edited by this panel also exists as a property
   * edited by another panel. When this happens we want to remove the property from the
   * panel.
   * @param pUpdates
   */
  private void removeDuplicateUpdates(Collection pUpdates) {
    // Only pmdlRule map values are pruned, and updates from other panels are left untouched, so
    // their values win. Every element of pUpdates must be a PropertyEditorAssetViewUpdate, or the
    // cast fails.
    for (Object viewUpdate : pUpdates) {
      PropertyEditorAssetViewUpdate propertyEditorAssetViewUpdate = (PropertyEditorAssetViewUpdate)viewUpdate;
      Iterator<PropertyUpdate> propertyUpdateIterator = propertyEditorAssetViewUpdate.getPropertyUpdates().iterator();
      while(propertyUpdateIterator.hasNext()) {
        PropertyUpdate pu = propertyUpdateIterator.next();
        // Find the rule panel properties that we want to remove the duplicates from
        if (pu.getPropertyName().equalsIgnoreCase("pmdlRule") && pu.getPropertyValue() instanceof Map) {
          Map<String, Object> values = (Map)pu.getPropertyValue();
          Iterator<Entry<String, Object>> entryIterator = values.entrySet().iterator();
          // Keys are collected first and removed after the loop. Removing from the map while
          // iterating its entry set would throw ConcurrentModificationException.
          List<String> duplicates = new ArrayList<String>();
          while(entryIterator.hasNext()) {
            Map.Entry<String, Object> propertyEntry = entryIterator.next();
            String propName = propertyEntry.getKey();
            if (isDuplicateUpdate(propName, pUpdates)) {
              duplicates.add(propName);
            }
          }
          for (String duplicate : duplicates) {
            ((Map)pu.getPropertyValue()).remove(duplicate);
          }
        }
      }
    }
  }
  
  /**
   * Returns true when any update other than pmdlRule sets pUpdateName, either as its own property
   * name or as a key of its map value. Names compare ignoring case, so a pmdlRule key "Enabled" is
   * a duplicate of another panel's "enabled".
   */
  private boolean isDuplicateUpdate(String pUpdateName, Collection pUpdates) {
    for (Object viewUpdate : pUpdates) {
      PropertyEditorAssetViewUpdate propertyEditorAssetViewUpdate = (PropertyEditorAssetViewUpdate)viewUpdate;
      Iterator<PropertyUpdate> propertyUpdateIterator = propertyEditorAssetViewUpdate.getPropertyUpdates().iterator();
      while (propertyUpdateIterator.hasNext()) {
        PropertyUpdate pu = propertyUpdateIterator.next();
        // Find the panel properties that are not from the rule panel. Meaning panels 
        // other than the promotion panel
        if (!pu.getPropertyName().equalsIgnoreCase("pmdlRule")) {
          Object puv = pu.getPropertyValue();
          if (puv instanceof Map) {
            Map<String, Object> values = (Map)puv;
            Iterator<Entry<String, Object>> entryIterator = values.entrySet().iterator();
            while (entryIterator.hasNext()) {
              Map.Entry<String, Object> propertyEntry = entryIterator.next();
              String propName = propertyEntry.getKey();
              if (propName.equalsIgnoreCase(pUpdateName)) {
                return true;
              }
            }
          } else if (pu.getPropertyName().equalsIgnoreCase(pUpdateName)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * @param pItem  the promotion 
   * @return       true if uiAccessLevel property of the promotion is read-only
   */
  private boolean isReadOnlyPromotion(RepositoryItem pItem) {
    // A missing uiAccessLevel leaves the promotion editable. The match ignores case, so
    // "READ-ONLY" also locks it.
    String access = (String)pItem.getPropertyValue(READ_ONLY_PROPERTY_NAME);
    if (access == null) {
      return false;
    }

    if (access.equalsIgnoreCase(READ_ONLY_PROPERTY_VALUE)) {
      return true;
    }

    return false;
  } // isReadOnlyPromotion

} // PromotionAssetServiceImpl
