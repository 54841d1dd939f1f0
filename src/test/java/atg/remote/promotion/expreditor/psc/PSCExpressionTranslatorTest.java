/*
 * Exercises PSCExpressionTranslator, which turns product-set criteria built in the expression
 * editor into PMDL text and reads that text back into models. The helpers act as the remote editor
 * does. row() builds one criterion in a new registered model and returns its context id. state()
 * wraps context ids and a combining operator into an element state. inputs() files these states
 * under the translator's input names. translate() sets the outputs to null before calling
 * translateInputValues. Reverse translation fills empty element states with the ids of new models,
 * and criteria() flattens those models to text so the tests can compare them.
 */
package atg.remote.promotion.expreditor.psc;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import atg.nucleus.Nucleus;
import atg.remote.promotion.template.TemplateTestSupport;
import atg.remote.promotion.template.model.ElementState;
import atg.remote.promotion.template.model.ElementStates;
import atg.remote.promotion.template.model.MultiElementTranslatorState;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;

public class PSCExpressionTranslatorTest {

  /**
   * Same product prefix as in the vocabulary test, so the paths name properties that the context
   * offers.
   */
  static final String PRODUCT = "item.auxiliaryData.productRef.";

  static PSCExpressionTranslator translator() {
    return (PSCExpressionTranslator) Nucleus.getGlobalNucleus().resolveName("/atg/remote/promotion/expreditor/psc/PSCExpressionTranslator");
  }

  /** Selects the choice of that construct name (or of that value), as the editor's user does. */
  static void choose(ChoiceExpression pChoice, Object pName) {
    // Scans the choices in order and takes the first match. A match is either a choice whose
    // construct name equals pName, which is how operators such as "contains" are found, or a
    // terminal whose value equals pName, which is how property paths and tag values are found.
    for (int i = 0; i < pChoice.getChoices().size(); i++) {
      if (pName.equals(pChoice.getChoices().get(i).getConstruct().getName())
          || pChoice.getChoices().get(i) instanceof TerminalExpression
             && pName.equals(((TerminalExpression) pChoice.getChoices().get(i)).getValue())) {
        pChoice.selectChoice(i);
        return;
      }
    }
    // Fails the test when nothing matches, so a misspelt name cannot pass unnoticed.
    fail("No choice " + pName);
  }

  /** A new criterion made in the editor: its context id. A null property or value is left unset. */
  static String row(String pProperty, String pOperator, Object pValue) throws Exception {
    // Each row gets its own fresh registered model, so its context id can be looked up again by
    // the translator.
    PSCExpressionModel model = (PSCExpressionModel) PSCExpressionModelServiceTest.service().getModel(null);
    SequenceExpression root = (SequenceExpression) model.getRootExpression();
    // Skipping the choice leaves the initial property in place, which is how the tests build a row
    // with no property selected.
    if (pProperty != null)
      choose((ChoiceExpression) root.getElement("psc-property"), pProperty);
    SequenceExpression rhs = (SequenceExpression) root.getElement("comparison-rhs");
    if (pOperator != null)
      choose((ChoiceExpression) rhs.getElement("binary-comparison-op"), pOperator);
    // The value node is read only after the property and operator are chosen, because those
    // choices change which node is current (text, date, tags or item picker).
    Expression value = ((ChoiceExpression) rhs.getElement("value-expr")).getCurrentChoice();
    // A text literal takes the text, a tag choice is selected by its value, and any other
    // terminal, such as the date node given new Date(1500), takes the object as it is.
    if (pValue != null && value instanceof LiteralExpression)
      ((LiteralExpression) value).setValueAsText((String) pValue);
    else if (pValue != null && value instanceof ChoiceExpression)
      choose((ChoiceExpression) value, pValue);
    else if (pValue != null)
      ((TerminalExpression) value).setValue(pValue);
    // The context id is what the element states carry between the editor and the translator.
    return model.getContextId();
  }

  /** An element state as the remote editor sends it: {operator, contextIds}, or no value. */
  static ElementState state(String pElementId, String pOperator, String... pContextIds) {
    // With no context ids the value stays null, which is the shape of an empty element before
    // reverse translation fills it.
    ElementState state = new ElementState();
    state.setElementID(pElementId);
    if (pContextIds.length > 0) {
      Map<String, Object> value = new HashMap<String, Object>();
      // A null operator leaves the key out; in the tests, several inclusions are then joined with
      // "and".
      if (pOperator != null)
        value.put("operator", pOperator);
      value.put("contextIds", Arrays.asList(pContextIds));
      state.setValue(value);
    }
    return state;
  }

  /**
   * The keys are the translator's input names; a null state stands for a group the editor did not
   * send.
   */
  static Map<String, ElementState> inputs(ElementState pIncludes, ElementState pExcludes) {
    Map<String, ElementState> inputs = new HashMap<String, ElementState>();
    inputs.put("includesPSC", pIncludes);
    inputs.put("excludesPSC", pExcludes);
    return inputs;
  }

  /** Translates as the template service does: every output name first set to null. */
  static Map<String, List<Object>> translate(PSCExpressionTranslator pTranslator, Map<String, ElementState> pInputs,
                                             Map<String, String> pOutputs, String... pOutputNames) throws Exception {
    // The template service presets each output name to null, and the translator fills the names it
    // finds; the result maps element ids to error lists, and is null when there are no errors.
    for (String name : pOutputNames)
      pOutputs.put(name, null);
    return pTranslator.translateInputValues(pInputs, pOutputs, null, null);
  }

  /**
   * Builds the expected PMDL for one criterion: the property as a value reference and pConstant as
   * the constant's inner XML.
   */
  static String comparator(String pOperator, String pProperty, String pConstant) {
    return "<comparator operator=\"" + pOperator + "\"><value property=\"" + pProperty + "\"/><constant>" + pConstant + "</constant></comparator>";
  }

  /**
   * The expected forms of three rows: the " red " entered in the editor comes out as "red", and
   * the quantity "2" becomes a long constant.
   */
  static final String RED = comparator("contains", PRODUCT + "displayName",
    "<data-type>java.lang.String</data-type><string-value>red</string-value>");
  static final String TWO = comparator("greaterThan", "item.quantity", "<data-type>long</data-type><string-value>2</string-value>");
  static final String GIFT = comparator("equals", PRODUCT + "productType",
    "<data-type>java.lang.String</data-type><string-value>giftCard</string-value>");

  @Test
  public void translatesInclusionAndExclusionCriteriaIntoPMDL() throws Exception {
    Map<String, String> outputs = new HashMap<String, String>();
    Map<String, List<Object>> errors = translate(translator(), inputs(
      state("includes", "or", row(PRODUCT + "displayName", "contains", " red "), row("item.quantity", "greaterThan", "2")),
      state("excludes", null, row(PRODUCT + "productType", "equals", "giftCard"))), outputs, "criteriaPMDL", "endCriteriaPMDL");
    // A null error map means the translation succeeded.
    assertNull(errors);
    // Inclusions are joined by their "or" and the exclusion is wrapped in "not", both under an
    // "and". That "and" is left open here and closed by endCriteriaPMDL, so a template can place
    // the two parts around its own content.
    assertEquals("<operator name=\"and\"><operator name=\"or\">" + RED + TWO + "</operator><operator name=\"not\">" + GIFT + "</operator>",
      outputs.get("criteriaPMDL"));
    assertEquals("</operator>", outputs.get("endCriteriaPMDL"));
  }

  /** The element states' criteria after reverse translation: "operator [property operator value, ...]". */
  static String criteria(ElementState pState) throws Exception {
    // The same shape that state() builds: an "operator" entry and a "contextIds" list.
    Map<String, Object> value = (Map<String, Object>) pState.getValue();
    StringBuilder text = new StringBuilder(String.valueOf(value.get("operator")));
    for (String contextId : (List<String>) value.get("contextIds")) {
      SequenceExpression root = (SequenceExpression) PSCExpressionModelServiceTest.service().getModel(contextId).getRootExpression();
      SequenceExpression rhs = (SequenceExpression) root.getElement("comparison-rhs");
      Expression current = ((ChoiceExpression) rhs.getElement("value-expr")).getCurrentChoice();
      // A tag value lies one level deeper, in a nested choice, and a Date is printed as its
      // milliseconds, so new Date(1500) shows as 1500.
      Object shown = current instanceof ChoiceExpression ? ((TerminalExpression) ((ChoiceExpression) current).getCurrentChoice()).getValue()
        : ((TerminalExpression) current).getValue();
      text.append(" [").append(((TerminalExpression) ((ChoiceExpression) root.getElement("psc-property")).getCurrentChoice()).getValue())
        .append(" ").append(((ChoiceExpression) rhs.getElement("binary-comparison-op")).getCurrentChoice().getConstruct().getName())
        .append(" ").append(shown instanceof Date ? ((Date) shown).getTime() : shown).append("]");
    }
    return text.toString();
  }

  @Test
  public void readsCriteriaPMDLBackIntoNewModels() throws Exception {
    Map<String, String> outputs = new HashMap<String, String>();
    // Mixes a date, an item picker, a list and a boolean, so that each kind of value is read back.
    translate(translator(), inputs(
      state("includes", null, row(PRODUCT + "startDate", "greaterThan", new Date(1500)), row(PRODUCT + "parentCategoryId", "isOneOf", "cat1,cat2"),
        row(PRODUCT + "keywords", "includesAny", "sale, clearance")),
      state("excludes", "or", row(PRODUCT + "onSale", "equals", "true"), row("item.quantity", "lessThan", "10"))),
      outputs, "criteriaPMDL", "endCriteriaPMDL");

    // Empty states, for reverse translation to fill with new context ids.
    ElementState includes = state("includes", null);
    ElementState excludes = state("excludes", null);
    // Reverse translation reports no errors when it reads its own output.
    assertNull(translator().reverseTranslateOutputValues(inputs(includes, excludes), outputs, null, null));
    // Inclusions sent with no operator are read back as "and", and the keywords "sale, clearance"
    // come back as "sale,clearance".
    assertEquals("and [" + PRODUCT + "startDate greaterThan 1500] [" + PRODUCT + "parentCategoryId isOneOf cat1,cat2] ["
      + PRODUCT + "keywords includesAny sale,clearance]", criteria(includes));
    assertEquals("or [" + PRODUCT + "onSale equals true] [item.quantity lessThan 10]", criteria(excludes));

    Map<String, String> again = new HashMap<String, String>();
    // Translating the states that were read back gives the same outputs, so a criterion saved
    // again after it is shown does not change.
    assertNull(translate(translator(), inputs(includes, excludes), again, "criteriaPMDL", "endCriteriaPMDL"));
    assertEquals(outputs, again);
  }

  @Test
  public void reportsRowsWithNoPropertyOrNoValue() throws Exception {
    // Four rows: one with no property, one with no value, one with a blank value, and one valid
    // row.
    String noProperty = row(null, null, null);
    String noValue = row(PRODUCT + "displayName", "contains", null);
    String blank = row(PRODUCT + "displayName", "contains", "  ");
    String red = row(PRODUCT + "displayName", "contains", "red");
    Map<String, String> outputs = new HashMap<String, String>();
    Map<String, List<Object>> errors = translate(translator(),
      inputs(state("includes", null, noProperty, red), state("excludes", null, noValue, blank)), outputs, "criteriaPMDL");
    // Errors are listed per element id, as one map from each faulty row's context id to its
    // message. A blank value counts as no value, and an unselected row beside another row is
    // reported as having no value.
    assertEquals(Collections.singletonList(Collections.singletonMap(noProperty, "Enter a value.")), errors.get("includes"));
    Map<String, String> excluded = new HashMap<String, String>();
    excluded.put(noValue, "Enter a value.");
    excluded.put(blank, "Enter a value.");
    assertEquals(Collections.singletonList(excluded), errors.get("excludes"));
    // While any row has an error, criteriaPMDL is set to the empty string.
    assertEquals("", outputs.get("criteriaPMDL"));

    // A lone unselected row counts as no criterion, so it yields neither an error nor PMDL.
    errors = translate(translator(), inputs(state("includes", null, noProperty), null), outputs, "criteriaPMDL");
    assertNull("a lone unselected row is no criterion", errors);
    assertEquals("", outputs.get("criteriaPMDL"));
    // A value without a property is reported differently, with a prompt to select a property.
    String valued = row(null, null, "red");
    errors = translate(translator(), inputs(state("includes", null, valued, red), null), outputs, "criteriaPMDL");
    assertEquals(Collections.singletonList(Collections.singletonMap(valued, "Select a property.")), errors.get("includes"));
  }

  @Test
  public void shapesOneOrManyInclusionsAndExclusions() throws Exception {
    String red = row(PRODUCT + "displayName", "contains", "red");
    String two = row("item.quantity", "greaterThan", "2");
    String gift = row(PRODUCT + "productType", "equals", "giftCard");
    Map<String, String> outputs = new HashMap<String, String>();
    // Shapes by count: one inclusion stands bare, several are joined by "and", one exclusion is
    // wrapped in "not", and several exclusions are joined by their "or" inside the "not".
    translate(translator(), inputs(state("includes", null, red), null), outputs, "criteriaPMDL");
    assertEquals(RED, outputs.get("criteriaPMDL"));
    translate(translator(), inputs(state("includes", null, red, two), null), outputs, "criteriaPMDL");
    assertEquals("<operator name=\"and\">" + RED + TWO + "</operator>", outputs.get("criteriaPMDL"));
    translate(translator(), inputs(null, state("excludes", null, gift)), outputs, "criteriaPMDL");
    assertEquals("<operator name=\"not\">" + GIFT + "</operator>", outputs.get("criteriaPMDL"));
    translate(translator(), inputs(null, state("excludes", "or", gift, red)), outputs, "criteriaPMDL");
    assertEquals("<operator name=\"not\"><operator name=\"or\">" + GIFT + RED + "</operator></operator>", outputs.get("criteriaPMDL"));
  }

  @Test
  public void keepsTheErrorsOfEmptyOrUnreadableCriteria() throws Exception {
    String noValue = row(PRODUCT + "displayName", "contains", null);
    Map<String, String> outputs = new HashMap<String, String>();
    Map<String, List<Object>> errors = translate(translator(), inputs(state("includes", null, noValue), null), outputs,
      "criteriaPMDL", "endCriteriaPMDL");
    assertEquals(Collections.singletonList(Collections.singletonMap(noValue, "Enter a value.")), errors.get("includes"));
    // An includes state with no context ids is no error.
    assertNull(translate(translator(), inputs(state("includes", null), null), outputs, "criteriaPMDL", "endCriteriaPMDL"));
    // String concatenation turns a null into "null", so getting "" proves that both outputs are
    // empty strings and not null.
    assertEquals("", outputs.get("criteriaPMDL") + outputs.get("endCriteriaPMDL"));

    // An "or" that is opened but never closed, with no end part, so the PMDL cannot be read.
    outputs.put("criteriaPMDL", "<operator name=\"or\">" + RED);
    outputs.put("endCriteriaPMDL", null);
    ElementState includes = state("includes", null);
    errors = translator().reverseTranslateOutputValues(inputs(includes, state("excludes", null)), outputs, null, null);
    // Unreadable criteria give an error on the element, plus a separate nonfatal error for the
    // form, and the includes value is left unset.
    assertEquals(Collections.singletonList("The product set criteria could not be read."), errors.get("includes"));
    assertEquals(Collections.singletonList("The promotion could not be fully shown in the form."), errors.get("nonfatal_translator_error"));
    assertNull(includes.getValue());
  }

  @Test
  public void writesTheExclusionOperatorItReads() throws Exception {
    // A bare instance outside Nucleus, so its model provider has to be set before it can
    // translate.
    PSCExpressionTranslator translator = new PSCExpressionTranslator();
    translator.setExpressionModelProvider(PSCExpressionModelServiceTest.service());
    // The configured name replaces "not" when writing, and reverse translation recognises it as
    // the exclusion marker.
    translator.setExclusionOperatorName("none");
    Map<String, String> outputs = new HashMap<String, String>();
    translate(translator, inputs(state("includes", null, row(PRODUCT + "displayName", "contains", "red")),
      state("excludes", null, row(PRODUCT + "productType", "equals", "giftCard"))), outputs, "criteriaPMDL");
    assertEquals("<operator name=\"and\">" + RED + "<operator name=\"none\">" + GIFT + "</operator></operator>", outputs.get("criteriaPMDL"));
    ElementState includes = state("includes", null);
    ElementState excludes = state("excludes", null);
    translator.reverseTranslateOutputValues(inputs(includes, excludes), outputs, null, null);
    assertEquals("and [" + PRODUCT + "displayName contains red]", criteria(includes));
    // An exclusion of a single criterion is read back with no operator, which criteria() prints as
    // "null".
    assertEquals("null [" + PRODUCT + "productType equals giftCard]", criteria(excludes));
  }

  static ElementStates criteriaItems(ElementState pIncludes, ElementState pExcludes, Map<String, String> pOutputValues, Object pInfo) {
    // multi() prefixes the translators folder to its name, so the empty name is replaced through
    // setPath by the PSC translator's own path. The inputs map element ids to input names, and the
    // outputs map output names to the template's placeholders.
    MultiElementTranslatorState criteria = TemplateTestSupport.multi("", TemplateTestSupport.map("includes", "includesPSC", "excludes", "excludesPSC"),
      TemplateTestSupport.map("criteriaPMDL", "criteria", "endCriteriaPMDL", "endCriteria"), pOutputValues);
    criteria.setPath("/atg/remote/promotion/expreditor/psc/PSCExpressionTranslator");
    // The template's other elements are a name and a validated 15 percent adjuster, and both
    // criteria states are listed beside them.
    return TemplateTestSupport.states(TemplateTestSupport.T + "templates/item/criteriaItems.xml",
      TemplateTestSupport.list(TemplateTestSupport.element("name", "name", null, null, "Red items"),
        TemplateTestSupport.element("adjuster", "adjuster", null, "NumberValidator", "15"), pIncludes, pExcludes),
      TemplateTestSupport.list(criteria), pInfo);
  }

  @Test
  public void criteriaGoIntoTheTemplateAndComeBack() throws Exception {
    // Runs the whole template fill: the criteria end up inside the items iterator of the discount
    // target.
    Map<String, Object> properties = (Map<String, Object>) TemplateTestSupport.service().getPromotionProperties(criteriaItems(
      state("includes", null, row(PRODUCT + "displayName", "contains", "red")),
      state("excludes", null, row(PRODUCT + "productType", "equals", "giftCard")), null, new HashMap<String, Object>())).getProperties();
    assertEquals("<pricing-model><qualifier><constant><data-type>java.lang.Boolean</data-type><string-value>true</string-value></constant></qualifier>"
      + "<offer><discount-structure calculator-type=\"standard\" discount-type=\"percentOff\" adjuster=\"15\"><target><iterator name=\"each\">"
      + "<collection-name>items</collection-name><element-name>item</element-name><operator name=\"and\">" + RED + "<operator name=\"not\">" + GIFT
      + "</operator></operator></iterator></target></discount-structure></offer></pricing-model>", properties.get("pmdlRule"));

    // templateValues is keyed by placeholder name, so its criteria and endCriteria are fed back as
    // the translator's output values.
    Map<String, String> values = (Map<String, String>) properties.get("templateValues");
    ElementStates read = TemplateTestSupport.service().getUIPopulationInfo(criteriaItems(state("includes", null), state("excludes", null),
      TemplateTestSupport.map("criteriaPMDL", values.get("criteria"), "endCriteriaPMDL", values.get("endCriteria")), properties));
    // Reading back the saved promotion gives an empty error map.
    assertTrue(((Map) read.getErrors()).isEmpty());
    assertEquals("and [" + PRODUCT + "displayName contains red]", criteria(TemplateTestSupport.find(read, "includes")));
    assertEquals("null [" + PRODUCT + "productType equals giftCard]", criteria(TemplateTestSupport.find(read, "excludes")));
  }
}
