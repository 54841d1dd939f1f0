package atg.remote.promotion.template.translators;

import atg.remote.promotion.template.model.ElementState;
import atg.repository.editingtemplate.TemplateException;

import java.util.List;
import java.util.Map;

/**
 * Interface for defining element value translator.
 *
 */
public interface ElementTranslator {
    /** CVS version. */
    public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/translators/ElementTranslator.java#2 $$Change: 651448 $"; //$NON-NLS-1$

    /**
     * Translate the property value to the remote service value.
     *
     * @param pPlaceholderName details item name.
     * @param pItemStateValue details item state value.
     * @param pRemoteServicePlaceholderName remote web service placeholder name.
     * @param pItemStates list of element state data.
     * @param pItemPropertyInfo property value.
     * @param pTranslatorErrorMap map containing previous translator errors.
     * @return Remote service value.
     * @throws TemplateException translation failure
     */
    public String translateElementValue(String pPlaceholderName,
                                        Object pItemStateValue,
                                        String pRemoteServicePlaceholderName,
                                        List<ElementState> pItemStates,
                                        Object pItemPropertyInfo,
                                        Map<String, List<Object>> pTranslatorErrorMap) throws TemplateException;

    /**
     * Reverse translate the remote service value to the placeholder value.
     *
     * @param pPlaceholder placeholder name.
     * @param pPlaceholderValue remote service value.
     * @param pItemStates list of element state data.
     * @param pItemPropertyInfo property value.
     * @param pTranslatorErrorMap map containing previous translator errors.
     * @return Property value.
     * @throws TemplateException reverse transform failure
     */
    public Object reverseTranslatePlaceholderValue(String pPlaceholder,
                                                   String pPlaceholderValue,
                                                   List<ElementState> pItemStates,
                                                   Object pItemPropertyInfo,
                                                   Map<String, List<Object>> pTranslatorErrorMap)
            throws TemplateException;

}
