/*
 * Stand-in for the host asset manager's record of an operation as the UI invokes it: the URIs of
 * the subject assets and the operation's additional parameters (may be null).
 */
package atg.remote.assetmanager.operations.model;

import java.util.List;
import java.util.Map;

public class RepositoryOperationInvocationState {

  private List<String> mSubjectAssetURIs;
  private Map mAdditionalParameters;

  public List<String> getSubjectAssetURIs() { return mSubjectAssetURIs; }
  public void setSubjectAssetURIs(List<String> pSubjectAssetURIs) { mSubjectAssetURIs = pSubjectAssetURIs; }

  public Map getAdditionalParameters() { return mAdditionalParameters; }
  public void setAdditionalParameters(Map pAdditionalParameters) { mAdditionalParameters = pAdditionalParameters; }
}
