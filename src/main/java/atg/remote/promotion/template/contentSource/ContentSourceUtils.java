package atg.remote.promotion.template.contentSource;

import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.service.dynamo.LangLicense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class is comprised of a set of utility methods that can be used by many
 * different concrete ContentSource implementations.
 */
public class ContentSourceUtils
extends GenericService
{
  
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/contentSource/ContentSourceUtils.java#2 $$Change: 651448 $";
  
  /** Constant for accessing the message resource bundle */
  static final String MY_RESOURCE_NAME =
        "atg.remote.promotion.template.Resources";

  /** The message resource bundle */
  private static ResourceBundle sResourceBundle = 
        LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, 
        LangLicense.getLicensedDefault());
  
  
  /**
   * Promotion types are matched by prefix with startsWith, so any type beginning with one of these
   * strings counts. The checks run in order: shipping, item, then order. The first match wins.
   */
  private static String SHIPPING_DISCOUNT = "Shipping Discount";
  private static String ITEM_DISCOUNT = "Item Discount";
  private static String ORDER_DISCOUNT = "Order Discount";
  
  /**
   * These are resource keys for kind-specific "fixedPrice" labels. When a key is absent, the
   * generic label chosen earlier is kept.
   */
  private static String FIXED_SHIPPING_PRICE = "fixedShippingPrice";
  private static String FIXED_ITEM_PRICE = "fixedItemPrice";
  private static String FIXED_ORDER_PRICE = "fixedOrderPrice";
  
  /**
   * Given an array of discount types returns a list of maps. Each map represents
   * a single entry of a collection that can be converted to a drop down list, radio
   * buttons, etc.
   * 
   * The display name of each entry is taken from the resource bundle when it has
   * the discount type as a key, otherwise the discount type itself is used. For
   * "fixedPrice" the display name depends on the kind of promotion.
   * 
   * @param pDiscountTypes the discount types to list, may be null
   * @param promoType The promotion type
   * @param pIncludeSelect true to include -Select- as the first option in the list
   * @param pIncludeFree true to include 'Free' as the last option in the list
   *    
   * @return
   *    List of maps. Each element represents a single entry in the list.
   *    
   * @see #displayItemPropertyMap
   */
  public static List<Map> buildDisplayItems(String [] pDiscountTypes, String promoType, boolean pIncludeSelect, boolean pIncludeFree)
  {
    // The result order is always: -Select- first, then the discount types in array order, then
    // free last.
    List<Map> displayItems = new ArrayList<Map>();

    String valueName;
    String displayName;
    String data;

    if (pIncludeSelect) {
      displayName = "-Select-";
      valueName = "";
      // data is "true" only for the two synthetic entries, -Select- and free. Real discount types
      // get "false".
      data = "true";
      // Use the localized text if the resource bundle has one.
      if (sResourceBundle.containsKey(displayName)) {
        displayName = sResourceBundle.getString(displayName);
      }
      displayItems.add(displayItemPropertyMap(displayName, valueName, data));
    }

    if (pDiscountTypes != null) {
      for (int i = 0; i < pDiscountTypes.length; i++) {
        // Elements must be non-null, because the value is passed to containsKey and equals.
        valueName = pDiscountTypes[i];
        data = "false";
        displayName = valueName;
        // Use the localized text if the resource bundle has one.
        if (sResourceBundle.containsKey(valueName)) {
          displayName = sResourceBundle.getString(valueName);
        }
        if (valueName.equals("fixedPrice") && promoType != null) {
          if (promoType.startsWith(SHIPPING_DISCOUNT)) {
            if (sResourceBundle.containsKey(FIXED_SHIPPING_PRICE)) {
              displayName = sResourceBundle.getString(FIXED_SHIPPING_PRICE);
            }  
          } else if (promoType.startsWith(ITEM_DISCOUNT)) {
            if (sResourceBundle.containsKey(FIXED_ITEM_PRICE)) {
              displayName = sResourceBundle.getString(FIXED_ITEM_PRICE);
            }    
          } else if (promoType.startsWith(ORDER_DISCOUNT)) {
            if (sResourceBundle.containsKey(FIXED_ORDER_PRICE)) {
              displayName = sResourceBundle.getString(FIXED_ORDER_PRICE);
            }              
          }
        } 
        displayItems.add(displayItemPropertyMap(displayName, valueName, data));
      }
    }
    
    if (pIncludeFree) {
      displayName = "free";
      valueName = "free";
      data = "true";
      // Use the localized text if the resource bundle has one.
      if (sResourceBundle.containsKey(displayName)) {
        displayName = sResourceBundle.getString(displayName);
      }
      displayItems.add(displayItemPropertyMap(displayName, valueName, data));
    }
    
    return displayItems;
  } // buildDisplayItems()
  
  /**
   * Returns an error display item to be included in an select.
   * 
   * @param pErrorString the error text
   * @return List of maps containing the error.
   */
  public static List<Map> buildErrorDisplayItems(String pErrorString) {
    
    List<Map> displayItems = new ArrayList<Map>();
    String errorString = pErrorString;
    
    // The same text fills displayName, valueName and data. A select therefore shows the message,
    // and any value read back from it is the message too.
    displayItems.add(displayItemPropertyMap(errorString, errorString, errorString));
    return displayItems;
  } // buildErrorDisplayItems()
  
  
  /**
   * Create a map containing the values required for a display item.
   * 
   * @param pDisplayName The text for the item that will be rendered on the page
   * @param pValue The value that will be returned when the item is clicked
   * @param pData data associated with the item. This is a place where info can be stashed
   *    and used later in the UI page.
   * @return
   *   Type safe map with entries displayName, valueName, data
   *   
   * @see #buildDisplayItems
   */
  protected static Map<String, String> displayItemPropertyMap(String pDisplayName, String pValue, String pData)
  {
    // A new map is built on every call, so callers may modify the map they get back.
    Map<String, String> displayItem = new HashMap<String, String>();
    displayItem.put("displayName", pDisplayName);
    displayItem.put("valueName", pValue);
    displayItem.put("data", pData);
    
    return displayItem;
  }
}
