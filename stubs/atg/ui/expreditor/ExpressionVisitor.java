/*
 * Stand-in for the host platform's expression visitor: one method per kind of node.
 */
package atg.ui.expreditor;

public interface ExpressionVisitor {

  boolean visit(TerminalExpression pExpression, Object pArgument);

  boolean visit(SequenceExpression pExpression, Object pArgument);

  boolean visit(ChoiceExpression pExpression, Object pArgument);
}
