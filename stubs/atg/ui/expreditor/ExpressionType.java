/*
 * Stand-in for the host platform's expression type: what a node is coerced to.
 */
package atg.ui.expreditor;

import java.io.Serializable;

public class ExpressionType implements Serializable {
  private static final long serialVersionUID = 1L;
}
