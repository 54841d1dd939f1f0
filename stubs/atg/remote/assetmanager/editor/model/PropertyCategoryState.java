/*
 * Stand-in for the host asset editor's PropertyCategoryState: a titled group of property states
 * within a view.
 */
package atg.remote.assetmanager.editor.model;

import java.util.ArrayList;
import java.util.List;

public class PropertyCategoryState {

  private String mDisplayName;
  private final List<PropertyState> mPropertyStates = new ArrayList<PropertyState>();

  public String getDisplayName() { return mDisplayName; }
  public void setDisplayName(String pDisplayName) { mDisplayName = pDisplayName; }

  public List<PropertyState> getPropertyStates() { return mPropertyStates; }
}
