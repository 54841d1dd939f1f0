/*
 * Stand-in for the host asset manager's repository operation service: its failure codes (keys of
 * the host's messages), the result statuses, the record of changed assets and the assembly of an
 * operation's result from its successes and failures.
 */
package atg.remote.assetmanager.operations.service;

import java.util.List;
import java.util.Map;

import atg.remote.assetmanager.AssetManagerResources;
import atg.remote.assetmanager.common.model.AssetChangeDetails;
import atg.remote.assetmanager.operations.model.RepositoryOperationResultState;

public class RepositoryOperationService {

  public static final String FAILURE_UNEXPECTED = "operation.failure.unexpected";
  public static final String FAILURE_ITEM_NOT_FOUND = "operation.failure.itemnotfound";
  public static final String FAILURE_NO_ACCESS = "operation.failure.noaccess";
  public static final String FAILURE_PROPERTY_NOT_FOUND = "operation.failure.propertynotfound";

  public static final String STATUS_SUCCESS = "success";
  public static final String STATUS_PARTIAL_SUCCESS = "partialSuccess";
  public static final String STATUS_NO_SUCCESS = "noSuccess";

  /** Records that the property of the asset changed. */
  public static void updateAssetChangeDetails(Map<String, AssetChangeDetails> pChanges, String pAssetURI,
                                              String pPropertyName) {
    AssetChangeDetails details = pChanges.get(pAssetURI);
    if (details == null) {
      details = new AssetChangeDetails();
      pChanges.put(pAssetURI, details);
    }
    details.getChangedProperties().add(pPropertyName);
  }

  /**
   * Sets the status from the counts, and the message: the success message with the number of
   * successes, then one line per failure code with the number of assets that failed with it.
   */
  public static void assembleResult(RepositoryOperationResultState pResult, Map<String, List<String>> pFailures,
                                    List<String> pSuccesses, String pSuccessResourceKey) {
    int successes = pSuccesses == null ? 0 : pSuccesses.size();
    int failures = 0;
    StringBuilder message = new StringBuilder();
    if (successes > 0)
      message.append(AssetManagerResources.format(pSuccessResourceKey, successes));
    if (pFailures != null) {
      for (Map.Entry<String, List<String>> failure : pFailures.entrySet()) {
        failures += failure.getValue().size();
        if (message.length() > 0)
          message.append('\n');
        message.append(AssetManagerResources.format(failure.getKey(), failure.getValue().size()));
      }
    }
    pResult.setStatus(failures == 0 ? STATUS_SUCCESS : successes == 0 ? STATUS_NO_SUCCESS : STATUS_PARTIAL_SUCCESS);
    pResult.setMessage(message.toString());
  }
}
