/*
 * Stand-in for the host asset manager's result of an operation as the UI receives it: a status,
 * a message and the change details of the assets it touched (the map as set, kept mutable).
 */
package atg.remote.assetmanager.operations.model;

import java.util.Map;

import atg.remote.assetmanager.common.model.AssetChangeDetails;

public class RepositoryOperationResultState {

  private String mStatus;
  private String mMessage;
  private Map<String, AssetChangeDetails> mAssetChangeDetailsMap;

  public String getStatus() { return mStatus; }
  public void setStatus(String pStatus) { mStatus = pStatus; }

  public String getMessage() { return mMessage; }
  public void setMessage(String pMessage) { mMessage = pMessage; }

  public Map<String, AssetChangeDetails> getAssetChangeDetailsMap() { return mAssetChangeDetailsMap; }
  public void setAssetChangeDetailsMap(Map<String, AssetChangeDetails> pAssetChangeDetailsMap) {
    mAssetChangeDetailsMap = pAssetChangeDetailsMap;
  }
}
