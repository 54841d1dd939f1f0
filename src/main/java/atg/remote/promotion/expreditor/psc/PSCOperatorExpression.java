package atg.remote.promotion.expreditor.psc;

import atg.adapter.gsa.EnumPropertyDescriptor;
import atg.beans.DynamicPropertyDescriptor;
import atg.remote.promotion.expreditor.PromotionProperty;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.PropertyType;
import atg.ui.expreditor.dynamo.OperatorExpression;

import java.util.Date;

public class PSCOperatorExpression extends OperatorExpression {
	
	public static final String CLASS_VERSION =
        "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/psc/PSCOperatorExpression.java#2 $$Change: 651448 $";
	
    private static final long serialVersionUID = 1L;

    //-------------------------------------------------------------------------
	/**
	 * @see atg.ui.expreditor.Expression#coerceType
	 */
	public ExpressionType coerceType( ExpressionType pType ) {
		
		// The superclass decides first. A null result means the operator does not apply, and it is
		// returned without further checks.
		ExpressionType type = super.coerceType( pType );
		
		if ( type != null ) {
			if ( pType instanceof PropertyType ) {
				PropertyType propType = (PropertyType) pType;
				if ( propType.getPropertyDescriptor() instanceof PromotionProperty ) {
					PromotionProperty property = (PromotionProperty) propType.getPropertyDescriptor();
					// Expressions based on an invalid promotion property are disabled.
					if ( !property.isValid() ) {
						// The enabled state is set before the suppression checks, so it is updated
						// even when null is returned below.
						setCoercableEnabled( Boolean.FALSE );
					}
					else {
						setCoercableEnabled( null );
					}
					
					// If the left hand side of the operator is enumerated, suppress
					// the component-array operator.
					DynamicPropertyDescriptor desc = property.getPropertyDescriptor();
					if ( desc != null
							&& desc instanceof EnumPropertyDescriptor
							&& "component-array".equals( mOperatorType ) ) {
						return null;
					}
					// Asset picker properties only allow the scalar and array operator types.
					else if ( property.getAssetPickerType() != null
							&& ( "scalar".equals( mOperatorType )
									|| "array".equals( mOperatorType )
									|| "array-component".equals( mOperatorType )
									|| "component-array".equals( mOperatorType ) ) == false ) {
						return null;
					}
				}
			}

			// pType is cast without a check, so it must be a ClassType whenever the superclass
			// returned a type.
			ClassType ct = (ClassType) pType;
			Class<?> cl = ct.getTypeClass();
			// Suppress the scalar and component-array operators for dates.
			if ( Date.class.isAssignableFrom( cl ) 
					&& ( "scalar".equals( mOperatorType )
							|| "component-array".equals( mOperatorType ) ) ) {
				return null;
			}
			
			// Suppress the component-array operator for numbers.
			if (Number.class.isAssignableFrom(cl) && "component-array".equals(mOperatorType)) {
				// Numbers keep the scalar operator but lose component-array; dates lose both.
				return null;
			}
		}
		
		return type;
	}
	
	/**
	 * @return The operator type associated with this operator.
	 */
	public String getOperatorType(){
		return mOperatorType;
	}
	
	/**
	 * @return Returns true if the right hand side operand of this expression
	 * path holds multi valued data.
	 */
	public boolean isRHSMultiValued(){
		// Only "array" and "component-array" count as multi-valued on the right; "array-component"
		// does not.
		String operatorType = getOperatorType();
		return ( "array".equals( operatorType ) ||
		         "component-array".equals( operatorType ) );
	}
}
