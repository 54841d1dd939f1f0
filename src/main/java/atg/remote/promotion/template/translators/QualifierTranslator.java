package atg.remote.promotion.template.translators;

import atg.commerce.pricing.PricingModelProperties;
import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.remote.promotion.expreditor.PromotionExpressionService;
import atg.remote.promotion.template.model.ElementState;
import atg.remote.promotion.template.service.PromotionTemplateTools;
import atg.repository.editingtemplate.TemplateException;
import atg.service.dynamo.LangLicense;
import atg.ui.commerce.pricing.DescriptionBuilder;
import atg.ui.commerce.pricing.DescriptionBuilderException;
import atg.ui.expreditor.dom.DOMUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Translates the qualifier expression of the promotion expression service
 * into the "qualifier" and the "endQualifier" (optional) output strings.
 */
public class QualifierTranslator
  extends GenericService
  implements MultiElementTranslator {
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/translators/QualifierTranslator.java#2 $$Change: 651448 $";

  public static final String RAW_PMDL_FORM = "show_rawPmdl_form";
  public static final String GENERAL_ERROR = "general_error";
  public static final String QUALIFIER = "qualifier";
  public static final String QUALIFIER_TRANS_PMDL =
    "Qualifier Translator PMDL: ";
  public static final String MY_RESOURCE_NAME =
    "atg.remote.promotion.template.Resources";

  /**
   * Loaded once per class with the licensed default locale. The template.error.* keys below are
   * read from this bundle.
   */
  private static ResourceBundle sResourceBundle =
    LayeredResourceBundle.getBundle(MY_RESOURCE_NAME,
                                    LangLicense.getLicensedDefault());

  //---------------------------------------------------------------------------
  // property: QualifierOutputName
  protected String mQualifierOutputName = "qualifier";

  /**
   * Returns the output name for "qualifier"
   */
  public String getQualifierOutputName() {
    return mQualifierOutputName;
  };

  /**
   * Sets the output name for "qualifier"
   */
  public void setQualifierOutputName(String pQualifierOutputName) {
    mQualifierOutputName = pQualifierOutputName;
  };

  //---------------------------------------------------------------------------
  // property: EndQualifierOutputName
  protected String mEndQualifierOutputName = "endQualifier";

  /**
   * Returns the output name for "endQualifier"
   */
  public String getEndQualifierOutputName() {
    return mEndQualifierOutputName;
  };

  /**
   * Sets the output name for "endQualifier"
   */
  public void setEndQualifierOutputName(String pEndQualifierOutputName) {
    mEndQualifierOutputName = pEndQualifierOutputName;
  };

  //---------------------------------------------------------------------------
  // property: promotionExpressionService
  protected PromotionExpressionService mPromotionExpressionService;

  /** The promotion expression service to use. */
  public PromotionExpressionService getPromotionExpressionService() {
    return mPromotionExpressionService;
  } 

  public void setPromotionExpressionService(
    PromotionExpressionService promotionExpressionService) {
    mPromotionExpressionService = promotionExpressionService;
  } 

  //---------------------------------------------------------------------------
  // property: PricingModelProperties
  protected PricingModelProperties mPricingModelProperties;

  /** This class holds the names of the various properties in PricingModels. */
  public PricingModelProperties getPricingModelProperties() {
    return mPricingModelProperties;
  } 

  public void setPricingModelProperties(
    PricingModelProperties pPricingModelProperties) {
    mPricingModelProperties = pPricingModelProperties;
  } 

  //===========================================================================
  // Methods *************************************************
  /**
   * Translates an input name and value map into an output name and value map.
   */
  public Map<String, List<Object>> translateInputValues(
    Map<String, ElementState> pInputNameElementStateMap,
    Map<String, String> pOutputNameValueMap, 
    Object pItemPropertyInfo, 
    Map<String, String> pAttributes)
    throws atg.repository.editingtemplate.TemplateException {
    // Reads the current qualifier from the expression service and writes it into the output map.
    // The input state map is not read. Returns null on success, or an error map when the
    // description cannot be built.
    if(isLoggingDebug()) {
      logDebug("translateInputValues()");
    }
    String pmdl;

    // Results are written into this map, so it must be supplied.
    if(pOutputNameValueMap == null) {
      throw new TemplateException(
        sResourceBundle.getString("template.error.nullOutputMap"));
    } // end-if

    try {
      // Do operation used to convert property form properties
      // into a <qualifier> element:
      Document qualifierDOM =
        getPromotionExpressionService().getQualiferDocument();
      // Only the qualifier child of the document element becomes the output PMDL.
      Element qualifierElement =
        DOMUtils.getChildElement(qualifierDOM.getDocumentElement(), QUALIFIER);
      pmdl =
          DescriptionBuilder.convertElementToString(qualifierElement);

      if(isLoggingDebug()) {
        StringBuilder sb =
          new StringBuilder(QUALIFIER_TRANS_PMDL);
        sb.append(pmdl);
        logDebug(sb.toString());
      } // end-if

      // Splitting depends on the key being present, even if its value is null. The qualifier part
      // goes under the qualifier name and the closing part under the endQualifier name.
      if(pOutputNameValueMap.containsKey(getEndQualifierOutputName())) {
        String[] outputParts = 
          PromotionTemplateTools.splitOutEndTag(pmdl);
        pOutputNameValueMap.put(getQualifierOutputName(), outputParts[0]);
        pOutputNameValueMap.put(getEndQualifierOutputName(), outputParts[1]);
      } // end-if
      else {
        pOutputNameValueMap.put(getQualifierOutputName(), pmdl);
      } // end-else
    } // end-try
    catch(Exception e) {
      // A DescriptionBuilderException is returned to the view as a general_error message. Any
      // other exception is wrapped and thrown.
      if(e instanceof DescriptionBuilderException) {
        String errorMessage =
          MessageFormat.format(
            sResourceBundle.getString("template.error.propertiesError"),
            e.getMessage());

        Map<String, List<Object>> errorMap = new HashMap<String, List<Object>>();
        List<Object> errors = new ArrayList<Object>();
        errors.add(errorMessage);
        errorMap.put(GENERAL_ERROR, errors);

        return errorMap;
      } // end-if

      // Pass exception up a layer:
      throw new TemplateException(
        sResourceBundle.getString("template.error.conditionError"), e);
    } // end-catch

    // A null result means no errors.
    return null;
  } // end-method: translateInputValues()

  /**
   * Translates an output name and value map into an input name and element
   * state map.
   */
  public Map<String, List<Object>> reverseTranslateOutputValues(
    Map<String, ElementState> pInputNameElementStateMap,
    Map<String, String> pOutputNameValueMap, 
    Object pItemPropertyInfo, Map<String, String> pAttributes)
    throws atg.repository.editingtemplate.TemplateException {
    // Rebuilds the qualifier PMDL and pushes it into the expression service. It prefers the
    // qualifier outputs and falls back to the whole rule.
    if(isLoggingDebug()) {
      logDebug("reverseTranslateOutputValues()");
    }
    String pmdl = null;
    boolean isFullPMDL = false;

    if((pOutputNameValueMap != null) && 
      (pOutputNameValueMap.size() >= 1)) {
      // Grab the output value:
      pmdl = pOutputNameValueMap.get(getQualifierOutputName());
    } // end-if 

    // Appending the endQualifier part rejoins the two pieces that translateInputValues split
    // apart. An endQualifier without a qualifier is ignored.
    if(pmdl != null) {
      String endQualifierPMDL = pOutputNameValueMap.get(
        getEndQualifierOutputName());

      if(endQualifierPMDL != null) {
        pmdl = pmdl + endQualifierPMDL;
      } // end-if
    } // end-if

    // If we still don't have a PMDL, attempt to grab it from the
    // item property info (if its available)
    if(pmdl == null) {
      // In the fallback, pItemPropertyInfo is read as a Map of promotion properties. Its pmdlRule
      // value is a complete rule, so it is set as the full pricing model text, not as qualifier
      // text.
      isFullPMDL = true;

      Map promoPropertiesMap = (Map)pItemPropertyInfo;
      pmdl = (String)promoPropertiesMap.get("pmdlRule");
    } // end-if 

    // Still don't have anything meaningful to go off of? Bail...
    if(pmdl == null) {
      // Nothing to load, so no service call and no errors.
      return null;
    } // end-if 

    if(isLoggingDebug()) {
      logDebug("isFullPMDL:" + isFullPMDL);
      logDebug("pmdl:" + pmdl);
    } // end-if

    try {
      // Set the value determined above:
      if(isFullPMDL) {
        getPromotionExpressionService().setPricingModelText(pmdl);
      } // end-if
      else {
        getPromotionExpressionService().setPricingModelQualifierText(pmdl);
      } // end-else
    } // end-try
    catch(Exception e) {
      if(isLoggingError()) {
        logError(e);
      } // end-if

      // The failure is non-fatal. The raw PMDL goes under show_rawPmdl_form so the view can offer
      // it for editing, and a generic message goes under nonfatal_translator_error.
      List<Object> errorlist = new ArrayList<Object>();
      errorlist.add(pmdl);

      Map<String, List<Object>> errorMap = new HashMap<String, List<Object>>(1);
      errorMap.put(RAW_PMDL_FORM, errorlist);

      // Flag to view that something went wrong, but proceed (returning the
      // raw pmdl just in case) anyway:
      List<Object> translatorErrorList = new ArrayList<Object>();
      translatorErrorList.add(
        TranslatorUtils.getResourceErrorMessage(
          TranslatorUtils.NONFATAL_TRANSLATOR_ERROR));

      errorMap.put(
        TranslatorUtils.NONFATAL_TRANSLATOR_ERROR, 
        translatorErrorList);

      return errorMap;
    } // end-catch

    return null;
  } // end-method: reverseTranslateOutputValues()
}
