/*
 * Builds the requests that the remote promotion editor sends to PromotionTemplateService, and
 * reads its answers, for the template and expression editor tests. The requests are element
 * states, multi-element translator states, grid input and the ElementStates that group them. All
 * paths start from T, so translator and validator names given to element() and multi() are
 * relative to the template root's translators/ and validators/ folders. map() and list() build
 * mutable collections, and the map keeps insertion order. addProduct writes real items into the
 * Nucleus-resolved product catalog, so that templates can refer to them.
 */
package atg.remote.promotion.template;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import atg.nucleus.Nucleus;
import atg.remote.promotion.template.model.DataItem;
import atg.remote.promotion.template.model.DataItemListHolder;
import atg.remote.promotion.template.model.ElementState;
import atg.remote.promotion.template.model.ElementStates;
import atg.remote.promotion.template.model.MultiElementTranslatorState;
import atg.remote.promotion.template.model.UserInputData;
import atg.remote.promotion.template.service.PromotionTemplateService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;

/** Element states built as the remote promotion editor sends them for the project's templates. */
public class TemplateTestSupport {

  /**
   * Root of the template components; it ends with a slash so that names can be appended directly.
   */
  public static final String T = "/atg/remote/promotion/template/";
  public static final String AMOUNT_OFF_ITEMS = T + "templates/item/amountOffItems.xml";
  public static final String BULK = T + "templates/item/bulkDiscount.xml";
  public static final String ADVANCED = T + "templates/item/advanced.xml";
  /**
   * The one order template; the template list test expects it alone under "Order Discount".
   */
  public static final String AMOUNT_OFF_ORDER = T + "templates/order/amountOffOrder.xml";

  public static Object resolve(String pPath) {
    return Nucleus.getGlobalNucleus().resolveName(pPath);
  }

  public static PromotionTemplateService service() {
    return (PromotionTemplateService) resolve(T + "service/PromotionTemplateService");
  }

  public static ElementState element(String pID, String pPlaceholder, String pTranslator, String pValidator, Object pValue) {
    // Every element built here is an enabled "input"; a null translator or validator name stays
    // null instead of becoming a bare folder path.
    ElementState element = new ElementState();
    element.setElementID(pID);
    element.setElementType("input");
    element.setPlaceholderName(pPlaceholder);
    element.setTranslatorPath(pTranslator == null ? null : T + "translators/" + pTranslator);
    element.setValidatorPath(pValidator == null ? null : T + "validators/" + pValidator);
    element.setValue(pValue);
    element.setEnabled(true);
    return element;
  }

  /** The products element of a template: the asset collector on the catalog's products. */
  public static ElementState products(Object pValue) throws Exception {
    ElementState element = element("products", "products", "AssetCollectorTranslator", null, pValue);
    // The asset collector needs the element's XML to know which repository and item type its ids
    // belong to, so that XML is parsed here from an inline string.
    element.setElementXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
      "<element id=\"products\" repository-path=\"/atg/commerce/catalog/ProductCatalog\" item-type=\"product\"/>".getBytes())));
    return element;
  }

  public static Map<String, Object> collected(String pText, Object... pIds) {
    // The collector's value shape: the text shown, and the chosen ids as an Object[] built by the
    // varargs.
    return map("displayText", pText, "selectedItemIds", pIds);
  }

  /** A multi-element translator: inputs as element=input name pairs, outputs as output=placeholder pairs. */
  public static MultiElementTranslatorState multi(String pTranslator, Map<String, String> pInputs, Map<String, String> pOutputs,
                                                  Map<String, String> pOutputValues) {
    MultiElementTranslatorState state = new MultiElementTranslatorState();
    // An empty name gives the folder path itself, which a caller can replace with setPath.
    state.setPath(T + "translators/" + pTranslator);
    state.setElementIDInputNameMap(pInputs);
    state.setOutputNamePlaceholderNameMap(pOutputs);
    state.setOutputNameValueMap(pOutputValues);
    // Starts the attribute map empty rather than null.
    state.setAttributeMap(new HashMap<String, String>());
    return state;
  }

  public static ElementStates states(String pTemplateID, List<ElementState> pElements, List<MultiElementTranslatorState> pMultis,
                                     Object pItemPropertyInfo) {
    ElementStates states = new ElementStates();
    states.setTemplateID(pTemplateID);
    // The lists are copied, so the caller's lists stay untouched when tests change the request.
    states.setElementStateList(new ArrayList<ElementState>(pElements));
    states.setMultiElementTranslatorStateList(new ArrayList<MultiElementTranslatorState>(pMultis));
    states.setItemPropertyInfo(pItemPropertyInfo);
    return states;
  }

  /** The banded discount grid: each row as band, adjuster. */
  public static UserInputData grid(String... pBandsAndAdjusters) {
    UserInputData grid = new UserInputData();
    // Reads the arguments in pairs, one row per pair: grid("1", "5", "10", "8") gives row 0 with
    // band 1 and adjuster 5, then row 1 with band 10 and adjuster 8. An odd count fails on the
    // missing adjuster.
    for (int i = 0; i < pBandsAndAdjusters.length; i += 2) {
      DataItemListHolder row = new DataItemListHolder();
      row.setRowNumber(i / 2);
      row.addDataItemToList(item("band", pBandsAndAdjusters[i]));
      row.addDataItemToList(item("adjuster", pBandsAndAdjusters[i + 1]));
      grid.getUserInput().add(row);
    }
    return grid;
  }

  /**
   * Flattens a grid to "name=value" strings in row order, such as "band=1", "adjuster=5".
   */
  public static List<String> rows(Object pGrid) {
    List<String> rows = new ArrayList<String>();
    for (DataItemListHolder row : ((UserInputData) pGrid).getUserInput()) {
      for (DataItem item : row.getDataList())
        rows.add(item.getName() + "=" + item.getValue());
    }
    return rows;
  }

  public static DataItem item(String pName, Object pValue) {
    DataItem item = new DataItem();
    item.setName(pName);
    item.setValue(pValue);
    return item;
  }

  /**
   * Alternating keys and values. The keys must be Strings, and each value is cast without a check
   * to the type the caller expects; an odd count fails on the last key.
   */
  public static <V> Map<String, V> map(Object... pKeysAndValues) {
    Map<String, V> map = new LinkedHashMap<String, V>();
    for (int i = 0; i < pKeysAndValues.length; i += 2)
      map.put((String) pKeysAndValues[i], (V) pKeysAndValues[i + 1]);
    return map;
  }

  public static <E> ArrayList<E> list(E... pElements) {
    return new ArrayList<E>(Arrays.asList(pElements));
  }

  public static ElementState find(ElementStates pStates, String pID) {
    // Returns the first element with that id, or null. Every element listed must have an id,
    // because equals is called on it.
    for (Object element : pStates.getElementStateList()) {
      if (((ElementState) element).getElementID().equals(pID))
        return (ElementState) element;
    }
    return null;
  }

  public static String addProduct(String pID, String pName) throws Exception {
    MutableRepository catalog = (MutableRepository) resolve("/atg/commerce/catalog/ProductCatalog");
    // The caller chooses the id, so the tests can assert on it in the PMDL and in the collected
    // ids.
    MutableRepositoryItem product = catalog.createItem(pID, "product");
    product.setPropertyValue("displayName", pName);
    catalog.addItem(product);
    return pID;
  }
}
