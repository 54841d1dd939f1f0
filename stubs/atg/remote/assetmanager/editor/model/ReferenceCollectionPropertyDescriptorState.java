/*
 * Stand-in for the host asset editor's descriptor of a collection of repository items shown in a
 * paged grid: whether it is a set, the page size and the grid's columns.
 */
package atg.remote.assetmanager.editor.model;

import java.util.List;

public class ReferenceCollectionPropertyDescriptorState extends ReferencePropertyDescriptorState {

  private boolean mProhibitDuplicates;
  private boolean mIsSet;
  private int mPageSize;
  private List<CollectionPropertyColumnState> mColumns;

  public boolean isProhibitDuplicates() { return mProhibitDuplicates; }
  public void setProhibitDuplicates(boolean pProhibitDuplicates) { mProhibitDuplicates = pProhibitDuplicates; }

  public boolean getIsSet() { return mIsSet; }
  public void setIsSet(boolean pIsSet) { mIsSet = pIsSet; }

  public int getPageSize() { return mPageSize; }
  public void setPageSize(int pPageSize) { mPageSize = pPageSize; }

  public List<CollectionPropertyColumnState> getColumns() { return mColumns; }
  public void setColumns(List<CollectionPropertyColumnState> pColumns) { mColumns = pColumns; }
}
