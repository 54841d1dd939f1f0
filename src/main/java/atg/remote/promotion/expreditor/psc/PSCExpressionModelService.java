package atg.remote.promotion.expreditor.psc;

import atg.remote.expreditor.common.service.FlexExpreditorContext;
import atg.remote.expreditor.common.service.FlexExpreditorContextManager;
import atg.remote.expreditor.common.service.FlexExpressionEditorException;
import atg.web.expreditor.ExpressionModel;
import atg.web.expreditor.ExpressionModelException;
import atg.web.expreditor.ExpressionModelProvider;

import java.rmi.server.UID;

/**
 * Provides Promotion Statement Condition expression models, keyed by
 * expreditor context id.
 */
public class PSCExpressionModelService extends ExpressionModel
                                       implements ExpressionModelProvider{

	public static String CLASS_VERSION =
	    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/psc/PSCExpressionModelService.java#2 $$Change: 651448 $";

	protected String mConstructName = "psc-comparison";
	
	/**
	 * Sets the name of the psc construct to use.
	 * 
	 * @param pConstructName - a <code>String</code> value
	 */
	public void setConstructName(String pConstructName) {
		mConstructName = pConstructName;
	}
	
	/**
	 * Returns the name of the psc construct to use.
	 * 
	 * @return String value
	 */
	public String getConstructName() {
		return mConstructName;
	}
	

	/**
	 * Holds value of property contextManager.
	 */
	protected FlexExpreditorContextManager mContextManager = null;

	/**
	 * Getter for property contextManager.
	 * @return Value of property contextManager.
	 */
	public FlexExpreditorContextManager getContextManager() {
		return mContextManager;
	}

	/**
	 * Setter for property contextManager.
	 * @param pContextManager New value of property contextManager.
	 */
	public void setContextManager(FlexExpreditorContextManager pContextManager) {
		mContextManager = pContextManager;
	}
	
	/**
	 * @see atg.web.expreditor.ExpressionModelProvider#getModel(java.lang.String)
	 */
	public ExpressionModel getModel(String pId) throws ExpressionModelException {
				
		// The context manager must be set before a non-null id is passed.
		PSCExpressionModel model = null;
		if(pId != null){
			// A known id returns the model held by its context. The cast requires that model to be
			// a PSCExpressionModel.
			FlexExpreditorContext context = getContextManager().getExpreditorContext(pId);		
			if(context !=null){
				model = (PSCExpressionModel)context.getExpressionModel();
			}
		}
		if(model==null){
			
			// A new model is built when no id is given, no context exists for the id, or the
			// context holds no model.
			String id = pId;
			if(id == null){	
				// Without an id, a fresh UID string becomes the new context id.
				id = new UID().toString();
			}		
			model = new PSCExpressionModel(id);
			// The new model copies this service's construct name, services and settings.
			model.setConstructName(getConstructName());
			model.setConstructService(getConstructService());
			model.setDisableExpressionContextReset(isDisableExpressionContextReset());
			model.setJspExpressionContext(getJspExpressionContext());
			model.setNucleus(getNucleus());
			model.setRequestLocale(getRequestLocale());
			model.setServiceInfo(getServiceInfo());
						
			// Only models with a generated id are registered. A model made for an unknown
			// caller-supplied id is not stored, so each later call with that id builds another
			// one.
			if(pId == null){
				try{
					getContextManager().initExpreditorContext(id,model);
				}catch(FlexExpressionEditorException ex){
					// Wrapped so callers see only ExpressionModelException.
					throw new ExpressionModelException(ex);
				}
			}
		}		
		return model;
	}
}
