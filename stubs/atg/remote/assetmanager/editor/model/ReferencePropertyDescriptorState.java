/*
 * Stand-in for the host asset editor's descriptor of a property that refers to a repository item:
 * the item type (and the sub-types the user may pick) and the repository it lives in.
 */
package atg.remote.assetmanager.editor.model;

import java.util.List;

public class ReferencePropertyDescriptorState extends PropertyDescriptorState {

  private String mItemType;
  private String mItemTypeDisplayName;
  private String mRepositoryName;
  private String mRepositoryPath;
  private List<TypeDescriptor> mSubTypes;

  public String getItemType() { return mItemType; }
  public void setItemType(String pItemType) { mItemType = pItemType; }

  public String getItemTypeDisplayName() { return mItemTypeDisplayName; }
  public void setItemTypeDisplayName(String pItemTypeDisplayName) { mItemTypeDisplayName = pItemTypeDisplayName; }

  public String getRepositoryName() { return mRepositoryName; }
  public void setRepositoryName(String pRepositoryName) { mRepositoryName = pRepositoryName; }

  public String getRepositoryPath() { return mRepositoryPath; }
  public void setRepositoryPath(String pRepositoryPath) { mRepositoryPath = pRepositoryPath; }

  public List<TypeDescriptor> getSubTypes() { return mSubTypes; }
  public void setSubTypes(List<TypeDescriptor> pSubTypes) { mSubTypes = pSubTypes; }
}
