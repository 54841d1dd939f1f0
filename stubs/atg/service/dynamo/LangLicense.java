/*
 * Stand-in for the host platform's LangLicense: the licensed default locale is the JVM's.
 */
package atg.service.dynamo;

import java.util.Locale;

public class LangLicense {

  public static Locale getLicensedDefault() {
    return Locale.getDefault();
  }
}
