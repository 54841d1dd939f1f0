/*
 * Stand-in for the host platform's ServletUtil: there is always a current request, and the
 * user's locale is the request's.
 */
package atg.servlet;

import java.util.Locale;

public class ServletUtil {

  private static final DynamoHttpServletRequest sRequest = new DynamoHttpServletRequest();

  public static DynamoHttpServletRequest getCurrentRequest() {
    return sRequest;
  }

  public static Locale getUserLocale() {
    return sRequest.getLocale();
  }
}
