/*
 * Stand-in for the host platform's AssetChangeDetails: what an operation did to one asset.
 */
package atg.remote.assetmanager.common.model;

public class AssetChangeDetails {

  private boolean mIsCreated;

  public boolean getIsCreated() { return mIsCreated; }
  public void setIsCreated(boolean pIsCreated) { mIsCreated = pIsCreated; }
}
