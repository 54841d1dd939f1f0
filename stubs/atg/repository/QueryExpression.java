/*
 * Stand-in for the host platform's QueryExpression interface: a property or a constant of a query.
 */
package atg.repository;

public interface QueryExpression {

  /** The expression's value for the item (the stand-in's own evaluation). */
  Object evaluate(RepositoryItem pItem);
}
