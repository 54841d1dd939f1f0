/*
 * Stand-in for the host platform's content group property: a property telling whether an item
 * belongs to a content group.
 */
package atg.repository.groups;

import atg.repository.RepositoryPropertyDescriptor;

public class GroupProperty extends RepositoryPropertyDescriptor {
  private static final long serialVersionUID = 1L;
}
