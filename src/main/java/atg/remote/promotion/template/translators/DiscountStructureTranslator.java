package atg.remote.promotion.template.translators;

import atg.commerce.pricing.CalculatorInfo;
import atg.commerce.pricing.CalculatorInfoProvider;
import atg.commerce.pricing.PricingModelProperties;
import atg.commerce.pricing.definition.DiscountDetail;
import atg.commerce.pricing.definition.DiscountStructure;
import atg.nucleus.GenericService;
import atg.remote.promotion.template.model.DataItem;
import atg.remote.promotion.template.model.DataItemListHolder;
import atg.remote.promotion.template.model.ElementState;
import atg.remote.promotion.template.model.UserInputData;
import atg.remote.promotion.template.service.PromotionTemplateTools;
import atg.repository.editingtemplate.TemplateException;
import atg.ui.commerce.pricing.DescriptionBuilder;
import atg.ui.commerce.pricing.DescriptionParser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * PMDL translator for discount structure.
 *
 */
public class DiscountStructureTranslator extends GenericService implements MultiElementTranslator {
    /** CVS revision. */
    public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/translators/DiscountStructureTranslator.java#2 $$Change: 651448 $"; //$NON-NLS-1$

    /** Constant for the raw PMDL form. */
    public static final String RAW_PMDL_FORM = "show_rawPmdl_form"; //$NON-NLS-1$

    /** Pattern used for decimal representation. */
    public static final String DECIMAL_PARSE_PATTERN = "#.#################"; //$NON-NLS-1$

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
     * Set the adjuster input name.
     *
     * @param pAdjusterInputName [in] adjuster input name
     */
    public void setAdjusterInputName(String pAdjusterInputName) {
        mAdjusterInputName = pAdjusterInputName;
    }

    /** Discount type input name. */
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
     * @param pDiscountTypeInputName [in] discount type input name
     */
    public void setDiscountTypeInputName(String pDiscountTypeInputName) {
        mDiscountTypeInputName = pDiscountTypeInputName;
    }

    /** Calculator type input name . */
    protected String mCalculatorTypeInputName = "calculatorType"; //$NON-NLS-1$

    /**
     * Get the calculator type input name.
     *
     * @return String
     */
    public String getCalculatorTypeInputName() {
        return mCalculatorTypeInputName;
    }

    /**
     * Set the calculator type input name.
     *
     * @param pCalculatorTypeInputName [in] calculator type input name
     */
    public void setCalculatorTypeInputName(String pCalculatorTypeInputName) {
        mCalculatorTypeInputName = pCalculatorTypeInputName;
    }

    /** Discount data grid input name. */
    protected String mDiscountDataGridInputName = "discountDataGrid"; //$NON-NLS-1$

    /**
     * Get the discount data grid input name.
     *
     * @return String
     */
    public String getDiscountDataGridInputName() {
        return mDiscountDataGridInputName;
    }

    /**
     * Set the discount data grid input name.
     *
     * @param pDiscountDataGridInputName [in] discount data grid input name
     */
    public void setDiscountDataGridInputName(String pDiscountDataGridInputName) {
        mDiscountDataGridInputName = pDiscountDataGridInputName;
    }

    /** Discount structure output name. */
    protected String mDiscountStructureOutputName = "discountStructure"; //$NON-NLS-1$

    /**
     * Get the discount structure output name.
     *
     * @return String
     */
    public String getDiscountStructureOutputName() {
        return mDiscountStructureOutputName;
    }

    /**
     * Set the discount structure output name.
     *
     * @param pDiscountStructureOutputName [in] discount structure output name.
     */
    public void setDiscountStructureOutputName(String pDiscountStructureOutputName) {
        mDiscountStructureOutputName = pDiscountStructureOutputName;
    }

    /** End discount structure output name. */
    protected String mEndDiscountStructureOutputName = "endDiscountStructure"; //$NON-NLS-1$

    /**
     * Get the end discount structure output name.
     *
     * @return String
     */
    public String getEndDiscountStructureOutputName() {
        return mEndDiscountStructureOutputName;
    }

    /**
     * Set the end discount structure output name.
     *
     * @param pEndDiscountStructureOutputName [in] end discount structure output name.
     */
    public void setEndDiscountStructureOutputName(String pEndDiscountStructureOutputName) {
        mEndDiscountStructureOutputName = pEndDiscountStructureOutputName;
    }
    /**
     * Promotion properties.
     */
    protected PricingModelProperties mPricingModelProperties;

    /**
     * Get the promotion properties.
     *
     * @return PricingModelProperties
     */
    public PricingModelProperties getPricingModelProperties() {
        return mPricingModelProperties;
    }

    /**
     * Set the promotion properties.
     *
     * @param pPricingModelProperties [in] PricingModelProperties
     */
    public void setPricingModelProperties(PricingModelProperties pPricingModelProperties) {
        mPricingModelProperties = pPricingModelProperties;
    }

    /**
     * Default discount type to use if none provided.
     */
    protected String mDefaultDiscountType = "amountOff"; //$NON-NLS-1$

    /**
     * Get the default discount type.
     *
     * @return String
     */
    public String getDefaultDiscountType() {
        return mDefaultDiscountType;
    }

    /**
     * Set the default discount type.
     *
     * @param defaultDiscountType [in] String
     */
    public void setDefaultDiscountType(String defaultDiscountType) {
        mDefaultDiscountType = defaultDiscountType;
    }

    /**
     * Default calculator type to use if no calculator call information found.
     */
    protected String mDefaultCalculatorType = "standard"; //$NON-NLS-1$

    /**
     * Get the default calculator type.
     *
     * @return String
     */
    public String getDefaultCalculatorType() {
        return mDefaultCalculatorType;
    }

    /**
     * Set the default calculator type.
     *
     * @param pCalculatorType [in] String
     */
    public void setDefaultCalculatorType(String pCalculatorType) {
        mDefaultCalculatorType = pCalculatorType;
    }

    /**
     * Translate the input values and translate to output values.
     *
     * @param pInputNameElementStateMap [in] input name to element state map
     * @param pOutputNameValueMap [in/out] output name to value map
     * @param pItemPropertyInfo [in] item property info
     * @param pAttributes [in] map of attributes specified from wsdl.
     *
     * @return Map <String, List<Object>> error map keyed by constant defined in ErrorKeywords.
     * @throws TemplateException translation failure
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
            throw new TemplateException("Input name element state map is null."); //$NON-NLS-1$
        }

        if (pOutputNameValueMap == null) {
            throw new TemplateException("Null output name value map."); //$NON-NLS-1$
        }

        ElementState adjusterElementState = pInputNameElementStateMap.get(getAdjusterInputName());
        ElementState dataGridElementState = pInputNameElementStateMap.get(getDiscountDataGridInputName());
        ElementState discountTypeElementState = pInputNameElementStateMap.get(getDiscountTypeInputName());
        ElementState calculatorTypeElementState = pInputNameElementStateMap.get(getCalculatorTypeInputName());

        // Get the Data Grid Info and convert them to a list of DiscountDetail
        // objects
        List<DiscountDetail> discountDetails = null;
        // The grid value must be a UserInputData; any other type fails the cast with
        // ClassCastException. A missing grid, a null value or an empty row list leaves
        // discountDetails null, and then the structure gets no details at all.
        Object datagridData = null;
        if (dataGridElementState != null) {
            datagridData = dataGridElementState.getValue();
            if (datagridData != null) {
                UserInputData data = (UserInputData) datagridData;
                if (data.getUserInput() != null && data.getUserInput().size() > 0) {
                    discountDetails = new ArrayList<DiscountDetail>();
                    List<DataItemListHolder> rowDataList = data.getUserInput();

                    // Each grid row becomes one DiscountDetail, in row order. Each field in the
                    // row is added as a name/value attribute, in the order the row lists them.
                    for (@SuppressWarnings("hiding")
                    DataItemListHolder rowData : rowDataList) {
                        // create a discount detail bean
                        DiscountDetail discountDetail = new DiscountDetail();

                        List<DataItem> fields = rowData.getDataList();

                        // add fields to discount detail bean
                        for (@SuppressWarnings("hiding")
                        DataItem field : fields) {
                            if (isLoggingDebug()) {
                                logDebug("next field to add to details list == " + field); //$NON-NLS-1$
                            }
                            discountDetail.addAttribute(field.getName(), field.getValue());
                        }
                        discountDetails.add(discountDetail);
                    }
                    if (isLoggingDebug()) {
                        logDebug("discountDetails == " + discountDetails); //$NON-NLS-1$
                    }
                }
            }
        }

        // Get the discount type
        String discountType = null;
        String calculatorType = null;

        if (discountTypeElementState != null) {
            discountType = (String) discountTypeElementState.getValue();
        }

        // Discount type precedence: the form value first, then pAttributes under the same input
        // name, then getDefaultDiscountType(). Only null falls through, so an empty string from
        // the form is kept as the discount type.
        if (discountType == null) {
            if (pAttributes != null) {
                discountType = pAttributes.get(getDiscountTypeInputName());
            }

            if (discountType == null) {
                // Nothing provided via form or attributes, so use default.
                discountType = getDefaultDiscountType();
            }
        }

        // Get the calculator type
        if (calculatorTypeElementState != null) {
            calculatorType = (String) calculatorTypeElementState.getValue();
        }

        // Calculator type follows the same precedence as discount type: form, then attributes,
        // then getDefaultCalculatorType().
        if (calculatorType == null) {
            if (pAttributes != null) {
                calculatorType = pAttributes.get(getCalculatorTypeInputName());
            }

            if (calculatorType == null) {
                calculatorType = getDefaultCalculatorType();
            }
        }

        // Now create a DiscountStructure object with all of the data that we
        // have.
        if (calculatorType != null && discountType != null) {
            // Create a DiscountStructureObject to fill in:
            DiscountStructure discountStructure = new DiscountStructure(calculatorType);

            if (discountDetails != null) {
                discountStructure.setDiscountDetails(discountDetails);
            }

            discountStructure.setDiscountType(discountType);

            // The adjuster has no default. It comes from the form, or from pAttributes when the
            // form value is null, and otherwise stays unset.
            String adjusterString = null;

            if (adjusterElementState != null) {
                adjusterString = (String) adjusterElementState.getValue();
            }

            if (adjusterString == null && pAttributes != null) {
                adjusterString = pAttributes.get(getAdjusterInputName());
            }

            if (adjusterString != null) {
                adjusterString = adjusterString.trim();
                // Whitespace-only input counts as blank and leaves the adjuster unset. Text that
                // is not a number ends the call with NumberFormatException from parseDouble.
                if (!adjusterString.equals("")) { //$NON-NLS-1$
                    discountStructure.setAdjuster(Double.parseDouble(adjusterString));
                }
            }

            if (isLoggingDebug()) {
                logDebug("Generated DiscountStructure: " + discountStructure); //$NON-NLS-1$
            }

            // Build PMDL from discount structure
            Document documentNode = DescriptionBuilder.createDocument();
            Element discountStructureElement = null;
            String pmdl = null;

            // Any failure while building or serializing the DOM is rethrown as TemplateException
            // with the original cause.
            try {
                discountStructureElement = DescriptionBuilder.createDiscountStructure(documentNode, discountStructure);
                pmdl = DescriptionBuilder.convertElementToString(discountStructureElement);
            } catch (Exception e) {
                throw new TemplateException("Failed to build discount structure PMDL.", e); //$NON-NLS-1$
            }

            if (isLoggingDebug()) {
                logDebug("Generated discount structure PMDL: " + pmdl); //$NON-NLS-1$
            }

            // set the values to return

            // Check if there is an end discount structure output name
            // in the output name/value map.
            if (pOutputNameValueMap.containsKey(getEndDiscountStructureOutputName())) {
                // Split the PMDL so we have the start component in one
                // variable and the end component in another
                String[] outputParts = PromotionTemplateTools.splitOutEndTag(pmdl);

                // Split mode is chosen only when the caller has already put the end output name
                // into the map. Element 0 of the split result is the opening part and element 1 is
                // the closing part. Otherwise the whole PMDL goes under the single output name.
                pOutputNameValueMap.put(getDiscountStructureOutputName(), outputParts[0]);
                pOutputNameValueMap.put(getEndDiscountStructureOutputName(), outputParts[1]);

            } else {
                // There was only one output value
                pOutputNameValueMap.put(getDiscountStructureOutputName(), pmdl);
            }
        } else {
            // This branch is reached only when a default type is itself configured as null,
            // because null inputs were already replaced by the defaults above.
            StringBuilder sb = new StringBuilder("Unable to create DiscountStructure. Must have values for "); //$NON-NLS-1$
            sb.append("calculatorType[").append(calculatorType).append("] and "); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append("discountType[").append(discountType).append("]"); //$NON-NLS-1$ //$NON-NLS-2$

            logError(sb.toString());
            throw new TemplateException(sb.toString());
        }

        // A null return means no translation errors.
        return null;
    }

    /**
     * Convert output PMDL to element state values.
     *
     * @param pInputNameElementStateMap [in/out] input name to element state map
     * @param pOutputNameValueMap [in] output name value map
     * @param pItemPropertyInfo [in] item property data
     * @param pAttributes [in] from webservice WSDL
     * @return Map <String, List<Object>> error map keyed by constant defined in ErrorKeywords.
     * @throws TemplateException data translation failure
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
        // With no element-state map there is nothing to fill, so this method returns null and not
        // an error map.
        if (pInputNameElementStateMap == null) {
            if (isLoggingError()) {
                logError("Null input name element state map."); //$NON-NLS-1$
            }
            return null;
        }

        boolean isFullPMDL = false;
        // pItemPropertyInfo must be a Map. It must also be non-null whenever the full rule is read
        // or the fallback below runs, or the lookups on it fail.
        Map promoPropertiesMap = (Map) pItemPropertyInfo;
        PricingModelProperties promotionProperties = getPricingModelProperties();

        // Without a discount structure output value the whole PMDL rule is
        // read from the item properties. Otherwise the start and end parts
        // from the output name value map are joined.
        String pmdl = null;
        // The full "pmdlRule" property is used when the output map is null or empty, or when it
        // has no non-empty start part. Otherwise the start and end parts are joined. A missing end
        // part leaves the start part alone.
        if (pOutputNameValueMap == null || pOutputNameValueMap.size() < 1) {
            // loading whole PMDL rule
            isFullPMDL = true;
            pmdl = (String) promoPropertiesMap.get("pmdlRule"); //$NON-NLS-1$
        } else {
            String startPMDL = pOutputNameValueMap.get(getDiscountStructureOutputName());

            if (startPMDL == null || startPMDL.equals("")) { //$NON-NLS-1$
                // loading whole PMDL rule
                isFullPMDL = true;
                pmdl = (String) promoPropertiesMap.get("pmdlRule"); //$NON-NLS-1$
            } else {
                // pmdl is only a part of the whole, so build the rest of the
                // PMDL from the elements in the pOutputNameValueMap.
                pmdl = startPMDL;
                String endPMDL = pOutputNameValueMap.get(getEndDiscountStructureOutputName());
                if (endPMDL != null) {
                    pmdl += endPMDL;
                }
            }
        }

        // Check for a PMDL string.
        if (pmdl == null) {
            // Unable to find pmdl, return empty element map
            return null;
        }

        if (isLoggingDebug()) {
            logDebug("pmdl:" + pmdl); //$NON-NLS-1$
        }

        DiscountStructure discountStructure = null;
        List<DiscountDetail> disDetailsList = null;
        // Now have discount structure PMDL.
        // attempt to populate data grid data from PMDL.
        try {
            Document doc = DescriptionParser.convertStringToDOM(pmdl);
            Element discountStructureElement = null;

            // A full rule may hold zero or many discount-structure elements. Only the first is
            // used, and extra ones are only logged. An empty list gives a null item(0), which
            // leads to the fallback below. A partial PMDL string is the discount structure itself,
            // so its root element is used.
            if (isFullPMDL) {
                // If a full PMDL is passed, deal with more than one discount
                // structure
                // There may not be one
                NodeList discountStructures = doc.getElementsByTagName("discount-structure"); //$NON-NLS-1$
                if (discountStructures != null) {
                    if (discountStructures.getLength() > 1 && isLoggingError()) {
                        logError("Multiple Discount Structures are not supported in the UI"); //$NON-NLS-1$
                    }

                    discountStructureElement = (Element) discountStructures.item(0);
                }
            } else {
                discountStructureElement = doc.getDocumentElement();
            }

            if (discountStructureElement != null) {
                discountStructure = DescriptionParser.getDiscountStructure(discountStructureElement);
            } else {
                // Fallback when the rule has no discount structure. The calculator type comes from
                // resolving the promotion's calculator service path. It is used only if that path
                // resolves to a CalculatorInfoProvider whose info is non-null; otherwise the
                // configured default applies.
                String calculatorType = getDefaultCalculatorType();
                if (promoPropertiesMap.containsKey(promotionProperties.getPricingCalculatorService())) {
                    String calculatorPath = (String) promoPropertiesMap.get(promotionProperties
                            .getPricingCalculatorService());

                    if (calculatorPath != null) {
                        Object service = resolveName(calculatorPath);

                        if (service instanceof CalculatorInfoProvider) {
                            CalculatorInfoProvider calcInfoProvider = (CalculatorInfoProvider) service;

                            CalculatorInfo info = calcInfoProvider.getCalculatorInfo();

                            if (info != null) {
                                calculatorType = info.getCalculatorType();
                            }
                        }
                    }
                }

                discountStructure = new DiscountStructure(calculatorType);

                String discountType = getDefaultDiscountType();
                if (promoPropertiesMap.containsKey(promotionProperties.getDiscountType())) {
                    discountType = (String) promoPropertiesMap.get(promotionProperties.getDiscountType());
                }

                if (discountType != null) {
                    discountStructure.setDiscountType(discountType);
                }

                if (promoPropertiesMap.containsKey(promotionProperties.getAdjuster())) {
                    Double adjuster = null;

                    // The stored adjuster may be any object, so it is parsed through toString().
                    // An unparsable value is logged and the adjuster is left unset. A null value
                    // throws a NullPointerException, which the outer catch handles.
                    try {
                        adjuster = Double
                                .parseDouble(promoPropertiesMap.get(promotionProperties.getAdjuster()).toString());
                    } catch (Exception e) {
                        if (isLoggingError()) {
                            logError("The adjuster was not parsable into a Double", e); //$NON-NLS-1$
                        }
                    }
                    if (adjuster != null) {
                        discountStructure.setAdjuster(adjuster);
                    }
                }
            }
            disDetailsList = discountStructure.getDiscountDetails();
        } catch (Exception e) {
            // Any failure in parsing or building the structure, including a null pricing-model
            // properties component, ends up here. Element states are left untouched. The returned
            // map carries the non-fatal message and, under RAW_PMDL_FORM, the PMDL text that
            // failed, which may be null.
            if (isLoggingError()) {
                logError("Failed to parse discount structure PMDL.", e); //$NON-NLS-1$
            }

            // Return error
            List<Object> translatorErrorList = new ArrayList<Object>();
            translatorErrorList.add(TranslatorUtils.getResourceErrorMessage("nonfatal_translator_error")); //$NON-NLS-1$
            Map<String, List<Object>> errorMap = new HashMap<String, List<Object>>(1);
            errorMap.put("nonfatal_translator_error", translatorErrorList); //$NON-NLS-1$

            // Build raw PMDL form
            List<Object> rawPmdlErrorList = new ArrayList<Object>();
            rawPmdlErrorList.add(pmdl);
            errorMap.put(RAW_PMDL_FORM, rawPmdlErrorList);

            return errorMap;
        }


        // Iterate over the discount detail list
        UserInputData dataGridState = null;

        // Each detail becomes one grid row, in list order. Fields follow the iteration order of
        // getAttributes(). Every attribute value must be a String; anything else fails the cast
        // outside the try block. With no details, dataGridState stays null and the grid element
        // keeps its current value.
        if (disDetailsList != null && disDetailsList.size() > 0) {
            dataGridState = new UserInputData();

            for (DiscountDetail discountDetail : disDetailsList) {
                DataItemListHolder dataRow = new DataItemListHolder();
                Map<String, Object> attributeMap = discountDetail.getAttributes();

                for (Map.Entry<String, Object> entry : attributeMap.entrySet()) {
                    DataItem opParam = new DataItem();
                    opParam.setName(entry.getKey());
                    opParam.setValue((String) entry.getValue());
                    dataRow.addDataItemToList(opParam);
                }
                dataGridState.getUserInput().add(dataRow);
            }
        }

        // Now we will use the discountStructure to finish filling in
        // our
        // element state objects

        ElementState adjusterElementState = pInputNameElementStateMap.get(getAdjusterInputName());
        ElementState dataGridElementState = pInputNameElementStateMap.get(getDiscountDataGridInputName());
        ElementState discountTypeElementState = pInputNameElementStateMap.get(getDiscountTypeInputName());
        ElementState calculatorTypeElementState = pInputNameElementStateMap.get(getCalculatorTypeInputName());

        if (adjusterElementState != null) {
            // check to see that discountStructure has an adjuster
            Double adjuster = discountStructure.getAdjuster();

            if (adjuster != null) {
                // The pattern drops trailing zeros and grouping and keeps up to 17 fraction
                // digits, so 10.0 shows as "10" and 12.50 as "12.5".
                NumberFormat nf = new DecimalFormat(DECIMAL_PARSE_PATTERN, new DecimalFormatSymbols(Locale.ROOT));
                adjusterElementState.setValue(nf.format(adjuster));
            }
        }

        if (dataGridElementState != null && dataGridState != null) {
            dataGridElementState.setValue(dataGridState);
        }

        // Discount type and calculator type are always copied over, even when null, replacing any
        // previous element value.
        if (discountTypeElementState != null) {
            discountTypeElementState.setValue(discountStructure.getDiscountType());
        }

        if (calculatorTypeElementState != null) {
            calculatorTypeElementState.setValue(discountStructure.getCalculatorType());
        }

        if (isLoggingDebug()) {
            logDebug("dataGridState:" + dataGridState); //$NON-NLS-1$
            logDebug("calculatorType:" + discountStructure.getCalculatorType()); //$NON-NLS-1$
            logDebug("discountType:" + discountStructure.getDiscountType()); //$NON-NLS-1$
            logDebug("adjuster:" + discountStructure.getAdjuster()); //$NON-NLS-1$
        }
        // A null return means no translation errors.
        return null;
    }
}
