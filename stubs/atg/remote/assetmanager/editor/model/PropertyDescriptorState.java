/*
 * Stand-in for the host asset editor's descriptor of a property state: the property's name, its
 * label, the client view class that edits it and that view's attributes.
 */
package atg.remote.assetmanager.editor.model;

import java.util.Map;

public class PropertyDescriptorState {

  private String mPropertyName;
  private String mDisplayName;
  private String mViewClass;
  private boolean mRequired;
  private Map<String, Object> mAttributes;

  public String getPropertyName() { return mPropertyName; }
  public void setPropertyName(String pPropertyName) { mPropertyName = pPropertyName; }

  public String getDisplayName() { return mDisplayName; }
  public void setDisplayName(String pDisplayName) { mDisplayName = pDisplayName; }

  public String getViewClass() { return mViewClass; }
  public void setViewClass(String pViewClass) { mViewClass = pViewClass; }

  public boolean isRequired() { return mRequired; }
  public void setRequired(boolean pRequired) { mRequired = pRequired; }

  public Map<String, Object> getAttributes() { return mAttributes; }
  public void setAttributes(Map<String, Object> pAttributes) { mAttributes = pAttributes; }
}
