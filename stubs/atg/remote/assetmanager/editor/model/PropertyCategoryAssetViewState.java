/*
 * Stand-in for the host asset editor's PropertyCategoryAssetViewState: a view of the asset made
 * of property categories, named by the view's id.
 */
package atg.remote.assetmanager.editor.model;

import java.util.ArrayList;
import java.util.List;

public class PropertyCategoryAssetViewState extends AssetViewState {

  private String mId;
  private final List<PropertyCategoryState> mPropertyCategoryStates = new ArrayList<PropertyCategoryState>();

  public String getId() { return mId; }
  public void setId(String pId) { mId = pId; }

  public List<PropertyCategoryState> getPropertyCategoryStates() { return mPropertyCategoryStates; }
}
