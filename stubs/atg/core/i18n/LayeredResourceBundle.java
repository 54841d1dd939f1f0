/*
 * Stand-in for the host platform's LayeredResourceBundle: the JDK's resource bundle lookup.
 */
package atg.core.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

public class LayeredResourceBundle {

  public static ResourceBundle getBundle(String pName) {
    return ResourceBundle.getBundle(pName);
  }

  public static ResourceBundle getBundle(String pName, Locale pLocale) {
    return ResourceBundle.getBundle(pName, pLocale);
  }
}
