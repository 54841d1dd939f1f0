/*
 * Stand-in for the host platform's string helpers that the project calls.
 */
package atg.core.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

  public static boolean isBlank(String pString) {
    return pString == null || pString.trim().length() == 0;
  }

  /** Splits at each occurrence of the character; empty pieces are kept. */
  public static String[] splitStringAtCharacter(String pString, char pCharacter) {
    if (pString == null)
      return null;
    List<String> pieces = new ArrayList<String>();
    int start = 0;
    for (int i = pString.indexOf(pCharacter); i >= 0; i = pString.indexOf(pCharacter, start)) {
      pieces.add(pString.substring(start, i));
      start = i + 1;
    }
    pieces.add(pString.substring(start));
    return pieces.toArray(new String[pieces.size()]);
  }

  /** The name without what follows its last dot. */
  public static String removeExtension(String pName) {
    if (pName == null)
      return null;
    int dot = pName.lastIndexOf('.');
    return dot < 0 ? pName : pName.substring(0, dot);
  }
}
