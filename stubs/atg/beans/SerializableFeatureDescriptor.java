/*
 * Stand-in for the host platform's SerializableFeatureDescriptor: a JDK FeatureDescriptor that
 * also carries the bundle key of its display name.
 */
package atg.beans;

import java.beans.FeatureDescriptor;
import java.io.Serializable;
import java.util.Enumeration;

public class SerializableFeatureDescriptor extends FeatureDescriptor implements Serializable {
  private static final long serialVersionUID = 1L;

  private String mDisplayNameResource;

  public SerializableFeatureDescriptor() {
  }

  /** Copies the name, texts, flags and attributes of another descriptor. */
  public SerializableFeatureDescriptor(FeatureDescriptor pOther) {
    setName(pOther.getName());
    setDisplayName(pOther.getDisplayName());
    setShortDescription(pOther.getShortDescription());
    setExpert(pOther.isExpert());
    setHidden(pOther.isHidden());
    setPreferred(pOther.isPreferred());
    for (Enumeration<String> names = pOther.attributeNames(); names.hasMoreElements();) {
      String name = names.nextElement();
      setValue(name, pOther.getValue(name));
    }
    if (pOther instanceof SerializableFeatureDescriptor)
      mDisplayNameResource = ((SerializableFeatureDescriptor) pOther).getDisplayNameResource();
  }

  public String getDisplayNameResource() {
    return mDisplayNameResource;
  }

  public void setDisplayNameResource(String pDisplayNameResource) {
    mDisplayNameResource = pDisplayNameResource;
  }
}
