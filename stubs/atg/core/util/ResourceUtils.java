/*
 * Stand-in for the host platform's ResourceUtils: a user message read from the given bundle,
 * or from the named bundle when none is given.
 */
package atg.core.util;

import java.util.ResourceBundle;

import atg.core.i18n.LayeredResourceBundle;
import atg.service.dynamo.LangLicense;

public class ResourceUtils {

  public static String getUserMsgResource(String pKey, String pBundleName, ResourceBundle pBundle) {
    ResourceBundle bundle = pBundle != null ? pBundle
      : LayeredResourceBundle.getBundle(pBundleName, LangLicense.getLicensedDefault());
    return bundle.getString(pKey);
  }
}
