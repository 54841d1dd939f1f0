/*
 * Stand-in for the host asset editor's AssetEditorInfo: what one editing session holds, the
 * asset, its service, the property service of each property and the data they keep.
 */
package atg.remote.assetmanager.editor.service;

import java.util.HashMap;
import java.util.Map;

import atg.service.asset.AssetWrapper;

public class AssetEditorInfo {

  private AssetWrapper mAssetWrapper;
  private AssetService mAssetService;
  private Map<String, String> mAssetPropertyServices = new HashMap<String, String>();
  private final Map<String, Object> mAssetPropertyServiceData = new HashMap<String, Object>();

  public AssetWrapper getAssetWrapper() { return mAssetWrapper; }
  public void setAssetWrapper(AssetWrapper pAssetWrapper) { mAssetWrapper = pAssetWrapper; }

  public AssetService getAssetService() { return mAssetService; }
  public void setAssetService(AssetService pAssetService) { mAssetService = pAssetService; }

  /** Property name to the path of its property service. */
  public Map<String, String> getAssetPropertyServices() { return mAssetPropertyServices; }
  public void setAssetPropertyServices(Map<String, String> pServices) { mAssetPropertyServices = pServices; }

  public Map<String, Object> getAssetPropertyServiceData() { return mAssetPropertyServiceData; }
}
