/*
 * Supplies the list of discount types offered for a promotion template element, as a ContentSource
 * whose ContentState data is a list of display-item maps. Both entry points settle on a calculator
 * type and pass it with the promotion type to getContentStateData. The calculator type comes from
 * the configured default or from a calculatorType DataItem in the extra parameters.
 * getContentStateData asks PromotionTemplateTools for the calculator's info, strips the discount
 * types configured as excluded for that calculator and promotion, and turns the rest into display
 * items through ContentSourceUtils. Once parameters are accepted, lookup problems yield error
 * display items rather than exceptions.
 */
package atg.remote.promotion.template.contentSource;

import atg.commerce.pricing.CalculatorInfo;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.remote.promotion.template.model.Constants;
import atg.remote.promotion.template.model.ContentState;
import atg.remote.promotion.template.model.DataItem;
import atg.remote.promotion.template.service.PromotionTemplateTools;
import atg.repository.editingtemplate.TemplateException;
import atg.service.dynamo.LangLicense;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Configured as a Nucleus component: the setters below act as its properties, and the logging
 * checks come from GenericService.
 */
public class DiscountListContent extends GenericService implements ContentSource, Constants {

	public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/contentSource/DiscountListContent.java#2 $$Change: 651448 $";
	
	/**
	 * Keys looked up in mResourceBundle to get the localized text for the error messages built in
	 * this class.
	 */
	public static final String NO_PROMOTION_TYPE = "template.error.noPromoType";
	public static final String NULL_ADDITIONAL_PARAMS = "template.error.nullAdditionalParams";
	public static final String NULL_CALCULATOR_TYPE = "template.error.nullCalculatorType";
	public static final String INVALID_ADDITIONAL_PARAMS_LIST = "template.error.invalidAdditionalParamsList";
	public static final String DISCOUNT_TYPES_ERROR = "template.error.discountTypes";
	public static final String NO_CALCULATOR_FOUND = "template.error.noCalculatorFound";
	public static final String NO_CALCULATOR_INFO = "template.error.noCalculatorInfo";


	/**
	 * Default bundle name; the constructor reads it before any property setter can run, so this
	 * initial value decides which bundle is loaded.
	 */
	protected String mResourceBundleName = "atg.remote.promotion.template.Resources";

	public String getResourceBundleName() {
		return mResourceBundleName;
	}

	public void setResourceBundleName(String pResourceBundleName) {
		mResourceBundleName = pResourceBundleName;
	}

	/**
	 * Loaded once in the constructor; all localized error text in this class is read from it, and
	 * setResourceBundle can replace it.
	 */
	protected ResourceBundle mResourceBundle = null;
	private PromotionTemplateTools mPromotionTemplateTools;
	

	public ResourceBundle getResourceBundle() {
		return mResourceBundle;
	}

	public void setResourceBundle(ResourceBundle pResourceBundle) {
		mResourceBundle = pResourceBundle;
	}


	public PromotionTemplateTools getPromotionTemplateTools() {
		return mPromotionTemplateTools;
	}

	public void setPromotionTemplateTools(
			PromotionTemplateTools pPromotionTemplateTools) {
		mPromotionTemplateTools = pPromotionTemplateTools;
	}

	/**
	 * Calculator type used when the caller supplies none; getContent throws if it is still null,
	 * while getContentWithObjectParam can override it from its parameter list.
	 */
	private String mDefaultCalculatorType = null;

	public String getDefaultCalculatorType() {
		return mDefaultCalculatorType;
	}

	public void setDefaultCalculatorType(String pCalculatorType) {
		this.mDefaultCalculatorType = pCalculatorType; 
	}
	
	/**
	 * Maps a key of the form calculatorType.promotionId to a semicolon-separated list of discount
	 * types to hide. The lookup key is lowercased, so only lowercase keys here can ever match.
	 */
	private Map<String, String> mFilteredDiscountTypes = null;
	
	public Map<String,String> getFilteredDiscountTypes() {
		return mFilteredDiscountTypes;
	}
	
	public void setFilteredDiscountTypes(Map<String, String> pFilteredDiscountTypes){
		mFilteredDiscountTypes = pFilteredDiscountTypes;
	}
	
	/**
	 * Passed to ContentSourceUtils only for the standard calculator; every other calculator gets
	 * false.
	 */
	private boolean mIncludeFreeDiscountType = true;
	
	public void setIncludeFreeDiscountType(boolean pIncludeFreeDiscountType){
		mIncludeFreeDiscountType = pIncludeFreeDiscountType;
	}
	
	public boolean getIncludeFreeDiscountType(){
		return mIncludeFreeDiscountType;
	}

	/**
	 * Runs before Nucleus sets any property, so getResourceBundleName returns the field's initial
	 * value and the bundle is resolved for the licensed default locale.
	 */
	public DiscountListContent() {
		String resourceBundleName = getResourceBundleName();
			if (resourceBundleName != null) {
			mResourceBundle = LayeredResourceBundle.getBundle(resourceBundleName,
					LangLicense.getLicensedDefault());
		}
	}

	/**
	 * Builds content from the default calculator type alone; unlike getContentWithObjectParam, a
	 * missing default is an error, logged first and then thrown to the caller.
	 */
	public ContentState getContent(String pElementID, String pElementType,
			String pPromoType) throws TemplateException {

		if (isLoggingDebug()) {
			StringBuilder sb = new StringBuilder("Entered getContent(): ");
			sb.append("[pElementID=").append(pElementID).append("]");
			sb.append("[pElementType=").append(pElementType).append("]");
			sb.append("[pPromoType=").append(pPromoType).append("]");
			logDebug(sb.toString());
		}
		String calculatorType = getDefaultCalculatorType();

		if (calculatorType == null) {
			if (isLoggingError()){
				logError(mResourceBundle.getString(NULL_CALCULATOR_TYPE));
			}
			throw new TemplateException(mResourceBundle.getString(NULL_CALCULATOR_TYPE));
		}

		ContentState contentState = new ContentState();
		List contentStateData = getContentStateData(pElementID, pElementType,
				pPromoType, calculatorType);
		contentState.setData(contentStateData);
		
		if (isLoggingDebug()){
			StringBuilder sb = new StringBuilder("Leaving getContent(): ");
			sb.append(" contentState == ").append(contentState);
			logDebug(sb.toString());
		}
		
		return contentState;
	}

	/**
	 * Gives the same result as getContent, but the calculator type may come from
	 * pAdditionalParams, which must be a non-null List; anything else is logged and thrown as a
	 * TemplateException.
	 */
	public ContentState getContentWithObjectParam(String pElementID,
			String pElementType, String pPromoType, Object pAdditionalParams)
			throws TemplateException {

		if (isLoggingDebug()) {
			StringBuilder sb = new StringBuilder(
					"Entered getContentWithObjectParam(): ");
			sb.append("[pElementID=").append(pElementID).append("]");
			sb.append("[pElementType=").append(pElementType).append("]");
			sb.append("[pPromoType=").append(pPromoType).append("]");
			sb.append("[pAdditionalParams=").append(pAdditionalParams)
					.append("]");
			logDebug(sb.toString());
		}

		ContentState contentState = new ContentState();
		// Starts from the default, which may be null here; a null that survives the loop reaches
		// getContentStateData and becomes an error display item instead of an exception.
		String calculatorType = getDefaultCalculatorType();
		
		
		if (pAdditionalParams == null) {
			if (isLoggingError()) {
				logError(mResourceBundle.getString(NULL_ADDITIONAL_PARAMS));
			}

			throw new TemplateException(mResourceBundle.getString(NULL_ADDITIONAL_PARAMS));
		} else if (pAdditionalParams instanceof List) {
			// expected type, nothing to report
		} else {
			StringBuilder sb = new StringBuilder(
					mResourceBundle.getString(INVALID_ADDITIONAL_PARAMS_LIST));
			sb.append(pAdditionalParams);
			if (isLoggingError()){
				logError(sb.toString());
			}
			throw new TemplateException(sb.toString());
		}

		// Looks for the first DataItem named calculatorType with a String value and stops there;
		// e.g. a null default with items [other=1, calculatorType=standard] yields standard.
		// Non-DataItem entries, and calculatorType items whose value is not a String, only log a
		// warning while the scan goes on.
		for (int i = 0; i < ((List) pAdditionalParams).size(); i++) {
			Object nextParam = ((List) pAdditionalParams).get(i);
			if (nextParam != null && nextParam instanceof DataItem) {
				DataItem param = (DataItem) nextParam;
				if (param != null) {
					String name = param.getName();
					if (name.equals("calculatorType")) {
						if (param.getValue() != null && param.getValue() instanceof String) {
							calculatorType = (String) param.getValue();
							break;
						} else {
							StringBuffer sb = new StringBuffer("Unexpected value for "); 
							sb.append("calculatorType");
							if (isLoggingWarning()){
								logWarning(sb.toString());
							}
						}
					}
				}
			} else {
				StringBuilder sb = new StringBuilder(
						"Null or Invalid parameter type, must be a DataItem - ");
				sb.append(nextParam);
				if (isLoggingWarning()){
					logWarning(sb.toString());
				}
			}
		}

		List contentStateData = getContentStateData(pElementID, pElementType,
				pPromoType, calculatorType);
		contentState.setData(contentStateData);

		if (isLoggingDebug()) {
			StringBuilder sb = new StringBuilder(
					"Leaving getContentWithObjectParam(): ");
			sb.append(" contentState == ").append(contentState);
			logDebug(sb.toString());
		}

		return contentState;
	}

	/**
	 * Returns either display items for the filtered discount types or the error items made by
	 * ContentSourceUtils.buildErrorDisplayItems, so callers receive a list even when lookups fail.
	 */
	protected List<Map> getContentStateData(String pElementID,
			String pElementType, String pPromoType, String pCalculatorType) {
		if (isLoggingDebug()) {
			StringBuilder sb = new StringBuilder(
					"Entered getContentStateData(): ");
			sb.append("[pElementID=").append(pElementID).append("]");
			sb.append("[pElementType=").append(pElementType).append("]");
			sb.append("[pPromoType=").append(pPromoType).append("]");
			sb.append("[pCalculatorType=").append(pCalculatorType).append("]");
			logDebug(sb.toString());
		}

		List<Map> displayItems = new ArrayList<Map>();
		// Both values are needed to look up the calculator; otherwise the error text names each
		// one that is missing, e.g. both null gives Undefined parameter: [Promotion
		// type][Calculator type].
		if (pPromoType != null && pCalculatorType != null) {
			try {
				CalculatorInfo calculatorInfo = getPromotionTemplateTools()
						.getCalculatorInfo(pPromoType, pCalculatorType);
				if (calculatorInfo != null) {
					String[] discountTypes = calculatorInfo.getDiscountTypes();
					// Filtering runs before the display items are built, so excluded types never
					// appear among them.
					discountTypes = filterDiscountTypes(pPromoType,pCalculatorType, discountTypes);
					displayItems = buildDisplayItems(discountTypes,pCalculatorType, pPromoType);					
				}else {
					StringBuilder sb = new StringBuilder(mResourceBundle.getString(NO_CALCULATOR_INFO));
					sb.append("[pPromoType == ").append(pPromoType).append("]");
					sb.append("[pCalculatorType == ").append(pCalculatorType).append("]");
					if (isLoggingError()){
						logError(sb.toString());
					}
				}
			} catch (TemplateException e) {
				// A failed lookup is logged but not rethrown; displayItems stays empty, so the
				// fallback below turns it into an error item.
				StringBuilder sb = new StringBuilder(mResourceBundle.getString(DISCOUNT_TYPES_ERROR));
				sb.append("[pPromoType == ").append(pPromoType).append("]");
				sb.append("[pCalculatorType == ").append(pCalculatorType).append("]");
				if (isLoggingError()){
					logError(sb.toString());
				}
			}
			// Covers a null CalculatorInfo, a caught exception and a build that produced no items;
			// the message is the localized text followed by a space and the promotion type.
			if (displayItems.isEmpty()) {
				displayItems = ContentSourceUtils
						.buildErrorDisplayItems(mResourceBundle.getString(NO_CALCULATOR_FOUND) + " " + pPromoType);
			}
		} else {
			StringBuffer sb = new StringBuffer("Undefined parameter: ");
			if (pPromoType == null) {
				sb.append("[Promotion type]");				
			}
			if (pCalculatorType == null) {
				sb.append("[Calculator type]");				
			}
			displayItems = ContentSourceUtils.buildErrorDisplayItems(sb.toString());			
		}
		
		if (isLoggingDebug()){
			StringBuilder sb = new StringBuilder("Leaving getContentStateData(): ");
			sb.append(" displayItems == ").append(displayItems);
			logDebug(sb.toString());
		}
		
		return displayItems;
	}

	/**
	 * Returns the calculator's discount types minus those listed under the
	 * calculatorType.promotionId key in mFilteredDiscountTypes, keeping the original order.
	 */
	protected String[] filterDiscountTypes(String pPromoType, String pCalculatorType, String[] pDiscountTypes) {
		if (isLoggingDebug()){
			StringBuilder sb = new StringBuilder("Entered filterDiscountTypes(): ");
			sb.append("[pPromoType=").append(pPromoType).append("]");
			sb.append("[pCalculatorType=").append(pCalculatorType).append("]");
			sb.append("[pDiscountTypes=").append(pDiscountTypes).append("]");
			logDebug(sb.toString());
		}
		
		// A calculator without discount types, as DiscountList also allows, has none to filter.
		if (pDiscountTypes == null) {
			return null;
		}

		// Starts from a copy of every type, so with no exclusion map, an empty one, or no entry
		// for the key, the result holds the same types as the input.
		List<String> filteredArrayList = new ArrayList<String>();
		
		for (int i = 0; i < pDiscountTypes.length; i++ ){
	        	filteredArrayList.add(pDiscountTypes[i]);        	
        }
		
		if (mFilteredDiscountTypes != null && !mFilteredDiscountTypes.isEmpty()){
			String promoId = getPromotionTemplateTools().getPromotionIdFromDisplayName(pPromoType);
			// The promotion id is resolved from the display name before building the key; e.g.
			// calculator standard and id P1 give standard.p1.
			String mapKey = pCalculatorType + "." + promoId;
			mapKey = mapKey.toLowerCase();
			String excludedDiscountTypes = mFilteredDiscountTypes.get(mapKey);
			if (excludedDiscountTypes != null){
				String[] excludedDiscountTypesArray = StringUtils.splitStringAtCharacter(excludedDiscountTypes, ';');
				if (excludedDiscountTypesArray != null && excludedDiscountTypesArray.length > 0){
					// Walks the original array rather than the list being shrunk, and List.remove
					// drops one occurrence per match, so a type listed twice is removed twice.
					// Matching is case-sensitive; e.g. types [a, b, c] with the excluded value b;c
					// leave [a].
					for (String discountType : pDiscountTypes) {
				        for (int j = 0; j < excludedDiscountTypesArray.length; j++) {
				        	if (discountType.equals(excludedDiscountTypesArray[j])) {
				        		filteredArrayList.remove(discountType);		        		
				            	break;
				        	}
				        }
					}
				}
			}
			
		}		
		
		// Converts the remaining types back to an array in their original order.
		String[] filteredArray = new String[filteredArrayList.size()];
		filteredArrayList.toArray(filteredArray);
		
		if (isLoggingDebug()){
			StringBuilder sb = new StringBuilder("Leaving filterDiscountTypes(): ");
			sb.append(" filteredArray == ").append(filteredArray);
			logDebug(sb.toString());
		}
			
		return filteredArray;
	}

	/**
	 * Only the standard calculator honours includeFreeDiscountType. The comparison is
	 * case-sensitive and depends on getContentStateData having already checked that
	 * pCalculatorType is not null.
	 */
	protected List<Map> buildDisplayItems(String[] pDiscountTypes,
			String pCalculatorType, String pPromoType) {
		if (isLoggingDebug()) {
			StringBuilder sb = new StringBuilder("Entered buildDisplayItems(): ");
			sb.append("[pDiscountTypes=").append(pDiscountTypes).append("]");
			logDebug(sb.toString());
		}
		
		if (pCalculatorType.equals("standard")) {
			return ContentSourceUtils.buildDisplayItems(pDiscountTypes,
					pPromoType, true, this.getIncludeFreeDiscountType());			
		} else {
			return ContentSourceUtils.buildDisplayItems(pDiscountTypes,	pPromoType, true, false);			
		}		
	}

}
