package atg.remote.promotion.template.translators;

import atg.nucleus.GenericService;
import atg.remote.promotion.template.model.ElementState;
import atg.repository.editingtemplate.TemplateException;

import java.util.List;
import java.util.Map;

/**
 * Translates between the "itemNumber" and "unlimited" input names and
 * the "itemNumber" string.
 */
public class UnlimitedDiscountTranslator
  extends GenericService
  implements MultiElementTranslator {
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/translators/UnlimitedDiscountTranslator.java#2 $$Change: 651448 $";
  /**
   * This sentinel is written as the itemNumber output to mean no limit, and only this exact string
   * is recognised when reading back.
   */
  protected static final String UNLIMITED = "-1";

  //---------------------------------------------------------------------------
  // property: ItemNumberInputName
  protected String mItemNumberInputName = "itemNumber";

  /**
   * Returns the name of the property for the  item number input
   * name.
   */
  public String getItemNumberInputName() {
    return mItemNumberInputName;
  };

  /**
   * Sets the name of the item number input name property.
   */
  public void setItemNumberInputName(String pItemNumberInputName) {
    mItemNumberInputName = pItemNumberInputName;
  } // end-method: setItemNumberInputName()

  //---------------------------------------------------------------------------
  // property: UnlimitedInputName
  protected String mUnlimitedInputName = "unlimited";

  /**
   * Returns the unlimited property input name.
   */
  public String getUnlimitedInputName() {
    return mUnlimitedInputName;
  };

  /**
   * Sets the unlimited input name.
   */
  public void setUnlimitedInputName(String pUnlimitedInputName) {
    mUnlimitedInputName = pUnlimitedInputName;
  } // end-method: setUnlimitedInputName()

  //---------------------------------------------------------------------------
  // property: ItemNumberOutputName
  protected String mItemNumberOutputName = "itemNumber";

  /**
   * Returns the output name for "itemNumber"
   */
  public String getItemNumberOutputName() {
    return mItemNumberOutputName;
  };

  /**
   * Sets the output name for "itemNumber"
   */
  public void setItemNumberOutputName(String pItemNumberOutputName) {
    mItemNumberOutputName = pItemNumberOutputName;
  };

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
    // When the unlimited check box is checked ("-1" or "true"), the sentinel is written.
    // Otherwise the itemNumber value is copied through unchanged.
    if(isLoggingDebug()) {
      logDebug("translateInputValues()");
    }
    String translatedValue = null;
    ElementState unlimitedElementState;

    // Both maps are required. States are read from one and the result is written to the other.
    if(pInputNameElementStateMap == null) {
      throw new TemplateException("Null input name element state map.");
    } // end-if

    if(pOutputNameValueMap == null) {
      throw new TemplateException("Null output name value map.");
    } // end-if

    // Check to see if "unlimited" is checked, if it is then that
    // takes precedence:
    unlimitedElementState =
      pInputNameElementStateMap.get(getUnlimitedInputName());

    // If this flag is present and set, then we set the translatedValue to UNLIMITED
    // value:
    if (unlimitedElementState != null && (UNLIMITED.equals(String.valueOf(unlimitedElementState.getValue()))
        || "true".equals(String.valueOf(unlimitedElementState.getValue())))) {
      translatedValue = UNLIMITED;
    }

    // String has not been set? Use itemNumber value instead:
    if(translatedValue == null) {
      // Reached only when unlimited is absent or not checked. The itemNumber state is then
      // expected to be present.
      ElementState itemNumberElementState =
        pInputNameElementStateMap.get(getItemNumberInputName());
      translatedValue = (String)itemNumberElementState.getValue();
    } // end-if

    if(isLoggingDebug()) {
      logDebug("translatedValue:" + translatedValue);
    } // end-if

    // A missing item number is rejected, so the output map never receives a null value.
    if(translatedValue == null) {
      throw new TemplateException("null translatedValue.");
    }
    pOutputNameValueMap.put(getItemNumberOutputName(), translatedValue);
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
    // Splits the itemNumber output back into the itemNumber and unlimited form states.
    if(isLoggingDebug()) {
      logDebug("reverseTranslateOutputValues()");
    }
    String outputValue;
    ElementState itemNumberElementState;
    ElementState unlimitedElementState;
    boolean unlimitedDiscount;

    // An empty output map means there is nothing to restore. It is checked before the input map,
    // so no error is logged in that case.
    if((pOutputNameValueMap == null) ||
      (pOutputNameValueMap.size() < 1)) {
      return null;
    } // end-if

    if(pInputNameElementStateMap == null) {
      if(isLoggingError()) {
        logError("Null input name element state map.");
      } // end-if

      return null;
    } // end-if

    // Grab the output value:
    outputValue =
      pOutputNameValueMap.get(getItemNumberOutputName());

    if(isLoggingDebug()) {
      logDebug("outputValue:" + outputValue);
    } // end-if

    if(outputValue == null) {
      if(isLoggingError()) {
        logError("Null output value.");
      } // end-if

      return null;
    } // end-if

    // Grab the element for "itemNumber":
    itemNumberElementState =
        pInputNameElementStateMap.get(getItemNumberInputName());

    // Grab the element associated with "unlimited":
    unlimitedElementState =
        pInputNameElementStateMap.get(getUnlimitedInputName());

    // Only the exact string "-1" counts as unlimited. Values such as "-01" or " -1" are treated as
    // ordinary item numbers.
    unlimitedDiscount = false;

    // If the output value is minus one, then set the unlimited
    // flag on:

    if(outputValue.equals(UNLIMITED)) {
      unlimitedDiscount = true;
    } // end-if

    // Each form state is optional and is updated independently when present.
    if (unlimitedElementState != null) {
      if(unlimitedDiscount) {
        unlimitedElementState.setValue("true");
      } else {
        unlimitedElementState.setValue("false");
      }
    }

    // When unlimited, the item number is blanked so the field does not show the sentinel.
    if(itemNumberElementState != null) {
      if(!unlimitedDiscount) {
        itemNumberElementState.setValue(outputValue);
      }
      else {
        // Clear out the value:
        itemNumberElementState.setValue("");
      } // end-else
    } // end-if

    // This direction never reports errors, so the result is always null.
    return null;
  } // end-method: reverseTranslateOutputValues()
}
