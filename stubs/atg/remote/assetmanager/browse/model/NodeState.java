/*
 * Stand-in for the host asset manager's browse node as the UI receives it: its id, label and
 * location.
 */
package atg.remote.assetmanager.browse.model;

public class NodeState {

  private String mId;
  private String mLabel;
  private String mLocation;

  public String getId() { return mId; }
  public void setId(String pId) { mId = pId; }

  public String getLabel() { return mLabel; }
  public void setLabel(String pLabel) { mLabel = pLabel; }

  public String getLocation() { return mLocation; }
  public void setLocation(String pLocation) { mLocation = pLocation; }
}
