package atg.remote.promotion.template.translators;

import atg.remote.promotion.template.model.ElementState;
import atg.repository.editingtemplate.TemplateException;

import java.util.List;
import java.util.Map;

/**
 * This interface defines the translation methods for translating information
 * between the element states and placeholders. This version of the translator is designed to be used when there is more
 * than one form element for some of the information in a placeholder.
 *
 */
public interface MultiElementTranslator {
    /** CVS version. */
    public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/translators/MultiElementTranslator.java#2 $$Change: 651448 $"; //$NON-NLS-1$

    /**
     * Translate form data to remote service placeholders.
     *
     * @param pInputNameElementStateMap input name to element state object map
     * @param pOutputNameValueMap output name to placeholder data map
     * @param pItemPropertyInfo generic data object
     * @param pAttributes attributes from WSDL, used to determine translation type
     * @return Map <String, List<Object>> error map keyed by constant defined in ErrorKeywords.
     * @throws TemplateException translation failure
     */
    public Map<String, List<Object>> translateInputValues(Map<String, ElementState> pInputNameElementStateMap,
                                                          Map<String, String> pOutputNameValueMap,
                                                          Object pItemPropertyInfo,
                                                          Map<String, String> pAttributes) throws TemplateException;

    /**
     * Reverse translate remote service data to updateable element state values.
     *
     * @param pInputNameElementStateMap input name to element state object map
     * @param pOutputNameValueMap output name to placeholder data map
     * @param pItemPropertyInfo generic property object
     * @param pAttributes attributes map from WSDL.
     * @return Map <String, List<Object>> error map keyed by constant defined in ErrorKeywords.
     * @throws TemplateException reverse translation failure
     */
    public Map<String, List<Object>> reverseTranslateOutputValues(Map<String, ElementState> pInputNameElementStateMap,
                                                                  Map<String, String> pOutputNameValueMap,
                                                                  Object pItemPropertyInfo,
                                                                  Map<String, String> pAttributes)
            throws TemplateException;

}
