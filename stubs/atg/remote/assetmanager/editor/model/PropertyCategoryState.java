/*
 * Stand-in for the host asset editor's PropertyCategoryState: a group of property states within a
 * view.
 */
package atg.remote.assetmanager.editor.model;

import java.util.ArrayList;
import java.util.List;

public class PropertyCategoryState {

  private final List<PropertyState> mPropertyStates = new ArrayList<PropertyState>();

  public List<PropertyState> getPropertyStates() { return mPropertyStates; }
}
