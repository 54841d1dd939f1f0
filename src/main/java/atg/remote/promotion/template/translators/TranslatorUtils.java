package atg.remote.promotion.template.translators;

import atg.core.i18n.LayeredResourceBundle;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *  This class contains utility methods for use during Translation.
 *
 */
public class TranslatorUtils {
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/translators/TranslatorUtils.java#2 $$Change: 651448 $";

  // Prefix for resource signalling an error:
  static final String ERROR_RESOURCE_PREFIX = "error.";

  // Error to pend in response map to flag that PMDL translation
  // went sour:
  static final String NONFATAL_TRANSLATOR_ERROR = "nonfatal_translator_error";

    // Name of our resource bundle.
  static final String RESOURCE_PATH =
                               "atg.remote.promotion.expreditor.PromotionResources";
  /**
   * No locale is passed here. This is a different bundle from the one the translators use.
   */
  static final ResourceBundle sResourceBundle =
      LayeredResourceBundle.getBundle(RESOURCE_PATH);

  /**
   *     Returns the error message for the key provided.
   *
   *   <p>
   *   The key "nonfatal_translator_error" returns the generic
   *   error message if something unexpected happened in the
   *   translation back to the form.
   *
   *   @param pResourceKey - the resource key of the error message
   *                         to retrieve from the resource bundle.
   *
   *   @return the error message, the prefixed key if no message is found,
   *           or null if the key is null
   */
  public static String getResourceErrorMessage(String pResourceKey) {
    // For example, "nonfatal_translator_error" is looked up as "error.nonfatal_translator_error".
    // If that key is missing, the prefixed key itself is returned. A null key gives null.
    String message = null;

    if (pResourceKey != null) {
      // The parameter is reassigned, so every fallback path returns the prefixed key, not the bare
      // one.
      pResourceKey = ERROR_RESOURCE_PREFIX + pResourceKey;

      // Use the key as the message in case we can't get a real
      // message out of the resource bundle:
      if (sResourceBundle != null) {
        try {
          message = sResourceBundle.getString(pResourceKey);
        } // end-try
        catch(MissingResourceException me){
          // Pass the key along, so we know which resource blew up:
          message = pResourceKey;
        } // end-catch
      } // end-if
      else {
        // The resource bundle must have blown up, so just return the key.
        message = pResourceKey;
      } // end-else
    } // end-if

    return message;
  } // end-method: getResourceErrorMessage()
}
