/*
 * Exercises PromotionTemplateService in both directions: getPromotionProperties turns the editor's
 * element states into promotion properties, and getUIPopulationInfo turns stored properties back
 * into element states. The first direction writes pmdlRule, displayName and the translator outputs
 * under templateValues. The bulk test then feeds the produced templateValues back in as translator
 * outputs to prove the round trip. It also checks the errors raised when stored text cannot be
 * read or the template manager returns nothing. A small check of
 * PromotionTemplateTools.splitOutEndTag covers how a tag is split into its opening and closing
 * parts.
 */
package atg.remote.promotion.template.service;

import static atg.remote.promotion.template.TemplateTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import atg.commerce.promotion.template.PromotionTemplateManager;
import atg.remote.promotion.template.model.ElementStates;
import atg.remote.promotion.template.model.PropertyState;
import atg.repository.editingtemplate.TemplateException;

public class TemplateRulesTest {

  /**
   * JUnit builds a new test object for each test method, so each test gets its own service from
   * the shared support setup.
   */
  private final PromotionTemplateService mService = service();

  @Test
  public void splitOutEndTagSplitsOffTheLastTag() throws Exception {
    // A self-closing tag becomes an opening tag plus a matching end tag: "<value/>" gives
    // "<value>" and "</value>".
    assertArrayEquals(new String[] {"<value>", "</value>"}, PromotionTemplateTools.splitOutEndTag("<value/>"));
    assertArrayEquals(new String[] {"<a>", "</a>"}, PromotionTemplateTools.splitOutEndTag("<a/>"));
    // Only the last tag is split, and it keeps its attributes and the space before the slash,
    // giving "<v x=\"1\" >".
    assertArrayEquals(new String[] {"<q><v x=\"1\" >", "</v>"}, PromotionTemplateTools.splitOutEndTag("<q><v x=\"1\" />"));
    // A tag that already has an end tag is cut just before it, so the text "y" stays with the
    // opening part.
    assertArrayEquals(new String[] {"<x>y", "</x>"}, PromotionTemplateTools.splitOutEndTag("<x>y</x>"));
    try {
      // "<>" has no tag name, so a TemplateException is expected, and fail() is reached only if
      // none is thrown.
      PromotionTemplateTools.splitOutEndTag("<>");
      fail();
    }
    catch (TemplateException e) {
    }
  }

  @Test
  public void bulkTemplateFillsAndReadsBackTheDiscountStructure() {
    // The grid values "1","5","10","8" make two rows, band 1 with adjuster 5 and band 10 with
    // adjuster 8, as the read-back at the end of this block confirms.
    Map<String, Object> properties = (Map<String, Object>) mService.getPromotionProperties(
      bulk("Bulk shirts", "bulk", "amountOff", grid("1", "5", "10", "8"))).getProperties();
    String rule = (String) properties.get("pmdlRule");
    assertTrue(rule, rule.contains("<offer><discount-structure calculator-type=\"bulk\" discount-type=\"amountOff\">"
      + "<discount-detail><attribute name=\"band\" value=\"1\"/><attribute name=\"adjuster\" value=\"5\"/></discount-detail>"
      + "<discount-detail><attribute name=\"band\" value=\"10\"/><attribute name=\"adjuster\" value=\"8\"/></discount-detail>"
      + "<target>"));
    // The target sits inside the discount structure, and the rule must close in the order target,
    // discount-structure, offer, pricing-model.
    assertTrue(rule, rule.endsWith("</target></discount-structure></offer></pricing-model>"));
    Map<String, String> values = (Map<String, String>) properties.get("templateValues");
    // The closing tag is stored as its own output so that reading back can join it to the opening
    // text held under discountStructure.
    assertEquals("</discount-structure>", values.get("endDiscountStructure"));

    // Reading back starts from null editor values, so the assertions below pass only if
    // getUIPopulationInfo filled them from the stored outputs.
    ElementStates stored = bulk("Bulk shirts", null, null, null);
    stored.setItemPropertyInfo(properties);
    ((List<atg.remote.promotion.template.model.MultiElementTranslatorState>) stored.getMultiElementTranslatorStateList()).get(0)
      .setOutputNameValueMap(map("discountStructure", values.get("discountStructure"), "endDiscountStructure", "</discount-structure>"));
    ElementStates shown = mService.getUIPopulationInfo(stored);
    assertEquals("bulk", find(shown, "calculatorType").getValue());
    assertEquals("amountOff", find(shown, "discountType").getValue());
    assertEquals(list("band=1", "adjuster=5", "band=10", "adjuster=8"), rows(find(shown, "discountDataGrid").getValue()));

    // A stored structure that cannot be read: the raw rule is offered only for an advanced template.
    stored = bulk("Bulk shirts", null, null, null);
    // The stored discountStructure here is the cut-off text "<discount-structure", which cannot be
    // parsed.
    stored.setItemPropertyInfo(map("template", BULK));
    ((List<atg.remote.promotion.template.model.MultiElementTranslatorState>) stored.getMultiElementTranslatorStateList()).get(0)
      .setOutputNameValueMap(map("discountStructure", "<discount-structure", "endDiscountStructure", "</discount-structure>"));
    Map<String, List<Object>> errors = (Map<String, List<Object>>) mService.getUIPopulationInfo(stored).getErrors();
    assertEquals(list("The promotion could not be fully shown in the form."), errors.get("nonfatal_translator_error"));
    // For the bulk template only the nonfatal message is given and no raw rule form is offered.
    assertFalse(errors.containsKey("show_rawPmdl_form"));
    stored.setItemPropertyInfo(map("template", ADVANCED));
    errors = (Map<String, List<Object>>) mService.getUIPopulationInfo(stored).getErrors();
    // For the advanced template the raw form is offered with the stored opening and closing texts
    // joined as they stand.
    assertEquals(list("<discount-structure</discount-structure>"), errors.get("show_rawPmdl_form"));
  }

  @Test
  public void advancedTemplateShowsTheStoredRule() {
    ElementStates states = states(ADVANCED, list(element("name", "name", null, null, "Raw"),
      element("rawPmdl", null, "RawPmdlTranslator", null, "<pricing-model/>")), list(), map());
    // The rawPmdl element adds nothing to the properties and no pmdlRule, while the name element
    // gives displayName and its template value.
    assertEquals(map("displayName", "Raw", "template", ADVANCED, "templateValues", map("name", "Raw"), "pmdlVersion", 2),
      mService.getPromotionProperties(states).getProperties());

    states.setItemPropertyInfo(map("pmdlRule", "<pricing-model><qualifier/></pricing-model>"));
    // On reading back, the rawPmdl element shows the stored pmdlRule text unchanged.
    assertEquals("<pricing-model><qualifier/></pricing-model>", find(mService.getUIPopulationInfo(states), "rawPmdl").getValue());
  }

  @Test
  public void aTemplateWithoutPropertiesIsReported() {
    // The service is built by hand so its template manager can be swapped for one that returns
    // null, while the pricing model properties are taken from the shared service.
    PromotionTemplateService service = new PromotionTemplateService();
    service.setPricingModelProperties(mService.getPricingModelProperties());
    service.setPromotionTemplateManager(new PromotionTemplateManager() {
      public Map<String, Object> getAllProperties(String pTemplateID, Map<String, String> pValues) {
        return null;
      }
    });
    PropertyState state = service.getPromotionProperties(states(ADVANCED, list(element("name", "name", null, null, "None")), list(), map()));
    String error = (String) ((Map<String, List<Object>>) state.getErrors()).get("general_error").get(0);
    // Only the start of the message is checked.
    assertTrue(error, error.startsWith("No properties were returned from the template.\nEither"));
  }

  /** The bulk template's elements as the editor sends them. */
  static ElementStates bulk(String pName, String pCalculatorType, String pDiscountType, Object pGrid) {
    // The DiscountStructureTranslator takes the three discount elements as inputs and writes
    // discountStructure and endDiscountStructure; null arguments give empty elements for reading
    // back.
    return states(BULK,
      list(element("name", "name", null, null, pName), element("calculatorType", null, null, null, pCalculatorType),
        element("discountType", null, null, null, pDiscountType),
        element("discountDataGrid", null, null, "BandedDiscountValidator", pGrid)),
      list(multi("DiscountStructureTranslator",
        map("calculatorType", "calculatorType", "discountType", "discountType", "discountDataGrid", "discountDataGrid"),
        map("discountStructure", "discountStructure", "endDiscountStructure", "endDiscountStructure"), null)),
      map("itemType", "Item Discount"));
  }
}
