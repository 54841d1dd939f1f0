/*
 * Stand-in for the host asset editor's AssetState: what the remote UI shows of the asset being
 * edited, its URI, type, names, icons and whether it is locked.
 */
package atg.remote.assetmanager.editor.model;

public class AssetState {

  private String mAssetURI;
  private String mId;
  private String mType;
  private String mTypeDisplayName;
  private String mDisplayName;
  private String mLargeImageURL;
  private String mSmallImageURL;
  private boolean mLocked;

  public String getAssetURI() { return mAssetURI; }
  public void setAssetURI(String pAssetURI) { mAssetURI = pAssetURI; }

  public String getId() { return mId; }
  public void setId(String pId) { mId = pId; }

  public String getType() { return mType; }
  public void setType(String pType) { mType = pType; }

  public String getTypeDisplayName() { return mTypeDisplayName; }
  public void setTypeDisplayName(String pTypeDisplayName) { mTypeDisplayName = pTypeDisplayName; }

  public String getDisplayName() { return mDisplayName; }
  public void setDisplayName(String pDisplayName) { mDisplayName = pDisplayName; }

  public String getLargeImageURL() { return mLargeImageURL; }
  public void setLargeImageURL(String pLargeImageURL) { mLargeImageURL = pLargeImageURL; }

  public String getSmallImageURL() { return mSmallImageURL; }
  public void setSmallImageURL(String pSmallImageURL) { mSmallImageURL = pSmallImageURL; }

  public boolean isLocked() { return mLocked; }
  public void setLocked(boolean pLocked) { mLocked = pLocked; }
}
