/*
 * Stand-in for the host platform's RepositoryView interface: the items of one type (and its sub-types).
 */
package atg.repository;

public interface RepositoryView {

  String getViewName();

  RepositoryItemDescriptor getItemDescriptor() throws RepositoryException;

  QueryBuilder getQueryBuilder();

  /** The matching items, or null when none match. */
  RepositoryItem[] executeQuery(Query pQuery) throws RepositoryException;
}
