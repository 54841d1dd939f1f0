package atg.remote.assetmanager.editor.service;

import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;
import atg.service.asset.AssetWrapper;

import java.util.Map;

/**
 * A PropertyService for promotion media.
 *
 */
public class PromotionMediaPropertyService extends RepositoryAssetPropertyServiceImpl 
{
  /** Class version string. */
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionMediaPropertyService.java#2 $$Change: 651448 $";
  
  /**
   * Property names carry this prefix ahead of the key into the media map, e.g. media-large maps to
   * key large.
   */
  private static final String MEDIA_PROPERTY_PREFIX = "media-";
  private static final String MEDIA_PROPERTY_NAME = "media";
  
  /**
   * Returns true if the provided update property value is different to
   * that of the value used to initialize the property state.
   * <p>
   * The values being compared differ in form (String and RepositoryItem),
   * so the current media item is converted to an asset URI first.
   *
   * @param pEditorInfo - information about the current asset editor.
   * @param pUpdate - the property update containing the property value to check.
   * @return true if the provided value differs from that of the current property state, false otherwise.
   */
  public boolean isModifiedPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
    RepositoryItem repositoryItem = (RepositoryItem)pEditorInfo.getAssetWrapper().getAsset();
    String mediaItemKey = getKeyFromPropertyName(pUpdate.getPropertyName());
    // The media property must hold a non-null Map keyed by that string; its values are the media
    // repository items.
    Map<String, RepositoryItem> mediaItems = (Map<String, RepositoryItem>)repositoryItem.getPropertyValue(MEDIA_PROPERTY_NAME);
    RepositoryItem mediaRepositoryItem = mediaItems.get(mediaItemKey);
    
    String updatedAssetUri = (String)pUpdate.getPropertyValue();
    // Starts as empty text so an absent item or a failed URI build compares as no media. A null
    // update value never equals it, so clearing is always reported as a change.
    String repositoryAssetUri = "";
    
    try {
      if(mediaRepositoryItem != null)
      {
        repositoryAssetUri = AssetUtils.createAssetURI(mediaRepositoryItem);
      }
    }
    catch(AssetResolverException e)
    {
      logError("Failed to generate Asset URI for asset with ID " + repositoryItem.getRepositoryId());
    }
    
    // URIs are compared ignoring case.
    if(repositoryAssetUri.equalsIgnoreCase(updatedAssetUri))
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Validates that, when an update value is supplied, the asset URI it holds
   * resolves to a RepositoryItem.
   * <p>
   * If it does not, then an error is defined on the pEditorInfo's AssetService.
   */
  public void validatePropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
    // A null value means removal and needs no asset check.
    if(pUpdate.getPropertyValue() != null)
    {
      Object repositoryItem = null;
      try {
        repositoryItem = AssetUtils.getAssetResolver().resolveAsset(pUpdate.getPropertyValue().toString()).getAsset();
      } catch (AssetResolverException e) {
        // an unresolvable URI is reported below
      }
      if(repositoryItem instanceof RepositoryItem == false)
      {
        pEditorInfo.getAssetService().addError(pUpdate.getPropertyName(), "Supplied update value is not a valid repository item");
      }
    }
  }

  /**
   * Resolves the supplied asset URI and stores the asset in the media map
   * under the key taken from the property name. A null value removes the entry.
   *
   * @param pEditorInfo - information on the asset whose property will be updated.
   * @param pUpdate - property information used to update the targeted property.
   */
  @Override
  public void applyPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
    RepositoryItem repositoryItem = (RepositoryItem)pEditorInfo.getAssetWrapper().getAsset();
    String mediaItemKey = getKeyFromPropertyName(pUpdate.getPropertyName());
    Map<String, RepositoryItem> mediaItems = (Map<String, RepositoryItem>)repositoryItem.getPropertyValue(MEDIA_PROPERTY_NAME);
    String updateAssetUri = (String)pUpdate.getPropertyValue();
    AssetWrapper assetWrapper = null;
    // Removing a key that is absent leaves the map unchanged.
    if(updateAssetUri != null)
    {
      try {
      // If the URI cannot be resolved, the error is logged and the map keeps its old entry. The
      // resolved asset must be a RepositoryItem or the cast throws ClassCastException.
      assetWrapper = AssetUtils.getAssetResolver().resolveAsset(updateAssetUri);
        mediaItems.put(mediaItemKey, (RepositoryItem)assetWrapper.getAsset());
      } catch (AssetResolverException e) {
        logError("Could not get asset from supplied asset URI: " + updateAssetUri);
      }
    }
    else
    {
      mediaItems.remove(mediaItemKey);
    }
  }
  
  /**
   * Gets the property key from the property name.  Property names begin
   * with "media-" have the media item key appended. 
   * 
   * @return the key from a property name
   */
  private String getKeyFromPropertyName(String pPropertyName) {
    // replaceFirst reads the prefix as a regular expression and drops its first occurrence
    // anywhere in the name. media- holds no special characters, and a name without it comes back
    // unchanged.
    return pPropertyName.replaceFirst(MEDIA_PROPERTY_PREFIX, "");
  }
  
}
