/*
 * Stand-in for the host asset manager's messages: a message of the bundle
 * atg.remote.assetmanager.Resources (shipped with the configuration) in the user's locale, with
 * its {n} arguments filled in.
 */
package atg.remote.assetmanager;

import java.text.MessageFormat;
import java.util.Locale;

import atg.core.i18n.LayeredResourceBundle;
import atg.servlet.ServletUtil;

public class AssetManagerResources {

  public static final String BUNDLE_NAME = "atg.remote.assetmanager.Resources";

  public static String format(String pKey, Object... pArgs) {
    Locale locale = ServletUtil.getUserLocale();
    String pattern = LayeredResourceBundle.getBundle(BUNDLE_NAME, locale).getString(pKey);
    return new MessageFormat(pattern, locale).format(pArgs);
  }
}
