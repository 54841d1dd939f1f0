/*
 * Stand-in for the host asset editor's ReferencePropertyState: a property that refers to one
 * repository item; the value is the item's asset URI, shown with its id, name, type and image.
 */
package atg.remote.assetmanager.editor.model;

public class ReferencePropertyState extends PropertyState {

  private String mId;
  private String mDisplayName;
  private String mMediaImagePath;
  private String mItemTypeDisplayName;

  public String getId() { return mId; }
  public void setId(String pId) { mId = pId; }

  public String getDisplayName() { return mDisplayName; }
  public void setDisplayName(String pDisplayName) { mDisplayName = pDisplayName; }

  public String getMediaImagePath() { return mMediaImagePath; }
  public void setMediaImagePath(String pMediaImagePath) { mMediaImagePath = pMediaImagePath; }

  public String getItemTypeDisplayName() { return mItemTypeDisplayName; }
  public void setItemTypeDisplayName(String pItemTypeDisplayName) { mItemTypeDisplayName = pItemTypeDisplayName; }
}
