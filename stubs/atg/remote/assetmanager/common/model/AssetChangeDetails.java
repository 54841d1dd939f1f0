/*
 * Stand-in for the host asset manager's change details of one asset: whether it was created and
 * the names of the properties that changed.
 */
package atg.remote.assetmanager.common.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class AssetChangeDetails {

  private boolean mIsCreated;
  private final Set<String> mChangedProperties = new LinkedHashSet<String>();

  public boolean getIsCreated() { return mIsCreated; }
  public void setIsCreated(boolean pIsCreated) { mIsCreated = pIsCreated; }

  /** Live: the operation service adds to it. */
  public Set<String> getChangedProperties() { return mChangedProperties; }
}
