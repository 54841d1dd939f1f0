/*
 * Disables a literal expression and gives it a single-space text when it is coerced to a property
 * type backed by an invalid PromotionProperty. A valid property re-enables a disabled literal with
 * empty text, and the base coercion then decides the result.
 */
package atg.remote.promotion.expreditor.psc;

import atg.remote.promotion.expreditor.PromotionProperty;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.PropertyType;

public class PSCLiteralExpression extends LiteralExpression {
	
	public static final String CLASS_VERSION =
        "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/psc/PSCLiteralExpression.java#2 $$Change: 651448 $";
	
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
					setValueAsText( " " );
				}
				// Otherwise re-enable a disabled expression and clear its value.
				else if ( !isEnabled() ) {
					setCoercableEnabled( null );
					setValueAsText( "" );
				}
			}
		}

		return super.coerceType( pType );
	}
}
