package atg.remote.promotion.template.translators;

import atg.nucleus.GenericService;
import atg.remote.promotion.template.model.ElementState;
import atg.repository.editingtemplate.TemplateException;

import java.util.List;
import java.util.Map;

/**
 * Supplies the raw PMDL rule of the promotion as the element value.
 */
public class RawPmdlTranslator
  extends GenericService
  implements ElementTranslator {
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/translators/RawPmdlTranslator.java#2 $$Change: 651448 $";

  //===========================================================================
  // Methods *************************************************
  public String translateElementValue(String pElementID,
                                           Object pRawValue,
                                           String pElementType,
                                           List<ElementState> pElementStateList,
                                           Object pItemPropertyInfo,
                                           Map<String, List<Object>> pErrorMap)
      throws TemplateException {
    // The forward direction always returns null, so this element never gets a value from here.
    if(isLoggingDebug()) {
      logDebug("translateElementValue()");
    }

    // Not used.
    return null;
  } // end-method: translateElementValue()

  /**
   * Translates a placeholder value into an element value.
   */
  public Object reverseTranslatePlaceholderValue(String pElementID,
                                                      String pPlaceholderValue,
                                                      List<ElementState> pElementStateList,
                                                      Object pItemPropertyInfo,
                                                      Map<String, List<Object>> pErrorMap)
      throws TemplateException {
    // The placeholder value is ignored. The element value is always the pmdlRule entry of
    // pItemPropertyInfo, which is read as a Map. The result is null when that entry is absent.
    if(isLoggingDebug()) {
      logDebug("reverseTranslatePlaceholderValue()");
    }

    // In this implementation we're always grabbing the full pmdl from the 
    // promotion properties map.
    Map promoPropertiesMap = (Map)pItemPropertyInfo;
    String pmdlRule = (String)promoPropertiesMap.get("pmdlRule");
    return pmdlRule;
  } // end-method: reverseTranslatePlaceholderValue
}
