/*
 * Stand-in for the host asset editor's PropertyUpdate: one property's new value as the remote UI
 * sends it back.
 */
package atg.remote.assetmanager.editor.model;

public class PropertyUpdate {

  private String mPropertyName;
  private Object mPropertyValue;

  public String getPropertyName() { return mPropertyName; }
  public void setPropertyName(String pPropertyName) { mPropertyName = pPropertyName; }

  public Object getPropertyValue() { return mPropertyValue; }
  public void setPropertyValue(Object pPropertyValue) { mPropertyValue = pPropertyValue; }
}
