/*
 * Stand-in for the host asset editor's CollectionPropertyColumnState: one column of a collection
 * grid, the property it shows and the column type.
 */
package atg.remote.assetmanager.editor.model;

public class CollectionPropertyColumnState {

  private String mPropertyName;
  private String mDisplayName;
  private String mSubPropertyName;
  private int mType;

  public String getPropertyName() { return mPropertyName; }
  public void setPropertyName(String pPropertyName) { mPropertyName = pPropertyName; }

  public String getDisplayName() { return mDisplayName; }
  public void setDisplayName(String pDisplayName) { mDisplayName = pDisplayName; }

  public String getSubPropertyName() { return mSubPropertyName; }
  public void setSubPropertyName(String pSubPropertyName) { mSubPropertyName = pSubPropertyName; }

  public int getType() { return mType; }
  public void setType(int pType) { mType = pType; }
}
