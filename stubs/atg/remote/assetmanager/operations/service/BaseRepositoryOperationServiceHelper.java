/*
 * Stand-in for the host asset manager's base of repository operation helpers: the hooks the
 * operation service calls around each operation. By default a helper does not take part: no
 * custom operation (null), no change to the result, no objection to a delete (null) and no extra
 * delete warning (null).
 */
package atg.remote.assetmanager.operations.service;

import java.util.List;
import java.util.Map;

import atg.nucleus.GenericService;
import atg.remote.assetmanager.common.model.AssetChangeDetails;
import atg.remote.assetmanager.operations.model.RepositoryOperationInvocationState;
import atg.remote.assetmanager.operations.model.RepositoryOperationResultState;

public class BaseRepositoryOperationServiceHelper extends GenericService {

  /** Null when the helper does not apply to the asset, "" on success, else a failure code. */
  public String customOperation(String pAssetURI, RepositoryOperationInvocationState pInvocationState,
                                Map<String, AssetChangeDetails> pChanges) {
    return null;
  }

  public void afterCustomOperation(RepositoryOperationInvocationState pInvocationState,
                                   RepositoryOperationResultState pResult, List<String> pSuccesses,
                                   Map<String, List<String>> pFailures) {
  }

  /** A failure code that stops the delete of the asset, or null to let it proceed. */
  public String beforeDeleteItem(String pAssetURI) {
    return null;
  }

  /** An extra warning for deleting assets of the given types (type key to display name). */
  public String getSpecialDeleteConfirmationMessage(Map<String, String> pTypeNameMap) {
    return null;
  }
}
