/*
 * Disables a choice expression and resets it to its first choice when it is coerced to a property
 * type backed by an invalid PromotionProperty, and clears that override for a valid one. Any other
 * type goes straight to the base coercion.
 */
package atg.remote.promotion.expreditor.psc;

import atg.remote.promotion.expreditor.PromotionProperty;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.PropertyType;

public class PSCChoiceExpression extends ChoiceExpression {

	public static final String CLASS_VERSION =
	    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/psc/PSCChoiceExpression.java#2 $$Change: 651448 $";

	private static final long serialVersionUID = 1L;

	//-------------------------------------------------------------------------
	/**
	 * @see atg.ui.expreditor.Expression#coerceType
	 */
	public ExpressionType coerceType( ExpressionType pType ) {

		if ( pType instanceof PropertyType ) {
			PropertyType propType = (PropertyType) pType;
			if ( propType.getPropertyDescriptor() instanceof PromotionProperty ) {
				PromotionProperty property = (PromotionProperty) propType.getPropertyDescriptor();
				// Expressions based on an invalid promotion property are disabled.
				if ( !property.isValid() ) {
					setCoercableEnabled( Boolean.FALSE );
					// Going back to index 0 keeps a disabled choice from holding an earlier
					// selection.
					setChoiceIndex( 0 );
				}
				else {
					setCoercableEnabled( null );
				}
			}
		}

		return super.coerceType( pType );
	}
}
