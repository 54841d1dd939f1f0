package atg.remote.promotion.expreditor.psc;

import atg.servlet.ServletUtil;
import atg.ui.expreditor.Construct;
import atg.ui.expreditor.Expression;
import atg.web.expreditor.ExpressionModel;

import java.util.Locale;

/**
 * Holds the root Expression for a Promotion Statement Condition expression tree.
 * This is a wrapper around the root PSC construct.
 */
public class PSCExpressionModel extends ExpressionModel {

	//-------------------------------------
	/**
	 * Class version string
	 */
	public static final String CLASS_VERSION =
	    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/psc/PSCExpressionModel.java#2 $$Change: 651448 $";

	/**
	 * Default construct name; createExpression does nothing when the name is null.
	 */
	protected String mConstructName = "psc-comparison";

	/**
	 * Sets the name of the psc construct to use.
	 *
	 * @param pConstructName - a <code>String</code> value
	 */
	public void setConstructName( String pConstructName ) {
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

	protected String mContextId;

	/**
	 * Contructor.
	 * Sets the expression context for this model.
	 *
	 * @param pContextId - a <code>String</code> value
	 */
	public PSCExpressionModel( String pContextId ) {
		super();
		mContextId = pContextId;
	}

	protected Expression mExpression;

	/**
	 * Returns the root expression for this expression model.
	 *
	 * @return an <code>Expression</code> value
	 */
	public Expression getRootExpression() {
		// The root expression is built on first request. If building fails, mExpression stays null
		// and the next call tries again.
		if ( mExpression == null ) {
			createExpression( getConstructName() );
			if ( isLoggingDebug() )
				logDebug( "expression was null so created new one: " + mExpression);
		}

		return mExpression;
	}

	/**
	 * @return - the context id associated with this expression model
	 */
	public String getContextId() {
		return mContextId;
	}

	/**
	 * Creates the root expression.  This expression is wrapped by the construct
	 * that is stored on the model.
	 *
	 * @param pConstructName - a <code>String</code> value
	 */
	public void createExpression( String pConstructName ) {
		// A null name leaves any existing expression untouched.
		if ( pConstructName == null )
			return;

		try {
			// The grammar construct is looked up for the current user's locale.
			Locale locale = ServletUtil.getUserLocale();
			Construct construct = getConstructService().getGrammarConstruct( pConstructName, locale );
			// mExpression is replaced only on success. On any exception the previous value is kept
			// and the error is only logged.
			mExpression = construct.createExpression( getJspExpressionContext() );
		}
		catch ( Exception exc ) {
			if ( isLoggingError() )
				logError( exc );
		}
	}
}
