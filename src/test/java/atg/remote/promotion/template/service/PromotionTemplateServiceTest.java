/*
 * Exercises PromotionTemplateService against the templates, content sources, translators,
 * validators and catalog configured in Nucleus. The tests cover listing templates with their
 * bundles, giving a template's UI description, building content for combo boxes, radio groups and
 * data grids, and filling a template from element values into promotion properties. They also
 * cover reading those properties back into element states, filling a single property, creating
 * closeness qualifiers in the catalog, splitting resource bundles, and finding advanced templates.
 * amountOffItems builds the standard request. Tests that change shared state, namely a
 * calculator's discount types and the default locale, restore it in finally blocks.
 */
package atg.remote.promotion.template.service;

import static atg.remote.promotion.template.TemplateTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import atg.adapter.gsa.GSARepository;
import atg.commerce.pricing.CalculatorInfo;
import atg.remote.assetmanager.common.model.AssetChangeDetails;
import atg.remote.assetmanager.operations.model.RepositoryOperationResultState;
import atg.remote.promotion.template.model.ContentState;
import atg.remote.promotion.template.model.DataGridColumnState;
import atg.remote.promotion.template.model.DataGridState;
import atg.remote.promotion.template.model.ElementState;
import atg.remote.promotion.template.model.ElementStates;
import atg.remote.promotion.template.model.MultiElementTranslatorState;
import atg.remote.promotion.template.model.PropertyState;
import atg.remote.promotion.template.model.ResourceBundleState;
import atg.remote.promotion.template.model.TemplateListState;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

public class PromotionTemplateServiceTest {

  /**
   * JUnit creates one instance per test method, so each test resolves the shared Nucleus service
   * again.
   */
  private final PromotionTemplateService mService = service();

  @Test
  public void getTemplateListGivesTheTemplatesOfTheTypeAndTheirBundles() {
    TemplateListState items = mService.getTemplateList("Item Discount");
    Map<String, Map> info = (Map<String, Map>) items.getTemplateListInfo();
    // Compared as a list, so the templates must come back in this order; the info holds bundle
    // keys, and the titles are looked up in the single bundle returned with them.
    assertEquals(list(AMOUNT_OFF_ITEMS, BULK, ADVANCED, T + "templates/item/ruleBasedItems.xml", T + "templates/item/criteriaItems.xml"),
      new ArrayList<String>(info.keySet()));
    assertEquals("template.bulkDiscount.title", info.get(BULK).get("title"));
    assertEquals(1, items.getTemplateResourceList().size());
    ResourceBundleState bundle = (ResourceBundleState) items.getTemplateResourceList().get(0);
    assertEquals("Discount by quantity", ((Map) bundle.getContent()).get("template.bulkDiscount.title"));

    assertEquals(list(AMOUNT_OFF_ORDER), new ArrayList<Object>(((Map) mService.getTemplateList("Order Discount").getTemplateListInfo()).keySet()));
  }

  @Test
  public void getTemplateGivesTheUIDescription() {
    String description = mService.getTemplate(AMOUNT_OFF_ITEMS).getTemplateUIDescription();
    assertTrue(description.startsWith("<ui-description>"));
    assertTrue(description.contains("validator=\"/atg/remote/promotion/template/validators/NumberValidator\""));
    // An unknown template path gives null.
    assertNull(mService.getTemplate(T + "templates/none.xml"));
  }

  @Test
  public void getContentFillsEachElementFromItsContentSource() {
    // The empty first value is the prompt entry, whose display name is "-Select-". The order
    // type's list differs: its fourth entry is the fixed order price.
    assertEquals(list("", "amountOff", "percentOff", "fixedPrice", "free"),
      values(mService.getContent(T + "contentSource/DiscountList", "discountType", "comboBox", "Item Discount"), "valueName"));
    assertEquals("Fixed order price",
      ((List<Map>) mService.getContent(T + "contentSource/DiscountList", "discountType", "comboBox", "Order Discount").getData()).get(3).get("displayName"));

    ContentState levels = mService.getContent(T + "contentSource/DiscountLevel", "calculatorType", "radioGroup", "Item Discount");
    assertEquals(list("standard", "bulk"), values(levels, "valueName"));
    // Radio content carries a selected flag per entry, with "standard" preselected.
    assertEquals(list("true", "false"), values(levels, "selected"));

    // The object parameter passes the other elements' current values; with the bulk calculator
    // chosen, only amountOff and percentOff are offered.
    List<Object> bulk = list((Object) item("calculatorType", "bulk"));
    assertEquals(list("", "amountOff", "percentOff"), values(mService.getContentWithObjectParam(
      T + "contentSource/DiscountListContent", "discountType", "comboBox", "Item Discount", bulk), "valueName"));
    assertEquals(list("-Select-", "Amount off", "Percent off", "Fixed item price", "Free"), values(mService.getContent(
      T + "contentSource/DiscountListContent", "discountType", "comboBox", "Item Discount"), "displayName"));
    // a calculator without discount types offers the prompt alone
    CalculatorInfo bulkInfo = (CalculatorInfo) resolve("/atg/commerce/pricing/calculators/BulkCalculatorInfo");
    String[] bulkTypes = bulkInfo.getDiscountTypes();
    // The calculator info is a shared component, so its types are cleared only for this call and
    // restored in finally.
    bulkInfo.setDiscountTypes(null);
    try {
      assertEquals(list(""), values(mService.getContentWithObjectParam(
        T + "contentSource/DiscountListContent", "discountType", "comboBox", "Item Discount", bulk), "valueName"));
    }
    finally {
      bulkInfo.setDiscountTypes(bulkTypes);
    }

    // Column specs are checked as "name:heading:required", so both grid columns must be required.
    DataGridState grid = (DataGridState) mService.getContentWithObjectParam(
      T + "contentSource/BandedDiscountDataGridContent", "discountDataGrid", "dataGrid", "Item Discount", bulk);
    List<String> columns = new ArrayList<String>();
    for (DataGridColumnState column : grid.getColumnModels())
      columns.add(column.getColumnName() + ":" + column.getColumnHeading() + ":" + column.getValidationData().getRequired());
    assertEquals(list("band:Quantity:true", "adjuster:Discount:true"), columns);
  }

  @Test
  public void getPromotionPropertiesFillsTheTemplateFromTheElementValues() throws Exception {
    // A real catalog product, so that the collector can resolve the id.
    String product = addProduct("ptsT-shirt", "Shirt");
    PropertyState state = mService.getPromotionProperties(amountOffItems(collected("Shirt", product), "10.50"));
    assertNull(state.getErrors());
    Map<String, Object> properties = (Map<String, Object>) state.getProperties();
    assertEquals("Ten off shirts", properties.get("displayName"));
    // The entered "10.50" is normalised to "10.5" in the adjuster, the rule and the template
    // values, and the item number 3 appears in the rule as number="3".
    assertEquals("10.5", properties.get("adjuster"));
    String rule = (String) properties.get("pmdlRule");
    assertTrue(rule, rule.contains("<discount-structure calculator-type=\"standard\" discount-type=\"amountOff\" adjuster=\"10.5\">"));
    assertTrue(rule, rule.contains("number=\"3\""));
    assertTrue(rule, rule.contains("<data-type>java.util.Set</data-type><string-value>ptsT-shirt</string-value></constant>"));
    assertEquals(AMOUNT_OFF_ITEMS, properties.get("template"));
    // templateValues is keyed by placeholder name, and the products are kept as their PMDL string
    // fragment.
    assertEquals(map("name", "Ten off shirts", "products", "<string-value>ptsT-shirt</string-value>",
      "discountType", "amountOff", "adjuster", "10.5", "itemNumber", "3"), properties.get("templateValues"));
    assertEquals(2, properties.get("pmdlVersion"));
    // the amount keeps its decimal point whatever the server's locale
    Locale locale = Locale.getDefault();
    // A German default locale uses a decimal comma, yet "10.5" is expected.
    Locale.setDefault(Locale.GERMANY);
    try {
      assertEquals("10.5", ((Map) mService.getPromotionProperties(amountOffItems(collected("Shirt", product), "10.50")).getProperties()).get("adjuster"));
    }
    finally {
      Locale.setDefault(locale);
    }

    state = mService.getPromotionProperties(amountOffItems(collected("Shirt", product), "1.2.3"));
    // An invalid number yields no properties, and the error is listed under the adjuster element's
    // id.
    assertNull(state.getProperties());
    assertEquals(map("adjuster", list("1.2.3 is not a valid number.")), state.getErrors());
  }

  @Test
  public void getUIPopulationInfoGivesBackTheValuesThatWereEntered() throws Exception {
    String product = addProduct("ptsT-hat", "Hat");
    Map<String, Object> properties = (Map<String, Object>) mService.getPromotionProperties(
      amountOffItems(collected("Hat", product), "5")).getProperties();
    Map<String, String> values = (Map<String, String>) properties.get("templateValues");

    // Rebuilds the request as the editor would on reopening a promotion: the products get the
    // stored fragment, and the elements filled by translators are cleared.
    ElementStates stored = amountOffItems(values.get("products"), null);
    stored.setItemPropertyInfo(properties);
    find(stored, "name").setValue(values.get("name"));
    for (String id : list("discountType", "itemNumber", "unlimited"))
      find(stored, id).setValue(null);
    List<MultiElementTranslatorState> multis = stored.getMultiElementTranslatorStateList();
    // The multi-element outputs are fed from templateValues, so reverse translation can refill the
    // discount type, adjuster and item number.
    multis.get(0).setOutputNameValueMap(map("discount-type", values.get("discountType"), "adjuster", values.get("adjuster")));
    multis.get(1).setOutputNameValueMap(map("itemNumber", values.get("itemNumber")));

    ElementStates shown = mService.getUIPopulationInfo(stored);
    // Expects an empty map rather than null.
    assertEquals(new HashMap(), shown.getErrors());
    assertEquals("Ten off shirts", find(shown, "name").getValue());
    // Only the name element maps directly to a promotion property; discountType is filled by a
    // translator and has none.
    assertEquals("displayName", find(shown, "name").getItemPropertyName());
    Map<String, Object> collected = (Map<String, Object>) find(shown, "products").getValue();
    // The collector turns the stored id back into the catalog display name.
    assertEquals("Hat", collected.get("displayText"));
    assertArrayEquals(new String[] {product}, (Object[]) collected.get("selectedItemIds"));
    assertEquals("amountOff", find(shown, "discountType").getValue());
    assertNull(find(shown, "discountType").getItemPropertyName());
    assertEquals("5", find(shown, "adjuster").getValue());
    assertEquals("3", find(shown, "itemNumber").getValue());
    // "unlimited" is derived from the item number: 3 gives "false".
    assertEquals("false", find(shown, "unlimited").getValue());

    // an unlimited promotion, shown and sent back unchanged, stays unlimited
    multis.get(1).setOutputNameValueMap(map("itemNumber", "-1"));
    shown = mService.getUIPopulationInfo(stored);
    ElementStates sent = amountOffItems(null, "5");
    for (ElementState element : (List<ElementState>) sent.getElementStateList()) {
      element.setValue(find(shown, element.getElementID()).getValue());
      element.setEnabled(find(shown, element.getElementID()).getEnabled());
    }
    assertEquals("-1", ((Map) ((Map) mService.getPromotionProperties(sent).getProperties()).get("templateValues")).get("itemNumber"));
  }

  @Test
  public void getPromotionPropertyFillsOnePropertyOfATemplate() {
    Map<String, String> values = map("discountType", "percentOff", "adjuster", "20");
    // With false, an unfilled placeholder is kept as "${name}"; with true, it comes back empty.
    String kept = (String) mService.getPromotionProperty("pmdlRule", AMOUNT_OFF_ORDER, values, false);
    assertTrue(kept, kept.contains("<discount-structure calculator-type=\"standard\" discount-type=\"percentOff\" adjuster=\"20\">"));
    assertEquals("${name}", mService.getPromotionProperty("displayName", AMOUNT_OFF_ORDER, values, false));
    assertEquals("", mService.getPromotionProperty("displayName", AMOUNT_OFF_ORDER, values, true));
    // A property the template does not define comes back as null.
    assertNull(mService.getPromotionProperty("beginUsable", AMOUNT_OFF_ORDER, values, true));
  }

  @Test
  public void createClosenessQualifiersAddsThemToTheCatalog() throws Exception {
    RepositoryOperationResultState result = mService.createClosenessQualifiers("ptsT-promo",
      list((Map) map("name", "Spend 10 more", "pmdlRule", "<qualifier/>")));
    // A null status means success; the change details are keyed by repository path, item type and
    // id.
    assertNull(result.getStatus());
    Map.Entry<String, AssetChangeDetails> created = result.getAssetChangeDetailsMap().entrySet().iterator().next();
    assertTrue(created.getValue().getIsCreated());
    // The id is the part after the last colon.
    String id = created.getKey().substring(created.getKey().lastIndexOf(':') + 1);
    assertEquals("/atg/commerce/catalog/ProductCatalog:closenessQualifier:" + id, created.getKey());
    RepositoryItem qualifier = mService.getProductCatalog().getItem(id, "closenessQualifier");
    assertEquals("Spend 10 more", qualifier.getPropertyValue("name"));
    assertEquals("<qualifier/>", qualifier.getPropertyValue("pmdlRule"));

    // A catalog whose addItem always fails; it is started from the catalog definition so that
    // items can still be created before the add.
    GSARepository refusing = new GSARepository() {
      public RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
        throw new RepositoryException("refused");
      }
    };
    refusing.setDefinitionFile("/config/atg/commerce/catalog/productCatalog.xml");
    refusing.doStartService();
    PromotionTemplateService service = new PromotionTemplateService();
    service.setProductCatalog(refusing);
    result = service.createClosenessQualifiers("ptsT-promo", list((Map) map("name", "Refused", "pmdlRule", "<qualifier/>")));
    // A failed add gives "noSuccess" and no change details.
    assertEquals("noSuccess", result.getStatus());
    assertTrue(result.getAssetChangeDetailsMap().isEmpty());
  }

  @Test
  public void getResourceBundleGivesTheKeysAndTheLocaleApart() {
    ResourceBundleState bundle = mService.getResourceBundle("atg.remote.promotion.template.TemplateResources");
    // The locale is reported apart from the keys and is not among the content.
    assertEquals("en_US", bundle.getLocale());
    assertEquals("Name", ((Map) bundle.getContent()).get("label.name"));
    assertFalse(((Map) bundle.getContent()).containsKey("locale"));
    assertNull(bundle.getErrors());

    // A blank or unknown bundle name gives a general error instead of throwing.
    assertTrue(((Map) mService.getResourceBundle(" ").getErrors()).containsKey("general_error"));
    assertTrue(((Map) mService.getResourceBundle("atg.remote.promotion.template.None").getErrors()).containsKey("general_error"));
  }

  @Test
  public void advancedTemplatesComeFromTheConfiguredMap() {
    assertEquals(ADVANCED, mService.getAdvancedPromotionTemplateLocation("Item Discount"));
    // No advanced template is configured for order discounts, so null is expected.
    assertNull(mService.getAdvancedPromotionTemplateLocation("Order Discount"));
    assertTrue(mService.isAdvancedTemplate(ADVANCED));
    assertFalse(mService.isAdvancedTemplate(AMOUNT_OFF_ITEMS));
  }

  /** The amount off items template's elements, named "Ten off shirts", up to 3 items. */
  static ElementStates amountOffItems(Object pProducts, String pAdjuster) throws Exception {
    // The request holds six elements. Two multi-element translators combine them: one maps
    // discountType and adjuster onto the discount-type and adjuster outputs, the other maps
    // itemNumber and unlimited onto itemNumber. The translators' output values start null so that
    // the service computes them. The item property info names the promotion type.
    return states(AMOUNT_OFF_ITEMS,
      list(element("name", "name", null, null, "Ten off shirts"), element("discountType", null, null, null, "amountOff"),
        products(pProducts), element("adjuster", null, null, "NumberValidator", pAdjuster),
        element("itemNumber", null, null, "ItemNumberValidator", "3"), element("unlimited", null, null, null, "false")),
      list(multi("DiscountTranslator", map("discountType", "discountType", "adjuster", "adjuster"),
          map("discount-type", "discountType", "adjuster", "adjuster"), null),
        multi("UnlimitedDiscountTranslator", map("itemNumber", "itemNumber", "unlimited", "unlimited"),
          map("itemNumber", "itemNumber"), null)),
      map("itemType", "Item Discount"));
  }

  /**
   * Collects one key from each content entry, in order, so tests can compare whole columns as
   * lists.
   */
  private static List<Object> values(ContentState pContent, String pKey) {
    List<Object> values = new ArrayList<Object>();
    for (Map item : (List<Map>) pContent.getData())
      values.add(item.get(pKey));
    return values;
  }
}
