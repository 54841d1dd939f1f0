/*
 * Stand-in for the host asset editor's PropertyState: one property of the asset as the remote UI
 * shows it, its descriptor and its value.
 */
package atg.remote.assetmanager.editor.model;

public class PropertyState {

  private PropertyDescriptorState mDescriptor;
  private Object mValue;

  public PropertyDescriptorState getDescriptor() { return mDescriptor; }
  public void setDescriptor(PropertyDescriptorState pDescriptor) { mDescriptor = pDescriptor; }

  public Object getValue() { return mValue; }
  public void setValue(Object pValue) { mValue = pValue; }
}
