/*
 * Stand-in for the host platform's expression model: a per-user component holding an expression
 * tree made from the grammar of its construct service and bound to its expression context.
 */
package atg.web.expreditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.ConstructService;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.SequenceExpression;
import atg.web.expreditor.targeting.JspTargetingExpressionContext;

public class ExpressionModel extends GenericService {

  private ConstructService mConstructService;
  private JspTargetingExpressionContext mJspExpressionContext;
  private boolean mDisableExpressionContextReset;
  private Locale mRequestLocale;
  private Nucleus mNucleus;
  private String mServiceInfo;

  public ConstructService getConstructService() { return mConstructService; }
  public void setConstructService(ConstructService pConstructService) { mConstructService = pConstructService; }
  public JspTargetingExpressionContext getJspExpressionContext() { return mJspExpressionContext; }
  public void setJspExpressionContext(JspTargetingExpressionContext pContext) { mJspExpressionContext = pContext; }
  public boolean isDisableExpressionContextReset() { return mDisableExpressionContextReset; }
  public void setDisableExpressionContextReset(boolean pDisable) { mDisableExpressionContextReset = pDisable; }
  public Locale getRequestLocale() { return mRequestLocale; }
  public void setRequestLocale(Locale pRequestLocale) { mRequestLocale = pRequestLocale; }
  public Nucleus getNucleus() { return mNucleus; }
  public void setNucleus(Nucleus pNucleus) { mNucleus = pNucleus; }
  public String getServiceInfo() { return mServiceInfo; }
  public void setServiceInfo(String pServiceInfo) { mServiceInfo = pServiceInfo; }

  /** The root of the tree; the base model makes none. */
  public Expression getRootExpression() {
    return null;
  }

  /** Forgets the request locale of the last user; the tree itself is kept by the subclass. */
  public void reset() {
    mRequestLocale = null;
  }

  /** The errors of the nodes of the tree, or null when it is valid. */
  public ExpressionValidationException[] validate() {
    Expression root = getRootExpression();
    if (root == null)
      return new ExpressionValidationException[] { new ExpressionValidationException("No expression") };
    List<ExpressionValidationException> errors = new ArrayList<ExpressionValidationException>();
    collectErrors(root, errors);
    return errors.isEmpty() ? null : errors.toArray(new ExpressionValidationException[errors.size()]);
  }

  private void collectErrors(Expression pExpression, List<ExpressionValidationException> pErrors) {
    ExpressionValidationException error = pExpression.validate();
    if (error != null)
      pErrors.add(error);
    if (pExpression instanceof SequenceExpression) {
      for (Expression element : ((SequenceExpression) pExpression).getElements())
        collectErrors(element, pErrors);
    }
    else if (pExpression instanceof ChoiceExpression && ((ChoiceExpression) pExpression).getCurrentChoice() != null)
      collectErrors(((ChoiceExpression) pExpression).getCurrentChoice(), pErrors);
  }
}
