/*
 * Stand-in for the host asset manager's AssetManagerResources: the host's own messages by key,
 * formatted with java.text.MessageFormat.
 */
package atg.remote.assetmanager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class AssetManagerResources {

  private static final Map<String, String> sMessages = new HashMap<String, String>();
  static {
    sMessages.put("RepositoryAssetPropertyServiceImpl.collectionEditor.dateFormat", "MM/dd/yyyy");
  }

  public static String format(String pKey, Object... pArgs) {
    String message = sMessages.get(pKey);
    return message == null ? pKey : MessageFormat.format(message, pArgs);
  }
}
