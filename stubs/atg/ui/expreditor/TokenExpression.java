/*
 * Stand-in for the host platform's token node: a leaf whose value is picked, not typed in.
 */
package atg.ui.expreditor;

public class TokenExpression extends TerminalExpression {
  private static final long serialVersionUID = 1L;
}
