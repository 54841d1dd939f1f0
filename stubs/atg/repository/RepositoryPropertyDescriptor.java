/*
 * Stand-in for the host platform's RepositoryPropertyDescriptor: a property of an item type, knowing its
 * item type and, for item-valued properties, the type of the items it refers to.
 */
package atg.repository;

import java.beans.IntrospectionException;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;

public class RepositoryPropertyDescriptor extends DynamicPropertyDescriptor {
  private static final long serialVersionUID = 1L;

  private RepositoryItemDescriptor mItemDescriptor;
  private RepositoryItemDescriptor mPropertyItemDescriptor;

  public RepositoryPropertyDescriptor() {
  }

  public RepositoryPropertyDescriptor(String pName) {
    super(pName);
  }

  public RepositoryPropertyDescriptor(RepositoryPropertyDescriptor pOther) {
    super(pOther);
    mItemDescriptor = pOther.getItemDescriptor();
    mPropertyItemDescriptor = pOther.getPropertyItemDescriptor();
  }

  /** The item type this property belongs to. */
  public RepositoryItemDescriptor getItemDescriptor() { return mItemDescriptor; }
  public void setItemDescriptor(RepositoryItemDescriptor pItemDescriptor) { mItemDescriptor = pItemDescriptor; }

  /** The item type of the items the property refers to, or null. */
  public RepositoryItemDescriptor getPropertyItemDescriptor() { return mPropertyItemDescriptor; }
  public void setPropertyItemDescriptor(RepositoryItemDescriptor pDescriptor) { mPropertyItemDescriptor = pDescriptor; }

  @Override
  public DynamicBeanInfo getPropertyBeanInfo() throws IntrospectionException {
    return mPropertyItemDescriptor != null ? mPropertyItemDescriptor : super.getPropertyBeanInfo();
  }
}
