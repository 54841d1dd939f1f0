package atg.remote.promotion.template.validators;

import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.remote.promotion.template.model.ElementState;
import atg.repository.editingtemplate.TemplateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

public class RegexValidator
extends GenericService
implements Validator {
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/validators/RegexValidator.java#2 $$Change: 651448 $";

  /*========================================================================
   * Properties
   *========================================================================*/
  
  /**
   * The regex pattern that should be used to validate input strings.
   * @beaninfo
   *   description: The regex pattern that should be used to validate
   *                input strings.
   */
  protected String mRegexPattern = "";
  public String getRegexPattern() {
    return mRegexPattern;
  }
  public void setRegexPattern(String pRegexPattern) {
    mRegexPattern = pRegexPattern;
  }

  /**
   * Name of the resource bundle that contains the error message keys.
   * @beaninfo
   *   description: Name of the resource bundle that contains the error
   *                message keys.
   */
  protected String mResourceBundleName = null;
  public String getResourceBundleName() {
    return mResourceBundleName;
  }
  public void setResourceBundleName(String pResourceBundleName) {
    mResourceBundleName = pResourceBundleName;
  }
  
  /**
   * Message to display if the input value does not validate 
   * with the supplied regex pattern.
   * @beaninfo
   *   description: Message to display if the input value does not
   *                validate with the supplied regex pattern.
   */
  protected String mErrorMessageKey = "standardMessage";
  public String getErrorMessageKey() {
    return mErrorMessageKey;
  }
  public void setErrorMessageKey(String pErrorMessageKey) {
    mErrorMessageKey = pErrorMessageKey;
  }
  
  /*========================================================================
   * Properties
   *========================================================================*/
  protected ResourceBundle mResourceBundle = null;


  @Override
  public Boolean validate(String pElementID,
                       Map pErrorMap,
                       String pElementType,
                       Object pRawValue,
                       ArrayList<ElementState> pElementStateList,
                       Object pItemPropertyInfo) throws TemplateException {

    if (isLoggingDebug()) {
      logDebug("RegexValidator.validate called.");
    }

    // Null input is valid and returns before the enabled check.
    if (pRawValue == null) {
      return true;
    }
    
    
    //check to see if the element is disabled.  We wouldn't want
    //to generate an error for an element that isn't displaying.
    if (pElementStateList != null && pElementStateList.size() > 0) {
      for (int i = 0; i < pElementStateList.size(); i++) {
        ElementState tempElementState = pElementStateList.get(i);
        if (pElementID.equals(tempElementState.getElementID())) {
          Boolean enabled = tempElementState.getEnabled();
          if (enabled != null && enabled == false) {
            return true;
          }
          break;
        }
      }
    }

    boolean validated = true;

    // Values that are not Strings are reported with a general error rather than being converted.
    if (pRawValue instanceof String) {
      String tempString = (String) pRawValue;

      // An empty string is valid here, so it is never checked against the pattern.
      if (tempString.isEmpty()) {
        return true; // Let the Blank Validator worry about null fields.
      }

      // Pattern.matches requires the whole string to match and compiles the pattern on every call.
      // With the default empty pattern, every non-empty input fails.
      validated = Pattern.matches(getRegexPattern(), tempString);
      if (isLoggingDebug())
        logDebug("Attempting to match :" + getRegexPattern() + " against :" +
                 tempString);

      if (validated)
        return true;
      else {
        // Without a bundle, or when the key is absent from it, the key itself becomes the message.
        // A null key adds null to the error list.
        String errorString = getResourceErrorMessage(getErrorMessageKey());
        updateErrorMap(pErrorMap, pElementID, errorString);
        if (isLoggingDebug())
          logDebug("Regex Validation failed for elementID:" + pElementID +
                   " on value:" + tempString + " " + errorString);
        return false;
      }
    } else {
      if (isLoggingError())
        logError("Regex Validation failed for elementID:" + pElementID +
                 " because it can only be carried out on " +
                 "input values that are of type String.");
      String message = getResourceErrorMessage("RegexValidatorGeneralError");
      updateErrorMap(pErrorMap, pElementID, message);
      return false;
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
  
  protected
    String getResourceErrorMessage(String pResourceKey) {

      String message = null;

      if (pResourceKey == null) {
        if (isLoggingError())
          logError("pResourceKey is null.");
        return null;
      }
      // mResourceBundle is set only in doStartService, so before start-up the messages are the raw
      // keys.
      if (mResourceBundle != null) {
        try {
          message = mResourceBundle.getString(pResourceKey);
        }
        catch (MissingResourceException e) {
          message = pResourceKey;
        }
      } else {
        message = pResourceKey;
      }
      return message;
    }
  
  public void doStartService() throws ServiceException {
    super.doStartService();
    
    String resourceBundleName = getResourceBundleName();
    if (resourceBundleName != null )   {
      // The bundle is loaded only at start-up. Changing resourceBundleName later has no effect
      // until the service restarts.
      mResourceBundle = LayeredResourceBundle.getBundle(resourceBundleName);
    }
  }

}
