/*
 * Stand-in for the host asset editor's TypeDescriptor: an item type the user may pick, with the
 * repository it belongs to.
 */
package atg.remote.assetmanager.editor.model;

public class TypeDescriptor {

  private String mItemType;
  private String mItemTypeDisplayName;
  private String mRepositoryName;
  private String mRepositoryPath;

  public String getItemType() { return mItemType; }
  public void setItemType(String pItemType) { mItemType = pItemType; }

  public String getItemTypeDisplayName() { return mItemTypeDisplayName; }
  public void setItemTypeDisplayName(String pItemTypeDisplayName) { mItemTypeDisplayName = pItemTypeDisplayName; }

  public String getRepositoryName() { return mRepositoryName; }
  public void setRepositoryName(String pRepositoryName) { mRepositoryName = pRepositoryName; }

  public String getRepositoryPath() { return mRepositoryPath; }
  public void setRepositoryPath(String pRepositoryPath) { mRepositoryPath = pRepositoryPath; }
}
