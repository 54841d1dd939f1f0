package atg.remote.promotion.template.contentSource;

import atg.commerce.pricing.CalculatorInfo;
import atg.commerce.pricing.PricingEngineService;
import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceMap;
import atg.remote.promotion.template.model.Constants;
import atg.remote.promotion.template.model.ContentState;
import atg.repository.editingtemplate.TemplateException;
import atg.service.dynamo.LangLicense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;

/**
 * An implementation of the ContentSource interface specifically for the promotion template feature.
 * This class is sub-classed from GenericService to allow it to be easily configured in the Nucleus
 * component hierarchy.
 * 
 */
public class DiscountLevel extends GenericService implements ContentSource, Constants
{
  
	public static String CLASS_VERSION =
	  "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/contentSource/DiscountLevel.java#2 $$Change: 651448 $";
	
	/* Data value and error message keys */
	public static final String FALSE = "false";
	public static final String NO_PROMOTION_TYPE = "template.error.noPromoType";
	public static final String NO_CALCULATOR_FOUND = "template.error.noCalculatorFound";
	
	/**
	 * The resource bundle name
	 */
	protected String mResourceBundleName = "atg.remote.promotion.template.Resources";

  /**
   * @return String
   */
	 public String getResourceBundleName()
	  {
	    return mResourceBundleName;
	 }
	  /**
	   * @param pResourceBundleName
	   */
	  public void setResourceBundleName(String pResourceBundleName)
	  {
	    mResourceBundleName = pResourceBundleName;
	  }
	   
	/**
	 * The resource bundle
	 */
	protected ResourceBundle mResourceBundle = null;
  /**
   * @return ResourceBundle
   */
  public ResourceBundle getResourceBundle()
  {
    return mResourceBundle;
  }
  /**
   * @param pResourceBundle
   */
  public void setResourceBundle(ResourceBundle pResourceBundle)
  {
    mResourceBundle = pResourceBundle;
  }
  
	
	/**
	 * Map containing the pricing engines
	 */
	protected ServiceMap mItemTypePricingEngines = null;

  /**
   * @return ServiceMap
   */
  public ServiceMap getItemTypePricingEngines()
  {
    return mItemTypePricingEngines;
  }
  /**
   * @param pItemTypePricingEngines
   */
  public void setItemTypePricingEngines(ServiceMap pItemTypePricingEngines)
  {
    mItemTypePricingEngines = pItemTypePricingEngines;
  }
  
  /**
   * Stores default option selected 
   */
  protected String mDefaultOption = null;
  /**
   * @return Returns the default option
   */
  public String getDefaultOption() 
  {
    return mDefaultOption;
  }
  /**
   * @param pDefaultOption
   */
  public void setDefaultOption(String pDefaultOption)
  {
    this.mDefaultOption = pDefaultOption;
  }  
	
  /**
   * Default constructor
   */
	public DiscountLevel()
	{
		// This runs before Nucleus sets properties, so a configured resourceBundleName has no
		// effect on the bundle loaded here. Use setResourceBundle to change it.
		String resourceBundleName = getResourceBundleName();
		if(resourceBundleName != null)
		{
			mResourceBundle = LayeredResourceBundle.getBundle(resourceBundleName, LangLicense.getLicensedDefault());
		}
	}
	
	/**
	 * This method is called if the ContentSourceDefinition does not contain any AdditionalParams
   * @param pId id of the element
   * @param pElementType type of the element
   * @param pPromotionType promotion type
   * @return ContentState object containing a collection of values
	 */
	public ContentState getContent(String pId, String pElementType, String pPromotionType)
	throws TemplateException
	{
	  return createContentState(pId, pElementType, pPromotionType);
	}
	
  /**
   * Returns the ContentState object using the item type pricing engines
   * @param pId id of the element
   * @param pElementType type of the element
   * @param pPromotionType promotion type
   * @return ContentState object
   */
  public ContentState createContentState(String pId, String pElementType, String pPromotionType)
  {
    ContentState simpleContentState = new ContentState();
    List<Map> displayItems = new ArrayList<Map>();
    
    if(pPromotionType == null)
    {
      // A null promotion type yields a single error item instead of an exception. The message
      // comes from the resource bundle.
      displayItems = ContentSourceUtils.buildErrorDisplayItems(mResourceBundle.getString(NO_PROMOTION_TYPE));
      simpleContentState.setData(displayItems);
      return simpleContentState;
    }
    
    ServiceMap pricingEngineMap = getItemTypePricingEngines();
    Entry entry = null;
    PricingEngineService provider = null;
    CalculatorInfo[] calculatorInfos = null;
    
    if(pricingEngineMap != null)
    {
      Iterator iterator = null;
      if(pricingEngineMap.entrySet() != null)
      {
        iterator = pricingEngineMap.entrySet().iterator();
        // The loop does not stop at the first match. Keys are compared to the promotion type with
        // exact, case-sensitive equals.
        while(iterator.hasNext())
        {
          entry = (Entry)iterator.next();
          if(entry.getKey().equals(pPromotionType)) 
          {
            // Values that are not a PricingEngineService are skipped, which leaves the list empty
            // and leads to the error item below.
            if(entry.getValue() instanceof PricingEngineService)
            {            
              provider = (PricingEngineService)entry.getValue();
              // This must not return null, because buildDisplayItems iterates the array directly.
              calculatorInfos = provider.getCalculatorTypes();
              displayItems = buildDisplayItems(calculatorInfos);
            }
          }
        } 
      }
    }
            
    // The list is empty if there is no engine map, no matching key, a non-engine value, or an
    // engine with zero calculators. The message is the localized text, a space, then the promotion
    // type.
    if(displayItems.isEmpty())
    {      
      displayItems = ContentSourceUtils.buildErrorDisplayItems(mResourceBundle.getString(NO_CALCULATOR_FOUND)+" "+pPromotionType);
    }
    simpleContentState.setData(displayItems);
    return simpleContentState;
  }
	
	/**
	 * This method is called if the ContentSourceDefinition contains AdditionalParams
   * @param pId id of the element
   * @param pElementType type of the element
   * @param pPromotionType promotion type
   * @param pAdditionalParams Additional parameters
   * @throws TemplateException if template error occurs
   * @return ContentState object containing a collection of values
	 */
	public ContentState getContentWithObjectParam(String pId, String pElementType,
	    							  			String pPromotionType, Object pAdditionalParams)
	throws TemplateException
	{
	  // Additional parameters are ignored, so both entry points produce the same content.
	  return getContent(pId, pElementType, pPromotionType);
	}
	
	/**
	 * Returns the display values for a ContentState object from the CalculatorInfo objects.
   * @param pCalculatorInfos array of calculator info objects
   * @return list of maps
	 */
	private List<Map> buildDisplayItems(CalculatorInfo[] pCalculatorInfos)
	{
	  List<Map> displayItems = new ArrayList<Map>();
	  String displayName = null;
	  for(CalculatorInfo calcInfo:pCalculatorInfos)
	  {
	    String calculatorType = calcInfo.getCalculatorType();
	    if (isLoggingDebug()) {
	      logDebug("Got Calculator info: " + calculatorType);
	      }
    	    
	    displayName = calculatorType;
	    // A calculator type is shown as its own name unless the bundle has a localized label keyed
	    // by it.
	    if(mResourceBundle.containsKey(calculatorType))
	    {
	      displayName = mResourceBundle.getString(calculatorType);
	    }
	    
      Map<String, String> displayItem = new HashMap<String, String>();
      displayItem.put("displayName", displayName);
      displayItem.put("valueName", calculatorType);
      displayItem.put("data", FALSE);
      // Unlike ContentSourceUtils items, these maps also carry "selected". Every item whose type
      // equals the default option gets "true".
      displayItem.put("selected", isSelected(calculatorType));
      displayItems.add(displayItem);	    
	  }
	  
	  return displayItems;
	}
	
	   /**
     * @param pOption calculator type of the display item
     * @return Returns "true" if the passed option is the same as the default option
     */
    private String isSelected(String pOption)
     {
         boolean isSelected = false;
         if ((null != mDefaultOption) && (null != pOption)) 
         {
           if (pOption.equals(mDefaultOption)) 
             isSelected = true;
         }
         // The result is returned as the string "true" or "false" because every value in a display
         // item map is a String.
         return String.valueOf(isSelected);
     } 
}
