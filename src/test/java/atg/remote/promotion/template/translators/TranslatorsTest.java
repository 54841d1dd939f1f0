/*
 * Tests single translators resolved from the component tree, each called directly with maps of
 * element states. translateInputValues writes template outputs into the given map, or the error
 * map for the asset collector. The reverse calls change the given element states in place, so the
 * assertions read the same ElementState objects after each call. The discount structure translator
 * also falls back to item properties when no output is stored.
 */
package atg.remote.promotion.template.translators;

import static atg.remote.promotion.template.TemplateTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import atg.remote.promotion.template.model.ElementState;

public class TranslatorsTest {

  @Test
  public void discountTranslatorTurnsFreeIntoAZeroFixedPriceAndBack() throws Exception {
    MultiElementTranslator translator = (MultiElementTranslator) resolve(T + "translators/DiscountTranslator");
    ElementState type = element("discountType", null, null, null, "free");
    ElementState adjuster = element("adjuster", null, null, null, "3");
    Map<String, ElementState> inputs = map("discountType", type, "adjuster", adjuster);
    Map<String, String> outputs = new HashMap<String, String>();
    // A null return means no errors; "free" is written as a fixed price of "0", and the adjuster
    // "3" is dropped.
    assertNull(translator.translateInputValues(inputs, outputs, null, null));
    assertEquals(map("discount-type", "fixedPrice", "adjuster", "0"), outputs);

    // A fixed price of "0" is shown again as "free".
    translator.reverseTranslateOutputValues(inputs, map("discount-type", "fixedPrice", "adjuster", "0"), null, null);
    assertEquals("free", type.getValue());
    translator.reverseTranslateOutputValues(inputs, map("discount-type", "fixedPrice", "adjuster", "2.5"), null, null);
    // Any other fixed price stays fixedPrice and its amount goes back into the adjuster.
    assertEquals("fixedPrice", type.getValue());
    assertEquals("2.5", adjuster.getValue());
  }

  @Test
  public void unlimitedDiscountTranslatorReadsTheCheckBoxFromItsValue() throws Exception {
    MultiElementTranslator translator = (MultiElementTranslator) resolve(T + "translators/UnlimitedDiscountTranslator");
    ElementState number = element("itemNumber", null, null, null, "4");
    ElementState unlimited = element("unlimited", null, null, null, "false");
    Map<String, ElementState> inputs = map("itemNumber", number, "unlimited", unlimited);
    Map<String, String> outputs = new HashMap<String, String>();
    translator.translateInputValues(inputs, outputs, null, null);
    // With the box unchecked, the item number passes through as written.
    assertEquals("4", outputs.get("itemNumber"));
    // The box is disabled here, yet its value still decides: both "true" and "-1" count as checked
    // and give "-1".
    unlimited.setEnabled(false);
    for (String checked : list("true", "-1")) {
      unlimited.setValue(checked);
      translator.translateInputValues(inputs, outputs, null, null);
      assertEquals("-1", outputs.get("itemNumber"));
    }

    translator.reverseTranslateOutputValues(inputs, map("itemNumber", "-1"), null, null);
    // Reading "-1" back empties the number field and checks the box.
    assertEquals("", number.getValue());
    assertEquals("true", unlimited.getValue());
  }

  @Test
  public void discountStructureTranslatorWritesOneStructureAndReadsThePromotionWithoutOne() throws Exception {
    MultiElementTranslator translator = (MultiElementTranslator) resolve(T + "translators/DiscountStructureTranslator");
    ElementState adjuster = element("adjuster", null, null, null, "5");
    ElementState type = element("discountType", null, null, null, null);
    ElementState calculator = element("calculatorType", null, null, null, null);
    Map<String, ElementState> inputs = map("adjuster", adjuster, "discountType", type, "calculatorType", calculator);
    Map<String, String> outputs = new HashMap<String, String>();
    translator.translateInputValues(inputs, outputs, null, null);
    // The adjuster "5" is written as "5.0", the empty type and calculator default to amountOff and
    // standard, and only discountStructure is written.
    assertEquals(map("discountStructure", "<discount-structure adjuster=\"5.0\" calculator-type=\"standard\" discount-type=\"amountOff\"/>"), outputs);
    adjuster.setValue(null);
    // The adjuster is cleared first so the assertion proves it was read back from the structure,
    // with "5.0" shown as "5".
    translator.reverseTranslateOutputValues(inputs, outputs, map(), null);
    assertEquals("5", adjuster.getValue());
    assertEquals("amountOff", type.getValue());

    // With no stored outputs, the type and adjuster come from the item properties, and 15.0 is
    // shown as "15".
    translator.reverseTranslateOutputValues(inputs, map(), map("pmdlRule", "<pricing-model><qualifier/></pricing-model>",
      "discountType", "percentOff", "adjuster", 15.0), null);
    assertEquals("15", adjuster.getValue());
    assertEquals("percentOff", type.getValue());
    assertEquals("standard", calculator.getValue());
  }

  @Test
  public void assetCollectorTranslatorReportsNoSelectionAndUnknownItems() throws Exception {
    ElementTranslator translator = (ElementTranslator) resolve(T + "translators/AssetCollectorTranslator");
    Map<String, List<Object>> errors = new HashMap<String, List<Object>>();
    // An empty collection translates to "" and adds a message under the element's name.
    assertEquals("", translator.translateElementValue("products", collected(""), "assetCollector", list(), null, errors));
    assertEquals(map("products", list("Select at least one item.")), errors);

    errors.clear();
    // The placeholder names an item that products(null) does not contain, so nothing is selected
    // and a nonfatal error is recorded.
    Map<String, Object> shown = (Map<String, Object>) translator.reverseTranslatePlaceholderValue("products",
      "<string-value>trT-none</string-value>", list(products(null)), null, errors);
    assertArrayEquals(new String[0], (Object[]) shown.get("selectedItemIds"));
    assertEquals(map("nonfatal_translator_error", list("The promotion could not be fully shown in the form.")), errors);
  }
}
