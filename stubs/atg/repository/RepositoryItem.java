/*
 * Stand-in for the host platform's RepositoryItem interface.
 */
package atg.repository;

public interface RepositoryItem {

  String getRepositoryId();

  String getItemDisplayName();

  Object getPropertyValue(String pName);

  RepositoryItemDescriptor getItemDescriptor() throws RepositoryException;

  Repository getRepository();

  /** True until the item is added to its repository. */
  boolean isTransient();
}
