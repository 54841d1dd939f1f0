/*
 * Stand-in for the host platform's list helpers: several values held as one comma-delimited
 * string.
 */
package atg.ui.commerce.pricing;

import java.util.ArrayList;
import java.util.List;

public class ListSupportUtils {

  public static final String DELIMITER = ",";

  /** The trimmed, non-empty values of the delimited string. */
  public static String[] delimitedListToStringArray(String pList) {
    List<String> values = new ArrayList<String>();
    for (String value : pList.split(DELIMITER)) {
      if (value.trim().length() > 0)
        values.add(value.trim());
    }
    return values.toArray(new String[values.size()]);
  }

  public static String stringArrayToDelimitedList(List<String> pValues) {
    return String.join(DELIMITER, pValues);
  }
}
