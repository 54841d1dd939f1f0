/*
 * Checks which operators in the operator grammar accept a given expression type. offered loads the
 * grammar from its XML file, creates the "operators" choice expression in the promotion property
 * context, and lists the names of the choices whose coerceType returns non-null, in grammar order.
 * Each assertion compares that list, as text, for one property's type or a bare type.
 */
package atg.remote.promotion.expreditor;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import atg.nucleus.Nucleus;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ConstructService;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.PropertyType;
import atg.web.expreditor.targeting.JspTargetingExpressionContext;

public class PromotionOperatorExpressionTest {

  static String offered(ExpressionType pType) throws Exception {
    ConstructService grammar = new ConstructService();
    grammar.setGrammarFile("/atg/remote/promotion/expreditor/operatorGrammar.xml");
    // The service is built outside Nucleus, so it is started by hand before any construct is read.
    grammar.doStartService();
    ChoiceExpression operators = (ChoiceExpression) grammar.getGrammarConstruct("operators", null).createExpression(
      (JspTargetingExpressionContext) Nucleus.getGlobalNucleus().resolveName("/atg/remote/promotion/expreditor/PromotionPropertyExpressionContext"));
    List<String> types = new ArrayList<String>();
    for (Expression operator : operators.getChoices()) {
      // A non-null coercion means the operator accepts the type.
      if (operator.coerceType(pType) != null)
        types.add(operator.getConstruct().getName());
    }
    return types.toString();
  }

  static ExpressionType type(String pProperty) throws Exception {
    // Wraps the named property's descriptor, found through the property context test's lookup, as
    // a property type.
    return new PropertyType(PromotionPropertyExpressionContextTest.property(pProperty));
  }

  @Test
  public void takesTheTypesItsOperatorTypeAllows() throws Exception {
    String product = PromotionPropertyExpressionContextTest.PRODUCT;
    assertEquals("[numeric, non-date, numeric-or-date, scalar, component-array]", offered(type("item.quantity")));
    assertEquals("[non-date, scalar, component-array]", offered(type(product + "productType")));
    assertEquals("[non-date, string, scalar, component-array]", offered(type(product + "displayName")));
    assertEquals("[date, numeric-or-date]", offered(type(product + "startDate")));
    assertEquals("[string, array]", offered(type(product + "keywords")));
    // An Object class type is accepted only by the array and subquery operators.
    assertEquals("[array, subquery]", offered(new ClassType(Object.class, true)));
    ExpressionType other = new ExpressionType();
    // A bare ExpressionType is accepted by all nine operators listed.
    assertEquals("[numeric, date, non-date, numeric-or-date, string, scalar, array, subquery, component-array]", offered(other));
  }
}
