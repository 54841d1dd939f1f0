package atg.remote.promotion.expreditor.psc;

import atg.remote.promotion.expreditor.PromotionProperty;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.PropertyType;
import atg.ui.expreditor.TokenExpression;

/**
 * Token expression that is enabled or disabled by the validity of its promotion property.
 */
public class PSCTokenExpression extends TokenExpression {

	public static final String CLASS_VERSION =
	    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/psc/PSCTokenExpression.java#2 $$Change: 651448 $";

	private static final long serialVersionUID = 1L;

  /**
   * Enables or disables this expression depending on the validity of the
   * promotion property, and returns the given type unchanged.
   *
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
				}
				else {
					setCoercableEnabled( null );
				}
			}
		}

		// Unlike the other PSC expressions, the superclass coercion is not called. pType is
		// returned even for an invalid property, so the token stays but is disabled.
		return pType;
	}
}
