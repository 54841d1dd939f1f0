/*
 * Stand-in for the host platform's Repository interface: items by id and type, item types and views.
 */
package atg.repository;

public interface Repository {

  String getRepositoryName();

  RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException;

  /** Null for an unknown name. */
  RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException;

  String[] getItemDescriptorNames();

  RepositoryView getView(String pName) throws RepositoryException;

  String getDefaultViewName();
}
