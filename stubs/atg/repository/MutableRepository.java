/*
 * Stand-in for the host platform's MutableRepository interface: items created, added, updated and removed.
 */
package atg.repository;

public interface MutableRepository extends Repository {

  /** Null when there is no such item. */
  MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException;

  /** A new transient item; it is stored by addItem. */
  MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException;

  MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException;

  RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException;

  void updateItem(MutableRepositoryItem pItem) throws RepositoryException;

  void removeItem(String pId, String pDescriptorName) throws RepositoryException;
}
