/*
 * Stand-in for the host asset editor's RepositoryAssetServiceImpl, the service of a repository
 * item asset: its state, its views (assetViewServices, each named by its view id), and the save of
 * the UI's updates. A save checks the lock, validates each view update through its view service,
 * then applies them (doUpdateAsset, doAddAsset) and writes the item to its repository. Errors and
 * changed properties are those of the current editing session: a save starts them afresh.
 */
package atg.remote.assetmanager.editor.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import atg.nucleus.GenericService;
import atg.remote.assetmanager.editor.model.AssetState;
import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;

public class RepositoryAssetServiceImpl extends GenericService implements AssetService {

  private RepositoryAssetViewServiceImpl[] mAssetViewServices = new RepositoryAssetViewServiceImpl[0];
  private final List<String> mErrors = new ArrayList<String>();
  private final Map<String, Set<String>> mChangedProperties = new LinkedHashMap<String, Set<String>>();

  public RepositoryAssetViewServiceImpl[] getAssetViewServices() { return mAssetViewServices; }
  public void setAssetViewServices(RepositoryAssetViewServiceImpl[] pServices) { mAssetViewServices = pServices; }

  public AssetState createAssetState(AssetEditorInfo pEditorInfo) {
    RepositoryItem item = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
    AssetState state = new AssetState();
    try {
      state.setAssetURI(AssetUtils.createAssetURI(item));
      state.setType(item.getItemDescriptor().getItemDescriptorName());
      state.setTypeDisplayName(AssetUtils.getRepositoryItemDescriptorDisplayName(item.getItemDescriptor()));
    }
    catch (RepositoryException | AssetResolverException e) {
      logError(e);
    }
    state.setId(item.getRepositoryId());
    state.setDisplayName(item.getItemDisplayName());
    state.setLocked(isLockedAsset(pEditorInfo));
    return state;
  }

  /** The state of each configured view, in order. */
  public List<AssetViewState> createAssetViewStates(AssetEditorInfo pEditorInfo) {
    List<AssetViewState> states = new ArrayList<AssetViewState>();
    for (int i = 0; i < mAssetViewServices.length; i++)
      states.add(mAssetViewServices[i].createAssetViewState(pEditorInfo, null, i));
    return states;
  }

  /** An asset whose repository cannot be written is locked. */
  public boolean isLockedAsset(AssetEditorInfo pEditorInfo) {
    return !(((RepositoryItem) pEditorInfo.getAssetWrapper().getAsset()).getRepository() instanceof MutableRepository);
  }

  /** Saves the updates of an existing asset; false when it is locked or an update is invalid. */
  public boolean updateAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
    clearSession();
    if (isLockedAsset(pEditorInfo))
      addError("The asset is locked");
    else
      validateUpdates(pEditorInfo, pUpdates);
    if (hasErrors())
      return false;
    doUpdateAsset(pEditorInfo, pUpdates);
    return !hasErrors();
  }

  /** Saves a new asset (the transient item of the editor info); false when an update is invalid. */
  public boolean addAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
    clearSession();
    preValidateNewAsset(pEditorInfo, pUpdates);
    validateUpdates(pEditorInfo, pUpdates);
    if (hasErrors())
      return false;
    doAddAsset(pEditorInfo, pUpdates);
    return !hasErrors();
  }

  /** Called before a new asset's updates are validated; the updates may be added to. */
  public void preValidateNewAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
  }

  public void doUpdateAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
    applyUpdates(pEditorInfo, pUpdates);
    RepositoryItem item = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
    try {
      ((MutableRepository) item.getRepository()).updateItem((MutableRepositoryItem) item);
    }
    catch (RepositoryException e) {
      addError(e.getMessage());
    }
  }

  public void doAddAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
    applyUpdates(pEditorInfo, pUpdates);
    RepositoryItem item = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
    try {
      ((MutableRepository) item.getRepository()).addItem((MutableRepositoryItem) item);
    }
    catch (RepositoryException e) {
      addError(e.getMessage());
    }
  }

  public boolean hasErrors() { return !mErrors.isEmpty(); }

  public void addError(String pPropertyName, String pMessage) { mErrors.add(pPropertyName + ": " + pMessage); }

  public void addError(String pMessage) { mErrors.add(pMessage); }

  public List<String> getErrors() { return mErrors; }

  public void addPropertyChanged(String pAssetURI, String pPropertyName) {
    Set<String> properties = mChangedProperties.get(pAssetURI);
    if (properties == null)
      mChangedProperties.put(pAssetURI, properties = new LinkedHashSet<String>());
    properties.add(pPropertyName);
  }

  /** The properties of the asset changed by the current save. */
  public Set<String> getChangedProperties(String pAssetURI) {
    Set<String> properties = mChangedProperties.get(pAssetURI);
    return properties != null ? properties : new LinkedHashSet<String>();
  }

  private void clearSession() {
    mErrors.clear();
    mChangedProperties.clear();
  }

  private void validateUpdates(AssetEditorInfo pEditorInfo, Collection pUpdates) {
    for (Object update : pUpdates)
      getAssetViewService((PropertyEditorAssetViewUpdate) update).validateAssetView(pEditorInfo, (PropertyEditorAssetViewUpdate) update);
  }

  private void applyUpdates(AssetEditorInfo pEditorInfo, Collection pUpdates) {
    for (Object update : pUpdates)
      getAssetViewService((PropertyEditorAssetViewUpdate) update).applyAssetViewUpdate(pEditorInfo, (PropertyEditorAssetViewUpdate) update);
  }

  private RepositoryAssetViewServiceImpl getAssetViewService(PropertyEditorAssetViewUpdate pUpdate) {
    for (RepositoryAssetViewServiceImpl service : mAssetViewServices) {
      if (service.getViewId().equals(pUpdate.getId()))
        return service;
    }
    throw new IllegalArgumentException("No view " + pUpdate.getId() + " in " + getAbsoluteName());
  }
}
