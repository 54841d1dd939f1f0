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
import atg.ui.commerce.pricing.DescriptionParser;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Translates between the "sortOrder" input name and the target expression
 * and the "target" and "endTarget" (optional) output strings.
 */
public class TargetTranslator
  extends GenericService
  implements MultiElementTranslator {
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/translators/TargetTranslator.java#2 $$Change: 651448 $";

  public static final String RAW_PMDL_FORM = "show_rawPmdl_form";
  public static final String SORT_ORDER_LOWEST = "lowest";
  public static final String SORT_ORDER_HIGHEST = "highest";
  public static final String SORT_ORDER_ASCENDING = "ascending";
  public static final String SORT_ORDER_DESCENDING = "descending";
  public static final String GENERAL_ERROR = "general_error";
  public static final String MY_RESOURCE_NAME =
    "atg.remote.promotion.template.Resources";
  /**
   * Loaded once per class with the licensed default locale. It supplies the template.error.*
   * messages.
   */
  private static ResourceBundle sResourceBundle =
    LayeredResourceBundle.getBundle(MY_RESOURCE_NAME,
                                    LangLicense.getLicensedDefault());

  //---------------------------------------------------------------------------
  // property: SortOrderInputName
  protected String mSortOrderInputName = "sortOrder";

  /**
   * Returns the offer sort order property name. The values should be
   * either 'highest' or 'lowest'.
   */
  public String getSortOrderInputName() {
    return mSortOrderInputName;
  };

  /**
   * Sets the name of the property for offer sort order. The values should be
   * either 'highest' or 'lowest'.
   */
  public void setSortOrderInputName(String pSortOrderInputName) {
    mSortOrderInputName = pSortOrderInputName;
  } // end-method: setSortOrderInputName()

  //---------------------------------------------------------------------------
  // property: TargetOutputName
  protected String mTargetOutputName = "target";

  /**
   * Returns the output name for "target"
   */
  public String getTargetOutputName() {
    return mTargetOutputName;
  };

  /**
   * Sets the output name for "target"
   */
  public void setTargetOutputName(String pTargetOutputName) {
    mTargetOutputName = pTargetOutputName;
  };

  //---------------------------------------------------------------------------
  // property: EndTargetOutputName
  protected String mEndTargetOutputName = "endTarget";

  /**
   * Returns the output name for "endTarget"
   */
  public String getEndTargetOutputName() {
    return mEndTargetOutputName;
  };

  /**
   * Sets the output name for "endTarget"
   */
  public void setEndTargetOutputName(String pEndTargetOutputName) {
    mEndTargetOutputName = pEndTargetOutputName;
  };

  //---------------------------------------------------------------------------
  // property: promotionExpressionService
  protected PromotionExpressionService mPromotionExpressionService;

  /** The promotion expression service to use. */
  public PromotionExpressionService getPromotionExpressionService() {
    return mPromotionExpressionService;
  } // end-method: getPromotionExpressionService()

  public void setPromotionExpressionService(
    PromotionExpressionService promotionExpressionService) {
    mPromotionExpressionService = promotionExpressionService;
  } // end-method: setPromotionExpressionService()

  //---------------------------------------------------------------------------
  // property: PricingModelProperties
  protected PricingModelProperties mPricingModelProperties;

  /** This class holds the names of the various properties in PricingModels. */
  public PricingModelProperties getPricingModelProperties() {
    return mPricingModelProperties;
  } // end-method: getPricingModelProperties()

  public void setPricingModelProperties(
    PricingModelProperties pPricingModelProperties) {
    mPricingModelProperties = pPricingModelProperties;
  } // end-method: setPricingModelProperties()

  //===========================================================================
  // Methods *************************************************
  /**
   * Translates elements from input name and value to output name and value
   * pairs.
   */
  public Map<String, List<Object>> translateInputValues(
      Map<String, ElementState> pInputNameElementStateMap,
      Map<String, String> pOutputNameValueMap,
      Object pItemPropertyInfo,
      Map<String, String> pAttributes)
      throws atg.repository.editingtemplate.TemplateException {
    // Builds the target PMDL from the expression service, writes the form's sort order into it,
    // and stores it in the output map. Returns null on success or an error map.
    if(isLoggingDebug()) {
      logDebug("translateInputValues()");
    }
    String pmdl;

    // Both maps are required. The input map is read for the sort order and the output map receives
    // the result.
    if(pInputNameElementStateMap == null) {
      throw new TemplateException("Null input name value map.");
    } // end-if

    if(pOutputNameValueMap == null) {
      throw new TemplateException("Null output name value map.");
    } // end-if

    // Grab the input name value:
    ElementState sortOrderElementState =
      pInputNameElementStateMap.get(getSortOrderInputName());

    // The form element state wins. The attributes are checked under the same name only when the
    // element is missing or has no value.
    String sortOrder = null;

    if(sortOrderElementState != null) {
      // Grab the sort order value:
      sortOrder = (String)sortOrderElementState.getValue();
    } // end-if

    // Not wired to a form element? If this is true then check to see if
    // a sortOrder is present in the passed in attributes...
    if(sortOrder == null) {
      if(pAttributes != null) {
        sortOrder = pAttributes.get(getSortOrderInputName());
      } // end-if
    } // end-if

    // The conversion is done once, before the DOM is edited. For example, "highest" becomes
    // "descending" and "lowest" becomes "ascending".
    if(sortOrder != null) {
      // Translate between the input/output spaces:
      sortOrder = convertSortOrder(sortOrder);
    } // end-if

    try {
      // Do operation used to convert property form properties
      // into a <target> element:
      Document doc = DescriptionBuilder.createDocument();
      getPromotionExpressionService().getTargetDocument(doc);
      
      Element targetElem = null;
      NodeList targetElems = doc.getElementsByTagName("target");
      // Only the first target element is used. Without one, this TemplateException is not a
      // DescriptionBuilderException, so the catch below wraps it as an offerError.
      if (null != targetElems && targetElems.getLength() > 0)
    	  targetElem = (Element)targetElems.item(0);
      if(targetElem == null) {
        throw new TemplateException("No target expression.");
      } // end-if
      
      if (sortOrder != null)
      {
          // Fix "sort order" position in element tree:
          NodeList upToElems = targetElem.getElementsByTagName("up-to-and-including");
          // The sort order is only applied to the first up-to-and-including element. If there is
          // none, the sort order is dropped without error.
          if( upToElems.getLength() > 0 )
          {
          	// Make sure the sort order is updated correctly:
          	Element upToAndIncludingElem =
          	  (Element)upToElems.item(0);
          	upToAndIncludingElem.setAttribute("sort-order", sortOrder);
          } // end-if
      }
      // Get the resulting PMDL
      // target element:
      pmdl = DescriptionBuilder.convertElementToString(targetElem);

      if(isLoggingDebug()) {
        logDebug("pmdl:" + pmdl);
      } // end-if

      // Check if endTarget wired:
      if(pOutputNameValueMap.containsKey(getEndTargetOutputName())) {
        //
        // Need to break out the pmdl here:
        //
        String[] outputParts =
          PromotionTemplateTools.splitOutEndTag(pmdl);
        // The target part goes under the target name and the closing part under the endTarget
        // name.
        pOutputNameValueMap.put(getTargetOutputName(), outputParts[0]);
        pOutputNameValueMap.put(getEndTargetOutputName(), outputParts[1]);
      } // end-if
      else {
        // Done:
        pOutputNameValueMap.put(getTargetOutputName(), pmdl);
      } // end-else
    } // end-try
    catch(Exception e) {
      // A DescriptionBuilderException becomes a general_error entry for the view. Anything else is
      // wrapped and thrown.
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
        sResourceBundle.getString("template.error.offerError"), e);
    } // end-catch

    return null;
  } // end-method: translateInputValues()

  /**
   * Translates elements from output name and value to input name and value
   * pairs.
   */
  public Map<String, List<Object>> reverseTranslateOutputValues(
      Map<String, ElementState> pInputNameElementStateMap,
      Map<String, String> pOutputNameValueMap,
      Object pItemPropertyInfo,
      Map<String, String> pAttributes)
      throws atg.repository.editingtemplate.TemplateException {
    // Restores the target PMDL into the expression service and copies its sort order back into the
    // form's sortOrder state.
    if(isLoggingDebug()) {
      logDebug("reverseTranslateOutputValues()");
    }
    String pmdl = null;
    Map promoPropertiesMap;
    boolean isFullPMDL = false;

    // The input map is needed because the sortOrder state may be updated. When it is null, the
    // service is left untouched.
    if(pInputNameElementStateMap == null) {
      if(isLoggingError()) {
        logError("Null input name element state map.");
      } // end-if

      return null;
    } // end-if

    if((pOutputNameValueMap != null) && (pOutputNameValueMap.size() >= 1)) {
      // Grab the output value:
      pmdl = pOutputNameValueMap.get(getTargetOutputName());
    } // end-if

    // Appending endTarget rejoins the pieces split in translateInputValues. An endTarget without a
    // target is ignored.
    if(pmdl != null) {
      String endTargetPMDL = pOutputNameValueMap.get(
        getEndTargetOutputName());

      if(endTargetPMDL != null) {
        pmdl = pmdl + endTargetPMDL;
      } // end-if
    } // end-if

    // If we still don't have a PMDL, attempt to grab it from the
    // item property info (if its available)
    if(pmdl == null) {
      // The fallback pmdlRule is a whole rule, so it is later set as full pricing model text.
      // pItemPropertyInfo is read as a Map here.
      isFullPMDL = true;

      promoPropertiesMap = (Map)pItemPropertyInfo;
      pmdl = (String)promoPropertiesMap.get("pmdlRule");
    } // end-if

    // Still don't have anything meaningful to go off of? Bail...
    if(pmdl == null) {
      return null;
    } // end-if

    if(isLoggingDebug()) {
      logDebug("isFullPMDL:" + isFullPMDL);
      logDebug("pmdl:" + pmdl);
    } // end-if

    try {
      // See if we have a state for the "sortOrder":
      ElementState sortOrderElementState =
        pInputNameElementStateMap.get(getSortOrderInputName());

      // The sort order is only read back when the form has a sortOrder element. The PMDL is parsed
      // again, and the first target element found is used, whether this is a full rule or a target
      // fragment.
      if(sortOrderElementState != null) {
        // Use the description parser after all to grab the sort order off of
        // the target element returned by the service.
        // Go through and update the sort order for the target:
        Document doc = DescriptionParser.convertStringToDOM(pmdl);
        NodeList targets = doc.getElementsByTagName("target");

        if(targets.getLength() > 0) {
          // Target:
          Element targetElem = (Element)targets.item(0);
  
          // Iterator looking for "sort-order"
          NodeList iterators =
              targetElem.getElementsByTagName("up-to-and-including");
  
          // If there is no up-to-and-including element, the first iterator is checked for a
          // sort-order attribute instead.
          if(iterators.getLength() == 0) {
            // Insertion proposition:
            iterators = targetElem.getElementsByTagName("iterator");
          } // end-if
  
          if(iterators.getLength() > 0) {
            Element iterator = (Element)iterators.item(0);
  
            // A missing attribute reads as the empty string and leaves the state unchanged. For
            // example, "descending" is stored as "highest".
            if(!iterator.getAttribute("sort-order").equals("")) {
              // Convert from output/input values to input/output values:
              String sortOrder =
                convertSortOrder(iterator.getAttribute("sort-order"));
  
              sortOrderElementState.setValue(sortOrder);
            } // end-if
          } // end-if
        } // end-if
      } // end-if

      // Set the value determined above:
      if(isFullPMDL) {
        // This runs after the sort order read. A parse failure above therefore skips updating the
        // service and goes to the error map.
        getPromotionExpressionService().setPricingModelText(pmdl);
      } // end-if
      else {
        getPromotionExpressionService().setPricingModelTargetText(pmdl);
      } // end-else
    } // end-try
    catch(Exception e) {
      if(isLoggingError()) {
        logError(e);
      } // end-if

      // Non-fatal: the raw PMDL is returned for the show_rawPmdl_form view along with a generic
      // translator message.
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

  /**
   * Converts sort order between its input and output value types.
   */
  protected String convertSortOrder(String pValue) {
    // Maps in both directions: lowest and ascending swap, and highest maps to descending.
    // "descending" has no branch of its own, so it reaches highest by the fallback below, as any
    // unknown value does.
    if(pValue == null) {
      return null;
    } // end-if

    // The form uses 'highest' and 'lowest', while the target expression
    // uses 'descending' and 'ascending'. Map between the two:
    if(pValue.equals(SORT_ORDER_LOWEST)) {
      return SORT_ORDER_ASCENDING;
    } // end-if

    if(pValue.equals(SORT_ORDER_ASCENDING)) {
      return SORT_ORDER_LOWEST;
    } // end-if

    if(pValue.equals(SORT_ORDER_HIGHEST)) {
      return SORT_ORDER_DESCENDING;
    } // end-if

    // Any other value maps to highest:
    return SORT_ORDER_HIGHEST;
  } // end-method: convertSortOrder()
}
