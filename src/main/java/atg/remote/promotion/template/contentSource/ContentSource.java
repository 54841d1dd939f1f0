package atg.remote.promotion.template.contentSource;

import atg.remote.promotion.template.model.ContentState;
import atg.repository.editingtemplate.TemplateException;

/**
 * This interface is the framework for integrating custom data into the form when data is required to
 * populate ui elements as part of a promotion template form. For example the structure that defines the
 * Discount Type could potentially be dynamic. The ContentSource implementation contains the logic to
 * dynamically create the ContentState that is returned from the getContent or getContentWithObjectParam
 * method.
 */

public interface ContentSource 
{
  /**
   * Interface fields are implicitly public static final, so every implementing class inherits this
   * name. An implementation that declares its own CLASS_VERSION hides this one rather than
   * replacing it.
   */
  final static String CLASS_VERSION =
  "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/contentSource/ContentSource.java#2 $$Change: 651448 $";
    
  /**
   * This method is called if the ContentSourceDefinition does not contain any AdditionalParams
   * @param pElementId unique element id
   * @param pElementType The type of the element eg. Radio, RadioGroup, etc
   * @param pPromotionType The type of promotion eg. item discount, etc
   * @return ContentState object containing a collection of values
   * @throws TemplateException if template error occurs
   */
  ContentState getContent(String pElementId, String pElementType, String pPromotionType)
  throws TemplateException;
  
  /**
   * This method is called if the ContentSourceDefinition contains AdditionalParams
   * @param pElementId unique element id
   * @param pElementType The type of the element eg. Radio, RadioGroup, etc
   * @param pPromotionType The type of promotion eg. item discount, etc
   * @param pAdditionalParams Additional parameters
   * @throws TemplateException if template error occurs
   * @return ContentState object containing a collection of values
   */
  ContentState getContentWithObjectParam(String pElementId, String pElementType,
                                          String pPromotionType, Object pAdditionalParams)
  throws TemplateException;
    
}
