package atg.remote.promotion.expreditor.psc;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.remote.promotion.template.model.ElementState;
import atg.remote.promotion.template.service.PromotionTemplateTools;
import atg.remote.promotion.template.translators.MultiElementTranslator;
import atg.repository.editingtemplate.TemplateException;
import atg.ui.commerce.pricing.DescriptionBuilder;
import atg.ui.commerce.pricing.DescriptionParser;
import atg.ui.commerce.pricing.DescriptionParserException;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.ExpressionVisitor;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.PropertyTokenExpression;
import atg.ui.expreditor.PropertyType;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TokenExpression;
import atg.ui.expreditor.dynamo.DateTokenExpression;
import atg.web.expreditor.ExpressionModelException;
import atg.web.expreditor.ExpressionModelProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Translates, inside the promotion UI, between the inclusion / exclusion
 * product set criteria expression models and the PMDL rule.
 * <p>
 * Inclusion criteria may be combined using an operator (e.g. AND or OR);
 * exclusion criteria are wrapped in a 'not' operator.
 */
public class PSCExpressionTranslator extends GenericService
  implements ExpressionVisitor, MultiElementTranslator {

  //---------------------------------------
  /**
   * Class version string.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/psc/PSCExpressionTranslator.java#2 $$Change: 651448 $";

  //---------------------------------------
  /**
   * Constructed PMDL root element.
   */
  private static final String ROOT_ELEMENT =
    "root";
  
  public static final String ERROR_RESOURCE_PREFIX = "error.";
  
  public static final String ERROR_NO_VALUE = "no_value";
  
  public static final String ERROR_NO_PROPERTY = "no_property";
  
  public static final String ERROR_NO_COMPARATOR = "no_comparator";
  
  public static final String ERROR_FAILED_PARSE_COMPARATORS = "failed_parse_comparators";
  
  public static final String ERROR_FAILED_INCLUSION_CRITERIA = "failed_inclusion_criteria";
  
  public static final String ERROR_FAILED_EXCLUSION_CRITERIA = "failed_exclusion_criteria";

  /**
   * Error key used when a general parse error occurs during the reverse translation.
   */
  private static String NONFATAL_TRANSLATOR_ERROR = "nonfatal_translator_error";

  //---------------------------------
  /**
   * Property: IncludesPSCInputName
   */
  protected String mIncludesPSCInputName = "includesPSC";

  /**
   * @return name used to identify inclusion PSC ElementState.
   */
  public String getIncludesPSCInputName() {
    return mIncludesPSCInputName;
  }

  /**
   * The Includes PSC refers to the PSC used in the promotion to identify what
   * items a condition criterion should be satisfied by or criterion should be
   * applied to. This setter method is called with the logical name (contained
   * in the template.xml file) of the persisted inclusion PSC element through
   * which the value is obtained.
   * 
   * @param pIncludesPSCInputName
   *          Logical name for inclusion PSC element in template.xml.
   */
  public void setIncludesPSCInputName(final String pIncludesPSCInputName) {
    mIncludesPSCInputName = pIncludesPSCInputName;
  }
  
  //---------------------------------
  /**
   * Property: ExcludesPSCInputName
   */
  protected String mExcludesPSCInputName = "excludesPSC";
  
  /**
   * @return String input name of exclude PSC.
   */
  public String getExcludesPSCInputName() {
    return mExcludesPSCInputName;
  }
  
  /**
   * The Exclude PSC refers to the PSC used in the promotion to exclude items
   * from a promotion. This setter method is called with the logical name
   * (contained in the template.xml file) of the persisted exclude PSC element
   * through which the value is obtained.
   * 
   * @param pExcludesPSCInputName
   *          Logical name for exclude PSC element in template.xml.
   */
  public void setExcludesPSCInputName(final String pExcludesPSCInputName) {
    mExcludesPSCInputName = pExcludesPSCInputName;
  }
  
  //---------------------------------
  /**
   * Property: CriteriaPMDLOutputName
   */
  protected String mCriteriaPMDLOutputName = "criteriaPMDL";
  
  /**
   * @return String criteria PMDL output name.
   */
  public String getCriteriaPMDLOutputName() {
    return mCriteriaPMDLOutputName;
  }
  
  /**
   * This setter method is called with the logical name (contained in the
   * template.xml file) of the persisted inclusion PMDL element through which
   * the value is obtained.
   * 
   * @param pCriteriaPMDLOutputName
   *          Inclusion PSC PMDL output name.
   */
  public void setCriteriaPMDLOutputName(final String pCriteriaPMDLOutputName) {
    mCriteriaPMDLOutputName = pCriteriaPMDLOutputName;
  }

  //---------------------------------
  /**
   * Property: EndCriteriaPMDLOutputName
   */
  protected String mEndCriteriaPMDLOutputName = "endCriteriaPMDL";

  /**
   * @return String end criteria PMDL output name.
   */
  public String getEndCriteriaPMDLOutputName() {
    return mEndCriteriaPMDLOutputName;
  }

  /**
   * This setter method is called with the logical name (contained in the template.xml file) of the persisted end
   * criteria PMDL element through which the value is obtained.  Do not set this value if an end tag is not desired.
   *
   * @param pEndCriteriaPMDLOutputName End criteria PMDL output name, or null if no end tag is desired.
   */
  public void setEndCriteriaPMDLOutputName(final String pEndCriteriaPMDLOutputName) {
    mEndCriteriaPMDLOutputName = pEndCriteriaPMDLOutputName;
  }

  //---------------------------------------
  /**
   * ExpressionModelProvider reference.
   */
  protected ExpressionModelProvider mExpressionModelProvider = null;

  /**
   * @return ExpressionModelProvider used for getting Expression models.
   */
  public ExpressionModelProvider getExpressionModelProvider() {
    return mExpressionModelProvider;
  }

  /**
   * @param pExpressionModelProvider
   *          The expression provider.
   */
  public void setExpressionModelProvider(
    final ExpressionModelProvider pExpressionModelProvider) {
    mExpressionModelProvider = pExpressionModelProvider;
  }
  
  //---------------------------------
  /**
   * Property: ResourceBundleName
   */
  protected String mResourceBundleName = null;
  
  /**
   * @return String name of ResourceBundle used for error messages.
   */
  public String getResourceBundleName() {
    return mResourceBundleName;
  }
  
  /**
   * @param pResourceBundleName
   *          the resource bundle name.
   */
  public void setResourceBundleName(final String pResourceBundleName) {
    mResourceBundleName = pResourceBundleName;
  }
  
  //---------------------------------
  /**
   * Property: InclusionElementType
   */
  protected String mInclusionElementType = "includesProductSetCriteria";
  
  /**
   * @return String element type for inclusion PSC.
   */
  public String getInclusionElementType() {
    return mInclusionElementType;
  }
  
  /**
   * @param pInclusionElementType
   *          Element type for inclusion PSC.
   */
  public void setInclusionElementType(final String pInclusionElementType) {
    mInclusionElementType = pInclusionElementType;
  }
  
  //---------------------------------
  /**
   * Property: ExclusionElementType
   */
  protected String mExclusionElementType = "excludesProductSetCriteria";
  
  /**
   * @return String element type for exclusion PSC.
   */
  public String getExclusionElementType() {
    return mExclusionElementType;
  }
  
  /**
   * @param pExclusionElementType
   *          Element type for exclusion PSC.
   */
  public void setExclusionElementType(final String pExclusionElementType) {
    mExclusionElementType = pExclusionElementType;
  }
  
//---------------------------------
  /**
   * Property: OperatorMapId
   */
  protected String mOperatorMapId = "operator";
  
  /**
   * @return String Map Id for operator property (AND/OR).
   */
  public String getOperatorMapId() {
    return mOperatorMapId;
  }
  
  /**
   * @param pOperatorMapId
   *          Map Id 'operator' for operator property (AND/OR).
   */
  public void setOperatorMapId(final String pOperatorMapId) {
    mOperatorMapId = pOperatorMapId;
  }
  
//---------------------------------
  /**
   * Property: ContextIdsMapId
   */
  protected String mContextIdsMapId = "contextIds";
  
  /**
   * @return String map Id 'contextIds'.
   */
  public String getContextIdsMapId() {
    return mContextIdsMapId;
  }
  
  /**
   * @param pContextIdsMapId
   *          Map Id 'contextIds'.
   */
  public void setContextIdsMapId(final String pContextIdsMapId) {
    mContextIdsMapId = pContextIdsMapId;
  }
  
  //---------------------------------
  /**
   * Property: ExclusionOperatorName
   */
  protected String mExclusionOperatorName = "not";
  
  /**
   * @return String exclusion operator name.
   */
  public String getExclusionOperatorName() {
    return mExclusionOperatorName;
  }
  
  /**
   * @param pExclusionOperatorName
   *          Operator description for exclusion operator.
   */
  public void setExclusionOperatorName(final String pExclusionOperatorName) {
    mExclusionOperatorName = pExclusionOperatorName;
  }
  
  /**
   * Ability to set the default operator name used.
   */
  protected String mDefaultOperatorName = "and";
  
  /**
   * @return String default operator, used when there is more than one
   *         inclusion or exclusion criterion and no operator is set.
   */
  public String getDefaultOperatorName() {
    return mDefaultOperatorName;
  }
  
  /**
   * @param pDefaultOperatorName
   *          Default operator description.
   */
  public void setDefaultOperatorName(final String pDefaultOperatorName) {
    mDefaultOperatorName = pDefaultOperatorName;
  }
  
  /**
   * Resource bundle used for error messages.
   */
  protected ResourceBundle mResourceBundle = null;
  
  /* (non-Javadoc)
   * @see atg.nucleus.GenericService#doStartService()
   */
  @Override
  public void doStartService() throws ServiceException {
    super.doStartService();
    String resourceBundleName = getResourceBundleName();
    if (resourceBundleName != null) {
      mResourceBundle = LayeredResourceBundle.getBundle(resourceBundleName);
    }
  }

  /* (non-Javadoc)
   * @see atg.remote.promotion.template.translators.MultiElementTranslator#translateInputValues(
   * java.util.Map, java.util.Map, java.lang.Object, java.util.Map)
   */
  public Map<String, List<Object>> translateInputValues(final Map<String, ElementState> pInputNameElementStateMap,
                                                        final Map<String, String> pOutputNameValueMap,
                                                        final Object pItemPropertyInfo,
                                                        final Map<String, String> pAttributes)
    throws TemplateException {

    // Builds the criteria PMDL from the persisted inclusion and exclusion maps and writes it to
    // the output map. Returns null when every criterion is valid. Otherwise it returns a map from
    // element id to a one-element list that holds a context-id-to-message map. Missing element
    // states throw, while invalid criteria are only reported.
    if (isLoggingDebug()) { logDebug("translateInputValues()"); }

    if (pInputNameElementStateMap == null) {
      throw new TemplateException("Null input name value map.");
    }
    
    if (pOutputNameValueMap == null) {
      throw new TemplateException("Null output name value map.");
    }
    
    String pmdl = ""; // Final aggregated PMDL.
    Map<String, Object> inclusionMap = null; // Inclusion PSC map
    Map<String, Object> exclusionMap = null; // Exclusion PSC map
    String inclusionOperator = null;  // inclusion PSC operator
    String exclusionOperator = null;  // exclusion PSC operator
    List<String> inclusionContextIds = null; // inclusion context id list
    List<String> exclusionContextIds = null; // exclusion context id list
    String inclusionElementId = null;
    String exclusionElementId = null;
    Map<String, List<Object>> errorMap = null;
    
    // Get element states
    ElementState includesPSCElementState = pInputNameElementStateMap.get(getIncludesPSCInputName());
    ElementState excludesPSCElementState = pInputNameElementStateMap.get(getExcludesPSCInputName());
    // The template must declare at least one of the two PSC inputs; reverse translation only logs
    // a warning for the same case.
    if (includesPSCElementState == null && excludesPSCElementState == null) {
      throw new TemplateException("No inclusion or exclusion PSC element ids found.");
    }
    
    // Get persisted maps from element states
    if (includesPSCElementState != null) {
      // The persisted value is expected to be a map keyed by getOperatorMapId() and
      // getContextIdsMapId(). A null value leaves that side with no criteria.
      inclusionMap = (Map<String, Object>)includesPSCElementState.getValue();
      inclusionElementId = includesPSCElementState.getElementID();
    }
    if (excludesPSCElementState != null) {
      exclusionMap = (Map<String, Object>)excludesPSCElementState.getValue();
      exclusionElementId = excludesPSCElementState.getElementID();
    }
    
    // Get inclusion operator and context ids
    if (inclusionMap != null) {
      inclusionOperator = (String)inclusionMap.get(getOperatorMapId());
      inclusionContextIds = (List<String>)inclusionMap.get(getContextIdsMapId());
      if (inclusionContextIds != null) {
        // A persisted operator is kept. When none is persisted, the default is used only for two
        // or more context ids, so a single criterion carries no operator. The count includes
        // context ids that fail validation later.
        if (inclusionOperator == null) {
          if (inclusionContextIds.size() > 1) {
            //N > 1 - persist the operator
            inclusionOperator = getDefaultOperatorName();
          }
        }
      }
    }
    
    // Get exclusion operator and context ids
    if (exclusionMap != null) {
      exclusionOperator = (String)exclusionMap.get(getOperatorMapId());
      exclusionContextIds = (List<String>)exclusionMap.get(getContextIdsMapId());
      if (exclusionContextIds != null) { 
        if (exclusionOperator == null) {
          if (exclusionContextIds.size() > 1) {
            //N > 1 - persist the operator
            exclusionOperator = getDefaultOperatorName();
          }
        }
      }
    }
    
    Expression[] inclusionExpressions = null;
    Expression[] exclusionExpressions = null;
    Expression currentExpression = null;
    ArrayList<Expression> inclusionExpressionList = new ArrayList<Expression>();
    ArrayList<Expression> exclusionExpressionList = new ArrayList<Expression>();
    List<String> errorMessages = null;
    Map<String, String> inclusionErrors = new HashMap<String, String>();
    Map<String, String> exclusionErrors = new HashMap<String, String>();
    // Set only when there is exactly one inclusion criterion. A lone row with no property chosen
    // is then dropped without error instead of being reported, so an untouched single row yields
    // no inclusion PMDL.
    boolean isUnselectedPropertyValid = false;
    
    // Get the Expression array
    if (inclusionContextIds != null) {
      if (inclusionContextIds.size() == 1) {
        isUnselectedPropertyValid = true;
      }
      for (String contextId : inclusionContextIds) {
        try {
          // A model lookup failure aborts the whole translation. Validation failures are collected
          // per context id and translation goes on.
          currentExpression = getExpressionModelProvider().getModel(contextId).getRootExpression();
          errorMessages = isValid(currentExpression);
          if (errorMessages != null && errorMessages.size() > 0) {
            if (isUnselectedPropertyValid && !isPropertySelected(currentExpression)) {
              isUnselectedPropertyValid = false;
              continue;
            }
            // The map holds one message per context id. When both the property and the value are
            // missing, only the later message, the missing value, is kept.
            for (String errorMessage : errorMessages) {
              inclusionErrors.put(contextId, errorMessage);
            }
            continue;
          }
          inclusionExpressionList.add(currentExpression);
        } catch (ExpressionModelException e) {
          throw new TemplateException("Exception getting model for inclusion context id: " + contextId, e);
        }
      }
      if (inclusionExpressionList.size() > 0) {
        // The array stays null rather than empty when no criterion passed, and buildPMDL treats
        // null as no inclusion part.
        inclusionExpressions = inclusionExpressionList.toArray(new Expression[0]);
      }
    }

    // Exclusions have no single-row exemption, so every exclusion row must have both a property
    // and a value.
    if (exclusionContextIds != null) {
      for (String contextId : exclusionContextIds) {
        try {
          currentExpression = getExpressionModelProvider().getModel(contextId).getRootExpression();
          errorMessages = isValid(currentExpression);
          if (errorMessages != null && errorMessages.size() > 0) {
            for (String errorMessage : errorMessages) {
              exclusionErrors.put(contextId, errorMessage);
            }
            continue;
          }
          exclusionExpressionList.add(currentExpression);
        } catch (ExpressionModelException e) {
          throw new TemplateException("Exception getting model for exclusion context id: " + contextId, e);
        }
      }
      if (exclusionExpressionList.size() > 0) {
        exclusionExpressions = exclusionExpressionList.toArray(new Expression[0]);
      }
    }
    
    // If errors are found, map the element id to a list holding the map of context id to error message
    ArrayList<Object> errorList = null;
    boolean errorsFound = false;
    if (inclusionErrors.size() > 0) {
      if (errorMap == null) {
        errorMap = new HashMap<String, List<Object>>();
      }
      errorsFound = true;
      errorList = new ArrayList<Object>(1);
      errorList.add(inclusionErrors);
      // Errors are keyed by the element id of the PSC input they belong to, so each side is
      // reported against its own element.
      errorMap.put(inclusionElementId, errorList);
    }
    
    if (exclusionErrors.size() > 0) {
      if (errorMap == null) {
        errorMap = new HashMap<String, List<Object>>();
      }
      errorsFound = true;
      errorList = new ArrayList<Object>(1);
      errorList.add(exclusionErrors);
      errorMap.put(exclusionElementId, errorList);
    }
    
    // With any error on either side, pmdl stays the empty string, and that empty string is still
    // written to the output below.
    if (!errorsFound) {
      pmdl = buildPMDL(inclusionExpressions, inclusionOperator, exclusionExpressions, exclusionOperator);
      if (isLoggingDebug()) { logDebug("pmdl:" + pmdl); }
    } else if (isLoggingDebug()) { 
      if (inclusionErrors.size() > 0) {
        logDebug("PSC inclusion errors:");
        for (Map.Entry<String,String> entry : inclusionErrors.entrySet()) {
          logDebug("contextId:" + entry.getKey() + " error:" + entry.getValue());
        }
      }
      if (exclusionErrors.size() > 0) {
        logDebug("PSC exclusion errors:");
        for (Map.Entry<String,String> entry : exclusionErrors.entrySet()) {
          logDebug("contextId:" + entry.getKey() + " error:" + entry.getValue());
        }
      }
    }
    
    // Persist the generated PMDL to the output name/values map
    if (pOutputNameValueMap.containsKey(getEndCriteriaPMDLOutputName())) {
      String[] outputParts = pmdl.length() == 0 ? new String[] { pmdl, pmdl } : PromotionTemplateTools.splitOutEndTag(pmdl);
      pOutputNameValueMap.put(getCriteriaPMDLOutputName(), outputParts[0]); 
      pOutputNameValueMap.put(getEndCriteriaPMDLOutputName(), outputParts[1]);
    } else {
      pOutputNameValueMap.put(getCriteriaPMDLOutputName(), pmdl); 
    }
    
    // Null means no validation errors.
    return errorMap;
  }

  /* (non-Javadoc)
   * @see atg.remote.promotion.template.translators.MultiElementTranslator#reverseTranslateOutputValues(
   * java.util.Map, java.util.Map, java.lang.Object, java.util.Map)
   */
  public Map<String, List<Object>> reverseTranslateOutputValues(final Map<String, ElementState> pInputNameElementStateMap,
                                                                final Map<String, String> pOutputNameValueMap,
                                                                final Object pItemPropertyInfo,
                                                                final Map<String, String> pAttributes)
    throws TemplateException {

    // Rebuilds the inclusion and exclusion element states from the stored PMDL. It returns null
    // when there is nothing to parse, and otherwise the collected error map, which is null when
    // there are no errors. An element state is replaced only when its side parsed without an
    // error-list entry.
    if (isLoggingDebug()) { logDebug("reverseTranslateOutputValues()"); }

    if (pOutputNameValueMap == null || pOutputNameValueMap.size() < 1) {
      return null;
    }

    if (pInputNameElementStateMap == null) {
      if (isLoggingWarning()) { logWarning("Null input name element state map"); }
      return null;
    }

    Map<String, List<Object>> errorMap = null;
    String pmdl = pOutputNameValueMap.get(getCriteriaPMDLOutputName());
    // With no stored criteria PMDL, the element states are left as they are.
    if (pmdl == null || pmdl.equals("")) {
      return null;
    }
    // Append end part of pmdl if present
    String endPMDL = pOutputNameValueMap.get(getEndCriteriaPMDLOutputName());
    // Re-join the piece split off in translateInputValues so the parser sees one complete
    // document.
    if (endPMDL != null) {
      pmdl += endPMDL;
    }
    
    if (isLoggingDebug()) { logDebug("pmdl:" + pmdl); }
    
    ArrayList<Element> inclusionElements = new ArrayList<Element>();
    ArrayList<Element> exclusionElements = new ArrayList<Element>();
    String inclusionOperator = null;
    String exclusionOperator = null;
    NodeList childList = null;
    Element comparator = null;
    String operator = null;
    String outerOperator = null;
    Node parent = null;
    
    Document doc = null;
    ElementState includesPSCElementState = null;
    ElementState excludesPSCElementState = null;
    String inclusionElementId = null;
    String exclusionElementId = null;
    
    includesPSCElementState = pInputNameElementStateMap.get(getIncludesPSCInputName());
    excludesPSCElementState = pInputNameElementStateMap.get(getExcludesPSCInputName());
    if (includesPSCElementState == null && excludesPSCElementState == null) {
      if (isLoggingWarning()) { logWarning("No inclusion or exclusion PSC element ids found."); }
      return null;
    }
    
    if (includesPSCElementState != null) {
      inclusionElementId = includesPSCElementState.getElementID();
    }
    if (excludesPSCElementState != null) {
      exclusionElementId = excludesPSCElementState.getElementID();
    }
    
    if (inclusionElementId == null && exclusionElementId == null) {
      if (isLoggingWarning()) { logWarning("No inclusion or exclusion PSC element ids found."); }
      return null;
    }
    
    ArrayList inclusionErrorList = new ArrayList();
    ArrayList exclusionErrorList = new ArrayList();
    
    //---------------
    // Retrieve comparator tags from the pmdl
    try {
      // Create the Constructed PMDL document from the string.
      doc = DescriptionParser.createPMDLDocument(pmdl);
      // Only comparator tags are collected here. Whether each one is an inclusion or an exclusion
      // is worked out below from its ancestors.
      childList = DescriptionParser.getAllComparatorTags(doc);
    } catch (Exception e) {
      List<Object> errorList = new ArrayList<Object>();
      errorList.add(getResourceErrorMessage(NONFATAL_TRANSLATOR_ERROR));
      if (errorMap == null) {
        errorMap = new HashMap<String, List<Object>>();
      }
      errorMap.put(NONFATAL_TRANSLATOR_ERROR, errorList);
      if (inclusionElementId != null) {
        inclusionErrorList.add(getResourceErrorMessage(ERROR_FAILED_PARSE_COMPARATORS));
        if (errorMap == null) {
          errorMap = new HashMap<String, List<Object>>();
        }
        errorMap.put(inclusionElementId, inclusionErrorList);
      }
      if (exclusionElementId != null) {
        exclusionErrorList.add(getResourceErrorMessage(ERROR_FAILED_PARSE_COMPARATORS));
        if (errorMap == null) {
          errorMap = new HashMap<String, List<Object>>();
        }
        errorMap.put(exclusionElementId, exclusionErrorList);
      }
      if (isLoggingWarning()) {
        logWarning("Failed to parse the comparators in the pmdl rule.", e);
      }
      return errorMap;
    }

    //---------------
    // If there are no comparator tags just return
    if (childList == null) {
      if (isLoggingDebug()) {
        logDebug("No comparator tags found for PSC.");
      }
      return errorMap;
    }

    //---------------
    // Separate the inclusion and exclusion elements
    try {
      // The loop relies on the shapes buildPMDL writes. Inclusion is a comparator or
      // op(comparators). Exclusion is not(comparator) or not(op(comparators)). Both together are
      // and(inclusion, exclusion). Only the parent and grandparent are examined.
      for (int i = 0; i < childList.getLength(); i++) {
        comparator = (Element) childList.item(i);
        parent = comparator.getParentNode();
        // A comparator with no element parent is the document's top element, which means a single
        // inclusion criterion with no operator.
        if (parent == null || parent.getNodeType() != Node.ELEMENT_NODE) {
          inclusionElements.add(comparator);
          continue;
        }
        operator = DescriptionParser.getOperatorName((Element) parent);
        // A comparator under a non-operator element is logged and skipped, so it is lost from the
        // rebuilt criteria.
        if (operator == null) {
          if (isLoggingError()) {
            logError("Partent of a comparator tag must always be an operator.");
          }
          continue;
        }
        // A direct child of the exclusion operator is a single exclusion criterion with no inner
        // operator.
        if (operator.equals(getExclusionOperatorName())) {
          exclusionElements.add(comparator);
          continue;
        }
        parent = parent.getParentNode();
        // The parent operator is the top element, so it combines several inclusion criteria and
        // becomes the inclusion operator.
        if (parent == null || parent.getNodeType() != Node.ELEMENT_NODE) {
          inclusionElements.add(comparator);
          inclusionOperator = operator;
          continue;
        }
        outerOperator = DescriptionParser.getOperatorName((Element) parent);
        if (outerOperator == null) {
          if (isLoggingError()) {
            logError("Parent of an operator tag must always be an operator.");
          }
          continue;
        }
        // Under a 'not' grandparent the parent operator joins the exclusion criteria. Otherwise it
        // joins inclusion criteria. Each comparator overwrites the operator, so the last one seen
        // wins.
        if (outerOperator.equals(getExclusionOperatorName())) {
          exclusionElements.add(comparator);
          exclusionOperator = operator;
        } else {
          inclusionElements.add(comparator);
          inclusionOperator = operator;
        }
      }
    } catch (Exception e) {
      if (inclusionElementId != null) {
        inclusionErrorList.add(getResourceErrorMessage(ERROR_FAILED_PARSE_COMPARATORS));
        if (errorMap == null) {
          errorMap = new HashMap<String, List<Object>>();
        }
        errorMap.put(inclusionElementId, inclusionErrorList);
      }
      if (exclusionElementId != null) {
        exclusionErrorList.add(getResourceErrorMessage(ERROR_FAILED_PARSE_COMPARATORS));
        if (errorMap == null) {
          errorMap = new HashMap<String, List<Object>>();
        }
        errorMap.put(exclusionElementId, exclusionErrorList);
      }
      if (isLoggingWarning()) {
        logWarning("Failed to parse the elements in the pmdl rule.", e);
      }
      return errorMap;
    }
    
    //---------------
    // Create the new expression models for the inclusion rules.
    List<String> inclusionContextIds = null;
    List<String> exclusionContextIds = null;
    PSCExpressionModel model = null;
    Expression expression = null;
    Element root = null;

    // The classification above must finish before this point. appendChild below moves each
    // comparator out of its operator parent, which destroys the ancestry the loop reads.
    if (inclusionElements.size() > 0) {
      if (inclusionElementId != null) {
        try {
          // Stays empty, but non-null, when every comparator is skipped. The element state then
          // receives an empty context id list.
          inclusionContextIds = new ArrayList<String>(inclusionElements.size());
          for (Element element : inclusionElements) {
            try {
              // A null context id asks the provider for a model. Its context id, read after
              // parsing, is what gets persisted.
              model = (PSCExpressionModel)getExpressionModelProvider().getModel(null);
            } catch (ExpressionModelException e) {
              if (isLoggingError()) {
                logError("Parent of an operator tag must always be an operator.", e);  
              }
              // Per-comparator failures are only logged and the comparator is skipped. They do not
              // add to inclusionErrorList, so the remaining criteria are still persisted.
              continue;
            }
            expression = model.getRootExpression();
            root = doc.createElement(ROOT_ELEMENT);
            // The 'expression' parser processes root elements.  Append the comparator to the root element.
            root.appendChild(element);
            try {
              parsePSCExpression(expression, root);
            } catch (DescriptionParserException dpe) {
              if (isLoggingError()) {
                logError("Failed to parse inclusion comparator:" + element, dpe);
              }
              continue;
            }
            inclusionContextIds.add(model.getContextId());
          }
        } catch (Exception e) {
          inclusionErrorList.add(getResourceErrorMessage(ERROR_FAILED_INCLUSION_CRITERIA));
          if (errorMap == null) {
            errorMap = new HashMap<String, List<Object>>();
          }
          errorMap.put(inclusionElementId, inclusionErrorList);
          if (isLoggingWarning()) {
            logWarning("Failed to create all criterion for the inclusion product set critera.", e);
          }
        }
      } else {
        // Comparators were found for a side the template has no element for, so the error is filed
        // under the non-fatal key instead of an element id.
        inclusionErrorList.add(getResourceErrorMessage(NONFATAL_TRANSLATOR_ERROR));
        if (errorMap == null) {
          errorMap = new HashMap<String, List<Object>>();
        }
        errorMap.put(NONFATAL_TRANSLATOR_ERROR, inclusionErrorList);
        if (isLoggingWarning()) {
          logWarning("Inclusion PSC parsed but no exclusion PSC element id in template.");
        }
      }
    }

    //---------------
    // Create the new expression models for the exclusion rules.
    
    if (exclusionElements.size() > 0) {
      if (exclusionElementId != null) {
        try{
          // Mirrors the inclusion block: an empty list is persisted when every exclusion
          // comparator is skipped.
          exclusionContextIds = new ArrayList<String>(exclusionElements.size());
          for (Element element : exclusionElements) {
            try {
              model = (PSCExpressionModel)getExpressionModelProvider().getModel(null);
            } catch (ExpressionModelException e) {
              if (isLoggingError()) {
                logError("Exception creating a new model for the psc reverse translator exclusion",e);
              }
              continue;
            }
            expression = model.getRootExpression();
            // Same reparenting as for inclusion comparators, which also detaches this comparator
            // from its 'not' or operator parent.
            root = doc.createElement(ROOT_ELEMENT);
            // The 'expression' parser processes root elements.  Append the comparator to the root element.
            root.appendChild(element);
            try {
              parsePSCExpression(expression, root);
            } catch (DescriptionParserException dpe) {
              if (isLoggingError()) {
                logError("Failed to parse exclusion comparator:" + element, dpe);
              }
              continue;
            }
            exclusionContextIds.add(model.getContextId());
          }
        } catch (Exception e) {
          exclusionErrorList.add(getResourceErrorMessage(ERROR_FAILED_EXCLUSION_CRITERIA));
          if (errorMap == null) {
            errorMap = new HashMap<String, List<Object>>();
          }
          errorMap.put(exclusionElementId, exclusionErrorList);
          if (isLoggingWarning()) {
            logWarning("Failed to create all criterion for the exclusion product set critera.", e);
          }
        }
      } else {
        exclusionErrorList.add(getResourceErrorMessage(NONFATAL_TRANSLATOR_ERROR));
        if (errorMap == null) {
          errorMap = new HashMap<String, List<Object>>();
        }
        errorMap.put(NONFATAL_TRANSLATOR_ERROR, exclusionErrorList);
        if (isLoggingWarning()) {
          logWarning("Exclusion PSC parsed but no exclusion PSC element id in template.");
        }
      }
    }

    
    //---------------
    // Build inclusion map
    Map<String, Object> inclusionMap = null;
    // inclusionContextIds is non-null only when inclusionElementId was non-null, and that implies
    // includesPSCElementState exists. The operator key is written only when the PMDL had an
    // operator for this side.
    if (inclusionErrorList.size() <= 0 && inclusionContextIds != null) {
      inclusionMap = new HashMap<String, Object>(2);
      if (inclusionOperator != null) {
        inclusionMap.put(getOperatorMapId(), inclusionOperator);
      }
      inclusionMap.put(getContextIdsMapId(), inclusionContextIds);
      includesPSCElementState.setValue(inclusionMap);
    }

    //---------------
    // Build exclusion map
    Map<String, Object> exclusionMap = null;
    if (exclusionErrorList.size() <= 0 && exclusionContextIds != null) {
      exclusionMap = new HashMap<String, Object>(2);
      if (exclusionOperator != null) {
        exclusionMap.put(getOperatorMapId(), exclusionOperator);
      }
      exclusionMap.put(getContextIdsMapId(), exclusionContextIds);
      excludesPSCElementState.setValue(exclusionMap);
    }

    //---------------
    // DEBUG
    if (isLoggingDebug()) { 
      logDebug("inclusionMap:" + inclusionMap);
      logDebug("exclusionMap:" + exclusionMap);
    }
    
    return errorMap;
  }
  
  /**
   * Determines whether the ChoiceExpression in the model is valid.
   * @param pExpression ChoiceExpression to check.
   * @return List of error messages; empty if the expression is valid.
   */
  protected List<String> isValid(final Expression pExpression) {
    // Both checks always run, so an expression can collect two messages.
    List<String> errors = new ArrayList<String>();
    ChoiceExpression expression = null;
    
    if (!isPropertySelected(pExpression)) {
      errors.add(getResourceErrorMessage(ERROR_NO_PROPERTY));
    }
    
    // Assumes the PSC model shape, with comparison-rhs holding value-expr. A missing element or a
    // different type fails here with a runtime exception rather than an error message.
    expression = (ChoiceExpression)pExpression.getElement("comparison-rhs").getElement("value-expr");
    try {
      String value = getStringValue(expression);
      // Trimming in getStringValue means a value of only spaces also counts as missing.
      if (value == null || value.equals("")) {
        errors.add(getResourceErrorMessage(ERROR_NO_VALUE));
      }
    } catch (DescriptionParserException dpe) {
      if (isLoggingError()) { logError(dpe); }
      errors.add(getResourceErrorMessage(ERROR_NO_VALUE));
    }
    
    return errors;
  }
  
  /**
   * @param pExpression
   * @return true if a property has been selected for this rule, false otherwise.
   */
  protected boolean isPropertySelected(final Expression pExpression) {
    boolean isPropertySelected = true;
    ChoiceExpression expression = (ChoiceExpression)pExpression.getElement("psc-property");
    // Index 0 counts as no selection, as does any negative index.
    if (expression.getChoiceIndex() <= 0) {
      isPropertySelected = false;
    }
    return isPropertySelected;
  }
  
  /**
   * Retrieves the resource error message whose key is "error.+pResourceKey".
   * If not present, the prefixed key is returned.  If pResourceKey is null,
   * null is returned.
   * @param pResourceKey
   * @return String content of localized resource.
   */
  protected String getResourceErrorMessage(final String pResourceKey) {
    String message = null;
    if (pResourceKey != null) {
      final String key = ERROR_RESOURCE_PREFIX + pResourceKey;
      // Without a bundle, either because no name was configured or before doStartService, the
      // prefixed key itself is returned. For example, no_value comes back as error.no_value.
      if (mResourceBundle != null) {
        try {
          message = mResourceBundle.getString(key);
        } catch (MissingResourceException e) {
          message = key;
        }
      } else {
        message = key;
      }
      return message;
    }
    if (isLoggingError()) { logError("pResourceKey is null."); }
    return null;
  }
  
  /**
   * Builds the PMDL for the given inclusion and exclusion expressions.
   * 
   * @param pInclusionExpressions
   *            Inclusion conditions.
   * @param pInclusionOperator
   *            Operator used to aggregate the inclusion conditions, e.g.: 'and'
   *            or 'or'.
   * @param pExclusionExpressions
   *            Exclusion conditions.
   * @param pExclusionOperator
   *            Operator used to aggregate the exclusion conditions, e.g.: 'and'
   *            or 'or'.
   * @return PMDL containing inclusion and exclusion PSC rules.
   * @throws TemplateException
   *             If a general exception occurs.
   */
  protected String buildPMDL(final Expression[] pInclusionExpressions,
                             final String pInclusionOperator,
                             final Expression[] pExclusionExpressions,
                             final String pExclusionOperator)  
    throws TemplateException {
    
    // The empty string is returned when both arrays are null. translateInputValues passes null
    // instead of an empty array.
    String text = "";
    
    // No inclusion or exclusion expressions
    if (pInclusionExpressions == null && pExclusionExpressions == null) { return text; }
    
    // Initializations
    Element inclusionRoot = null;
    Element exclusionRoot = null;
    Element currentParent = null;
    
    try {
      // Create the PMDL document.
      Document doc = DescriptionBuilder.createDocument();
      
      // Build the inclusion PMDL.
      if (pInclusionExpressions != null) {
        // Only create a root if there are inclusion expressions
        if (pInclusionExpressions.length > 0) {
          currentParent = doc.createElement(ROOT_ELEMENT);
        }
        // Create operator element for N (>1) inclusion expressions
        if (pInclusionExpressions.length > 1) {
          // No operator tag for a single expression, so translateInputValues leaves the operator
          // null in that case.
          inclusionRoot = DescriptionBuilder.createOperatorTag(pInclusionOperator, currentParent);
          currentParent = inclusionRoot;
        }
        // Generate incl. pmdl; if not successful, throw exception
        for (Expression expression : pInclusionExpressions) {
          // A false result from the visitor aborts the whole build. No partial PMDL is returned.
          if (!expression.accept(this, currentParent)) {
            if (isLoggingError()) { logError("Failed to create PMDL for inclusion PSC"); }
            throw new TemplateException("Failed to create PMDL for inclusion PSC");
          }
        }
        // For only one expression inclusion: set root to the first child
        if (inclusionRoot == null) {
          // With one expression, the comparator the visitor appended under the temporary root
          // becomes the inclusion part.
          inclusionRoot = ((Element)currentParent.getFirstChild()); 
        }
      }
      
      // Build the exclusion PMDL.
      if (pExclusionExpressions != null) {
        // Only create a root if there are exclusion expressions
        if (pExclusionExpressions.length > 0) {
          currentParent = doc.createElement(ROOT_ELEMENT);
          // Reverse translation recognises exclusions by this same operator name.
          currentParent = DescriptionBuilder.createOperatorTag(getExclusionOperatorName(), currentParent);
          exclusionRoot = currentParent;
        }
        //Create operator element for n exclusion expressions
        if (pExclusionExpressions.length > 1) {
          // The inner operator nests under 'not'. exclusionRoot stays the 'not' tag, so the whole
          // group is negated.
          currentParent = DescriptionBuilder.createOperatorTag(pExclusionOperator, exclusionRoot);
        }
        //Generate excl. pmdl; if not successful, throw exception
        for (Expression expression : pExclusionExpressions) {
          if (!expression.accept(this, currentParent)) {
            if (isLoggingError()) { logError("Failed to create PMDL for exclusion PSC"); }
            throw new TemplateException("Failed to create PMDL for exclusion PSC");
          }
        }
        //For only one expression exclusion:  set root to the first child
        if (exclusionRoot == null) {
          exclusionRoot = (Element) currentParent.getFirstChild(); 
        }
      }
      
      // Finalize one large PMDL, for cases incl. only, excl. only, and both incl and excl
      if (inclusionRoot != null && exclusionRoot != null) {
        // A DOM document accepts only one top element, so both parts are joined under an outer
        // 'and'. Reverse translation then treats that 'and' as the parent of the inclusion part.
        currentParent = doc.createElement(ROOT_ELEMENT);
        currentParent = DescriptionBuilder.createOperatorTag("and", currentParent);
        currentParent.appendChild(inclusionRoot);
        currentParent.appendChild(exclusionRoot);
      } else if (inclusionRoot != null) {
        currentParent = inclusionRoot;
      } else if (exclusionRoot != null) {
        currentParent = exclusionRoot;
      } else {
        currentParent = null;
      }
      
      // Take the roots and create the pmdl
      if (currentParent != null) {
        // Appending moves the chosen part out of its temporary root into the document.
        doc.appendChild(currentParent);
        text = DescriptionBuilder.createPMDLString(doc);
      }
      
    } // try and common catch
    catch (Exception e) {
      if (isLoggingError()) {
        logError(e);
      }
      // Any failure in building, including a visitor failure, is rethrown as a TemplateException.
      throw new TemplateException("Exception building PSC Expression", e);
    }

    return text;
  }

  /* (non-Javadoc)
   * @see atg.ui.expreditor.ExpressionVisitor#visit(atg.ui.expreditor.TerminalExpression, java.lang.Object)
   */
  public boolean visit(final TerminalExpression pExpression, final Object pParam) {
    // Ignored
    return true;
  }

  /* (non-Javadoc)
   * @see atg.ui.expreditor.ExpressionVisitor#visit(atg.ui.expreditor.SequenceExpression, java.lang.Object)
   */
  public boolean visit(final SequenceExpression pExpression, final Object pParam) {
    // Each visit writes into the Node passed as pParam and returns false to stop the build.
    String name = pExpression.getConstruct().getName();
    Node node = (Node)pParam;
    if (name == null) {
      if (isLoggingError()) { logError("Null sequence expression construct"); }
      return false;
    } else if ("psc-comparison".equals(name)) {
      // Only comparison-rhs is followed. The property is visited from the comparator branch so
      // that its tag is written under the comparator.
      return pExpression.getElement("comparison-rhs").accept(this, node);
    } else if ("comparison-rhs".equals(name)) {
      return pExpression.getElement("binary-comparison-op").accept(this, node);
    }
    // Unknown
    if (isLoggingError()) { logError("Unknown sequence expression construct: " + name); }
    return false;
  }

  /* (non-Javadoc)
   * @see atg.ui.expreditor.ExpressionVisitor#visit(atg.ui.expreditor.ChoiceExpression, java.lang.Object)
   */
  public boolean visit(final ChoiceExpression pExpression, final Object pParam) {
    String name = pExpression.getConstruct().getName();
    Element child = null;
    if (name == null) {
      if (isLoggingError()) { logError("Null choice expression construct"); }
      return false;
    } else if ("psc-property".equals(name)) {
      // Create value tag
      DescriptionBuilder.createValueTag(pExpression, (Element)pParam);
      return true;
    } else if ("binary-comparison-op".equals(name)) {
      // Create comparator tag and child value tag
      try {
        child = DescriptionBuilder.createComparatorTag(pExpression, (Element)pParam);
        // binary-comparison-op sits in comparison-rhs, which sits in psc-comparison, and
        // psc-comparison holds psc-property. The value is visited only if the property tag
        // succeeded.
        boolean isValid = pExpression.getParent().getParent().getElement("psc-property").accept(this, child);
        if (isValid) {
          isValid = pExpression.getParent().getElement("value-expr").accept(this, child);
        }
        return isValid;
      } catch (Exception e) {
        if (isLoggingError()) { logError(e); }
        return false;
      }
    } else if ("value-expr".equals(name)) {
      // If multivalued, create string-value tags in a constant tag.  Otherwise, create a 
      // constant tag which contains a single string value.
      try {
        // The operator decides the shape. A multi-valued right-hand side yields several
        // string-value tags built from one string. Otherwise the whole trimmed text is written as
        // a single string-value.
        Element constant = DescriptionBuilder.createConstantTag((Element)pParam);
        ChoiceExpression binaryComparisonOp = (ChoiceExpression)pExpression.getParent()
          .getElement("binary-comparison-op");
        PSCOperatorExpression operator = (PSCOperatorExpression)binaryComparisonOp.getCurrentChoice();
        Element stringValue = null;
        Element[] stringValueTags = null;
        if (operator.isRHSMultiValued()) {
          stringValueTags = DescriptionBuilder.createStringValueTags(getStringValue(pExpression), constant);
        } else {
          stringValue = constant.getOwnerDocument().createElement("string-value");
          stringValue.appendChild(stringValue.getOwnerDocument().createTextNode(getStringValue(pExpression)));
          constant.appendChild(stringValue); 
        }
        
        // Add the data type tag to the constant.  If the operator is single-valued, the datatype is
        // determined from the property descriptor of the selected property, since the operator may be
        // applied to non-String properties.
        // If the operator is multi-valued, no datatype is determined.
        String dataType = null;
        if (!operator.isRHSMultiValued()) {
          ChoiceExpression pscProperty = (ChoiceExpression)pExpression.getParent().getParent()
            .getElement("psc-property");
          // A multi-valued property reports its component type. For example, a property holding a
          // list of Double gives java.lang.Double.
          DynamicPropertyDescriptor desc = ((PropertyTokenExpression)pscProperty.getCurrentChoice()).getPropertyDescriptor();
          if (desc.isMultiValued()) {
            dataType = desc.getComponentPropertyType().getName();
          } else {
            dataType = desc.getPropertyType().getName();
          }
        }
        // dataType is null for multi-valued operators and is passed through as null.
        DescriptionBuilder.createDataTypeTag(dataType, constant);
        return true;
      } catch (Exception e) {
        if (isLoggingError()) { logError(e); }
        return false;
      }
    }
    // Unknown
    if (isLoggingError()) { logError("Unknown choice expression construct: " + name); }
    return false;
  }

  /**
   * Retrieves the string value for the given expression.
   * @param pExpression ChoiceExpression whose current choice's value to get as a String.
   * @return The trimmed value that represents the given expression's value, or null if
   *         the choice has no value.
   * @throws DescriptionParserException If the expression or its choice is null, or the
   *         choice is of an unknown type.
   */
  protected String getStringValue(final ChoiceExpression pExpression) throws DescriptionParserException {
    
    if (pExpression == null) {
      throw new DescriptionParserException("getStringValue():pExpression is null.");
    }
    
    // A choice with no current selection is an error, not an empty value.
    Expression choice = pExpression.getCurrentChoice();
    if (choice == null) {
      throw new DescriptionParserException("getStringValue():choice expression is null.");
    }
    
    Object valueObj = null;
    String value = null;
    
    if (choice instanceof DateTokenExpression) {
      Date date = (Date) ((DateTokenExpression) choice).getValue();
      if (date != null) {
        // Dates are written as milliseconds since the epoch. For example, new Date(1500) gives
        // "1500".
        value = "" + date.getTime();
      }
    } else if (choice instanceof TokenExpression) {
      valueObj = ((TokenExpression)choice).getValue();
      if (valueObj != null) {
        value = valueObj.toString();
      }
    } else if (choice instanceof LiteralExpression) {
      // When the text of a typed-in value differs from its value, re-apply the value and,
      // for numeric types with empty text, derive the text from the original value.
      Object original = ((LiteralExpression)choice).getValue();
      value = ((LiteralExpression)choice).getValueAsText();
      Class classType = null;
      
      // A non-String original never equals its text, so this block runs for every non-String
      // literal. classType is set only here, which limits the numeric rewrite below to that case.
      if (null != original && null != value && !original.equals(value)) {
        ((LiteralExpression)choice).setDefaults(null);
        PropertyType propertyType = (PropertyType) choice.getType();
        classType = propertyType.getTypeClass();
        ((LiteralExpression)choice).setValue(original);
      }
      
      try {
        // Only an empty text is replaced. For example, an Integer original 5 gives "5", and a
        // Double original 2 gives "2.0". Types other than these five numeric types keep the empty
        // text.
        if (null != original &&
            null != value && value.equals("") && 
            null != classType) {
          if (Number.class.isAssignableFrom(classType)) {
            //We know it should be a number, so just extract the right type of value
            if (Integer.class.isAssignableFrom(classType)) {
              Integer intValue = Integer.parseInt(original.toString());
              value = intValue.toString();
            } else if (Double.class.isAssignableFrom(classType)) {
              Double doubleValue = Double.parseDouble(original.toString());
              value = doubleValue.toString();
            } else if (Float.class.isAssignableFrom(classType)) {
              Float floatValue = Float.parseFloat(original.toString());
              value = floatValue.toString();
            } else if (Long.class.isAssignableFrom(classType)) {
              Long longValue = Long.parseLong(original.toString());
              value = longValue.toString();
            } else if (Short.class.isAssignableFrom(classType)) {
              Short shortValue = Short.parseShort(original.toString());
              value = shortValue.toString();
            }
          }
        }
      } catch (Exception e) {
        // A parse failure leaves value as the empty string, which isValid reports as a missing
        // value.
        if (isLoggingDebug()) {
          String originalValue = original.toString();
          logDebug("The value " + originalValue + " was not parsable into a " +
                   classType.getName());
        }
      }
    } else if (choice instanceof ChoiceExpression) {
      // Nested choice: use the value of its current token choice.
      ChoiceExpression choiceExp = (ChoiceExpression) choice;
      // The nested current choice must be a TokenExpression. A null selection yields a null value.
      TokenExpression taggedChoice = (TokenExpression) choiceExp.getCurrentChoice();
      if (taggedChoice != null) {
        valueObj = taggedChoice.getValue();
        if (valueObj != null) {
          value = valueObj.toString();
        }
      }
    } else {
      throw new DescriptionParserException("Unknown value-expr choice expression: " + choice);
    }
    
    if (value != null) {
      // For example, " abc " becomes "abc".
      value = value.trim();
    }
    
    return value;
  }
  
  /**
   * This method will parse the PSC portion of the PMDL rule.  The rules should be in the following
   * format:
   * <pre>
   * &lt;value property="item.description"&gt;
   * &lt;comparator operator="contains"&gt;
   * &lt;constant&gt;
   * &lt;string-value&gt;text&lt/string-value&gt;
   * &lt/constant&gt;
   * &lt/comparator&gt;
   * &lt/value&gt;
   * 
   *  multiValued constant
   *  
   * &lt;value property="item.description"&gt;
   * &lt;comparator operator="includesAny"&gt;
   * &lt;constant&gt;
   * &lt;string-value&gt;a&lt/string-value&gt;
   * &lt;string-value&gt;b&lt/string-value&gt;
   * &lt;/constant&gt;
   * &lt;/comparator&gt;
   * &lt;/value&gt;
   * </pre>
   * @param pExpression SequenceExpression whose values are set from the PMDL rule.
   * @param pParent Element containing the comparator tag.
   * @throws DescriptionParserException If an exception occurs.
   */
  protected void parsePSCExpression(final Expression pExpression, final Node pParent)
    throws DescriptionParserException {
    // Assumes the PSC model shape: psc-property and comparison-rhs at the top, with
    // binary-comparison-op and value-expr inside comparison-rhs.
    SequenceExpression pscModelExpr = (SequenceExpression)pExpression;
    SequenceExpression rhsExpression = (SequenceExpression)pscModelExpr.getElement("comparison-rhs");
    ChoiceExpression propertyExpression = (ChoiceExpression)pscModelExpr.getElement("psc-property");
    ChoiceExpression operatorExpression = (ChoiceExpression)rhsExpression.getElement("binary-comparison-op");
    ChoiceExpression valueExpression = (ChoiceExpression)rhsExpression.getElement("value-expr");
    
    // The first parse locates the comparator and sets an operator, and the property value is read
    // from that comparator.
    Element comparator = DescriptionParser.parseComparatorTag(operatorExpression, pParent);
    DescriptionParser.parseValueTag(propertyExpression, comparator);
    Expression selectedProperty = propertyExpression.getCurrentChoice();
    // Determine the correct expression type based on the selected property
    ExpressionType selectedPropertyType = selectedProperty.getType();
    // Parsed again once the property is chosen so the operator is resolved against the selected
    // property's type. The constant is parsed last, after the operator is final.
    DescriptionParser.parseComparatorTag(operatorExpression, pParent, selectedPropertyType);
    DescriptionParser.parseConstantTag(valueExpression, comparator);
  }

}
