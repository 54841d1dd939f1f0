package atg.remote.promotion.template.translators;

import atg.nucleus.GenericService;
import atg.remote.promotion.template.model.ElementState;
import atg.repository.editingtemplate.TemplateException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This translator converts discount type and adjuster to PMDL elements.
 *
 * Discount Type--The type of discount offer, (e.g. amountOff, fixedPrice)
 * Adjuster--The amount of the discount
 *
 */
public class DiscountTranslator extends GenericService implements MultiElementTranslator {
    /** CVS revision. */
    public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/translators/DiscountTranslator.java#2 $$Change: 651448 $"; //$NON-NLS-1$

    /** Static constant decimal pattern. */
    public static final String DECIMAL_PARSE_PATTERN = "#.#################"; //$NON-NLS-1$

    /** Discount type name. */
    protected String mDiscountTypeInputName = "discountType"; //$NON-NLS-1$

    /**
     * Get the discount type input name.
     *
     * @return String
     */
    public String getDiscountTypeInputName() {
        return mDiscountTypeInputName;
    }

    /**
     * Set the discount type input name.
     *
     * @param pDiscountTypeInputName [in] String
     */
    public void setDiscountTypeInputName(String pDiscountTypeInputName) {
        mDiscountTypeInputName = pDiscountTypeInputName;
    }

    /** Adjuster input name. */
    protected String mAdjusterInputName = "adjuster"; //$NON-NLS-1$

    /**
     * Get the adjuster input name.
     *
     * @return String
     */
    public String getAdjusterInputName() {
        return mAdjusterInputName;
    }

    /**
     * Set adjuster input name.
     *
     * @param pAdjusterInputName [in] String
     */
    public void setAdjusterInputName(String pAdjusterInputName) {
        mAdjusterInputName = pAdjusterInputName;
    }

    /** Discount type output name. */
    protected String mDiscountTypeOutputName = "discount-type"; //$NON-NLS-1$

    /**
     * Get the discount type output name.
     *
     * @return String
     */
    public String getDiscountTypeOutputName() {
        return mDiscountTypeOutputName;
    }

    /**
     * Set the discount type output name.
     *
     * @param pDiscountTypeOutputName [in] String
     */
    public void setDiscountTypeOutputName(String pDiscountTypeOutputName) {
        mDiscountTypeOutputName = pDiscountTypeOutputName;
    }

    /** Adjuster output name. */
    protected String mAdjusterOutputName = "adjuster"; //$NON-NLS-1$

    /**
     * Get the adjuster output name.
     *
     * @return String
     */
    public String getAdjusterOutputName() {
        return mAdjusterOutputName;
    }

    /**
     * Set adjuster output name.
     *
     * @param pAdjusterOutputName [in] String
     */
    public void setAdjusterOutputName(String pAdjusterOutputName) {
        mAdjusterOutputName = pAdjusterOutputName;
    }

    /**
     * Translate input values to output.
     *
     * @param pInputNameElementStateMap [in] input name to element state map
     * @param pOutputNameValueMap [in/out] output name to value map
     * @param pItemPropertyInfo [in] not used
     * @param pAttributes [in] element attributes from WSDL
     *
     * @return Map <String, List<Object>> error map keyed by constant defined in ErrorKeywords.
     * @throws TemplateException data translation error
     */
    @SuppressWarnings("hiding")
    public Map<String, List<Object>> translateInputValues(Map<String, ElementState> pInputNameElementStateMap,
                                                          Map<String, String> pOutputNameValueMap,
                                                          Object pItemPropertyInfo,
                                                          Map<String, String> pAttributes) throws TemplateException {
        if (isLoggingDebug()) {
            logDebug("translateInputValues()"); //$NON-NLS-1$
        }

        if (pInputNameElementStateMap == null) {
            throw new TemplateException("Null input name element state map."); //$NON-NLS-1$
        }

        if (pOutputNameValueMap == null) {
            throw new TemplateException("Null output name value map."); //$NON-NLS-1$
        }

        // Set values for the discountTypeElementState and adjusterElementState
        String discountType = null;
        String discountAmount = null;

        ElementState discountTypeElementState = pInputNameElementStateMap.get(getDiscountTypeInputName());
        ElementState adjusterElementState = pInputNameElementStateMap.get(getAdjusterInputName());

        // At least one of the two element states must exist; either one alone is enough.
        if (discountTypeElementState == null && adjusterElementState == null) {
            throw new TemplateException("No discount text input or discount comboBox elements states found."); //$NON-NLS-1$
        }

        if (discountTypeElementState != null) {
            discountType = (String) discountTypeElementState.getValue();
        }

        // Precedence is the form value, then pAttributes under the input name. There is no
        // default, so a missing type is written out as null.
        if (discountType == null && pAttributes != null) {
            discountType = pAttributes.get(getDiscountTypeInputName());
        }

        if (adjusterElementState != null) {
            discountAmount = (String) adjusterElementState.getValue();
        }

        if (discountAmount == null && pAttributes != null) {
            discountAmount = pAttributes.get(getAdjusterInputName());
        }

        // The amount is normalized through Double and the decimal pattern: "10.50" becomes "10.5",
        // "5" stays "5" and "1e2" becomes "100". Non-numeric text throws NumberFormatException. An
        // empty string is passed through unchanged.
        if (discountAmount != null && !discountAmount.equals("")) { //$NON-NLS-1$
            NumberFormat nf = new DecimalFormat(DECIMAL_PARSE_PATTERN, new DecimalFormatSymbols(Locale.ROOT));
            Double doubleVal = new Double(discountAmount);
            discountAmount = nf.format(doubleVal);
        }

        // If discount type is free then we need to set the new type
        // as fixedPrice and discount amount as 0
        if ("free".equals(discountType)) { //$NON-NLS-1$
            discountType = "fixedPrice"; //$NON-NLS-1$
            discountAmount = "0"; //$NON-NLS-1$
        }

        // set the values that we want to return
        pOutputNameValueMap.put(getAdjusterOutputName(), discountAmount);
        pOutputNameValueMap.put(getDiscountTypeOutputName(), discountType);

        return null;
    }

    /**
     * Convert output PMDL to element state values.
     *
     * @param pInputNameElementStateMap [in/out] input name to element state map
     * @param pOutputNameValueMap [in] output name value map
     * @param pItemPropertyInfo [in] item property data
     * @param pAttributes [in] from webservice WSDL
     *
     * @return Map <String, List<Object>> error map keyed by constant defined in ErrorKeywords.
     * @throws TemplateException data translation error
     */
    @SuppressWarnings("hiding")
    public Map<String, List<Object>> reverseTranslateOutputValues(Map<String, ElementState> pInputNameElementStateMap,
                                                                  Map<String, String> pOutputNameValueMap,
                                                                  Object pItemPropertyInfo,
                                                                  Map<String, String> pAttributes)
            throws TemplateException {
        if (isLoggingDebug()) {
            logDebug("reverseTranslateOutputValues()"); //$NON-NLS-1$
        }

        // pOutputNameValueMap is not null. Now check for output values
        if (pOutputNameValueMap != null && pOutputNameValueMap.size() >= 1) {
            // If the element state map is null, then bail out.
            if (pInputNameElementStateMap == null) {
                if (isLoggingError()) {
                    logError("Null input name element state map."); //$NON-NLS-1$
                }
                return null;
            }

            // Get the element state values to set
            String discountType = null;
            String discountAmount = null;

            ElementState discountTypeElementState = pInputNameElementStateMap.get(getDiscountTypeInputName());
            ElementState adjusterElementState = pInputNameElementStateMap.get(getAdjusterInputName());

            // Get the values for the element states
            discountType = pOutputNameValueMap.get(getDiscountTypeOutputName());
            discountAmount = pOutputNameValueMap.get(getAdjusterOutputName());

            // Only the exact string "0" maps back to free. "0.0" stays fixedPrice. Because a
            // fixedPrice amount of "0.00" is formatted to "0" on the way in, it also comes back as
            // free.
            if ("fixedPrice".equals(discountType) && "0".equals(discountAmount)) { //$NON-NLS-1$ //$NON-NLS-2$
                discountType = "free"; //$NON-NLS-1$
            }

            // set the element state values
            if (discountTypeElementState != null) {
                // Values missing from the output map are set as null.
                discountTypeElementState.setValue(discountType);
            }
            if (adjusterElementState != null) {
                adjusterElementState.setValue(discountAmount);
            }
        }
        return null;
    }
}
