/*
 * Stand-in for the host platform's RqlStatement: a query written in the repository query language,
 * parsed once and run on a view with parameters ?0, ?1, ... The stand-in reads the forms
 *   ALL
 *   <property> = <operand>        (ID names the repository id)
 *   <property> INCLUDES <operand>
 *   <property> INCLUDES ITEM (<query>)
 * where an operand is a parameter, a quoted string or a number.
 */
package atg.repository.rql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;

/**
 * This stub keeps only the tokens and rebuilds the query from the view's own builder on each
 * executeQuery. It rejects with a RepositoryException any RQL beyond the forms listed above,
 * unlike the platform's RQL, which also has AND, OR, NOT, ordering comparisons, ORDER BY and
 * RANGE.
 */
public class RqlStatement {

  private static final Pattern TOKEN = Pattern.compile("\\s*(\\?\\d+|\"[^\"]*\"|'[^']*'|[()=]|[^\\s()=]+)");

  private final List<String> mTokens;

  private RqlStatement(List<String> pTokens) {
    mTokens = pTokens;
  }

  public static RqlStatement parseRqlStatement(String pRql) throws RepositoryException {
    List<String> tokens = new ArrayList<String>();
    Matcher matcher = TOKEN.matcher(pRql.trim());
    int end = 0;
    while (end < pRql.trim().length() && matcher.find(end) && matcher.start() == end) {
      tokens.add(matcher.group(1));
      end = matcher.end();
    }
    RqlStatement statement = new RqlStatement(tokens);
    int[] position = { 0 };
    statement.parseQuery(new QueryBuilder(), new Object[100], position);
    if (position[0] != tokens.size())
      throw new RepositoryException("Cannot parse RQL: " + pRql);
    return statement;
  }

  /** The view's items that match, or null when none match. */
  public RepositoryItem[] executeQuery(RepositoryView pView, Object[] pParameters) throws RepositoryException {
    return pView.executeQuery(parseQuery(pView.getQueryBuilder(), pParameters, new int[] { 0 }));
  }

  private Query parseQuery(QueryBuilder pBuilder, Object[] pParameters, int[] pPosition) throws RepositoryException {
    String property = next(pPosition);
    if (property.equalsIgnoreCase("ALL"))
      return pBuilder.createUnconstrainedQuery();
    QueryExpression left = property.equalsIgnoreCase("ID")
      ? pItem -> pItem.getRepositoryId() : pBuilder.createPropertyQueryExpression(property);
    String operator = next(pPosition);
    if (operator.equals("="))
      return pBuilder.createComparisonQuery(left, parseOperand(pBuilder, pParameters, pPosition), QueryBuilder.EQUALS);
    if (!operator.equalsIgnoreCase("INCLUDES"))
      throw new RepositoryException("Unsupported RQL operator " + operator);
    if (pPosition[0] >= mTokens.size() || !mTokens.get(pPosition[0]).equalsIgnoreCase("ITEM"))
      return pBuilder.createIncludesQuery(left, parseOperand(pBuilder, pParameters, pPosition));
    pPosition[0]++;
    expect("(", pPosition);
    Query element = parseQuery(pBuilder, pParameters, pPosition);
    expect(")", pPosition);
    return pItem -> {
      Object collection = left.evaluate(pItem);
      if (collection instanceof Collection) {
        for (Object value : (Collection) collection) {
          if (value instanceof RepositoryItem && element.matches((RepositoryItem) value))
            return true;
        }
      }
      return false;
    };
  }

  private QueryExpression parseOperand(QueryBuilder pBuilder, Object[] pParameters, int[] pPosition)
    throws RepositoryException {
    String operand = next(pPosition);
    if (operand.startsWith("?")) {
      int index = Integer.parseInt(operand.substring(1));
      if (index >= pParameters.length)
        throw new RepositoryException("No RQL parameter " + operand);
      return pBuilder.createConstantQueryExpression(pParameters[index]);
    }
    if (operand.startsWith("\"") || operand.startsWith("'"))
      return pBuilder.createConstantQueryExpression(operand.substring(1, operand.length() - 1));
    try {
      return pBuilder.createConstantQueryExpression(operand.contains(".") ? (Object) Double.valueOf(operand) : Integer.valueOf(operand));
    }
    catch (NumberFormatException e) {
      throw new RepositoryException("Unsupported RQL operand " + operand);
    }
  }

  private void expect(String pToken, int[] pPosition) throws RepositoryException {
    if (!next(pPosition).equals(pToken))
      throw new RepositoryException("Expected " + pToken + " in RQL");
  }

  private String next(int[] pPosition) throws RepositoryException {
    if (pPosition[0] >= mTokens.size())
      throw new RepositoryException("Unexpected end of RQL");
    return mTokens.get(pPosition[0]++);
  }
}
