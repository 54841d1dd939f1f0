/*
 * Stand-in for the host platform's expression-editor node: one node of an expression tree, made
 * from a grammar construct, with its parent, its context, its coerced type and enabled flag.
 */
package atg.ui.expreditor;

import java.io.Serializable;

import atg.web.expreditor.targeting.JspTargetingExpressionContext;

public abstract class Expression implements Serializable {
  private static final long serialVersionUID = 1L;

  private Construct mConstruct;
  private Expression mParent;
  private transient JspTargetingExpressionContext mContext;
  private ExpressionType mType;
  private Boolean mCoercableEnabled;

  public Construct getConstruct() { return mConstruct; }
  void setConstruct(Construct pConstruct) { mConstruct = pConstruct; }

  public Expression getParent() { return mParent; }
  void setParent(Expression pParent) { mParent = pParent; }

  public JspTargetingExpressionContext getContext() { return mContext; }
  void setContext(JspTargetingExpressionContext pContext) { mContext = pContext; }

  /** The child made from the construct of that name, or null. */
  public Expression getElement(String pName) {
    return null;
  }

  /** Hands this node to the visitor's method for its kind and returns the visitor's answer. */
  public abstract boolean accept(ExpressionVisitor pVisitor, Object pArgument);

  public ExpressionType getType() { return mType; }

  /** Takes on the type; a subclass answers null for a type it cannot take. */
  public ExpressionType coerceType(ExpressionType pType) {
    mType = pType;
    return pType;
  }

  /** Null lets the node be enabled; FALSE disables it. */
  public void setCoercableEnabled(Boolean pEnabled) { mCoercableEnabled = pEnabled; }

  public boolean isEnabled() { return mCoercableEnabled == null || mCoercableEnabled.booleanValue(); }

  /** The validation error of this node, or null when it is valid. */
  public ExpressionValidationException validate() {
    return null;
  }
}
