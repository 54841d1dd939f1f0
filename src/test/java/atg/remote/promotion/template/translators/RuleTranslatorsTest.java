/*
 * Tests QualifierTranslator and TargetTranslator through the rule-based item template. The
 * translators work through the shared PromotionExpressionService component, which holds the
 * qualifier and target as text and DOM documents. Tests set that text, fill the template and check
 * the pmdlRule built from it, then reset the component and read stored outputs back into it.
 * Because the component is shared state, each test first resets it to an empty Item Discount rule.
 */
package atg.remote.promotion.template.translators;

import static atg.remote.promotion.template.TemplateTestSupport.*;
import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import atg.remote.promotion.expreditor.PromotionExpressionService;
import atg.remote.promotion.template.model.ElementState;
import atg.remote.promotion.template.model.ElementStates;
import atg.remote.promotion.template.model.PropertyState;
import atg.repository.editingtemplate.TemplateException;
import atg.ui.commerce.pricing.DescriptionBuilder;

/** The qualifier and target translators, through the template that uses them. */
public class RuleTranslatorsTest {

  static final String RULE_BASED = T + "templates/item/ruleBasedItems.xml";
  static final String QUALIFIER = "<qualifier><value>order.priceInfo.amount</value></qualifier>";
  static final String TARGET = "<target><up-to-and-including number=\"1\"><iterator name=\"each\"/></up-to-and-including></target>";

  /**
   * Shared expression service that the translators read from and write to; the tests set its text
   * before filling and inspect its documents after reading back.
   */
  PromotionExpressionService mRule;

  @Before
  public void initializeRule() throws Exception {
    // Resetting before each test keeps qualifier or target text from an earlier test out of the
    // next one.
    service().initializePromotionExpressionService("Item Discount");
    mRule = (PromotionExpressionService) resolve("/atg/remote/promotion/expreditor/PromotionExpressionService");
  }

  /**
   * The qualifier translator takes no inputs, while the target translator takes sortOrder; the two
   * value maps are the stored outputs, and null means none are stored.
   */
  ElementStates ruleStates(String pSortOrder, Map<String, String> pQualifierValues, Map<String, String> pTargetValues, Object pInfo) {
    return states(RULE_BASED, list(element("name", "name", null, null, "Rule based"), element("sortOrder", null, null, null, pSortOrder)),
      list(multi("QualifierTranslator", new HashMap<String, String>(), map("qualifier", "qualifier", "endQualifier", "endQualifier"), pQualifierValues),
        multi("TargetTranslator", map("sortOrder", "sortOrder"), map("target", "target", "endTarget", "endTarget"), pTargetValues)), pInfo);
  }

  @Test
  public void initializeCreatesAnEmptyRuleOfTheType() throws Exception {
    mRule.setPricingModelQualifierText(QUALIFIER);
    service().initializePromotionExpressionService("Item Discount");
    // Setting a qualifier and then initializing again leaves only an empty "<qualifier/>" as the
    // first child of the qualifier document.
    assertEquals("<qualifier/>", DescriptionBuilder.convertElementToString(
      (org.w3c.dom.Element) mRule.getQualiferDocument().getDocumentElement().getFirstChild()));
  }

  @Test
  public void ruleGoesIntoTheTemplateAndComesBack() throws Exception {
    mRule.setPricingModelQualifierText(QUALIFIER);
    mRule.setPricingModelTargetText(TARGET);
    PropertyState filled = service().getPromotionProperties(ruleStates("highest", null, null, new HashMap<String, Object>()));
    assertNull(filled.getErrors());
    Map<String, Object> properties = (Map<String, Object>) filled.getProperties();
    // The sort order "highest" adds sort-order="descending" to the up-to-and-including element,
    // and the standard, percentOff, adjuster 10 structure comes from the template, not from the
    // expression service.
    assertEquals("<pricing-model>" + QUALIFIER + "<offer><discount-structure calculator-type=\"standard\" discount-type=\"percentOff\" adjuster=\"10\">"
      + TARGET.replace("number=\"1\"", "number=\"1\" sort-order=\"descending\"") + "</discount-structure></offer></pricing-model>",
      properties.get("pmdlRule"));
    Map<String, String> values = (Map<String, String>) properties.get("templateValues");
    assertEquals("</qualifier>", values.get("endQualifier"));
    assertEquals("</target>", values.get("endTarget"));

    // Resetting again means the qualifier checked below can only come from the stored outputs.
    service().initializePromotionExpressionService("Item Discount");
    ElementStates read = service().getUIPopulationInfo(ruleStates(null, map("qualifier", values.get("qualifier"), "endQualifier", values.get("endQualifier")),
      map("target", values.get("target"), "endTarget", values.get("endTarget")), properties));
    // The stored "descending" is shown in the form as "highest".
    assertEquals("highest", find(read, "sortOrder").getValue());
    assertEquals(QUALIFIER, DescriptionBuilder.convertElementToString(
      (org.w3c.dom.Element) mRule.getQualiferDocument().getDocumentElement().getFirstChild()));
    org.w3c.dom.Document target = DescriptionBuilder.createDocument();
    mRule.getTargetDocument(target);
    assertTrue(DescriptionBuilder.createPMDLString(target).contains("sort-order=\"descending\""));
  }

  @Test
  public void wholeRuleIsReadWhenNoOutputsAreStoredAndSortOrdersMapBothWays() throws Exception {
    // With no stored outputs the translators read the whole pmdlRule, and sort-order="ascending"
    // maps to "lowest".
    Map<String, Object> info = map("pmdlRule", "<pricing-model>" + QUALIFIER + "<offer>"
      + TARGET.replace("number=\"1\"", "sort-order=\"ascending\"") + "</offer></pricing-model>");
    ElementStates read = service().getUIPopulationInfo(ruleStates(null, null, null, info));
    assertEquals("lowest", find(read, "sortOrder").getValue());
    // Whitespace between tags is removed first, because the pricing model text may come back
    // formatted.
    assertTrue(mRule.getPricingModelText().replaceAll(">\\s+<", "><").contains(QUALIFIER));

    Map<String, String> outputs = new HashMap<String, String>();
    // The output map already holds the target key with no value, and the call is expected to fill
    // it.
    outputs.put("target", null);
    ((TargetTranslator) resolve(T + "translators/TargetTranslator")).translateInputValues(
      map("sortOrder", element("sortOrder", null, null, null, "lowest")), outputs, info, null);
    assertTrue(outputs.get("target").contains("sort-order=\"ascending\""));
  }

  @Test
  public void translatorErrors() throws Exception {
    try {
      ((QualifierTranslator) resolve(T + "translators/QualifierTranslator")).translateInputValues(null, null, null, null);
      fail("no output map");
    }
    catch (TemplateException e) {
      assertEquals("No output values were given to the translator.", e.getMessage());
    }
    Map<String, List<Object>> errors = ((QualifierTranslator) resolve(T + "translators/QualifierTranslator"))
      .reverseTranslateOutputValues(null, map("qualifier", "<qualifier><value>"), null, null);
    assertEquals(list((Object) "<qualifier><value>"), errors.get("show_rawPmdl_form"));
    assertEquals(1, errors.get("nonfatal_translator_error").size());
  }
}
