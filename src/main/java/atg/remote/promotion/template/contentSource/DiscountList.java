package atg.remote.promotion.template.contentSource;

import atg.commerce.pricing.CalculatorInfo;
import atg.commerce.pricing.PricingEngineService;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceMap;
import atg.remote.promotion.template.model.Constants;
import atg.remote.promotion.template.model.ContentState;
import atg.repository.editingtemplate.TemplateException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * An implementation of the ContentSource interface specifically for the
 * promotion template feature. This class is sub-classed from GenericService to
 * allow it to be easily configured in the Nucleus component hierarchy.
 */
public class DiscountList
  extends GenericService
  implements ContentSource, Constants
{
  
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/contentSource/DiscountList.java#2 $$Change: 651448 $";
  
  /**
   * Map containing the pricing engines
   */
  ServiceMap mItemTypePricingEngines = null;
  /**
   * @return ItemTypePricingEngines
   */
  public ServiceMap getItemTypePricingEngines() {
    return mItemTypePricingEngines;
  }
  /**
   * @param pItemTypePricingEngines
   */
  public void setItemTypePricingEngines(ServiceMap pItemTypePricingEngines) {
    mItemTypePricingEngines = pItemTypePricingEngines;
  }
  
  /**
   * Only the calculator whose type is exactly "standard" supplies the listed discount types.
   */
  private String STANDARD = "standard";
  
  /**
   * This method is called if the ContentSourceDefinition does not contain any AdditionalParams
   * @param pId id of the element
   * @param pElementType type of the element
   * @param pPromotionType promotion type
   * @throws TemplateException if template exception occurs
   * @return ContentState object containing a collection of values
   */
  public ContentState getContent(String pId, String pElementType,
    String pPromotionType) throws TemplateException
  {
    return createContentState(pId, pElementType, pPromotionType);
  }
  
  

  /**
   * This method is called if the ContentSourceDefinition contains AdditionalParams
   * @param pId id of the element
   * @param pElementType type of the element
   * @param pPromotionType promotion type
   * @param pAdditionalParams additional parameters, not used
   * @throws TemplateException if template exception occurs
   * @return ContentState object containing a collection of values
   */
  public ContentState getContentWithObjectParam(String pId,
    String pElementType, String pPromotionType,
    Object pAdditionalParams) throws TemplateException
  {
    return getContent(pId, pElementType, pPromotionType);
  }
  
  /**
   * Returns the ContentState object using the item type pricing engines
   * @param pId id of the element
   * @param pElementType type of the element
   * @param pPromotionType promotion type
   * @return ContentState object
   */
  public ContentState createContentState(String pId, String pElementType,
    String pPromotionType)
  {
    ContentState simpleContentState = new ContentState();
    List<Map> displayItems = new ArrayList<Map>();
    
    if (pPromotionType == null) {
      // This error text is a literal, not taken from a resource bundle.
      displayItems = ContentSourceUtils.buildErrorDisplayItems("No Promotion Type Defined");
      simpleContentState.setData(displayItems);
      return simpleContentState;
    }
    
    ServiceMap pricingEngineMap = getItemTypePricingEngines();
    Entry entry = null;
    PricingEngineService provider = null;
    CalculatorInfo[] calculatorInfos = null;
    CalculatorInfo calculatorInfo = null;
    String calculatorType = null;
    String[] discountTypes = null;

    if (pricingEngineMap != null) {
      if (pricingEngineMap.entrySet() != null) {
        Iterator iterator = pricingEngineMap.entrySet().iterator();
        while (iterator.hasNext()) {
          entry = (Entry) iterator.next();
          if (entry.getKey().equals(pPromotionType)) {
            if (entry.getValue() instanceof PricingEngineService) {
              provider = (PricingEngineService) entry.getValue();
              calculatorInfos = provider.getCalculatorTypes();
              // Selecting standard calculator to display discount types
              for (int i = 0; i < calculatorInfos.length; i++) {
                if (isLoggingDebug())
                  logDebug("Got Calculator info [" + i + "]: "
                    + calculatorInfos[i].toString());
                calculatorType = calculatorInfos[i].getCalculatorType();
                if (calculatorType.equals(STANDARD)) {
                  calculatorInfo = calculatorInfos[i];
                }
              }
              // If no standard calculator is found, displayItems stays empty and the error item
              // below is used.
              if (calculatorInfo != null) {
                discountTypes = calculatorInfo.getDiscountTypes();
                // -Select- and free are always added. So once a standard calculator is found, the
                // list is never empty, even if discountTypes is null.
                displayItems = ContentSourceUtils.buildDisplayItems(discountTypes, pPromotionType, true, true);
              }
            }
          }
        }
      }
    }
    
    if (displayItems.isEmpty()) {
      // The type is appended with no space, e.g. "No Calculator found for Promo Type:Item
      // Discount".
      displayItems = ContentSourceUtils.buildErrorDisplayItems("No Calculator found for Promo Type:" + pPromotionType);
    }
    
    simpleContentState.setData(displayItems);
    return simpleContentState;
  }
}
