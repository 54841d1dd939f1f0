/*
 * Stand-in for the host platform's Query interface. The in-memory stand-in evaluates a query item by item.
 */
package atg.repository;

public interface Query {

  /** Whether the item satisfies the query (the stand-in's own evaluation). */
  boolean matches(RepositoryItem pItem);
}
