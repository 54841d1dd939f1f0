package atg.remote.promotion.template.validators;

import atg.remote.promotion.template.model.ElementState;
import atg.repository.editingtemplate.TemplateException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Interface to perform validation
 */
public interface Validator
{
  /**
   * In these implementations, a failure adds a message to the list stored under pElementID in
   * pErrorMap, skips duplicates, and returns false. The number and regex validators return true at
   * once for an element marked disabled in pElementStateList.
   */
  String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/validators/Validator.java#2 $$Change: 651448 $";

  /**
   *
   * This method validates the value of the form element, and sets an appropriate
   * error message with the elementID as the key in a map
   * provided as a parameter of the validate method call.
   *
   * The availability of a pErrorMap gives the validate() method some flexibility in
   * processing the elements.
   *
   * @param pElementID - The id of the element we are validating.
   *                     i.e., element that has its value stored in the dataObject below
   * @param pErrorMap - the error map
   * @param pElementType - The element this validation applies to.
   *                       (Only applicable for element with --more than-one managed data--.)
   * @param pObject - The object that holds the value to be validated.
   *                  We don't perform getValue() on the object.
   *                  This also gives us an escape hatch to work on some other data object
   *                  rather than only the form element data on the dataObject.
   * @param pElementStateList - The list of states of form elements from the UI. If empty no assumptions
   *                            are made about element enablement.
   * @param pItemPropertyInfo - The current information about the item being edited in the template.
   *
   * @returns a Boolean indicating the result of the validation for the value.
   *
   */
  public
    Boolean
    validate(String            pElementID,
             Map               pErrorMap,
             String            pElementType,
             Object            pObject,
             ArrayList<ElementState> pElementStateList,
             Object            pItemPropertyInfo)
    throws TemplateException;
}
