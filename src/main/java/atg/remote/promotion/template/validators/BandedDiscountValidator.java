package atg.remote.promotion.template.validators;

import atg.commerce.pricing.CalculatorInfo;
import atg.commerce.pricing.DiscountAttributeInfo;
import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.remote.promotion.template.model.DataItem;
import atg.remote.promotion.template.model.DataItemListHolder;
import atg.remote.promotion.template.model.ElementState;
import atg.remote.promotion.template.model.UserInputData;
import atg.remote.promotion.template.service.PromotionTemplateTools;
import atg.repository.editingtemplate.TemplateException;
import atg.service.dynamo.LangLicense;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Checks each row of a banded discount against the calculator's discount attributes. Band values
 * must not repeat across rows. Errors are collected as lists of messages under pElementID in the
 * caller's map.
 */
public class BandedDiscountValidator
  extends GenericService
  implements Validator
{
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/validators/BandedDiscountValidator.java#2 $$Change: 651448 $";
  static final String MY_RESOURCE_NAME = "atg.remote.promotion.template.Resources";

  /**
   * @beaninfo
   *   description: The object that implements helper functions for our
   *                promotion template model.
   */
  public PromotionTemplateTools getPromotionTemplateTools() {
    return mPromotionTemplateTools;
  }
  public void setPromotionTemplateTools(PromotionTemplateTools pTools) {
    mPromotionTemplateTools = pTools;
  }

  public BandedDiscountValidator() {
    getPromotionTemplateTools();
    // The calculator type falls back to "bulk" when no element state and no configuration supplies
    // one.
    mDefaultCalculatorType = "bulk";
  }

  /**
   * Loaded once for the class with the licensed default locale and shared by all instances.
   */
  private static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  private static String NUMBER = "java.lang.Number";
  private static String DECIMAL = "java.lang.Double";
  private static String INTEGER = "java.lang.Integer";
  private static String BAND = "band";


  private PromotionTemplateTools mPromotionTemplateTools;

  private String mDefaultPromotionType = null;
  private String mDefaultDiscountType = null;
  private String mDefaultCalculatorType;
  /**
   * Keyed by attribute name, but only the "band" entry is read. A value of java.lang.Integer makes
   * band inputs reject a non-zero fractional part.
   */
  private Map<String, String> mBulkValidationInfo;


  /**
   * Retrieve the default promotionType.
   * @beaninfo
   *   description: Retrieve the default promotionType.
   */
  public String getDefaultPromotionType() {
    return mDefaultPromotionType;
  }

  /**
   * Set default promotionType.
   * @beaninfo
   *   description: Set default promotionType.
   */
  public void setDefaultPromotionType(String pDefaultType) {
    mDefaultPromotionType = pDefaultType;
  }

  /**
   * Retrieve the default discountType.
   * @beaninfo
   *   description: Retrieve the default discountType.
   */
  public String getDefaultDiscountType() {
    return mDefaultDiscountType;
  }

  /**
   * Set the default discountType.
   * @beaninfo
   *   description: Set the default discountType.
   */
  public void setDefaultDiscountType(String pDefaultType) {
    mDefaultDiscountType = pDefaultType;
  }

  /**
   * Retrieve the default calculatorType.
   * @beaninfo
   *   description: Retrieve the default calculatorType.
   */
  public String getDefaultCalculatorType() {
    return mDefaultCalculatorType;
  }

  /**
   * Set the default calculatorType.
   * @beaninfo
   *   description: Set the default calculatorType.
   */
  public void setDefaultCalculatorType(String pDefaultCalculatorType) {
    mDefaultCalculatorType = pDefaultCalculatorType;
  }

  /**
   * @beaninfo
   *   description: set validation data such as attribute type
   *                that is used on bulk calculators
   */
  public Map<String, String> getBulkValidationInfo() {
    return mBulkValidationInfo;
  }
 public void setBulkValidationInfo(Map<String, String> pBulkValidationInfo) {
    mBulkValidationInfo = pBulkValidationInfo;
  }

  /**
   * Method:  validate
   *
   * Summary: This method attempts to use the CalculatorInfo class and the
   *          discount value data to be validated to verify that the data
   *          conforms to the expected types and other constraints.
   *
   * @param pElementID
   *        pErrorMap
   *        pElementType - The element that this validation applies to.
   *        pObject      - The dataObject that actually holds the value to be validated.
   *        pElementStateList
   *
   * @return boolean validation result == true implies data is valid for the
   *                                      targetObject.
   *                 validation result == false otherwise
   */
  public Boolean validate(String pElementID,
                          Map      pErrorMap,
                          String   pElementType,
                          Object   pObject,
                          ArrayList<ElementState> pElementStateList,
                          Object pItemPropertyInfo)  throws TemplateException {

    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("Entered validate(): ");
      sb.append("[pElementID=").append(pElementID).append("]");
      sb.append("[pErrorMap=").append(pErrorMap).append("]");
      sb.append("[pElementType=").append(pElementType).append("]");
      sb.append("[pObject=").append(pObject).append("]");
      sb.append("[pElementStateList=").append(pElementStateList).append("]");
      sb.append("[pItemPropertyInfo=").append(pItemPropertyInfo).append("]");
      logDebug(sb.toString());
    }

    // Input that is not UserInputData aborts with an exception rather than being recorded as a
    // field error.
    if ((pObject == null) || !(pObject instanceof UserInputData)) {
      StringBuffer sb = new StringBuffer("Invalid pObject parameter - ");
      sb.append(pObject);
      logError(sb.toString());
      throw new TemplateException(sb.toString());
    }
    UserInputData data = (UserInputData) pObject;
    String promotionType = null;
    String discountType = null;
    String calculatorType = null;


    Boolean isValid = Boolean.TRUE;
    // Only the "itemType" entry of the item property map is used.
    if ((pItemPropertyInfo != null) && (pItemPropertyInfo instanceof Map)) {
      promotionType = (String) ((Map) pItemPropertyInfo).get("itemType");
    }
  
    // The element state list must be non-null here. Later states for the same id overwrite earlier
    // ones.
    for (ElementState elementState: pElementStateList) {

      if (elementState.getElementID().equals("discountType")) {
        discountType = (String)elementState.getValue();
      }
      else if (elementState.getElementID().equals("calculatorType")) {
        calculatorType = (String)elementState.getValue();
      }
    }      

    // If we didn't find them in the pItemPropertyInfo or pElementStateList, then
    // use the defaults for our template
    if (promotionType == null) {
      promotionType = getDefaultPromotionType();
    }
    if (discountType == null) {
      discountType = getDefaultDiscountType();
    }
    if (calculatorType == null) {
      calculatorType = getDefaultCalculatorType();
    }

    // calculatorType may still be null at this point. Only the promotion and discount types are
    // required.
    if ((promotionType != null) && (discountType != null)) {
      CalculatorInfo calc = getPromotionTemplateTools().getCalculatorInfo(promotionType,
                                                                   discountType,
                                                                   calculatorType);
      if (calc == null) {
        StringBuffer sb = new StringBuffer("CalculatorInfo is null");
        logError(sb.toString());
        throw new TemplateException(sb.toString());
      }

      // One set is shared by every row, so a band repeated in any later row is reported. Values
      // compare as Doubles, so "5" and "5.0" count as the same band.
      Set<Double> definedBands = new HashSet<Double>();
      List<DataItemListHolder> rowDataList = data.getUserInput();
      for (DataItemListHolder rowData : rowDataList) {
        List<DataItem> fields = rowData.getDataList();
        for (DataItem field : fields) {
          DiscountAttributeInfo attInfo = getAttributeInfo(calc, field.getName());
          // Fields with no matching attribute on the calculator are not validated at all.
          if (attInfo != null) {
            validateValue(field, rowData.getRowNumber(), pElementID, pErrorMap, attInfo, definedBands);
          }
        }
      }
      
      // The result depends on whether any error exists under this element id. That includes errors
      // already in the map before this call.
      if ((pErrorMap != null) && (pErrorMap.get(pElementID) != null)) {
        isValid = Boolean.FALSE;
        if (isLoggingWarning()) {
          StringBuffer sb = new StringBuffer("Errors encountered validating element [");
          sb.append("pElementID = ").append(pElementID).append("] == ");
          sb.append(pErrorMap.get(pElementID));
          logWarning(sb.toString());
        }
      }

      if (isLoggingDebug()) {
        StringBuffer sb = new StringBuffer("Leaving validateUsingCalculatorInfo(): ");
        sb.append(" Validation result for ").append(pObject);
        sb.append(" isValid == ").append(isValid);
        logDebug(sb.toString());
      }

      return isValid;
    } else {
      StringBuffer sb = new StringBuffer("Must have values for ");
      sb.append("[promotionType = ").append(promotionType).append("]");
      sb.append("[discountType = ").append(discountType).append("]");
      logError(sb.toString());
      throw new TemplateException(sb.toString());
    }


  }

  /**
   * Method:  getAttributeInfo
   *
   * Summary: This method retrieves the DiscountAttributeInfo
   *          from the given CalculatorInfo.  Returns null if there
   *          isn't one.
   *
   * @param pCalc, the calculator info
   * @param pDiscountAttributeName, the name of the attribute info to find
   *
   * @return The DiscountAttributeInfo that has pDiscountAttributeName as the attribute name.
   *                 null if it cannot be found.
   */
  protected DiscountAttributeInfo getAttributeInfo(CalculatorInfo pCalc, String pDiscountAttributeName) {
    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("Entered getAttributeInfo(): ");
      sb.append("[pCalc=").append(pCalc).append("]");
      sb.append("[pDiscountAttributeName=").append(pDiscountAttributeName).append("]");
      logDebug(sb.toString());
    }
    DiscountAttributeInfo attInfo = null;

    // Linear search. The first attribute whose name matches exactly is returned.
    DiscountAttributeInfo[] attributeInfos = pCalc.getDiscountAttributeInfos();
    for (int i = 0; i < attributeInfos.length; i++) {
      DiscountAttributeInfo attributeInfo = attributeInfos[i];

      if (pDiscountAttributeName.equals(attributeInfo.getName())) {
        attInfo = attributeInfo;
        break;
      }
    }

    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("Leaving getAttributeInfo(): ");
      sb.append("attInfo == ").append(attInfo);
      logDebug(sb.toString());
    }

    return attInfo;
  }


  /**
   * Method:  validateValue
   *
   * Summary: This method validates that the data value matches what
   *          was specified in the attInfo object.
   *
   * @param pValue, the data that should be validated
   * @param pRowNumber - The row of data that we're validating.
   * @param pElementID, the element id this value came from
   * @param pErrorMap, the map to store errors in
   * @param pAttInfo, the DiscountAttributeInfo to validate the data against
   * @param pDefinedBands, the bands already validated
   *
   */
  protected void validateValue(DataItem pValue,
                               int    pRowNumber,
                               String pElementID,
                               Map<String, String>    pErrorMap,
                               DiscountAttributeInfo  pAttInfo,
                               Set<Double> pDefinedBands) {
    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("Entered validateValue(): ");
      sb.append("[pValue=").append(pValue).append("]");
      sb.append("[pElementID=").append(pElementID).append("]");
      sb.append("[pErrorMap=").append(pErrorMap).append("]");
      sb.append("[pAttInfo=").append(pAttInfo).append("]");
      sb.append("[pDefinedBands=").append(pDefinedBands).append("]");
      logDebug(sb.toString());
    }

    // A value held as a Number, or any other non-String, is checked as its text.
    String valString = null;
    if (pValue.getValue() != null &&
        !(pValue.getValue() instanceof String)) {
      valString = pValue.getValue().toString();
    }
    else {
      valString = (String) pValue.getValue();
    }

    String dataTypeName = pAttInfo.getDataType().getName();

    // Only Double and Number attributes are checked. Any other data type is logged and passes.
    if (dataTypeName.equals(DECIMAL) || dataTypeName.equals(NUMBER)) {

      // A missing value is an error only for required attributes. In both cases no further checks
      // run on it.
      if (valString == null) {
        if (pAttInfo.isRequired()) {
          String error = getDisplayString("missingDataError", new Object[]{pValue.getName(), valString});
          addErrorToMap(error, pElementID, pErrorMap);
          if (isLoggingDebug()) {
            StringBuffer sb = new StringBuffer("Leaving validateValue(): validation failed.");
            logDebug(sb.toString());
          }
        }
        return;
      }

      // The whole-number check runs before the general parse, so "3.5" gets the more specific
      // containsDecimalError.
      if (pAttInfo.getName().equals(BAND) && getBulkValidationInfo() != null
          && getBulkValidationInfo().containsKey(BAND)) {
        String targetType = getBulkValidationInfo().get(BAND);
        if (targetType.equals(INTEGER)) {
          //validate that the input string is a whole number
          String[] numberParts = valString.split("\\.");

          if (numberParts.length > 1) {
            if (numberParts.length != 2) {
              //errant number input, i.e. 3.52.6
              String error = getDisplayString("invalidTypeError",
                                              new Object[]{pValue.getName(),
                                                           valString,
                                                           "Number"});
              addErrorToMap(error, pElementID, pErrorMap);
              return;
            } else {
              //Test the decimal part to make sure it is "zero"
              try {
                int testForZero = Integer.parseInt(numberParts[1]);
                // After containsDecimalError the method goes on, so the same value can also
                // collect negative or duplicate band errors. A fractional part too long for an
                // int, such as "1.99999999999", fails parseInt and is reported as not an Integer.
                if (testForZero > 0) {
                  //the string has a decimal with a non-zero value.
                  String error = getDisplayString("containsDecimalError",
                                                  new Object[]{pValue.getName(),
                                                               valString});
                  addErrorToMap(error, pElementID, pErrorMap);
                }
              } catch (Exception e) {
                if (isLoggingDebug()) {
                  logDebug("Input was not a whole number " + e.getMessage());
                }
                //the decimal part is non numeric.
                String error = getDisplayString("invalidTypeError",
                                                new Object[]{pValue.getName(),
                                                             valString,
                                                             "Integer"});
                addErrorToMap(error, pElementID, pErrorMap);
                return;
              }

            }
          }
        }

      }


      //make sure it is a real number
      Double dblVal = null;
      try {
        // Strings such as "1e3", "NaN" or "Infinity" parse successfully here.
        dblVal = new Double(valString);
      } catch (NumberFormatException nfe) {
        //the double isn't formatted properly
        String error = getDisplayString("invalidTypeError",
                                        new Object[]{pValue.getName(),
                                                     valString,
                                                     "Number"});
        addErrorToMap(error, pElementID, pErrorMap);
        if (isLoggingDebug()) {
          StringBuffer sb = new StringBuffer("Leaving validateValue(): validation failed.");
          logDebug(sb.toString());
        }
        return;
      }

      //Only non-negative values are accepted, whatever the attribute;
      //this also applies to discount types that would define negative amounts.
      if (dblVal.compareTo(new Double(0.0)) < 0) {
        // Double.compareTo orders -0.0 below 0.0, so an input of "-0" also reaches this error.
        String error = getDisplayString("lessThanMinError",
                                        new Object[]{pValue.getName(),
                                                     valString, "0"});
        addErrorToMap(error, pElementID, pErrorMap);
      }


      //check if this is the banding attribute and that the band doesn't
      //duplicate what is already recorded.
      if (pAttInfo.getName().equals(getPromotionTemplateTools().getBandingAttribute())) {

        // This duplicate check keys on the banding attribute named by the tools. That name is
        // separate from the "band" name used for the whole-number check. A negative band that was
        // already reported is still recorded here.
        if (pDefinedBands.contains(dblVal)) {
          String error = getDisplayString("duplicateBandsError",
                                          new Object[]{valString});
          addErrorToMap(error, pElementID, pErrorMap);
        } else {
          pDefinedBands.add(dblVal);
        }
      }


      // See if the value needs to be in a particular list.
      // This is indicated by the pAttInfo.getEnumeratedValues() list
      // having values in it.
      String[] expectedValues = pAttInfo.getEnumeratedValues();
      // Allowed values are compared with the raw string, so "5.0" does not match an allowed "5".
      if ((expectedValues != null) &&
          (expectedValues.length>0)) {
        Boolean valuePresent = Boolean.FALSE;
        for (int i = 0; i < expectedValues.length; i++) {
          if (expectedValues[i].equals(valString)) {
            valuePresent = Boolean.TRUE;
            break;
          }
        }
        if (!valuePresent) {
          String error = getDisplayString("valueNotInListError",
                                          new Object[]{pValue.getName(),
                                                       valString,
                                                       String.join(", ", expectedValues)});
          addErrorToMap(error, pElementID, pErrorMap);
        }
      }

    } else {
      if (isLoggingWarning()) {
        StringBuffer sb = new StringBuffer("This component does not have ");
        sb.append("support for validating dataType - ");
        sb.append(dataTypeName);
        logWarning(sb.toString());
      }
    }
    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("Leaving validateValue(): ");
      logDebug(sb.toString());
    }
  }


  //returns what is represented by pValue as a string that
  //represents a number OR returns null.
  protected String getValueAsNumberString(Object pValue) {
    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("Entered getValueAsNumberString(): ");
      sb.append("[pValue=").append(pValue).append("]");
      logDebug(sb.toString());
    }
    String valueAsNumberString = null;

    if (pValue instanceof String) {
      valueAsNumberString = (String)pValue;
    } else if (pValue instanceof Number) {
      valueAsNumberString = pValue.toString();
    }

    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("Leaving getValueAsNumberString(): ");
      sb.append(" valueAsNumberString == ").append(valueAsNumberString);
      logDebug(sb.toString());
    }

    return valueAsNumberString;
  }

  //adds the given pError to the pErrorMap using pElementID as the key
  protected void addErrorToMap(String pError, String pElementID, Map pErrorMap) {
    if (isLoggingWarning()) {
      StringBuffer sb = new StringBuffer("addErrorToMap(): ");
      sb.append("[pError=").append(pError).append("]");
      sb.append("[pElementID=").append(pElementID).append("]");
      sb.append("[pErrorMap=").append(pErrorMap).append("]");
      logDebug(sb.toString());
    }

    updateErrorMap(pErrorMap, pElementID, pError);

    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("addErrorToMap(): ");
      sb.append("Updated pErrorMap = ").append(pErrorMap);
      logDebug(sb.toString());
    }

  }

  /**
   * Method:  updateErrorMap
   *
   * Summary: This method updates the pErrorMap with error message keyed
   *          by pErrorKey.
   *
   * @param pErrorKey Used as the key into the pErrorMap.
   *        pErrorMessage The error message added to the pErrorMap.
   *
   */
  protected void updateErrorMap(Map<String, List> pErrorMap, String pErrorKey, String pErrorMessage) {

    // The same message is stored once per key, even when several rows produce it. The map must be
    // non-null.
    if (!pErrorMap.containsKey(pErrorKey)) {
      List<String> errorList = new ArrayList<String>();
      errorList.add(pErrorMessage);
      pErrorMap.put(pErrorKey, errorList);
    } else {
      List<String> errorList = pErrorMap.get(pErrorKey);
      if (!errorList.contains(pErrorMessage))
        errorList.add(pErrorMessage);
      pErrorMap.put(pErrorKey, errorList);
    }
  }

  // Utility method used to get display text for error message keys.
  protected String getDisplayString(String pKey, Object[] pArgs) {
    // A key missing from the bundle comes back unchanged, and pArgs is applied only when the
    // bundle has the key.
    String displayText = pKey;
    if (sResourceBundle.containsKey(displayText)) {
      displayText = sResourceBundle.getString(displayText);
      if (pArgs != null)
        displayText = MessageFormat.format(displayText, pArgs);
    }
    return displayText;
  }
}
