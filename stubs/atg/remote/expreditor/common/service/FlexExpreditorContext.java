/*
 * Stand-in for the host platform's expression editor context: one model of the remote editor.
 */
package atg.remote.expreditor.common.service;

import atg.web.expreditor.ExpressionModel;

public class FlexExpreditorContext {

  private final String mContextId;
  private final ExpressionModel mExpressionModel;

  public FlexExpreditorContext(String pContextId, ExpressionModel pExpressionModel) {
    mContextId = pContextId;
    mExpressionModel = pExpressionModel;
  }

  public String getContextId() { return mContextId; }

  public ExpressionModel getExpressionModel() { return mExpressionModel; }
}
