package atg.remote.promotion.template.validators;

import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.remote.promotion.template.model.ElementState;
import atg.repository.editingtemplate.TemplateException;
import atg.service.dynamo.LangLicense;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Test if an input string is correctly formatted to be converted into a number.
 */
public class NumberValidator
    extends GenericService
    implements Validator {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/validators/NumberValidator.java#2 $$Change: 651448 $";
  static final String MY_RESOURCE_NAME = "atg.remote.promotion.template.Resources";

  /*========================================================================
   * Static Variables
   *========================================================================*/

  private static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  /**
   * If the bundle has no such key, the message becomes the raw input followed by
   * DEFAULT_ERROR_MESSAGE.
   */
  private static String ERROR_MESSAGE_KEY = "invalidNumberError";
  private static String DEFAULT_ERROR_MESSAGE = " is not a valid number.";

  @Override
  public Boolean validate(String pElementID,
                          Map pErrorMap,
                          String pElementType,
                          Object pRawValue,
                          ArrayList<ElementState> pElementStateList,
                          Object pItemPropertyInfo)
      throws TemplateException {

    // Get the raw input from the form element.
    String tempString = (String) pRawValue;
    // pRawValue must be a non-null String. split drops trailing empty strings, so "12." yields one
    // token and "." yields none. Both are caught by the second check below, while ".5" yields two
    // tokens and passes.
    String[] numberTokens = tempString.split("\\.");
    int count = 0;

    // Short Circuit all remaining checks and return valid ONLY if this element is
    // disabled due to some other element.
    
    if (pElementStateList != null && pElementStateList.size() > 0) {
      // Only the first state with this element id counts. A disabled element is valid whatever its
      // input.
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
    // Count how many decimal points are in the input.    

    for (int i = 0; i < tempString.length(); i++) {
      char c = tempString.charAt(i);
      if (c == '.') {
        count++;
      }
    }
    // More than one dot, a trailing dot, or text that does not convert to a number, such as "abc"
    // or "1.x", is invalid. Empty input passes.
    if (count > 1) {
      String errorString = getDisplayString(ERROR_MESSAGE_KEY, new Object[]{tempString});
      if (errorString.equals(ERROR_MESSAGE_KEY)) {
        errorString = tempString + DEFAULT_ERROR_MESSAGE;
      }
      // The map must be non-null. Identical messages for the same element id are stored once.
      updateErrorMap(pErrorMap, pElementID, errorString);
      return false;

    } else if ((count == 1 && numberTokens.length < 2) || !isConvertible(tempString)) {
      String errorString = getDisplayString(ERROR_MESSAGE_KEY, new Object[]{tempString});
      if (errorString.equals(ERROR_MESSAGE_KEY)) {
        errorString = tempString + DEFAULT_ERROR_MESSAGE;
      }
      updateErrorMap(pErrorMap, pElementID, errorString);
      return false;
    }
    return true;
  }

  /**
   * True when the text is empty or converts to a number.
   */
  protected boolean isConvertible(String pString) {
    try {
      if (pString.length() > 0) {
        Double.parseDouble(pString);
      }
      return true;
    } catch (NumberFormatException nfe) {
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


  // Utility method used to get display text for error message keys.
  protected String getDisplayString(String pKey, Object[] pArgs) {
    String displayText = pKey;
    if (sResourceBundle.containsKey(displayText)) {
      displayText = sResourceBundle.getString(displayText);
      if (pArgs != null)
        displayText = MessageFormat.format(displayText, pArgs);
    }
    return displayText;
  }


}
