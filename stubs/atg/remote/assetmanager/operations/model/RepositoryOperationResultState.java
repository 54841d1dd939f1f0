/*
 * Stand-in for the host platform's RepositoryOperationResultState: the result of a repository
 * operation sent to the remote UI, the changes by asset URI and a status.
 */
package atg.remote.assetmanager.operations.model;

import java.util.Map;

import atg.remote.assetmanager.common.model.AssetChangeDetails;

public class RepositoryOperationResultState {

  private Map<String, AssetChangeDetails> mAssetChangeDetailsMap;
  private String mStatus;

  public Map<String, AssetChangeDetails> getAssetChangeDetailsMap() { return mAssetChangeDetailsMap; }
  public void setAssetChangeDetailsMap(Map<String, AssetChangeDetails> pMap) { mAssetChangeDetailsMap = pMap; }
  public String getStatus() { return mStatus; }
  public void setStatus(String pStatus) { mStatus = pStatus; }
}
