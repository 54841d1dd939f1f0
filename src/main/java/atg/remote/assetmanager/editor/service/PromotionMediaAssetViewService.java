package atg.remote.assetmanager.editor.service;

import atg.adapter.gsa.GSARepository;
import atg.core.util.StringUtils;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.remote.assetmanager.editor.model.AssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyCategoryAssetViewState;
import atg.remote.assetmanager.editor.model.PropertyCategoryState;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.ReferencePropertyDescriptorState;
import atg.remote.assetmanager.editor.model.ReferencePropertyState;
import atg.remote.assetmanager.editor.model.TypeDescriptor;
import atg.repository.MutableRepository;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;
import atg.servlet.ServletUtil;
import atg.web.viewmapping.MappedItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * The PromotionMediaAssetViewService modifies the AssetViewState for Promotion assets to
 * transform the 'media' property state such that the Promotion media Repository item map
 * is represented in the UI as one reference-property per key-value pair (per media asset).
 * Individual media property states are also wired up to use the
 * PromotionMediaPropertyService.
 */
public class PromotionMediaAssetViewService extends RepositoryAssetViewServiceImpl {

  //------------------------------------
  // Class Info
  //------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionMediaAssetViewService.java#2 $$Change: 651448 $";

  // string constants
  private static final String MEDIA_PROPERTY_NAME = "media";
  private static final String MEDIA_PROPERTY_PREFIX = "media-";
  private static final String MEDIA_ITEM_VIEW_CLASS =
    "atg.assetmanager.editor.view.property.RepositoryItemEditor";
  
  /** media property service prototype */
  private static final String MEDIA_PROPERTY_SERVICE_PATH =
    "/atg/remote/assetmanager/editor/service/PromotionMediaPropertyService";

  /** path to the product catalog */
  private static final String PRODUCT_CATALOG_PATH = "/atg/commerce/catalog/ProductCatalog";

  /** Product catalog repository name */
  private static final String CATALOG_NAME = "ProductCatalog";
  
  //------------------------------------
  // Member Variables
  //-----------------------------------

  private MutableRepository mProductCatalogRepository;

  private String [] mDefaultKeys;

  private String [] mDefaultKeyDescriptions;

  public String[] getDefaultKeys() {
    return mDefaultKeys;
  }

  public void setDefaultKeys(String [] pDefaultKeys) {
    mDefaultKeys = pDefaultKeys;
  }

  public String[] getDefaultKeyDescriptions() {
    return mDefaultKeyDescriptions;
  }

  public void setDefaultKeyDescriptions(String[] pDefaultKeyDescriptions) {
    mDefaultKeyDescriptions = pDefaultKeyDescriptions;
  }

  //------------------------------------
  // Methods
  //------------------------------------

  /**
   * Creates an <code>AssetViewState</code> for the given <code>RepositoryItem</code> based on
   * the provided item view configuration.  The PropertyCategoryAssetViewState generated
   * by the superclass will contain a property-state entry for the media reference-map
   * property.  This is replaced with a set of property-states -- one per key-value pair.
   *
   * @param pEditorInfo Contains the <code>AssetEditorInfo</code> details.  Values in
   * this structure may be overwritten.
   * @param pMappedItemView Contains the transient view definition information for the asset.
   * @param pViewIndex Used generate a view ID to distinguish between multiple views
   */
  public AssetViewState createAssetViewState(AssetEditorInfo pEditorInfo,
      MappedItemView pMappedItemView, int pViewIndex)
  {
    RepositoryItem promotionAsset = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
    // The promotion's own repository is recorded before the superclass builds the view state.
    mProductCatalogRepository = (MutableRepository) promotionAsset.getRepository();
    
    // generate asset view state
    PropertyCategoryAssetViewState viewState = (PropertyCategoryAssetViewState)
      super.createAssetViewState(pEditorInfo, pMappedItemView, pViewIndex);

    // generate individual reference-property states (one per key-value pair)
    List<ReferencePropertyState> individualPropertyStates =
      getIndividualPropertyStates(promotionAsset);

    // replace the original media reference-map property state with the individual
    // reference-property states
    replaceOriginalMediaPropertyState(viewState, individualPropertyStates);
    
    // ensure that the individual property-states use the PromotionMediaPropertyService
    for (ReferencePropertyState propertyState : individualPropertyStates) {
      // Each individual name, such as "media-banner", is routed to the media property service so
      // that edits to it are handled there. This registration happens even if no "media" state was
      // found to replace.
      String propertyName = propertyState.getDescriptor().getPropertyName();
      pEditorInfo.getAssetPropertyServices().put( 
          propertyName, MEDIA_PROPERTY_SERVICE_PATH);
    }
    
    // return revised view state containing individual property-states
    return viewState;
  } // createAssetViewState()

  /**
   * Delegates to the superclass.
   *
   * {@inheritDoc}
   */
  public void applyAssetViewUpdate(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate) {
    super.applyAssetViewUpdate(pEditorInfo, pUpdate);
  }
  
  /**
   * Replaces the original map reference-property state with asset property states for each
   * individual key-value pair.  The new property states are placed at the start of the
   * property category that held the original media property state.
   */
  private void replaceOriginalMediaPropertyState(PropertyCategoryAssetViewState pViewState,
                                                 List<ReferencePropertyState> pPropertyStates) {
    for (PropertyCategoryState categoryState : pViewState.getPropertyCategoryStates()) {
      // search for original Promotion: media propertyState
      for (PropertyState propertyState : categoryState.getPropertyStates()) {
        if (propertyState.getDescriptor().getPropertyName().equalsIgnoreCase(MEDIA_PROPERTY_NAME)) {
          // Removing from the list inside the for-each is only safe because the method returns
          // immediately afterward. Only the first property named "media" (any case) is replaced,
          // and the new states go to index 0 in list order. If none is found, nothing is inserted.
          categoryState.getPropertyStates().remove(propertyState);
          categoryState.getPropertyStates().addAll(0, pPropertyStates);
          return;
        }
      }
    }
  }

  /**
   * Creates and returns a list of property states for each of the properties in the
   * asset's 'media' Map.  Each key represents a different media type that could be
   * associated with the promotion.
   */
  @SuppressWarnings("unchecked")
  private List<ReferencePropertyState> getIndividualPropertyStates(RepositoryItem pAsset) {
    // The promotion's media map must not be null.
    Map<String, RepositoryItem> mediaItems =
      (Map<String, RepositoryItem>) pAsset.getPropertyValue(MEDIA_PROPERTY_NAME);
    List<ReferencePropertyState> propertyStates = new ArrayList<ReferencePropertyState>();

    // Configured keys come first, in configured order, with no value. Each one therefore appears
    // in the editor even when the promotion has no media for it. mDefaultKeys must be set, or this
    // loop fails.
    for (String configuredKey : mDefaultKeys) {
      ReferencePropertyDescriptorState descriptorState = this.createDescriptorState(configuredKey);
      ReferencePropertyState propertyState = new ReferencePropertyState();
      propertyState.setDescriptor(descriptorState);
      propertyStates.add(propertyState);
    }

    for (Map.Entry<String, RepositoryItem> mediaItem : mediaItems.entrySet()) {
      ReferencePropertyDescriptorState descriptorState = this.createDescriptorState(mediaItem.getKey());
      ReferencePropertyState propertyState = new ReferencePropertyState();
      // for the value, we store the URI of the media item set for the particular 
      // repository item pointed to by the media item key
      try {
        // If the URI fails, the value stays unset, but the ID, display name and descriptor are
        // still filled in.
        propertyState.setValue(AssetUtils.createAssetURI(mediaItem.getValue()));
      } catch (AssetResolverException are) {
        logError("Could not get AssetURI for asset with ID " + mediaItem.getValue().getRepositoryId(), are);
      }
      propertyState.setId(mediaItem.getValue().getRepositoryId());
      propertyState.setDisplayName(mediaItem.getValue().getItemDisplayName());

      try {
        RepositoryItemDescriptor refItemDesc = mediaItem.getValue().getItemDescriptor();
        // An image path is set only when the MIME type starts with "image/" in any case, for
        // example "Image/PNG".
        if (refItemDesc.hasProperty("mimeType")) {
          String mimeType = (String) mediaItem.getValue().getPropertyValue("mimeType");
          if (!StringUtils.isBlank(mimeType) && mimeType.toLowerCase().startsWith("image/")) {
            propertyState.setMediaImagePath((String) mediaItem.getValue().getPropertyValue("url"));
          }
        }
        propertyState.setItemTypeDisplayName(
          AssetUtils.getRepositoryItemDescriptorDisplayName(mediaItem.getValue().getItemDescriptor()));
      } catch (RepositoryException re) {
        if (isLoggingError()) {
          logError("Unable to retrieve mimetype and url for asset");
        }
      }

      propertyState.setDescriptor(descriptorState);
      // if the property state for the map entry already exists in the configured keys,
      // we simply change it out
      if (propertyExists(mediaItem.getKey(), propertyStates)) {
        ListIterator<ReferencePropertyState> i = propertyStates.listIterator();
        while (i.hasNext()) {
          ReferencePropertyState currentState = i.next();
          String key = this.getKeyFromPropertyName(currentState.getDescriptor().getPropertyName());
          if (key.equalsIgnoreCase(mediaItem.getKey())) {
            i.set(propertyState);
            break;
          }
        } // while
      } else {
        propertyStates.add(propertyState);
      }
    }

    return propertyStates;
  } // getIndividualPropertyStates()

  /**
   * Utility function to create an individual reference property descriptor state based on the <key> name.
   * @param pKey the media map key
   * @return ReferencePropertyDescriptorState
   */
  private ReferencePropertyDescriptorState createDescriptorState(String pKey) {
    ReferencePropertyDescriptorState descriptorState = new ReferencePropertyDescriptorState();
    // For example, key "banner" gives property name "media-banner". getKeyFromPropertyName
    // reverses this, so both must use the same prefix.
    descriptorState.setPropertyName(MEDIA_PROPERTY_PREFIX + pKey);
    // configured default keys get their configured description as display name,
    // otherwise we simply set the key name as the display-name
    descriptorState.setDisplayName(this.getKeyDescription(pKey));
    descriptorState.setRequired(false);
    descriptorState.setViewClass(MEDIA_ITEM_VIEW_CLASS);
    descriptorState.setItemType(MEDIA_PROPERTY_NAME);
    descriptorState.setItemTypeDisplayName(MEDIA_PROPERTY_NAME);
    descriptorState.setRepositoryName(CATALOG_NAME);
    descriptorState.setRepositoryPath(PRODUCT_CATALOG_PATH);
    descriptorState.setAttributes(new HashMap<String,Object>());
    descriptorState.setSubTypes(getMediaItemSubTypes());

    return descriptorState;
  }

  /**
   * Utility function.  Searches for a property state with the given key in property state list,
   * returns true if found, false otherwise.
   * @param pConfiguredKey the media map key to look for
   * @param pPropertyStates the property states to search
   * @return true if property is found, else false
   */
  private boolean propertyExists(String pConfiguredKey, List<ReferencePropertyState> pPropertyStates) {
    for (ReferencePropertyState propertyState : pPropertyStates) {
      String propertyName = propertyState.getDescriptor().getPropertyName();
      if (propertyName != null) {
        if(this.getKeyFromPropertyName(propertyName).equalsIgnoreCase(pConfiguredKey)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Utility function.  Retrieves the display name of the given key.
   * @param pKey the media map key
   * @return key description
   */
  private String getKeyDescription(String pKey) {
    // Descriptions are matched to keys by index, so mDefaultKeyDescriptions must be at least as
    // long as mDefaultKeys. An unconfigured key is shown under its own name.
    for (int i=0; i<mDefaultKeys.length; i++) {
      if (mDefaultKeys[i].equalsIgnoreCase(pKey)) {
        return mDefaultKeyDescriptions[i];
      }
    }
    return pKey;
  }

  /**
   * Utility function.  Extracts the key name from the property name.
   * @param pPropertyName the prefixed property name
   * @return just key name
   */
  private String getKeyFromPropertyName(String pPropertyName) {
    // replaceFirst treats the prefix as a regex and removes its first occurrence wherever it
    // appears. For example, "media-banner" becomes "banner".
    return pPropertyName.replaceFirst(MEDIA_PROPERTY_PREFIX, "");
  }

  /**
   * Retrieves the sub-types for the 'media' item.
   * @return list of sub-types, or null if they cannot be determined
   */
  private List<TypeDescriptor> getMediaItemSubTypes() {
    // The catalog is resolved through the current request, so this needs an active request. The
    // result is null when the media descriptor cannot be read.
    Repository repository = (GSARepository) ServletUtil.getCurrentRequest().
      resolveName(PRODUCT_CATALOG_PATH);
    List<TypeDescriptor> subTypes = null;
    try {
      RepositoryItemDescriptor descriptor = repository.getItemDescriptor(MEDIA_PROPERTY_NAME);
      subTypes = ServiceUtils.getSubTypes(descriptor, true);
    } catch (RepositoryException e) {
      logError("Unable to determine sub-types for media item");
    }
    return subTypes;
  }


}
