package atg.remote.promotion.expreditor.psc;

import atg.adapter.gsa.GSARepository;
import atg.beans.DynamicPropertyDescriptor;
import atg.remote.promotion.expreditor.PromotionProperty;
import atg.repository.Repository;
import atg.repository.RepositoryPropertyDescriptor;
import atg.ui.commerce.pricing.ListSupportUtils;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.PropertyType;
import atg.web.expreditor.targeting.RepositoryItemSetExpression;

/**
 * Asset picker expression for promotion properties. Its repository, item type and multi-select
 * follow the property and the sibling comparison operator.
 */
public class PSCRepositoryItemSetExpression extends RepositoryItemSetExpression {
	
	public static final String CLASS_VERSION =
	        "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/psc/PSCRepositoryItemSetExpression.java#2 $$Change: 651448 $";
	
	private static final long serialVersionUID = 1L;

	/**
	 * Coerces this expression to an asset picker for the given property type.
	 *
	 * @see atg.ui.expreditor.Expression#coerceType
	 */
	public ExpressionType coerceType( ExpressionType pType ) {
		String assetPickerRepositoryName = null;
		String assetPickerType = null;
		
		if ( pType instanceof PropertyType ) {
			PropertyType propType = (PropertyType) pType;
			if ( propType.getPropertyDescriptor() instanceof PromotionProperty ) {
				PromotionProperty property = (PromotionProperty) propType.getPropertyDescriptor();
				// Expressions based on an invalid promotion property are not coerced.
				if ( !property.isValid() ) {
					// Returning null means this expression is not offered for an invalid property.
					return null;
				}
				
				DynamicPropertyDescriptor desc = property.getPropertyDescriptor();
				if ( desc instanceof RepositoryPropertyDescriptor ) {
					RepositoryPropertyDescriptor repDesc = (RepositoryPropertyDescriptor) desc;
										
					// Check if the repository property is annotated with an asset picker type.
					assetPickerType = property.getAssetPickerType();
					// Only properties with an asset picker type get a repository name. All others
					// fall through to return null.
					if ( assetPickerType != null ) {
						// Get the asset picker's itemSetRepository.  Defaults to the
						// repository of the property's item descriptor.
						assetPickerRepositoryName = property.getAssetPickerRepositoryName();
						Repository rep = repDesc.getItemDescriptor().getRepository();
						if ( assetPickerRepositoryName == null ) {
							// GSA repositories are named by absolute component name, other
							// repositories by repository name.
							if ( rep instanceof GSARepository ) {
								GSARepository gsaRep = (GSARepository) rep;
								assetPickerRepositoryName = gsaRep.getAbsoluteName();
							}
							else {
								assetPickerRepositoryName = rep.getRepositoryName();   
							}
						}
					}
				}
			}
		}
		
		// If this is an item set type property, coerce property with the correct itemDescriptor
		// and repository.
		if ( assetPickerRepositoryName != null && assetPickerType != null ) {
			// Read before the setters below so the old repository and item type can be compared
			// with the new ones.
			String currentRepositoryPath = getItemSetRepository();
			String currentRepositoryItemType = getItemSetItemType();
			boolean operatorSupportsMultiValued = false;
			Expression expr = null;
			ChoiceExpression choice = null;

			// Allow multiple selections in the asset picker only if the binary
			// operator is multi-valued.
			choice = (ChoiceExpression) getParent().getParent().getElement( "binary-comparison-op" );
			expr = choice.getCurrentChoice();
			if ( expr != null && expr instanceof PSCOperatorExpression ) {
				PSCOperatorExpression operator = (PSCOperatorExpression) expr;
				if ( operator.isRHSMultiValued() ) {
					operatorSupportsMultiValued = true;
				}
			}
			
			// Captured before the allow-multi setting changes.
			boolean isCurrentlyMultiValued = isMultiValued();
			
			setCoercableItemSetRepository( assetPickerRepositoryName );
			setCoercableItemSetItemType( assetPickerType );
			if ( operatorSupportsMultiValued ) {
				// Multi-select follows the operator, for example true for "array" and false for
				// "scalar".
				setCoercableAllowMulti( Boolean.TRUE );
			}
			else {
				setCoercableAllowMulti( Boolean.FALSE );
			}
			
			// If the repository property has changed, or the value holds several items
			// but the operator is not multi-valued, clear current value.
			if ( currentRepositoryPath != null
				 && currentRepositoryItemType != null
				 && ( ( assetPickerRepositoryName.equals( currentRepositoryPath ) == false )
						|| assetPickerType.equals( currentRepositoryItemType ) == false
						|| ( isCurrentlyMultiValued && operatorSupportsMultiValued == false ) ) ) {
				// Setting an empty string here clears the current value.
				setValue( "" );
			}
			
			// On success the given type is returned unchanged; any other path returns null.
			return pType;
		}
		
		return null;
	}
	
	/**
	 * Returns the string representation for the display of this expression.
	 *
	 * @return String
	 */
	public String getText() {
		
		// This will get the text the user selected.
		String text = super.getText();

		// No text selected, use the description.
		if ( text == null ) {
			text = getDescription();
			
			// No description, store an empty string.
			if ( text == null ) {
				text = "";
			}
		}
		
		// Never null: user text, then description, then an empty string.
		return text;
	}
	
	/**
	 * Returns the description used in displaying the tree.
	 *
	 * @return the description, or an empty string if there is none
	 */
	public String getDescription() {
		
		// This will get the text for the item descriptor for display.
		String description = super.getDescription();
		
		if ( description == null ) {
			// No description, store an empty string.
			description = "";
		}
		
		// Never null, so getText can fall back to it.
		return description;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Determines if this RepositoryItemSetExpression contains multiple values.
	 * Multiple values are stored in a delimited format.
	 * 
	 * @return a <code>boolean</code> value
	 */
	public boolean isMultiValued() {
		boolean isMultiValued = false;
		
		// Split the delimited value.
		String value = (String) getValue();
		// getValue must hold a String or null. Null or a single token counts as single-valued; two
		// or more tokens count as multi-valued.
		if ( value != null ) {
			String[] tokens =
				ListSupportUtils.delimitedListToStringArray( value );
			if ( tokens != null && tokens.length > 1 ) {
				isMultiValued = true;
			}
		}
		
		return isMultiValued;
	}
}
