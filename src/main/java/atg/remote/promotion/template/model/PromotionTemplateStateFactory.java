package atg.remote.promotion.template.model;

import atg.commerce.pricing.PricingModelProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This factory class is used for creating instances of the following classes: <br>
 * <ul>
 * <li>TemplateListState</li>
 * <li>TemplateState</li>
 * <li>PropertyState</li>
 * </ul>
 * 
 */
public class PromotionTemplateStateFactory {
  
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/PromotionTemplateStateFactory.java#2 $$Change: 651448 $";

  /**
   * @return an instance of TemplateListState
   */
  public static TemplateListState createTemplateListState(Map<String, Map> pTemplateListPropertyMap,
      List<ResourceBundleState> pResourceBundleStateList) {

    TemplateListState templateListState = new TemplateListState();

    /** call the setters on TemplateListState with pTemplateListPropertyMap and pResourceBundleStateList */
    templateListState.setTemplateListInfo(pTemplateListPropertyMap);
    // Throws ClassCastException unless the list is an ArrayList or a subclass. Null passes
    // through.
    ArrayList resourceBundleStateList = (ArrayList)pResourceBundleStateList;
    templateListState.setTemplateResourceList(resourceBundleStateList);

    return templateListState;
  }

  /**
   * @param pUIDescription the UI description of the template
   * @return an instance of TemplateState
   */
  public static TemplateState createTemplateState(String pUIDescription) {

    TemplateState templateState = new TemplateState();

    /** call the setter on TemplateState with pUIDescription */
    templateState.setTemplateUIDescription(pUIDescription);

    return templateState;
  }

  /**
   * @return an instance of PropertyState holding the properties for the Promotion/PricingModel,
   *         keyed by the names from PricingModelProperties.
   */
  public static PropertyState createPropertiesState(Map pPromotionProperties, String pTemplateID,
      Map pTranslatedPlaceholderValues, PricingModelProperties pPricingModelProperties) {
    
    PropertyState propertiesState = new PropertyState();
    
    // Mutates the caller's map by writing the template ID under the pricing model's template
    // property name.
    pPromotionProperties.put(pPricingModelProperties.getTemplate(), pTemplateID);
    
    //Any placeholders with null or empty values are removed here:
    if(null != pTranslatedPlaceholderValues) {
      // Keys are collected first because removing from the map while iterating its key set throws
      // ConcurrentModificationException in standard maps.
      List<String> removePlaceholders = null;
      Iterator placeholders = pTranslatedPlaceholderValues.keySet().iterator();
      if(null != placeholders) {
        while(placeholders.hasNext()) {
          String key = (String)placeholders.next();
          // Every value must be a String, or a ClassCastException follows. Whitespace-only values
          // count as empty, so "  " is removed.
          String placeholderValue = (String)pTranslatedPlaceholderValues.get(key);
          if(null == placeholderValue || placeholderValue.trim().equals("")) {
            if(null == removePlaceholders) {
              removePlaceholders = new ArrayList<String>();
            }
            removePlaceholders.add(key);
          }
        }
      }
      
      if(null != removePlaceholders) {
        for(String placeholderToRemove : removePlaceholders) {
          pTranslatedPlaceholderValues.remove(placeholderToRemove);
        }
      }
    }
    
    // The same map instance, now pruned, is stored. It is null when no placeholder values were
    // passed.
    pPromotionProperties.put(pPricingModelProperties.getTemplateValues(), pTranslatedPlaceholderValues);
    
    //Store the version of the PMDL as a property on the PricingModel.
    pPromotionProperties.put(Constants.PMDL_VERSION_PROPERTY_NAME, Constants.PMDL_VERSION_NUMBER);

    // The properties map is held, not copied.
    propertiesState.setProperties(pPromotionProperties);
    
    return propertiesState;
  }
}
