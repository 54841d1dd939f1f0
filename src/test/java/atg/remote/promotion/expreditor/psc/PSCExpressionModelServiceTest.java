/*
 * Checks PSCExpressionModelService.getModel. With a null id, it creates a new model that is
 * registered under its own context id, so a lookup by that id returns the same model, and the
 * model's root expression is built once and then kept. With an unknown id, it gives a fresh model
 * that carries that id but is not registered, so each such lookup makes a new one.
 */
package atg.remote.promotion.expreditor.psc;

import static org.junit.Assert.*;

import org.junit.Test;

import atg.nucleus.Nucleus;
import atg.ui.expreditor.Expression;
import atg.web.expreditor.ExpressionModel;

public class PSCExpressionModelServiceTest {

  /**
   * The other PSC tests reach the shared model registry through this method.
   */
  static PSCExpressionModelService service() {
    return (PSCExpressionModelService) Nucleus.getGlobalNucleus().resolveName("/atg/remote/promotion/expreditor/psc/PSCExpressionModelService");
  }

  @Test
  public void givesANewRegisteredModelForNoIdAndTheHeldModelForItsId() throws Exception {
    PSCExpressionModel model = (PSCExpressionModel) service().getModel(null);
    assertSame(model, service().getModel(model.getContextId()));
    Expression root = model.getRootExpression();
    assertEquals("psc-comparison", root.getConstruct().getName());
    assertSame(root, model.getRootExpression());
    assertNotSame(model, service().getModel(null));

    ExpressionModel unknown = service().getModel("no-such-context");
    assertEquals("no-such-context", ((PSCExpressionModel) unknown).getContextId());
    assertNotSame("not registered", unknown, service().getModel("no-such-context"));
  }
}
