/*
 * Acts for the host asset editor in these tests: makes repository items with unique ids, wraps an
 * item and its asset service from the global Nucleus in an AssetEditorInfo, builds one view's
 * property updates, and searches built views for a property state. Tests call item, then open,
 * then service(info).createAssetViewStates before any update, and reach the service again through
 * service. sNextId is one static counter for every test in the JVM.
 */
package atg.remote.assetmanager.editor.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import atg.nucleus.Nucleus;
import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.remote.assetmanager.editor.model.PropertyCategoryAssetViewState;
import atg.remote.assetmanager.editor.model.PropertyCategoryState;
import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.service.asset.AssetUtils;
import atg.service.asset.AssetWrapper;

/** What the host's asset editor does around the services: items, editor sessions, updates. */
class EditorTestSupport {

  static final String CATALOG = "/atg/commerce/catalog/ProductCatalog";
  static final String CLAIMABLE = "/atg/commerce/claimable/ClaimableRepository";
  static final String SERVICES = "/atg/remote/assetmanager/editor/service/";
  /**
   * Never reset, so ids from "editorTest0" upward stay distinct across all tests in one run.
   */
  private static int sNextId;

  static Object component(String pPath) {
    return Nucleus.getGlobalNucleus().resolveName(pPath);
  }

  /** A new item of the type, with the given name=value pairs, stored unless pStore is false. */
  static MutableRepositoryItem item(String pRepository, String pType, boolean pStore, Object... pValues) throws Exception {
    MutableRepository repository = (MutableRepository) component(pRepository);
    MutableRepositoryItem item = repository.createItem("editorTest" + sNextId++, pType);
    // pValues alternates name and value; ("displayName", "Summer") sets one property, and an odd
    // count throws ArrayIndexOutOfBoundsException at the last name.
    for (int i = 0; i < pValues.length; i += 2)
      item.setPropertyValue((String) pValues[i], pValues[i + 1]);
    // An unstored item is still mutable and is what the closeness qualifier tests hand to
    // addAsset.
    if (pStore)
      repository.addItem(item);
    return item;
  }

  static String uri(Object pItem) throws Exception {
    return AssetUtils.createAssetURI((atg.repository.RepositoryItem) pItem);
  }

  /** The editor session of the item, with the asset service at that path. */
  static AssetEditorInfo open(Object pItem, String pAssetService) throws Exception {
    AssetEditorInfo info = new AssetEditorInfo();
    // The wrapper pairs the item with its asset URI, computed once at open time.
    info.setAssetWrapper(new AssetWrapper(uri(pItem), (atg.repository.RepositoryItem) pItem));
    info.setAssetService((AssetService) component(SERVICES + pAssetService));
    return info;
  }

  /**
   * Casts without checking, so every asset service these tests open must be a
   * RepositoryAssetServiceImpl.
   */
  static RepositoryAssetServiceImpl service(AssetEditorInfo pInfo) {
    return (RepositoryAssetServiceImpl) pInfo.getAssetService();
  }

  /** The update of one view, from name, value pairs. */
  static List<PropertyEditorAssetViewUpdate> updates(String pViewId, Object... pValues) {
    PropertyEditorAssetViewUpdate update = new PropertyEditorAssetViewUpdate();
    update.setId(pViewId);
    // Same name, value pairing as item; each pair becomes one PropertyUpdate in the single view
    // update, in argument order.
    for (int i = 0; i < pValues.length; i += 2) {
      PropertyUpdate propertyUpdate = new PropertyUpdate();
      propertyUpdate.setPropertyName((String) pValues[i]);
      propertyUpdate.setPropertyValue(pValues[i + 1]);
      update.getPropertyUpdates().add(propertyUpdate);
    }
    // Copied into an ArrayList, so callers get a modifiable list holding one update.
    return new ArrayList<PropertyEditorAssetViewUpdate>(Arrays.asList(update));
  }

  /** The state of the named property in the views. */
  static PropertyState state(List<AssetViewState> pViews, String pPropertyName) {
    for (AssetViewState view : pViews) {
      // Assumes every view is a PropertyCategoryAssetViewState; any other kind throws
      // ClassCastException.
      for (PropertyCategoryState category : ((PropertyCategoryAssetViewState) view).getPropertyCategoryStates()) {
        for (PropertyState state : category.getPropertyStates()) {
          if (state.getDescriptor().getPropertyName().equals(pPropertyName))
            return state;
        }
      }
    }
    // The first match in view, category, property order is returned; null means no view holds the
    // name, and callers that then call getValue throw NullPointerException.
    return null;
  }
}
