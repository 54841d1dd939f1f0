package atg.remote.promotion.template.service;

import atg.commerce.pricing.CalculatorInfo;
import atg.commerce.pricing.PricingEngineService;
import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceMap;
import atg.repository.editingtemplate.TemplateException;
import atg.service.dynamo.LangLicense;

import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Lookup helpers for promotion templates: finds the pricing engine registered under a promotion
 * type in pricingEngineMap and inspects its calculators, formats resource strings, and splits XML
 * around its final tag.
 */
public class PromotionTemplateTools extends GenericService {
	
	public static final String CLASS_VERSION =
		"$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/service/PromotionTemplateTools.java#2 $$Change: 651448 $";
	
	public static final String PROMOTION_TYPE_IDENTIFIER = "itemType";
	public static final String BULK_CALCULATOR_TYPE = "bulk";
	public static final String STANDARD_CALCULATOR_TYPE = "standard";
	public static final String PROMOTION_TYPE_ATTRIBUTE = "itemType";
	public static final String DISCOUNT_TYPE_ATTRIBUTE = "discountType";
	public static final String CALCULATOR_TYPE_ATTRIBUTE = "calculatorType";
	static final String MY_RESOURCE_NAME = "atg.remote.promotion.template.Resources";
	/**
	 * Loaded once per class with the licensed default locale, so every instance and every call
	 * shares the same language.
	 */
	private static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle( MY_RESOURCE_NAME,LangLicense.getLicensedDefault() );
	private ServiceMap mPricingEngineMap = null;

	/**
	 * @return the pricingEngineMap
	 */
	public ServiceMap getPricingEngineMap() {
		return mPricingEngineMap;
	}

	/**
	 * @param pPricingEngineMap the pricingEngineMap to set
	 */
	public void setPricingEngineMap(ServiceMap pPricingEngineMap) {
		mPricingEngineMap = pPricingEngineMap;
	}

	/**
	 * <p>Retrieve the CalculatorInfo for the specified promotion type, discount type,
	 * and calculator type.</p>
	 * @param pPromotionType Indicates the promotion type, the key of its
	 * 	pricing engine in the pricingEngineMap.
	 * @param pDiscountType Indicates the discount type, which must be one of
	 * 	the discount types supported by the calculator.
	 * @param pCalculatorType Indicates the calculator type. A list of the
	 * 	available ones can be obtained from the getCalculatorInfos method.
	 * @return CalculatorInfo for the given promotion type, discount type, and 
	 * 	calculator type.
	 * @throws TemplateException in case of an error.
	 */
	public CalculatorInfo getCalculatorInfo(String pPromotionType, String pDiscountType, String pCalculatorType) throws TemplateException {
		if (isLoggingDebug()) {
			StringBuffer sb = new StringBuffer("Entered getCalculatorInfo(): ");
			sb.append("[pPromotionType=").append(pPromotionType).append("]");
			sb.append("[pDiscountType=").append(pDiscountType).append("]");
			sb.append("[pCalculatorType=").append(pCalculatorType).append("]");
			logDebug(sb.toString());
		}
		// All three values are required; any null is logged and thrown rather than passed on to
		// the lookups below.
		if (pPromotionType == null || pDiscountType == null || pCalculatorType == null) {
			StringBuffer sb = new StringBuffer("Null value in parameter list - ");
			sb.append("[pPromotionType=").append(pPromotionType).append("]");
			sb.append("[pDiscountType=").append(pDiscountType).append("]");
			sb.append("[pCalculatorType=").append(pCalculatorType).append("]");
			logError(sb.toString());
			throw new TemplateException(sb.toString());
		}
		
		CalculatorInfo calc = null;
		
		CalculatorInfo[] calcInfos = getCalculatorInfos(pPromotionType);
		if (calcInfos == null || calcInfos.length == 0) {
			StringBuffer sb = new StringBuffer("calcInfos is null or empty.");
			sb.append(" Unable to proceed further.");
			logError(sb.toString());
			throw new TemplateException(sb.toString());
		}
		// Calculator types are compared exactly and the first match wins, so duplicate types in
		// the engine's list resolve to the earlier entry.
		for (int i = 0; i < calcInfos.length; i++) {
			CalculatorInfo nextCalc = calcInfos[i];
			if (nextCalc.getCalculatorType().equals(pCalculatorType)) {
				calc = nextCalc;
				break;
			}
		}
		
		if (calc == null) {
			StringBuffer sb = new StringBuffer("No CalculatorInfo for bulk calculatorType == ");
			sb.append(pCalculatorType);
			logError(sb.toString());
			throw new TemplateException(sb.toString());
		}
		
		// Finding the calculator is not enough: the discount type must also appear in that
		// calculator's list, otherwise the call fails.
		boolean isDiscountTypeSupported = false;
		
		String[] supportedDiscountTypes = calc.getDiscountTypes();
		for (int i = 0; i < supportedDiscountTypes.length; i++) {
			if (pDiscountType.equals(supportedDiscountTypes[i])) {
				isDiscountTypeSupported = true;
				break;
			}
		}
		
		// Both a missing calculator and an unsupported discount type are fatal in this overload,
		// unlike the two-argument overload.
		if (!isDiscountTypeSupported) {
			StringBuffer sb = new StringBuffer("No CalculatorInfo for discountType=");
			sb.append(pDiscountType);
			logError(sb.toString());
			throw new TemplateException(sb.toString());
		}
		
		if (isLoggingDebug()) {
			StringBuffer sb = new StringBuffer("Leaving getCalculatorInfo(): ");
			sb.append(" calc == ").append(calc);
			logDebug(sb.toString());
		}
		
		return calc;
	}
	
	/**
	 * <p>Retrieve the CalculatorInfo for the specified promotion type and
	 * calculator type.</p>
	 * @param pPromotionType Indicates the promotion type, the key of its
	 * 	pricing engine in the pricingEngineMap.
	 * @param pCalculatorType Indicates the calculator type. A list of the
	 * 	available ones can be obtained from the getCalculatorInfos method.
	 * @return CalculatorInfo for the given promotion type and calculator
	 * 	type, null if there is none.
	 * @throws TemplateException in case of an error.
	 */
	public CalculatorInfo getCalculatorInfo(String pPromotionType, String pCalculatorType) throws TemplateException {
		if (isLoggingDebug()) {
			StringBuffer sb = new StringBuffer("Entered getCalculatorInfo(): ");
			sb.append("[pPromotionType=").append(pPromotionType).append("]");
			sb.append("[pCalculatorType=").append(pCalculatorType).append("]");
			logDebug(sb.toString());
		}
		
		if (pPromotionType == null || pCalculatorType == null) {
			StringBuffer sb = new StringBuffer("Null value in parameter list - ");
			sb.append("[pPromotionType=").append(pPromotionType).append("]");
			sb.append("[pCalculatorType=").append(pCalculatorType).append("]");
			logError(sb.toString());
			throw new TemplateException(sb.toString());
		}
		
		CalculatorInfo calculatorInfo = null;
		
		CalculatorInfo[] calcInfos = getCalculatorInfos(pPromotionType);
		if (calcInfos == null || calcInfos.length == 0) {
			StringBuffer sb = new StringBuffer("calcInfos is null or empty.");
			sb.append(" Unable to proceed further.");
			logError(sb.toString());
			throw new TemplateException(sb.toString());
		}
		for (int i = 0; i < calcInfos.length; i++) {
			CalculatorInfo nextCalc = calcInfos[i];
			if (nextCalc.getCalculatorType().equals(pCalculatorType)) {
				calculatorInfo = nextCalc;
				break;
			}
		}
		
		// Unlike the three-argument overload, a missing calculator is only a warning here; callers
		// must handle a null return.
		if (calculatorInfo == null) {
			StringBuffer sb = new StringBuffer("No CalculatorInfo for ");
			sb.append("[pPromotionType == ").append(pPromotionType).append("]");
			sb.append("[pCalculatorType == ").append(pCalculatorType).append("]");
			logWarning(sb.toString());
		}
		
		if (isLoggingDebug()) {
			StringBuffer sb = new StringBuffer("Leaving getCalculatorInfo(): ");
			sb.append(" calculatorInfo == ").append(calculatorInfo);
			logDebug(sb.toString());
		}
		
		return calculatorInfo;
	}
	
	/**
	 * Obtains the array of CalculatorInfo instances for the given pPromotionType.
	 * The CalculatorInfo's can be inspected to determine the available
	 * calculators.
	 * @param pPromotionType Indicates the promotion type, the key of its
	 * 	pricing engine in the pricingEngineMap.
	 * @return CalculatorInfo's for the given promotion type.
	 * @throws TemplateException in case of an error.
	 */
	public CalculatorInfo[] getCalculatorInfos(String pPromotionType) throws TemplateException {
		
		if (isLoggingDebug()) {
			StringBuffer sb = new StringBuffer("Entered getCalculatorInfos(): ");
			sb.append("[pPromotionType=").append(pPromotionType).append("]");
			logDebug(sb.toString());
		}
		
		if (pPromotionType == null) {
			StringBuffer sb = new StringBuffer("pPromotionType is null");
			logError(sb.toString());
			throw new TemplateException(sb.toString());
		}
		
		PricingEngineService pricingEngineService = getPricingEngineService(pPromotionType);
		if (pricingEngineService == null) {
			StringBuffer sb = new StringBuffer("No PricingEngineService available for ");
				sb.append("pPromotionType == ").append(pPromotionType);
			logError(sb.toString());
			throw new TemplateException(sb.toString());
		}
		
		CalculatorInfo[] calcInfos = pricingEngineService.getCalculatorTypes();
		// A null or empty result is only logged and still returned; both getCalculatorInfo
		// overloads turn it into a TemplateException.
		if (calcInfos == null || calcInfos.length == 0) {
			StringBuffer sb = new StringBuffer("PricingEngineService [");
			sb.append(pricingEngineService).append("] returned 0 CalculatorInfo's");
			logError(sb.toString());
		}
		
		if (isLoggingDebug()) {
			StringBuffer sb = new StringBuffer("Leaving getCalculatorInfos(): ");
			sb.append(" calcInfos == ").append(calcInfos);
			logDebug(sb.toString());
		}
		
		return calcInfos;
	}
	
	public String retrieveAndFormatResourceBundleString(String pKey, Object[] pArgs) {
		// An unknown key is shown as-is rather than failing, so a missing bundle entry surfaces as
		// its key text.
		String displayText = pKey; // Default it to the key.
		if (sResourceBundle.containsKey(pKey)) {
			displayText = sResourceBundle.getString(pKey);
		}
		// MessageFormat runs only when arguments are given, so text without args keeps its braces
		// and single quotes literally; with args, "{0} items" and {"3"} give "3 items".
		if (pArgs != null) {
			displayText = MessageFormat.format(displayText, pArgs);
		}
		return displayText;
	}
	
	/**
	 * @param pPromoName the display name of the promotion
	 * @return the lower-cased first word of the display name, null if
	 * pPromoName is null
	 */
	public String getPromotionIdFromDisplayName(String pPromoName) {
		String promoId = pPromoName;
		if (promoId != null) {
			// Only a space after the first character splits the name: "Order Discount" gives
			// "order", while " Order" with a leading space is kept whole and gives " order".
			if (promoId.indexOf(" ") > 0) {
				promoId = promoId.substring(0, promoId.indexOf(" "));
			}
			promoId = promoId.toLowerCase();
		}
		return promoId;
	}
	
	public String getBandingAttribute() {
		return "band";
	}

	public String getAdjusterAttribute() {
		return "adjuster";
	}
	
	public PricingEngineService getPricingEngineService(String pPromoType) {
		if (isLoggingDebug()) {
			StringBuffer sb = new StringBuffer("Entered getPricingEngineService(): ");
			sb.append("[pPromoType=").append(pPromoType).append("]");
			logDebug(sb.toString());
		}
		
		ServiceMap pricingEngineMap = getPricingEngineMap();
		Map.Entry entry = null;
		PricingEngineService provider = null;
		
		// Entries whose value is not a PricingEngineService are skipped, so a matching key with
		// another kind of value yields null, as do a null map and a null promotion type.
		if (pricingEngineMap != null && pricingEngineMap.entrySet() != null) {
            for (Object obj : pricingEngineMap.entrySet()) {
    			entry = (Map.Entry) obj;
    			if (entry.getKey().equals(pPromoType) && entry.getValue() instanceof PricingEngineService) {
    				provider = (PricingEngineService) entry.getValue();
    			}
            }
    	}
		
		if (isLoggingDebug()) {
			StringBuffer sb = new StringBuffer("Leaving getPricingEngineService(): ");
			sb.append(" provider == ").append(provider);
			logDebug(sb.toString());
		}
		
		return provider;
	}

	/**
	 * @param pXML the well formed XML
	 * @return a two element array holding the XML with its end tag removed
	 * and the end tag.  A self-closing tag is split into an opening tag and a
	 * matching end tag.  Return null if pXML is null.
	 * @throws TemplateException if pXML is not null, but cannot be parsed.
	 */
	public static String[] splitOutEndTag(String pXML) throws TemplateException {
		// Null in, null out; no array is built.
		if (pXML == null) {
			return null;
		}
		
		String[] xmlParts = new String[2];
		char[] chars = pXML.toCharArray();
		
		int i = chars.length - 1;
		
		// Scan back to the last '>'. i is -1 when there is none; that case and a '>' before index
		// 3 are both rejected.
		for ( ; i >= 0 && chars[i] != '>'; --i);
		if (i < 3) {
			throw new TemplateException("No valid > character in XML. " + pXML);
		}
		
		--i;
		// Self-closing tag: the name runs from after '<' up to the first whitespace, so <value
		// type="a"/> becomes <value type="a"> and </value>.
		if (chars[i] ==  '/') {
			int mainPartIndex = i;
			int endIndex = i--;
			for ( ; i >= 0; --i) {
				if (chars[i] == '<') {
					if ((i + 1) >= endIndex) {
						throw new TemplateException("Failed to parse a valid start tag name. " + pXML);
					}
					String tagName = pXML.substring(i + 1, endIndex);
					xmlParts[0] = pXML.substring(0, mainPartIndex) + '>';
					xmlParts[1] = "</" + tagName.trim() + '>';
					break;
				} else if (Character.isWhitespace(chars[i])) {
					// Scanning backwards, endIndex ends at the leftmost whitespace after '<',
					// which marks the end of the tag name.
					endIndex = i;
				}
			}
			if (i < 0) {
				throw new TemplateException("No < character in XML matching the />. " + pXML);
			}
		} else {
			// Otherwise split just before the '<' of the last tag, so <stringValue>x</stringValue>
			// becomes <stringValue>x and </stringValue>.
			for ( ; i >= 0; --i) {
				if (chars[i] == '<') {
					xmlParts[0] = pXML.substring(0, i);
					xmlParts[1] = pXML.substring(i);
					break;
				}
			}
			if (i < 0) {
				throw new TemplateException("No < character in XML matching the >. " + pXML);
			}
		}
		
		return xmlParts;
	}
}
