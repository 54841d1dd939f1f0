/*
 * Stand-in for the host platform's expression editor context manager: the expression models of
 * the remote editor, held by context id.
 */
package atg.remote.expreditor.common.service;

import java.util.HashMap;
import java.util.Map;

import atg.nucleus.GenericService;
import atg.web.expreditor.ExpressionModel;

public class FlexExpreditorContextManager extends GenericService {

  private final Map<String, FlexExpreditorContext> mContexts = new HashMap<String, FlexExpreditorContext>();

  /** The context of the id, or null when none is held. */
  public synchronized FlexExpreditorContext getExpreditorContext(String pContextId) {
    return mContexts.get(pContextId);
  }

  /** Holds the model under a new context id. */
  public synchronized void initExpreditorContext(String pContextId, ExpressionModel pModel) throws FlexExpressionEditorException {
    if (pContextId == null || mContexts.containsKey(pContextId))
      throw new FlexExpressionEditorException("Context id " + pContextId + " cannot be used");
    mContexts.put(pContextId, new FlexExpreditorContext(pModel));
  }
}
