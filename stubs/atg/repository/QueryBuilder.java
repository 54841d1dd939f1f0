/*
 * Stand-in for the host platform's QueryBuilder: builds the queries the project runs on a view.
 */
package atg.repository;

import java.util.Collection;
import java.util.Objects;

/**
 * Queries here are tests run in memory on one item at a time, and only EQUALS and NOT_EQUALS
 * comparisons are accepted, unlike the platform's builder, which also offers ordering comparisons.
 */
public class QueryBuilder {

  public static final int EQUALS = 4;
  public static final int NOT_EQUALS = 5;

  public QueryExpression createPropertyQueryExpression(String pPropertyName) throws RepositoryException {
    return pItem -> pItem.getPropertyValue(pPropertyName);
  }

  public QueryExpression createConstantQueryExpression(Object pValue) throws RepositoryException {
    return pItem -> pValue;
  }

  public Query createComparisonQuery(QueryExpression pLeft, QueryExpression pRight, int pOperation)
    throws RepositoryException {
    if (pOperation != EQUALS && pOperation != NOT_EQUALS)
      throw new RepositoryException("Unsupported comparison " + pOperation);
    return pItem -> Objects.equals(pLeft.evaluate(pItem), pRight.evaluate(pItem)) == (pOperation == EQUALS);
  }

  /** The collection property holds the constant. */
  public Query createIncludesQuery(QueryExpression pCollection, QueryExpression pValue) throws RepositoryException {
    return pItem -> {
      Object collection = pCollection.evaluate(pItem);
      return collection instanceof Collection && ((Collection) collection).contains(pValue.evaluate(pItem));
    };
  }

  public Query createUnconstrainedQuery() throws RepositoryException {
    return pItem -> true;
  }
}
