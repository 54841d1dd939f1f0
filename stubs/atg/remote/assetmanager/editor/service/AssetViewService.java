/*
 * Stand-in for the host asset editor's AssetViewService: a service that builds one view of an
 * asset and applies the UI's changes to it.
 */
package atg.remote.assetmanager.editor.service;

import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.remote.assetmanager.editor.model.AssetViewUpdate;
import atg.web.viewmapping.MappedItemView;

public interface AssetViewService {

  AssetViewState createAssetViewState(AssetEditorInfo pEditorInfo, MappedItemView pView, int pViewIndex);

  void applyAssetViewUpdate(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate);

  boolean isModifiedAssetView(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate);

  void validateAssetView(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate);
}
