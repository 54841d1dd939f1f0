/*
 * Tests the template validators resolved from the component tree. Each validate call returns
 * whether the value passed and adds its messages to the error map, under the element's name, in
 * call order. A disabled element is not checked. BandedDiscountValidator also checks each grid row
 * against the calculator's discount attributes, and its validateValue method is called directly
 * for a single value.
 */
package atg.remote.promotion.template.validators;

import static atg.remote.promotion.template.TemplateTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import atg.commerce.pricing.DiscountAttributeInfo;
import atg.remote.promotion.template.model.ElementState;
import atg.repository.editingtemplate.TemplateException;

public class ValidatorsTest {

  /**
   * Messages from all calls in a test build up here, so each assertion compares the full list in
   * call order.
   */
  private final Map<String, List<Object>> mErrors = new HashMap<String, List<Object>>();

  @Test
  public void numberValidatorRejectsMisplacedDecimalPoints() throws Exception {
    Validator validator = (Validator) resolve(T + "validators/NumberValidator");
    ElementState adjuster = element("adjuster", null, null, null, null);
    ArrayList<ElementState> elements = list(adjuster);
    assertTrue(validator.validate("adjuster", mErrors, "input", "10.5", elements, null));
    assertFalse(validator.validate("adjuster", mErrors, "input", "1.2.3", elements, null));
    // A trailing decimal point with no digits after it is rejected.
    assertFalse(validator.validate("adjuster", mErrors, "input", "5.", elements, null));
    assertFalse(validator.validate("adjuster", mErrors, "input", "abc", elements, null));
    assertEquals(map("adjuster", list("1.2.3 is not a valid number.", "5. is not a valid number.",
      "abc is not a valid number.")), mErrors);
    adjuster.setEnabled(false);
    // Once the element is disabled, even an invalid value passes.
    assertTrue(validator.validate("adjuster", mErrors, "input", "1.2.3", elements, null));
  }

  @Test
  public void regexValidatorChecksTextAgainstItsPattern() throws Exception {
    Validator validator = (Validator) resolve(T + "validators/ItemNumberValidator");
    ElementState number = element("itemNumber", null, null, null, null);
    ArrayList<ElementState> elements = list(number);
    assertTrue(validator.validate("itemNumber", mErrors, "input", "12", elements, null));
    // Empty text passes the pattern, while "0" fails it.
    assertTrue(validator.validate("itemNumber", mErrors, "input", "", elements, null));
    assertFalse(validator.validate("itemNumber", mErrors, "input", "0", elements, null));
    // A value that is not a String, here the Integer 3, is rejected with its own message.
    assertFalse(validator.validate("itemNumber", mErrors, "input", 3, elements, null));
    assertEquals(map("itemNumber", list("Give a whole number of items, 1 or more.",
      "Only text can be checked against a pattern.")), mErrors);
    number.setEnabled(false);
    assertTrue(validator.validate("itemNumber", mErrors, "input", "0", elements, null));
  }

  @Test
  public void bandedDiscountValidatorChecksEachRowAgainstTheCalculator() throws Exception {
    Validator validator = (Validator) resolve(T + "validators/BandedDiscountValidator");
    ArrayList<ElementState> elements = list(element("discountType", null, null, null, "amountOff"),
      element("calculatorType", null, null, null, "bulk"));
    Map<String, Object> item = map("itemType", "Item Discount");
    // The rows band 1 with adjuster 5 and band 10 with adjuster 7.5 are valid for a bulk amountOff
    // discount.
    assertTrue(validator.validate("grid", mErrors, "dataGrid", grid("1", "5", "10", "7.5"), elements, item));
    assertTrue(mErrors.isEmpty());

    // The rows (1.5, 5), (1, -2) and (1, x) give one message each for: the fractional band, the
    // negative adjuster, band 1 used in two rows, and the adjuster that is not a number.
    assertFalse(validator.validate("grid", mErrors, "dataGrid", grid("1.5", "5", "1", "-2", "1", "x"), elements, item));
    assertEquals(map("grid", list("The band 1.5 must be a whole number.", "The adjuster -2 is less than 0.",
      "The band 1 is given more than once.", "The adjuster x is not a valid Number.")), mErrors);

    try {
      // An Order Discount item type makes the validator throw rather than add a message.
      validator.validate("grid", mErrors, "dataGrid", grid("1", "5"), elements, map("itemType", "Order Discount"));
      fail();
    }
    catch (TemplateException e) {
    }

    DiscountAttributeInfo level = new DiscountAttributeInfo();
    level.setName("level");
    level.setDataType(Double.class);
    level.setEnumeratedValues(new String[] {"5", "10"});
    mErrors.clear();
    ((BandedDiscountValidator) validator).validateValue(item("level", "7"), 0, "grid", (Map) mErrors, level, new HashSet<Double>());
    assertEquals(map("grid", list("The level 7 is not one of 5, 10.")), mErrors);
    // a value held as a number is checked as its text
    mErrors.clear();
    ((BandedDiscountValidator) validator).validateValue(item("level", 7), 0, "grid", (Map) mErrors, level, new HashSet<Double>());
    assertEquals(map("grid", list("The level 7 is not one of 5, 10.")), mErrors);
  }
}
