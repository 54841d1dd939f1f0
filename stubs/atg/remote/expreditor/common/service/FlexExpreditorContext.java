/*
 * Stand-in for the host platform's expression editor context: one model of the remote editor.
 */
package atg.remote.expreditor.common.service;

import atg.web.expreditor.ExpressionModel;

public class FlexExpreditorContext {

  private final ExpressionModel mExpressionModel;

  public FlexExpreditorContext(ExpressionModel pExpressionModel) {
    mExpressionModel = pExpressionModel;
  }

  public ExpressionModel getExpressionModel() { return mExpressionModel; }
}
