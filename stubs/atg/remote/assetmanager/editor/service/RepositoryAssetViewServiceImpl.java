/*
 * Stand-in for the host asset editor's RepositoryAssetViewServiceImpl, the service of one view of
 * a repository item asset. The view mapping is its configuration: the view's id (viewId), the
 * properties it shows in one category (propertyNames), the property services that build and
 * save them (propertyServices, property name=service path, registered in the editor info; other
 * properties use defaultPropertyServicePath), and whether an id category comes first
 * (idCategory). Updates of the view are checked and applied property by property through the
 * editor info's property services.
 */
package atg.remote.assetmanager.editor.service;

import java.util.HashMap;
import java.util.Map;

import atg.nucleus.GenericService;
import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.remote.assetmanager.editor.model.AssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyCategoryAssetViewState;
import atg.remote.assetmanager.editor.model.PropertyCategoryState;
import atg.remote.assetmanager.editor.model.PropertyDescriptorState;
import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.web.viewmapping.MappedItemView;

public class RepositoryAssetViewServiceImpl extends GenericService implements AssetViewService {

  private String mViewId;
  private String[] mPropertyNames = new String[0];
  private Map<String, String> mPropertyServices = new HashMap<String, String>();
  private String mDefaultPropertyServicePath = "/atg/remote/assetmanager/editor/service/RepositoryAssetPropertyService";
  private boolean mIdCategory;

  public String getViewId() { return mViewId; }
  public void setViewId(String pViewId) { mViewId = pViewId; }

  public String[] getPropertyNames() { return mPropertyNames; }
  public void setPropertyNames(String[] pPropertyNames) { mPropertyNames = pPropertyNames; }

  public Map<String, String> getPropertyServices() { return mPropertyServices; }
  public void setPropertyServices(Map<String, String> pPropertyServices) { mPropertyServices = pPropertyServices; }

  public String getDefaultPropertyServicePath() { return mDefaultPropertyServicePath; }
  public void setDefaultPropertyServicePath(String pPath) { mDefaultPropertyServicePath = pPath; }

  public boolean isIdCategory() { return mIdCategory; }
  public void setIdCategory(boolean pIdCategory) { mIdCategory = pIdCategory; }

  /** The id category (when configured), then one category with the state of each property. */
  public AssetViewState createAssetViewState(AssetEditorInfo pEditorInfo, MappedItemView pMappedItemView, int pViewIndex) {
    RepositoryItem item = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
    PropertyCategoryAssetViewState viewState = new PropertyCategoryAssetViewState();
    viewState.setId(mViewId != null ? mViewId : "view" + pViewIndex);
    if (mIdCategory)
      viewState.getPropertyCategoryStates().add(createIdPropertyCategoryState(pMappedItemView, pEditorInfo, item));
    pEditorInfo.getAssetPropertyServices().putAll(mPropertyServices);
    PropertyCategoryState category = new PropertyCategoryState();
    try {
      for (String propertyName : mPropertyNames)
        category.getPropertyStates().add(getPropertyService(pEditorInfo, propertyName)
          .createPropertyState(pEditorInfo, item.getItemDescriptor().getPropertyDescriptor(propertyName), null));
    }
    catch (RepositoryException e) {
      logError(e);
    }
    viewState.getPropertyCategoryStates().add(category);
    return viewState;
  }

  /** The category of the asset's id ($id). */
  public PropertyCategoryState createIdPropertyCategoryState(MappedItemView pMappedItemView, AssetEditorInfo pEditorInfo,
                                                             RepositoryItem pItem) {
    PropertyDescriptorState descriptor = new PropertyDescriptorState();
    descriptor.setPropertyName("$id");
    descriptor.setDisplayName("ID");
    PropertyState state = new PropertyState();
    state.setDescriptor(descriptor);
    state.setValue(pItem.getRepositoryId());
    PropertyCategoryState category = new PropertyCategoryState();
    category.getPropertyStates().add(state);
    return category;
  }

  /** Applies each modified property update through its property service. */
  public void applyAssetViewUpdate(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate) {
    for (PropertyUpdate update : ((PropertyEditorAssetViewUpdate) pUpdate).getPropertyUpdates()) {
      AssetPropertyService service = getPropertyService(pEditorInfo, update.getPropertyName());
      if (service.isModifiedPropertyUpdate(pEditorInfo, update))
        service.applyPropertyUpdate(pEditorInfo, update);
    }
  }

  public boolean isModifiedAssetView(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate) {
    for (PropertyUpdate update : ((PropertyEditorAssetViewUpdate) pUpdate).getPropertyUpdates()) {
      if (getPropertyService(pEditorInfo, update.getPropertyName()).isModifiedPropertyUpdate(pEditorInfo, update))
        return true;
    }
    return false;
  }

  /** Checks each modified property update through its property service. */
  public void validateAssetView(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate) {
    for (PropertyUpdate update : ((PropertyEditorAssetViewUpdate) pUpdate).getPropertyUpdates()) {
      AssetPropertyService service = getPropertyService(pEditorInfo, update.getPropertyName());
      if (service.isModifiedPropertyUpdate(pEditorInfo, update))
        service.validatePropertyUpdate(pEditorInfo, update);
    }
  }

  /** The editor info's service of the property, else this view's, else the default one. */
  protected AssetPropertyService getPropertyService(AssetEditorInfo pEditorInfo, String pPropertyName) {
    String path = pEditorInfo.getAssetPropertyServices().get(pPropertyName);
    if (path == null)
      path = mPropertyServices.containsKey(pPropertyName) ? mPropertyServices.get(pPropertyName) : mDefaultPropertyServicePath;
    return (AssetPropertyService) resolveName(path);
  }
}
