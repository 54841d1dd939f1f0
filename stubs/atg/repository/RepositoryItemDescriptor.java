/*
 * Stand-in for the host platform's RepositoryItemDescriptor interface: an item type is the bean info of its items.
 */
package atg.repository;

import atg.beans.DynamicBeanInfo;

public interface RepositoryItemDescriptor extends DynamicBeanInfo {

  String getItemDescriptorName();

  Repository getRepository();

  /** The property whose value is the display name of an item, or null. */
  RepositoryPropertyDescriptor getDisplayNameProperty();

  /** The property that tells an item's context membership, or null when the type has none. */
  RepositoryPropertyDescriptor getContextMembershipProperty();
}
