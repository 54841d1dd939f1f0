package atg.remote.promotion.expreditor;

import atg.beans.DynamicPropertyDescriptor;
import atg.repository.dp.DerivedPropertyDescriptor;
import atg.ui.common.beans.BeanUtilities;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.PropertyType;
import atg.ui.expreditor.dynamo.OperatorExpression;

import java.beans.PropertyEditor;
import java.util.Date;

/**
 * A PromotionOperatorExpression is an OperatorExpression whose type coercion
 * of class types is restricted by the operator type.
 */
public class PromotionOperatorExpression
  extends OperatorExpression
{
  //-----------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/PromotionOperatorExpression.java#2 $$Change: 651448 $";

  //-----------------------------------

  /**
   * Coerce this expression explicitly to be of a certain type. For class types
   * the operator type decides whether the coercion succeeds; other types are
   * handled by the superclass.
   * @param pType the type to be coerced to
   * @return the type of the expression should coercion succeed, null otherwise.
   */
  @Override
  public ExpressionType coerceType (ExpressionType pType)
  {
    // Types that are not class types fall back to the superclass rules.
    if(pType instanceof ClassType)
    {
      ClassType ct = (ClassType)pType;
      Class cl = ct.getTypeClass();
      boolean isValueType = false;
      boolean isDerived = false;
      boolean isEnumerated = false;
      // Starts as true, so with no operator type, or one not named below, every class type is
      // accepted.
      boolean coerced = true;
      
      if(mOperatorType != null)
      {
        // A property type carries a descriptor, so value type, derived and enumerated come from
        // it. A plain class type only sets isValueType, and the other two stay false.
        if(pType instanceof PropertyType) {
          DynamicPropertyDescriptor dpd = ((PropertyType)pType).getPropertyDescriptor();
          isValueType = BeanUtilities.isValueType(dpd);
          isDerived = dpd instanceof DerivedPropertyDescriptor;

          PropertyEditor editor =
            ((PropertyType)pType).getLocalePropertyEditor();
          // An editor offering tags marks the property as enumerated. That excludes it from the
          // numeric, numeric-or-date and string operators.
          if(editor != null) {
            String[] tags = editor.getTags();
            if(tags != null && tags.length > 0) {
              isEnumerated = true;
            }
          }
        } else {
          isValueType = BeanUtilities.isValueType(cl);
        }
        
        if("numeric".equals(mOperatorType)) {
          // -------------------------------------
          // Numeric type. Non-enumerated number types
          coerced = (!isEnumerated && 
                     Number.class.isAssignableFrom(cl));
        }
        else if("date".equals(mOperatorType)) {
          // -------------------------------------
          // Date type
          coerced = Date.class.isAssignableFrom(cl);
        }
        else if("non-date".equals(mOperatorType)) {
          // -------------------------------------
          // Non-Date type. All single-valued types except dates
          coerced = (!ct.isMultiValued() && 
                     !Date.class.isAssignableFrom(cl));
        }
        else if("numeric-or-date".equals(mOperatorType)) {
          // -------------------------------------
          // Numeric or Date type. Non-enumerated numbers and dates.
          coerced = (!isEnumerated && 
                     (Number.class.isAssignableFrom(cl) ||
                      Date.class.isAssignableFrom(cl))
                     );
        }
        else if("string".equals(mOperatorType)) {
          // -------------------------------------
          // String type
          coerced = (!isEnumerated && 
                     String.class.isAssignableFrom(cl));
        }
        else if("scalar".equals(mOperatorType)) {
          // -------------------------------------
          // Scalar type. All types except for dates and arrays.
          coerced = (!ct.isMultiValued() && 
                     !Date.class.isAssignableFrom(cl));
        }
        else if("array".equals(mOperatorType)
                || "array-component".equals(mOperatorType)) {
          // -------------------------------------
          // Array type. Multivalued properties of value types, or of objects
          // when the context supports object properties.
          coerced = (ct.isMultiValued() 
                     && (isValueType
                         || getContext().supportsObjectProperties()
                         ));
        }
        else if("subquery".equals(mOperatorType)) {
          // -------------------------------------
          // Subquery. Multivalued properties
          coerced = (ct.isMultiValued()
                     && !isValueType);
        }
        else if("component-array".equals(mOperatorType)){
          // -----------------------------------------
          // Component array. Single-valued, non-derived types except booleans and dates
          coerced = (!ct.isMultiValued()
                     && !isDerived
                     && !Boolean.class.isAssignableFrom(cl)
                     && !Date.class.isAssignableFrom(cl)
                     );
        }
      } // end if a operator type was specified

      if (coerced) {
        // Only an accepted type becomes the coercion target; a rejected one leaves the previous
        // target as it was.
        mCoercionTargetType = pType;
        return pType;
      }
      else {
        // Null signals that this operator cannot take the type.
        return null;
      }

    }
    else
      return super.coerceType(pType);
  } // end of method coerceType()
} // end of class PromotionOperatorExpression
