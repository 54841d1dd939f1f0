/*
 * Checks how a PSC criterion adapts to the property the user picks. Each test builds criteria in
 * new models from the shared model service and makes its choices through the translator test's
 * choose helper. The tests cover which comparison operators accept the property's type, which
 * value node becomes current, how the category picker switches between single and multiple items
 * as the operator changes, and how picking the "_SELECT_" entry disables the operator and the
 * value.
 */
package atg.remote.promotion.expreditor.psc;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.PropertyType;
import atg.ui.expreditor.SequenceExpression;

public class PSCOperatorExpressionTest {

  static final String PRODUCT = "item.auxiliaryData.productRef.";

  /** A new criterion with the property chosen, as the editor's user chooses it. */
  static SequenceExpression criterion(String pProperty) throws Exception {
    // Each call works on a new registered model, so the criteria do not interfere with one
    // another.
    SequenceExpression root = (SequenceExpression) PSCExpressionModelServiceTest.service().getModel(null).getRootExpression();
    PSCExpressionTranslatorTest.choose((ChoiceExpression) root.getElement("psc-property"), pProperty);
    return root;
  }

  /**
   * Reaches an element under the comparison's right-hand side, such as its operator or its value
   * choice.
   */
  static ChoiceExpression element(SequenceExpression pRoot, String pName) {
    return (ChoiceExpression) ((SequenceExpression) pRoot.getElement("comparison-rhs")).getElement(pName);
  }

  /** The operators offered for the chosen property, and the value node then chosen. */
  static String offered(String pProperty) throws Exception {
    SequenceExpression root = criterion(pProperty);
    // After a property is chosen, its element's type is a PropertyType; each operator is offered
    // the type through coerceType, and a null result means the operator does not apply.
    PropertyType type = (PropertyType) root.getElement("psc-property").getType();
    List<String> operators = new ArrayList<String>();
    for (Expression operator : element(root, "binary-comparison-op").getChoices()) {
      if (operator.coerceType(type) != null)
        operators.add(operator.getConstruct().getName());
    }
    // Gives text such as "[equals, contains, isOneOf] value-text": the list of applicable
    // operators, then the name of the current value node.
    return operators + " " + element(root, "value-expr").getCurrentChoice().getConstruct().getName();
  }

  @Test
  public void offersOperatorsAndAValueByPropertyType() throws Exception {
    assertEquals("[equals, contains, isOneOf] value-text", offered(PRODUCT + "displayName"));
    assertEquals("[equals, greaterThan, lessThan] value-text", offered("item.quantity"));
    assertEquals("[greaterThan, lessThan] value-date", offered(PRODUCT + "startDate"));
    assertEquals("[equals] value-tags", offered(PRODUCT + "productType"));
    assertEquals("[equals] value-tags", offered(PRODUCT + "onSale"));
    assertEquals("[includes, includesAny] value-text", offered(PRODUCT + "keywords"));
    assertEquals("[equals, isOneOf] value-items", offered(PRODUCT + "parentCategoryId"));

    SequenceExpression product = criterion(PRODUCT + "productType");
    ChoiceExpression tags = (ChoiceExpression) element(product, "value-expr").getCurrentChoice();
    // The token holds the stored value "giftCard", not the "Gift card" tag that the property's
    // editor lists.
    assertEquals("giftCard", ((PSCTokenExpression) tags.getChoices().get(1)).getValue());

    SequenceExpression category = criterion(PRODUCT + "parentCategoryId");
    // A property holding category ids gets an item picker on the catalog's categories.
    PSCRepositoryItemSetExpression picker = (PSCRepositoryItemSetExpression) element(category, "value-expr").getCurrentChoice();
    assertEquals("/atg/commerce/catalog/ProductCatalog", picker.getItemSetRepository());
    assertEquals("category", picker.getItemSetItemType());
    // Under "equals" the picker takes one item. Switching to "isOneOf" allows several items and
    // keeps the value "cat1"; switching back with "cat1,cat2" entered clears the value to "".
    assertFalse(picker.isAllowMulti());
    picker.setValue("cat1");
    PSCExpressionTranslatorTest.choose(element(category, "binary-comparison-op"), "isOneOf");
    assertTrue(picker.isAllowMulti());
    assertEquals("cat1", picker.getValue());
    picker.setValue("cat1,cat2");
    PSCExpressionTranslatorTest.choose(element(category, "binary-comparison-op"), "equals");
    assertFalse(picker.isAllowMulti());
    assertEquals("several items for one: cleared", "", picker.getValue());
  }

  @Test
  public void disablesTheCriterionForTheSelectEntry() throws Exception {
    SequenceExpression root = criterion(PRODUCT + "displayName");
    PSCLiteralExpression text = (PSCLiteralExpression) element(root, "value-expr").getCurrentChoice();
    text.setValueAsText("red");
    // Picking the prompt entry keeps the same literal node but disables both it and the operator,
    // and the text becomes " ".
    PSCExpressionTranslatorTest.choose((ChoiceExpression) root.getElement("psc-property"), "_SELECT_");
    assertFalse(element(root, "binary-comparison-op").getCurrentChoice().isEnabled());
    assertSame(text, element(root, "value-expr").getCurrentChoice());
    assertFalse(text.isEnabled());
    assertEquals(" ", text.getValueAsText());
    PropertyType select = (PropertyType) root.getElement("psc-property").getType();
    // The item picker rejects the prompt's type, while a bare token accepts it and starts out
    // disabled.
    assertNull("no picker", element(root, "value-expr").getChoices().get(0).coerceType(select));
    PSCTokenExpression token = new PSCTokenExpression();
    assertSame(select, token.coerceType(select));
    assertFalse(token.isEnabled());

    // Picking a real property again enables both nodes, and the text becomes "" instead of the
    // earlier "red".
    PSCExpressionTranslatorTest.choose((ChoiceExpression) root.getElement("psc-property"), "item.quantity");
    assertTrue(element(root, "binary-comparison-op").getCurrentChoice().isEnabled());
    assertTrue(text.isEnabled());
    assertEquals("", text.getValueAsText());
  }
}
