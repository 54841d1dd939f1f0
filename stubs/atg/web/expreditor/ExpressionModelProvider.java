/*
 * Stand-in for the host platform's ExpressionModelProvider: gives the expression model of an id.
 */
package atg.web.expreditor;

public interface ExpressionModelProvider {

  ExpressionModel getModel(String pId) throws ExpressionModelException;
}
