/*
 * Stand-in for the host platform's request: it resolves names through the same registry
 * stand-in as everything else, so one path gives one instance everywhere.
 */
package atg.servlet;

import java.util.Locale;

import atg.nucleus.Nucleus;
import atg.service.dynamo.LangLicense;

public class DynamoHttpServletRequest {

  public Object resolveName(String pName) {
    return Nucleus.getGlobalNucleus().resolveName(pName);
  }

  public Locale getLocale() {
    return LangLicense.getLicensedDefault();
  }
}
