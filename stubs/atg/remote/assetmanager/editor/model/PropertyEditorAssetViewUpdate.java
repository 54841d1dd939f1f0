/*
 * Stand-in for the host asset editor's PropertyEditorAssetViewUpdate: the property updates the
 * remote UI sends back for one view, named by the view's id.
 */
package atg.remote.assetmanager.editor.model;

import java.util.ArrayList;
import java.util.Collection;

public class PropertyEditorAssetViewUpdate extends AssetViewUpdate {

  private String mId;
  private Collection<PropertyUpdate> mPropertyUpdates = new ArrayList<PropertyUpdate>();

  public String getId() { return mId; }
  public void setId(String pId) { mId = pId; }

  public Collection<PropertyUpdate> getPropertyUpdates() { return mPropertyUpdates; }
  public void setPropertyUpdates(Collection<PropertyUpdate> pPropertyUpdates) { mPropertyUpdates = pPropertyUpdates; }
}
