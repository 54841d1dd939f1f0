/*
 * Stand-in for the host asset editor's CollectionPropertyState: a collection of repository items
 * shown in a paged grid, with the collection's size.
 */
package atg.remote.assetmanager.editor.model;

public class CollectionPropertyState extends PropertyState {

  private int mSize;

  public int getSize() { return mSize; }
  public void setSize(int pSize) { mSize = pSize; }
}
