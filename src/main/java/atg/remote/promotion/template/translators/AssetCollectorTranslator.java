package atg.remote.promotion.template.translators;

import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.remote.promotion.template.model.ElementState;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.editingtemplate.TemplateException;
import atg.servlet.ServletUtil;
import atg.ui.commerce.pricing.DescriptionBuilder;
import atg.ui.commerce.pricing.DescriptionParser;
import atg.ui.expreditor.dom.DOMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>An ElementTranslator implementation for translating between the user
 * input of an asset collector (display text and selected item ids) and a
 * pmdl snippet.</p>
 * <p>A pmdl will be produced for each of the selected items, each wrapped in
 * a stringValue element, and the pmdls are concatenated.</p>
 * <p>Null handling will only be done on the user input, not the parsed XML.</p>
 */
public class AssetCollectorTranslator extends GenericService implements
		ElementTranslator {

	public static String CLASS_VERSION =
		"$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/translators/AssetCollectorTranslator.java#2 $$Change: 651448 $";
	
	/**
	 * The fake element name used to wrap pmdl snippets.
	 */
	private static final String FAKE_TAG = "fake";

	/**
	 * A key used to look up an error message saying there are no selected assets.
	 */
	private static final String NO_ASSETS_SELECTED = "noAssetsSelected";
	/**
	 * A key used to look up an error message saying we couldn't convert the
	 * selected asset ids to pmdl.
	 */
	private static final String FAILED_TO_CREATE_ASSET_PMDL = "failedToCreateAssetPMDL";

	
	////////////////////////////////////////////////////////////////////////////
	// Properties
	////////////////////////////////////////////////////////////////////////////
	/**
	 * The name of the resource bundle used by this translator.
	 */	
	protected String mResourceBundleName = null;
	public String getResourceBundleName () {
		return mResourceBundleName;
	}
	public void setResourceBundleName (String pResourceBundleName) {
		mResourceBundleName = pResourceBundleName;
	}

	/**
	 * The name of the element attribute containing the repository path.
	 */
	protected String mRepositoryPathAttribute = "repository-path";
	public String getRepositoryPathAttribute() {
		return mRepositoryPathAttribute;
	}
	public void setRepositoryPathAttribute(String pRepositoryPathAttribute) {
		mRepositoryPathAttribute = pRepositoryPathAttribute;
	}
	
	/**
	 * The name of the element attribute containing the item type.
	 */
	protected String mItemTypeAttribute = "item-type";
	public String getItemTypeAttribute() {
		return mItemTypeAttribute;
	}
	public void setItemTypeAttribute(String pItemTypeAttribute) {
		mItemTypeAttribute = pItemTypeAttribute;
	}
	
	/**
	 * The key of the display text in the user input map.  This key is put
	 * into the map returned by reverseTranslatePlaceholderValue().
	 */
	protected String mDisplayTextKey = "displayText";
	public String getDisplayTextKey() {
		return mDisplayTextKey;
	}
	public void setDisplayTextKey(String pDisplayTextKey) {
		mDisplayTextKey = pDisplayTextKey;
	}
	
	/**
	 * The key of the selected item ids in the user input map.  This key is
	 * put into the map returned by reverseTranslatePlaceholderValue().
	 */
	protected String mSelectedItemIdsKey = "selectedItemIds";
	public String getSelectedItemIdsKey() {
		return mSelectedItemIdsKey;
	}
	public void setSelectedItemIdsKey(String pSelectedItemIdsKey) {
		mSelectedItemIdsKey = pSelectedItemIdsKey;
	}
	
	/**
	 * The resource bundle to use to render any messages needed by this
	 * translator.
	 */
	protected ResourceBundle mResourceBundle = null;
	
	/**
	 * Loads the resource bundle.
	 */
	@Override
	public void doStartService() throws ServiceException {
		// The bundle is loaded only when resourceBundleName is set; translateElementValue reads it
		// for its error messages, so that property must be configured.
		super.doStartService();
		String resourceBundleName = getResourceBundleName();
		if (resourceBundleName != null) {
			mResourceBundle = LayeredResourceBundle.getBundle(resourceBundleName);
		}
	}
	
	
	
	
	/**
	 * <p>Turns the user input map into a pmdl snippet.</p>
	 * <p>If pRawValue is null then this will return an empty string.</p>
	 * <p>It will fail and add the message with "noAssetsSelected" as the 
	 * key if the number of selected asset ids is 0.  It will fail 
	 * and add the message with "failedToCreateAssetPMDL" as the key if it
	 * is not able to create a pmdl from the selected asset ids.</p>
	 */
	public String translateElementValue(String pElementID, Object pRawValue,
			String pElementType, List<ElementState> pElementStateList, Object pItemPropertyInfo,
			Map<String, List<Object>> pErrorMap) throws TemplateException {
		
		if (isLoggingDebug()) {
			logDebug("translateElementValue()");
		}
		
		// No raw value yields an empty pmdl
		if (pRawValue == null) { 
			return "";
		}
		
		// Any non-null value other than a Map is rejected outright.
		if (!(pRawValue instanceof Map)) {
			throw new TemplateException ("pRawValue is not a Map!");
		}
		
		@SuppressWarnings("unchecked")
		Map<String, Object> userInput = (Map<String, Object>) pRawValue;
		
		String pmdl = null;
		int idCount = 0;
		
		Document doc = DescriptionBuilder.createDocument();
		
		// The fake element only serves as the parent passed to createStringValueElements; the
		// serialized pmdl comes from doc.
		Element fakeParent = doc.createElement(FAKE_TAG);
		
		if (pRawValue != null) { 
			// The selected ids must be an Object[] (a String[] qualifies, as produced by
			// reverseTranslatePlaceholderValue); each entry is turned into text with toString, so
			// entries must be non-null.
			Object[] valueObjs = (Object []) userInput.get(getSelectedItemIdsKey());
			if (valueObjs == null) {
				// A missing ids entry returns "" with no error, while an empty array goes on and
				// reports noAssetsSelected.
				return ""; // No selected ids yields an empty pmdl
			}
			String[] values = new String[valueObjs.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = valueObjs[i].toString();
			}
			idCount = values.length;
			if (isLoggingDebug()) {
				logDebug("values.length:" + values.length);
				for (Object value : values) {
					logDebug("value:" + value.toString()); 
				}
			}
			List<Element> elements = DescriptionBuilder.createStringValueElements(fakeParent, values);
			Element oldChild = null;
			if (elements != null) {
				pmdl = "";
				for (Element element : elements) {
					// A Document holds a single document element, so each stringValue replaces the
					// previous one before serializing; ids {"a","b"} give the pmdl of a followed
					// by the pmdl of b.
					if (oldChild != null) {
						doc.replaceChild(element, oldChild);
					} else {
						doc.appendChild(element);
					}
					oldChild = element;
					try {
						pmdl += DescriptionBuilder.createPMDLString(doc);
					} catch (Exception e) {
						if (isLoggingError()) {
							logError("Failed to create pmdl for asset ids", e);
						}
						pmdl = null;
						break;
					}
				}
			}
		} else {
			if (isLoggingError()) {
				logError("pRawValue is null.");
			}
		}
		List<Object> errors = new ArrayList<Object> ();
		// An empty selection takes priority over a pmdl failure; only one message is recorded.
		if (idCount <= 0) {
			errors.add(mResourceBundle.getString(NO_ASSETS_SELECTED));
		} else if (pmdl == null) {
			errors.add(mResourceBundle.getString(FAILED_TO_CREATE_ASSET_PMDL));
		}
		if (errors.size() > 0) {
			// Errors are keyed by element id and replace any earlier list for that element; the
			// pmdl is returned either way.
			pErrorMap.put(pElementID, errors);
		}
		if (isLoggingDebug()) {
			logDebug("pmdl:" + pmdl);
		}
		return pmdl; 
	}

	/**
	 * <p>Turns the pmdl snippet into a Map which is formatted the same as the
	 * user input taken by translateElementValue().</p>
	 * <p>On failure it puts an error message with "nonfatal_translator_error"
	 * as the key into the pErrorMap.</p>
	 */	
	public Object reverseTranslatePlaceholderValue(
			String pElementID, 
			String pPlaceholderValue,
			List<ElementState> pElementStateList, 
			Object pItemPropertyInfo,
			Map<String, List<Object>> pErrorMap) throws TemplateException {
		
		if (isLoggingDebug()) {
			logDebug("reverseTranslatePlaceholderValue()");
			logDebug("pPlaceholderValue:" + pPlaceholderValue);
		}
		
		if (pPlaceholderValue == null) {
			return null;
		}
		
		Repository repository = null;
		String itemType = null;
		String displayText = "";
		List<String> selectedItemIdList = new ArrayList<String>();
		
		try {
			// Concatenated snippets have several top-level elements; wrapping them in one fake
			// root lets them parse as a single document.
			Document doc = DescriptionParser.createPMDLDocument("<" + FAKE_TAG + ">" + pPlaceholderValue + "</" + FAKE_TAG + ">");
			
			// Each child of the root is cast to Element and treated as a stringValue, so text
			// between snippets, such as whitespace, fails the cast and ends in the catch below.
			NodeList stringValueList = doc.getFirstChild().getChildNodes();
			String id = null;
			RepositoryItem item = null;
			
			// Repository and item type come from the ElementState whose id matches; if none
			// matches both stay null and resolving the first id fails.
			for (ElementState element : pElementStateList) {
				if (element.getElementID().equals(pElementID)) {
					Document elementDoc = element.getElementXML();
					Element xmlElement = (Element) elementDoc.getFirstChild();
					repository = getRepository(xmlElement);
					itemType = getItemType(xmlElement);
					break;
				}
			}
			
			for (int i = 0; i < stringValueList.getLength(); i++) {
				Node stringValueNode = stringValueList.item(i);
				id = DOMUtils.getElementText((Element) stringValueNode);
				item = resolveId(id, repository, itemType);
				if (displayText.length() > 0) {
					displayText += ", ";
				}
				// An id that does not resolve gives a null item here, which aborts the loop into
				// the catch. Names are joined with ", ", e.g. "Shirt, Hat".
				displayText += item.getItemDisplayName();
				selectedItemIdList.add(id);
			}
		} catch (Exception e) {
			if (isLoggingError()) {
				logError("Failed to parse the asset id pmdl", e);
			}
			List<Object> errorList = new ArrayList<Object> ();
			errorList.add(TranslatorUtils.getResourceErrorMessage("nonfatal_translator_error"));
			pErrorMap.put("nonfatal_translator_error", errorList);
		}
		
		if (isLoggingDebug()) {
			logDebug("displayText:" + displayText);
			logDebug("selectedItemIdList:" + selectedItemIdList);
		}
		
		Map<String, Object> userInput = new HashMap<String, Object> (2);
		userInput.put(getDisplayTextKey(), displayText);
		// A String[] so the map can be fed back to translateElementValue, which casts this entry
		// to Object[].
		userInput.put(getSelectedItemIdsKey(), selectedItemIdList.toArray(new String[0]));
		
		return userInput;
	}

	/**
	 * Attempts to resolve the given item id to an item in the given repository
	 * and with the given type.
	 * @param pId - The id of the item to resolve.
	 * @param pRepository - The repository to look in
	 * @param pItemType - The type of item to look for
	 * @return - the item that was resolved, null if it couldn't be resolved.
	 */
	protected RepositoryItem resolveId (String pId, Repository pRepository, String pItemType) throws RepositoryException {
		RepositoryItem item = null;
		if (isLoggingDebug()) {
			logDebug("Attempting to resolve item: " + pId);
		}
		item = pRepository.getItem(pId, pItemType);
		if (isLoggingDebug()) {
			logDebug("Leaving with item:" + item);
		}
		return item;
	}
	
	/**
	 * Resolves the repository named by the element's repository path attribute
	 * in the current request.
	 * @param pElement the element carrying the repository path attribute
	 * @return the repository
	 */
	protected Repository getRepository (Element pElement) {
		return (Repository) ServletUtil.getCurrentRequest().resolveName(pElement.getAttribute(getRepositoryPathAttribute()));
	}
	
	protected String getItemType (Element pElement) {
		return pElement.getAttribute(getItemTypeAttribute());
	}
}
