package atg.remote.promotion.template.service;

import atg.adapter.gsa.GSARepository;
import atg.beans.DynamicPropertyDescriptor;
import atg.commerce.pricing.PricingModelProperties;
import atg.commerce.promotion.template.PromotionTemplateManager;
import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.remote.assetmanager.common.model.AssetChangeDetails;
import atg.remote.assetmanager.operations.model.RepositoryOperationResultState;
import atg.remote.assetmanager.operations.service.RepositoryOperationService;
import atg.remote.promotion.expreditor.PromotionExpressionService;
import atg.remote.promotion.template.contentSource.ContentSource;
import atg.remote.promotion.template.model.ContentState;
import atg.remote.promotion.template.model.ElementState;
import atg.remote.promotion.template.model.ElementStates;
import atg.remote.promotion.template.model.MultiElementTranslatorState;
import atg.remote.promotion.template.model.PromotionTemplateStateFactory;
import atg.remote.promotion.template.model.PropertyState;
import atg.remote.promotion.template.model.ResourceBundleState;
import atg.remote.promotion.template.model.TemplateListState;
import atg.remote.promotion.template.model.TemplateState;
import atg.remote.promotion.template.translators.ElementTranslator;
import atg.remote.promotion.template.translators.MultiElementTranslator;
import atg.remote.promotion.template.validators.Validator;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.editingtemplate.TemplateException;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * 
 * This class is a thin layer on top of PromotionTemplateManager. The main objective is to provide
 * means for remote clients to invoke PromotionTemplateManager methods in a way that is easy and
 * efficient. The PromotionTemplateManager returns String objects whereas the service
 * returns objects that can be processed by remote clients.
 * 
 *
 */

public class PromotionTemplateService extends GenericService {

	
	public static String CLASS_VERSION =
	    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/service/PromotionTemplateService.java#2 $$Change: 651448 $"; 

	static final String GENERAL_ERROR = "general_error";
	static final String CQ_ITEM_TYPE = "closenessQualifier";
	static final String NAME_PROPERTY = "name";
	static final String PMDL_PROPERTY = "pmdlRule";
	static final String PROMOTION_EXP_SERV_PATH = "/atg/remote/promotion/expreditor/PromotionExpressionService";
	static final String PRODUCT_CATALOG_PATH = "/atg/commerce/catalog/ProductCatalog";
	static final String TEMPLATE = "template";
	static final String RAW_PMDL_FORM = "show_rawPmdl_form";
	static final String RESOURCE_BUNDLE_KEY = "resource-bundle";

	
	private PromotionTemplateManager mPromotionTemplateManager;
	private PricingModelProperties mPricingModelProperties;
	private MutableRepository mProductCatalog;
	private Map<String,String> mAdvancedPromotionTemplateLocations;

	/** Gets the promotion template manager for this class.
	 * 
	 */	
	public PromotionTemplateManager getPromotionTemplateManager() {
		return mPromotionTemplateManager;
	}

	/**
	 * Sets the promotion template manager for this class.
	 * 
	 */
	public void setPromotionTemplateManager(
			PromotionTemplateManager pPromotionTemplateManager) {
		mPromotionTemplateManager = pPromotionTemplateManager;
	}

	/** Gets the pricning model properties for this class.
	 * 
	 */
	public PricingModelProperties getPricingModelProperties() {
		return mPricingModelProperties;
	}

	/**
	 * Sets the pricning model properties for this class.
	 * 
	 */
	public void setPricingModelProperties(
			PricingModelProperties pPricingModelProperties) {
		mPricingModelProperties = pPricingModelProperties;
	}
	
	

	public MutableRepository getProductCatalog() {
		return mProductCatalog;
	}

	public void setProductCatalog(MutableRepository pProductCatalog) {
		this.mProductCatalog = pProductCatalog;
	}
	
	/**
	 * 
	 * @return the mAdvancedPromotionTemplateLocations
	 */
	public Map<String, String> getAdvancedPromotionTemplateLocations() {
		return mAdvancedPromotionTemplateLocations;
	}

	/**
	 * @param pAdvancedPromotionTemplateLocations the mAdvancedPromotionTemplateLocations to set
	 */
	public void setAdvancedPromotionTemplateLocations(
			Map<String, String> pAdvancedPromotionTemplateLocations) {
		mAdvancedPromotionTemplateLocations = pAdvancedPromotionTemplateLocations;
	}

	
	/**
	 * 
	 * Search a map of Item Property Map for the template placeholder.
	 * 
	 * @param pPlaceholderName
	 *            name of the placeholder
	 * @param pPropertyPlaceholderMap
	 *            ItemPropertyMap to be searched
	 * @return the property name for the corressponding
	 *         if available in the property placeholder map
	 */
	private String getPropertyNameForPlaceholder(String pPlaceholderName,
			Map<String, Object> pPropertyPlaceholderMap) {

		for (Map.Entry<String,Object> entry : pPropertyPlaceholderMap.entrySet()) {
			if (entry.getValue() instanceof List<?>) {
				ArrayList placeholderList = (ArrayList) entry.getValue();
				if (placeholderList.size() == 1
						&& placeholderList.get(0) instanceof String) {
					String placeholderName = (String) placeholderList.get(0);
					if (placeholderName.equals(pPlaceholderName)) {
						return entry.getKey();
					}

				}
			}
		}
		return null;
	}

	/**
	 * 
	 * This method takes a list of promotion properties, their values, and template information.
	 * It returns the list of elements needed to populate the UI widgets corresponding to the 
	 * element values provided. 
	 * 
	 * @param pElementStates promotion properties and the template to be used. 
	 * @return elements values to be used to populate UI widgets in the promotion editor
	 */
    public ElementStates getUIPopulationInfo(ElementStates pElementStates) {
		
		
		ElementStates elementStates = new ElementStates();
		ArrayList<ElementState> reverseTranslatedElementStateList = new ArrayList<ElementState>();
		
		ArrayList<MultiElementTranslatorState> multiElementTranslatorStateList = pElementStates.getMultiElementTranslatorStateList();
		String templateID = pElementStates.getTemplateID();
		Map<String,List<Object>> errorMap = new HashMap<String,List<Object>>();
		
		ArrayList<ElementState> elementStateList = pElementStates.getElementStateList();
		Object itemPropertyInfo = pElementStates.getItemPropertyInfo();

		
		try {
			

  	    	Map<String,Object> propertyPlaceholderMap = getPromotionTemplateManager().getPropertyPlaceholdersMap(templateID);
  	    	
			doMultiElementReverseTranslation(elementStateList,multiElementTranslatorStateList,propertyPlaceholderMap,itemPropertyInfo,errorMap);
			
			reverseTranslatedElementStateList = doReverseTranslation(elementStateList,propertyPlaceholderMap,itemPropertyInfo,errorMap);
  				elementStates.setElementStateList(reverseTranslatedElementStateList);
  				
		} catch (Exception e) {
	    	if(isLoggingError()) {
	  	    	    logError(e);
	    	}
			String errorMessage = "An Error Occured while building the Promotion Properties, check error log for details";
			updateErrorMap(errorMap, GENERAL_ERROR, errorMessage);
		}
  	    
  	    elementStates.setErrors(errorMap);
		return elementStates;
  
	}

	

	/**
	 * @param pElementStateList
	 * @param pPropertyPlaceholderMap
	 * @param pItemPropertyInfo information about the item properties of the promotion
	 * @param pErrorMap errorMap that will be filled if there are any errors
	 * @return the reverse translated element states
	 * @throws TemplateException
	 */
	private ArrayList<ElementState> doReverseTranslation(ArrayList<ElementState> pElementStateList, Map pPropertyPlaceholderMap, 
			Object pItemPropertyInfo, Map<String,List<Object>> pErrorMap) throws TemplateException, Exception {
		ArrayList<ElementState> reverseTranslatedElementStateList = new ArrayList<ElementState>();
		for (int i = 0; i < pElementStateList.size(); i++) {
			String propertyName = null;
			Object reverseTranslatedValue;
			ElementState reverseTranslatedElementState = new ElementState();
			
			ElementState elementState = pElementStateList.get(i);
			String translatorPath = elementState.getTranslatorPath();
			String elementID = elementState.getElementID();
			
			if (translatorPath == null || translatorPath.trim().equals("")) {
				reverseTranslatedValue = elementState.getValue();
				
			} else {
				String placeholderValue = (String) elementState.getValue();
			    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
			    ElementTranslator translator = (ElementTranslator) request.resolveName(translatorPath);
							
				if (translator != null) {
	        	    reverseTranslatedValue = translator.reverseTranslatePlaceholderValue(elementID, placeholderValue, pElementStateList, pItemPropertyInfo, pErrorMap);
	        	    
	        	} else {
	        		reverseTranslatedValue = placeholderValue;
	        	    
	        	    String errorString = "Could not find ElementTranslator:"+translatorPath+" for this element";
	        	    if(isLoggingError()) {
		   	    	    logError("getUIPopulationInformation - "+errorString);
		   	    	}
	        	    
	    			updateErrorMap(pErrorMap, elementID, errorString);
	        		
	        	}
			}
    		String placeholderName = elementState.getPlaceholderName(); 

        	if (placeholderName != null) {
        		
            	propertyName = getPropertyNameForPlaceholder(placeholderName, pPropertyPlaceholderMap);
        	}
    	    
        	reverseTranslatedElementState.setElementID(elementID);
        	reverseTranslatedElementState.setElementType(elementState.getElementType());
        	reverseTranslatedElementState.setItemPropertyName(propertyName);
        	reverseTranslatedElementState.setValue(reverseTranslatedValue);
        	reverseTranslatedElementStateList.add(reverseTranslatedElementState);


		}
		
	
		return reverseTranslatedElementStateList;
		
	}


	/**
	 * 
	 * Returns a list of available templates for the promotionType that the user has requested.
	 * 
	 * @param pPromotionType Type of promotion.
	 * @return a list of all available Templates for a specified promotion type
	 */
	public TemplateListState getTemplateList(String pPromotionType) {
		try {
			if (isLoggingDebug()) {
				logDebug("getTemplateList: promotionType=" + pPromotionType);
			}
			TemplateListState templateListState = null;
			try {
				Map<String, Map> templatePropertyMap = getPromotionTemplateManager()
						.getTemplateInfoForUI(pPromotionType);
				List resourceList = new ArrayList();
				for (String templateID : templatePropertyMap.keySet()) {
					Map templateInformation = templatePropertyMap.get(templateID);
					if (templateInformation.containsKey(RESOURCE_BUNDLE_KEY)) {
						String resourceName = (String) templateInformation.get(RESOURCE_BUNDLE_KEY);
						if (!resourceList.contains(resourceName)) {
							resourceList.add(resourceName);
						}
					}
				}
				Iterator iterator = resourceList.iterator();
				ArrayList<ResourceBundleState> resourceBundleStateList = new ArrayList<ResourceBundleState>();
				while (iterator.hasNext()) {
					resourceBundleStateList.add(
						getResourceBundle((String) iterator.next()));
				}

				templateListState = PromotionTemplateStateFactory
						.createTemplateListState(templatePropertyMap,resourceBundleStateList);
			} catch (Exception e) {
		    	if(isLoggingError()) {
		  	    	    logError(e);
		    	}
			}
			return templateListState;
		} catch (Exception e) {
	    	if(isLoggingError()) {
	  	    	    logError(e);
	    	}
	    	throw new java.lang.RuntimeException(e);
		}
	}
    
	/**
	 * 
	 * This method returns a promotion template description. The template description is like the 
	 * metadata for that promotion template. This metadata describes all the properties of the 
	 * template together with the environment they participate in. The metadata includes both 
	 * the layout definition and details about each individual element (UI widget). 
	 * 
	 * @param pTemplateID   the identification of the promotion template
	 * @return TemplateState
	 */
	public TemplateState getTemplate(String pTemplateID) {	
		try {
			if (isLoggingDebug()) {
				logDebug("getTemplate: templateID=" + pTemplateID);
			}
			String templateUIDescription = null;
			TemplateState templateState = null;
			try {
				templateUIDescription = getPromotionTemplateManager()
						.getTemplateUIDescription(pTemplateID);
				templateState = PromotionTemplateStateFactory
				.createTemplateState(templateUIDescription);
			} catch (Exception e) {
		    	if(isLoggingError()) {
		  	    	    logError(e);
		    	}
			}
			return templateState;
		} catch (Exception e) {
	    	if(isLoggingError()) {
	  	    	    logError(e);
	    	}
	    	throw new java.lang.RuntimeException(e);
		}
	}	

	/**
	 * 
	 * This method fetches content (values) for a specific UI element and returns it. 
	 * The element type and the promotionType are used to determine the mechanics of gathering the content.
	 * 
	 * @param pNucleusPath		Nucleus path of the ContentSource implementation
	 * 
	 * @param pElementID         identifier for the element
	 * @param pElementType      element-type
	 * @param pPromotionType  promotion-type
	 * 
	 * @return content-state
	 */
	public ContentState getContent(String pNucleusPath, String pElementID, String pElementType, String pPromotionType) {
		try {
			if (isLoggingDebug()) {
				logDebug("getContentSource elementID=" + pElementID +" Nucleus Path:"+pNucleusPath+" Element Type:"+pElementType);
			}
			ContentSource contentSource;
			ContentState contentState = null;

			try {

				contentSource = (ContentSource) Nucleus.getGlobalNucleus().resolveName(pNucleusPath);
				contentState = contentSource.getContent(pElementID, pElementType, pPromotionType);

			} catch (Exception e) {
		    	if(isLoggingError()) {
		  	    	    logError(e);
		    	}
			}
			return contentState;
		} catch (Exception e) {
	    	if(isLoggingError()) {
	  	    	    logError(e);
	    	}
	    	throw new java.lang.RuntimeException(e);
		}
	}
	
	/**
	 * 
	 * this is just like getContent but it takes extra obj param
	 * 
	 * @param pNucleusPath Nucleus path of the ContentSource implementation
	 * @param pElementID identifier for the element
	 * @param pElementType element type
	 * @param pPromotionType promotion type
	 * @param pAdditionalParams extra parameter that may be used by the content source to retrieve content
	 * @return content-state
	 */
	public ContentState getContentWithObjectParam(String pNucleusPath, String pElementID, String pElementType, String pPromotionType, Object pAdditionalParams) {

		try {
			if (isLoggingDebug()) {
				StringBuffer sb = new StringBuffer("Entered getContentWithObjectParam(): ");
				sb.append("[pNucleusPath=").append(pNucleusPath).append("]");
				sb.append("[pElementID=").append(pElementID).append("]");
				sb.append("[pElementType=").append(pElementType).append("]");
				sb.append("[pPromotionType=").append(pPromotionType).append("]");
				sb.append("[pAdditionalParams=").append(pAdditionalParams).append("]");
				logDebug(sb.toString());
			}
			ContentSource contentSource=null;
			ContentState contentState = null;

			try {
				contentSource = (ContentSource) Nucleus.getGlobalNucleus().resolveName(pNucleusPath);
				contentState = contentSource.getContentWithObjectParam(pElementID, pElementType, pPromotionType,pAdditionalParams);

			} catch (Exception e) {
				logError(e);
			}
			if (isLoggingDebug()) {
				StringBuffer sb = new StringBuffer("Leaving getContentWithObjectParam(): ");
				sb.append(" Returning  contentState = ").append(contentState);
				logDebug(sb.toString());
			}
			return contentState;
		} catch (Exception e) {
	    	if(isLoggingError()) {
	  	    	    logError(e);
	    	}
	    	throw new java.lang.RuntimeException(e);
		}
	}
	
	
	
	/**
	 * 
	 * This method validates and translates the element values, fills the placeholders of the 
	 * promotion template with them and returns the resulting promotion properties.
	 * 
	 * @param pElementStates the element states, the template id and the item property information
	 * 
	 * @return promotion properties, or the errors that occurred
	 */
	public PropertyState getPromotionProperties(ElementStates pElementStates) {
		try {
			if (isLoggingDebug()) {
				logDebug("getPromotionProperties: with elementStates "
						+ pElementStates);
			}
			PropertyState propertyState = new PropertyState();
			Map<String,List<Object>> errorMap = new HashMap<String,List<Object>>();
			
			String templateID = pElementStates.getTemplateID();
			Object itemPropertyInfo = pElementStates.getItemPropertyInfo();
			ArrayList<ElementState> elementStateList = pElementStates.getElementStateList();
			ArrayList<MultiElementTranslatorState> multiElementTranslatorStateList = pElementStates.getMultiElementTranslatorStateList();
			Boolean passValidation = validateUserInput(errorMap,elementStateList,itemPropertyInfo);
			
			if(!passValidation) {
				propertyState.setErrors(errorMap);
		    	return propertyState;
			}
			
			Map<String,String> placeholderValueMap = createPlaceholderValueMap(errorMap,elementStateList,multiElementTranslatorStateList,itemPropertyInfo);
  	    	if(errorMap.size() >= 1) {
  	    	    propertyState.setErrors(errorMap);
  	    	    return propertyState;  
  	    	}
  	    	
  	    	try {
  	    		Map<String,Object> propertyMap = getPromotionTemplateManager().getAllProperties(templateID,placeholderValueMap);
  	    		if(propertyMap == null) {
  	    			propertyMap = new HashMap<String,Object>();
  	    			String errorMessage = "No properties were returned from the template.\n" +
  	    	      				          "Either the template has no properties or not enough" +
  	    	      				          " information was recieved to populate the item properties section.";
  	    			updateErrorMap(errorMap, GENERAL_ERROR, errorMessage);
  	    		}
			    propertyState = PromotionTemplateStateFactory
  	    	       .createPropertiesState(propertyMap,templateID,placeholderValueMap,mPricingModelProperties);
  				
  			} catch (Exception e) {
  				if (isLoggingError()) {
  					logError(e);
  				}
  				String errorMessage = "There was a problem building the item properties, please"+
  		      				          " check server error log for details.";
  		      	updateErrorMap(errorMap, GENERAL_ERROR, errorMessage); 
  			}
  	    	if(errorMap.size() >= 1) propertyState.setErrors(errorMap);
  	        return propertyState;
  	        
		} catch (Exception e) {
	    	if(isLoggingError()) {
	  	    	    logError(e);
	    	}
	    	throw new java.lang.RuntimeException(e);
		}
	}
	
	/**
	 * 
	 * Method that returns the property responsible for building a promotion.
	 * 
	 * @param pPropertyName The name of the property to be returned
	 * @param pTemplateId The id of the template used to build the promotion
	 * @param pPlaceholders a Map of string-based placeholder (i.e., {1}) keys and values, the values passed in determine the promotion to build 
	 * @param pReplaceEmtpyPlaceholders a boolean - pass in true in order to replace empty placeholders (i.e, ${XXX} placeholders) 
	 * 
	 * @return The Object that represents the property, or null if it could not be retrieved
	 */
	public Object getPromotionProperty(String pPropertyName, String pTemplateId, Map<String, String> pPlaceholders, boolean pReplaceEmtpyPlaceholders) {
		try {
			return getPromotionTemplateManager().getProperty(pPropertyName, pTemplateId, pPlaceholders, pReplaceEmtpyPlaceholders);
		} catch (TemplateException e) {
			if (isLoggingDebug()) {
				logDebug("There was a problem getting the property " + pPropertyName + " from the promotion " + pTemplateId  + ". " + e.getMessage());
			}
			return null;
		}
	}
	
	/**
	 * Creates the closeness qualifiers set on promotions.
	 * 
	 * @param pPromotionId id of the promotion that these closeness qualifiers are going to be used by
	 * @param pClosenessQualifierList a list of closeness qualifiers to create
	 * 
	 * @return a result state whose asset change details map has the asset uri of each created 
	 *         closeness qualifier as key and its change details as value  
	 */
	public RepositoryOperationResultState createClosenessQualifiers(String pPromotionId, List<Map> pClosenessQualifierList) {
		
		RepositoryOperationResultState results = new RepositoryOperationResultState();
		results.setAssetChangeDetailsMap(new HashMap<String, AssetChangeDetails>());
		
		boolean errors = false;
		
		String displayNameProperty = null;
		try {
			displayNameProperty = mProductCatalog.getItemDescriptor(CQ_ITEM_TYPE).getDisplayNameProperty().getName();
		}
		catch (RepositoryException re) {
			errors = true;
			if(isLoggingError()) {
	  	    	    logError("Unable to get display name for closeness qualifier item type.");
	    	}
		}
		
		if (displayNameProperty != null) {
			for (Map cqProperties: pClosenessQualifierList) {
				
				MutableRepositoryItem closenessQualifier = null;
				try {
					closenessQualifier = mProductCatalog.createItem(CQ_ITEM_TYPE);
					closenessQualifier.setPropertyValue(displayNameProperty, cqProperties.get(NAME_PROPERTY));
					closenessQualifier.setPropertyValue(PMDL_PROPERTY, cqProperties.get(PMDL_PROPERTY));
	
					mProductCatalog.addItem(closenessQualifier);
					
					AssetChangeDetails changeDetails = new AssetChangeDetails();
					changeDetails.setIsCreated(true);
					results.getAssetChangeDetailsMap().put(AssetUtils.createAssetURI(closenessQualifier), changeDetails);
				}
				catch (RepositoryException e) {
					errors = true;
					if (isLoggingError()) {
						logError("Failed to create mutable repository item of type " + CQ_ITEM_TYPE);
					}
				} catch (AssetResolverException e) {
					errors = true;
					if (isLoggingError()) {
						logError("Failed to create asset URI for " + CQ_ITEM_TYPE);
					}
				}
			}
		}
		
		if (errors) {
			results.setStatus(RepositoryOperationService.STATUS_NO_SUCCESS);
		}
		
		return results;
	}
	
	/**
	 * Determines the advanced promotion template location, based on the
	 * discount type given.
	 * 
	 * @param pDiscountType Describes the type of promotion - for example, order and line item promotions.
	 * @return String TemplateID
	 */
	public String getAdvancedPromotionTemplateLocation(String pDiscountType){
		if (isLoggingDebug()) {
			logDebug("getAdvancedPromotionTemplateLocation: for template type "+ pDiscountType);
		}
		
		if (pDiscountType == null || pDiscountType.length() == 0) {
			return null;
		}
		
		//Check for a custom configuration
		if (getAdvancedPromotionTemplateLocations()!= null) {
			return getAdvancedPromotionTemplateLocations().get(pDiscountType);
		}
		
		return null;
	}
	
	/**
	 * Determines whether or not a template is an advanced template.
	 * Looks it up in the advanced promotion template locations map.
	 * 
	 * @param pTemplateID  The locator for the template. Can be used to find the available properties.
	 * 
	 * @return Boolean 
	 */
	public boolean isAdvancedTemplate(String pTemplateID){
		if (isLoggingDebug()) {
			logDebug("isAdvancedTemplate with template id:" + pTemplateID);
		}
		
		//Check for a custom configuration
		if (getAdvancedPromotionTemplateLocations()!= null && getAdvancedPromotionTemplateLocations().containsValue(pTemplateID)){
			return true;
		}

		return false;
	}
	
	/**
	 * 
	 * This method validates the user dependent information and returns a Boolean indicating whether
	 * it passed all the validation tests.
	 * 
	 * @param pErrorMap errorMap that will be filled if there are any errors
	 * @param pElementStateList a List of ElementState objects corresponding to the UI elements needed to populate the promotion template
	 * @param pItemPropertyInfo ItemPropertyInfo describing the type of Item and current property associated with a Promotion
	 * @return a Boolean indicating whether it passed all the validation tests
	 */
	private Boolean validateUserInput(Map pErrorMap, ArrayList pElementStateList,Object pItemPropertyInfo) {
		Boolean passedValidation = true;
		Boolean tempPassedValidation = true;
		try {
			for (int i = 0; i < pElementStateList.size(); i++) {
				ElementState elementState = (ElementState) pElementStateList.get(i);
				String validatorPath = elementState.getValidatorPath();
				Object noTranslatePlaceholderValue = elementState.getValue();
				
				if (validatorPath == null || validatorPath.trim().equals("")) {
					
				} else {
					String elementID = elementState.getElementID();
	    			String elementType = elementState.getElementType();
	    			

	    			String placeholderName = elementState.getPlaceholderName();
	        		
					if(Nucleus.getGlobalNucleus().resolveName(validatorPath) != null) { 
						Validator validator =  (Validator) Nucleus.getGlobalNucleus().resolveName(validatorPath); 
		        		tempPassedValidation = validator.validate(elementID, pErrorMap, elementType, noTranslatePlaceholderValue, pElementStateList,pItemPropertyInfo);
	        	    } else {
		        	    tempPassedValidation = false;
	        	    	
	        	    	String errorString = "Could not find Validator:"+validatorPath+" for this element";
	            	    if(isLoggingError()) {
	      	    	       logError("validateUserInput - "+errorString);
	      	    	    }
	        	    	updateErrorMap(pErrorMap, elementID, errorString);
		        		
		        	}
				}
				
				if(tempPassedValidation == false) {
					passedValidation = false;
				}
			}

		}  catch (Exception e) {
			if (isLoggingError()) {
				logError(e);
			}
			String errorMessage = "An Error Occured while validating the Condition and Offer," +
						  " please check server error log for details";
			updateErrorMap(pErrorMap, GENERAL_ERROR, errorMessage);
		}
		return passedValidation;
	}
	
	
	
	/**
	 * 
	 * This method evaluates the placeholder values contained in the ElementState objects as well as 
	 * in the MultiElementTranslatorState objects. It returns the placeholderValue
	 * which is a datastore containing as keys the names of placeholders used in the promotion template 
	 * and as values the translated placeholder values.
	 * 
	 * @param pErrorMap errorMap that will be filled if there are any errors
	 * @param pElementStateList a List of ElementState objects corresponding to the UI elements needed to populate the promotion template
	 * @param pMultiElementTranslatorStateList a List of MultiElementTranslatorState objects
	 * @param pItemPropertyInfo ItemPropertyInfo describing the type of Item and current property associated with a Promotion
	 * @return a Map containing values to be injected into the template
	 */
	
	private Map createPlaceholderValueMap(Map pErrorMap, ArrayList pElementStateList,ArrayList pMultiElementTranslatorStateList,Object pItemPropertyInfo) {
		Map<String,String> placeholderValueMap = new HashMap<String,String>();
		Map<MultiElementTranslatorState,Map> multiElementTranslationMap = null;
		Map<String,ElementState> inputNameElementStateMap = null;
		try {
			for (int i = 0; i < pElementStateList.size(); i++) {
				Object translatedPlaceholderValue;
				ElementState elementState = (ElementState) pElementStateList.get(i);
				String translatorPath = elementState.getTranslatorPath();
				Object noTranslatePlaceholderValue = elementState.getValue();
				
				String placeholderName = elementState.getPlaceholderName(); 
				String elementID = elementState.getElementID(); 

				if (translatorPath == null || translatorPath.trim().equals("")) {
					
					translatedPlaceholderValue = noTranslatePlaceholderValue;
	        	    
				} else {
					
	                DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
	                ElementTranslator translator = (ElementTranslator) request.resolveName(translatorPath);
	        	    
	        	    if (translator != null) {
	        	    	String elementType = elementState.getElementType();
	        	    	translatedPlaceholderValue = translator.translateElementValue(elementID, noTranslatePlaceholderValue,elementType, pElementStateList,pItemPropertyInfo,pErrorMap);
	        	    	elementState.setValue(translatedPlaceholderValue);
	        	    } else {
	        	    	translatedPlaceholderValue = noTranslatePlaceholderValue;

	        	    	
	        	    	String errorString = "Could not find ElementTranslator:"+translatorPath+" for this element";
	            	    if(isLoggingError()) {
	      	    	       logError("createPlaceholderValueMap - "+errorString+":"+elementID);
	      	    	    }
	        	    	updateErrorMap(pErrorMap, elementID, errorString);
	        	    }
	        	}
	        	if (placeholderName == null || placeholderName.trim().equals("")) {
	        		
	        	} else if (translatedPlaceholderValue instanceof String) {
	        		placeholderValueMap.put(placeholderName, (String)translatedPlaceholderValue);
		    	} else {        	    
    	        	String errorString = "The output of this widget should be translated to a String:";
            	    if(isLoggingError()) {
      	    	       logError("createPlaceholderValueMap - "+errorString+":"+elementID);
      	    	    }
        	    	updateErrorMap(pErrorMap, elementID, errorString);
    	        }
	        }
			
			for (int j = 0; j < pMultiElementTranslatorStateList.size(); j++) {
				MultiElementTranslatorState multiElementTranslatorState = (MultiElementTranslatorState) pMultiElementTranslatorStateList.get(j);
				inputNameElementStateMap = new HashMap<String,ElementState>();
	        	if(multiElementTranslationMap == null) {
	        		multiElementTranslationMap = new HashMap<MultiElementTranslatorState,Map>();
	        	}
	        	
	        	Map<String,String> elementIDInputNameMap = (Map) multiElementTranslatorState.getElementIDInputNameMap();
	        	Iterator itr = elementIDInputNameMap.keySet().iterator();
	        	
	        	while(itr.hasNext()) {
	        		String elementID = (String)itr.next();
	        		String inputName = elementIDInputNameMap.get(elementID);
	        		for (int k = 0; k < pElementStateList.size(); k++) {
	        		
	        			ElementState elementState = (ElementState) pElementStateList.get(k);
	        			if(Objects.equals(elementState.getElementID(), elementID)) {
	        				inputNameElementStateMap.put(inputName, elementState);
	        			}
	        		
	        		}
	        	}
	        	multiElementTranslationMap.put(multiElementTranslatorState,inputNameElementStateMap);
			}
			
        	if(multiElementTranslationMap != null) {
        		
        		placeholderValueMap.putAll(multiElementTranslate(multiElementTranslationMap,pItemPropertyInfo,pErrorMap));	
        	}
        	

		} catch (Exception e) {
			if (isLoggingError()) {
				logError(e);
			}
			String errorMessage;
			
			if(e.getCause() != null) {
			   errorMessage = new StringBuilder().append("An Error Occured while building the Promotion Properties. ")
						  				 .append(e.getCause().getMessage()).append(".")
						  				 .append("Check error log for further details.").toString();
				updateErrorMap(pErrorMap, GENERAL_ERROR, errorMessage);
					
			} else if(e.getCause() == null) {
				errorMessage = "An Error Occured while building the Promotion, Check error log for further details.";
				updateErrorMap(pErrorMap, GENERAL_ERROR, errorMessage);
			} 
		}
		return placeholderValueMap;
	}
	
	/**
	 * 
	 * This method processes multi-element translation. It is used to group together values of multiple UI 
	 * elements into one value that can be populated with one placeholder.
	 * 
	 *  
	 * @param pMultiElementTranslationMap a Map containing input names corresponding to the values from UI 
	 * 										elements that will be grouped together into one placeholder value
	 * @param pItemPropertyInfo information about the item properties of the promotion
	 * @param pErrorMap errorMap that will be filled if there are any errors
	 * @return a Map containing the new placeholder values
	 * @throws Exception
	 */
	private Map multiElementTranslate(Map<MultiElementTranslatorState,Map> pMultiElementTranslationMap, Object pItemPropertyInfo, Map<String,List<Object>> pErrorMap) throws Exception {
		
		
		Map<String,String> placeholderValueMap = new HashMap<String,String>();
		
		Iterator iterator = pMultiElementTranslationMap.entrySet().iterator();
    	while (iterator.hasNext()) {
    		
    		Map.Entry<MultiElementTranslatorState,Map> entry = (Map.Entry<MultiElementTranslatorState,Map>) iterator.next();
        	Map<String,ElementState> inputNameElementStateMap = entry.getValue();
        	MultiElementTranslatorState multiElementTranslatorState = entry.getKey();
        	String multiElementTranslatorPath = multiElementTranslatorState.getPath();
        	
        	Map<String,String> outputNamePlaceholderNameMap = (Map) multiElementTranslatorState.getOutputNamePlaceholderNameMap();
        	
        	Map<String,String> outputNameValueMap = new HashMap<String,String>();
        	if(outputNamePlaceholderNameMap != null) {
	        	Iterator outputNameIterator = outputNamePlaceholderNameMap.entrySet().iterator();
	        	while (outputNameIterator.hasNext()) {
	        		
	        		Map.Entry<String,String> entry2 = (Map.Entry<String,String>) outputNameIterator.next();        		

	        		String outputName = entry2.getKey();
	        		
	        		outputNameValueMap.put(outputName, null);
	        		
	        	}
        	}
            DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
            MultiElementTranslator multiElementTranslator = (MultiElementTranslator) request.resolveName(multiElementTranslatorPath);

    	    if(multiElementTranslator != null) {
    	    	
		    	Map<String,String> attributes = multiElementTranslatorState.getAttributeMap();
    	    	Map<String,List<Object>> translatorErrorMap = multiElementTranslator.translateInputValues(inputNameElementStateMap,outputNameValueMap,pItemPropertyInfo,attributes);
    	    	if (translatorErrorMap != null) {
    	    		pErrorMap.putAll(translatorErrorMap);
    	    	} else if (outputNamePlaceholderNameMap != null) {

		        	Iterator itr = outputNamePlaceholderNameMap.entrySet().iterator();
		        	while (itr.hasNext()) {
		        	   Map.Entry<String,String> entry2 = (Map.Entry<String,String>) itr.next();
		
		            	String outputName = entry2.getKey();
		            	String placeholderName = entry2.getValue();
		            	String placeholderValue = outputNameValueMap.get(outputName);
		        		placeholderValueMap.put(placeholderName, placeholderValue);
		        	}
    	    	}
    	    }
    	}
    	return placeholderValueMap;
	}
	
	/**
	 * 
	 * This method processes multi-element reverse translation. It uses the output values of each 
	 * multi-element translator to fill the states of the UI elements it groups together.
	 * 
	 *  
	 * @param pMultiElementTranslationMap a Map containing input names corresponding to the UI 
	 * 										elements that were grouped together into one placeholder value
	 * @param pItemPropertyInfo information about the item properties of the promotion
	 * @param pErrorMap errorMap that will be filled if there are any errors
	 * @throws TemplateException
	 */
	private void multiElementReverseTranslatePlaceholderValues(Map<MultiElementTranslatorState,Map> pMultiElementTranslationMap, Object pItemPropertyInfo, Map pErrorMap) throws TemplateException, Exception {
		
		
		Map<String,String> placeholderValueMap = new HashMap<String,String>();
		
		Iterator iterator = pMultiElementTranslationMap.entrySet().iterator();
    	while (iterator.hasNext()) {
    		
    		Map.Entry<MultiElementTranslatorState,Map> entry = (Map.Entry<MultiElementTranslatorState,Map>) iterator.next();

        	Map<String,ElementState> inputNameElementStateMap = entry.getValue();
        	MultiElementTranslatorState multiElementTranslatorState = entry.getKey();
        	String multiElementTranslatorPath = multiElementTranslatorState.getPath();
        	
        	Map outputNamePlaceholderNameMap = (Map) multiElementTranslatorState.getOutputNamePlaceholderNameMap();
        	Map outputNameValueMap = (Map) multiElementTranslatorState.getOutputNameValueMap();
        	
            DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
            MultiElementTranslator multiElementTranslator = (MultiElementTranslator) request.resolveName(multiElementTranslatorPath);

    	    if(multiElementTranslator != null) {
    	    	
		    	Map<String,String> attributes = multiElementTranslatorState.getAttributeMap();
    	    	Map<String,List<Object>> translatorErrorMap = multiElementTranslator.reverseTranslateOutputValues(inputNameElementStateMap,outputNameValueMap,pItemPropertyInfo,attributes);
    	    	
    	    	if(translatorErrorMap != null && !translatorErrorMap.isEmpty()) {
    	        	Map promoProperties = (Map)pItemPropertyInfo;
    	        	String templatePath = null;
    	        	if(promoProperties.get(TEMPLATE)  != null) {
    	        		templatePath = promoProperties.get(TEMPLATE).toString();
    	        	}
    	        	if (templatePath != null && !getAdvancedPromotionTemplateLocations().containsValue(templatePath)) {
    	        		// the raw PMDL form is only offered for advanced templates
    	        		if(translatorErrorMap.containsKey(RAW_PMDL_FORM )) {
    	        			translatorErrorMap.remove(RAW_PMDL_FORM);
    	        			
    	        		}
    	        	} 
    	    	}

    	    	if (translatorErrorMap != null) {
    	    		pErrorMap.putAll(translatorErrorMap);
    	    	
    	    	}
    	    }
    	}
	}
	
	
	
	
	
	/**
	 * 
	 * This method groups the element states by the multi-element translators that use them
	 * and reverse translates the output values of those translators.
	 * 
	 * @param pElementStateList the element states of the promotion editor
	 * @param pMultiElementTranslatorStateList a List of MultiElementTranslatorState objects
	 * @param pPropertyPlaceholderMap the property placeholder map of the template
	 * @param pItemPropertyInfo information about the item properties of the promotion
	 * @param pErrorMap errorMap that will be filled if there are any errors
	 * @throws TemplateException
	 */
	private void doMultiElementReverseTranslation(ArrayList<ElementState> pElementStateList, ArrayList<MultiElementTranslatorState> pMultiElementTranslatorStateList, Map pPropertyPlaceholderMap, 
			Object pItemPropertyInfo, Map<String,List<Object>> pErrorMap) throws TemplateException, Exception {

		String propertyName = null;
		Map<MultiElementTranslatorState,Map> multiElementTranslationMap = null;

		Map<String,ElementState> inputNameElementStateMap = null;

		for (int j = 0; j < pMultiElementTranslatorStateList.size(); j++) {
			MultiElementTranslatorState multiElementTranslatorState = pMultiElementTranslatorStateList.get(j);
			inputNameElementStateMap = new HashMap<String,ElementState>();
        	if(multiElementTranslationMap == null) {
        		multiElementTranslationMap = new HashMap<MultiElementTranslatorState,Map>();
        	}
        	
        	Map<String,String> elementIDInputNameMap = (Map) multiElementTranslatorState.getElementIDInputNameMap();
        	Iterator itr = elementIDInputNameMap.keySet().iterator();
        	
        	while(itr.hasNext()) {
        		String elementID = (String)itr.next();
        		String inputName = elementIDInputNameMap.get(elementID);
        		for (int k = 0; k < pElementStateList.size(); k++) {
        		
        			ElementState elementState = pElementStateList.get(k);
        			if(Objects.equals(elementState.getElementID(), elementID)) {
        				inputNameElementStateMap.put(inputName, elementState);
        			}
        		
        		}
        	}
        	multiElementTranslationMap.put(multiElementTranslatorState,inputNameElementStateMap);
		}
		
    	if(multiElementTranslationMap != null) {
    		multiElementReverseTranslatePlaceholderValues(multiElementTranslationMap,pItemPropertyInfo,pErrorMap);	
    	}
	}
    
    public void initializePromotionExpressionService(String promotionType) throws Exception {
		if (isLoggingDebug()) {
			StringBuffer sb = new StringBuffer("initializePromotionExpressionService(): ");
			sb.append("[promotionType=").append(promotionType).append("] ");
			logDebug(sb.toString());
		}

		
        //initialize the promotion expression service
		DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
		GSARepository productCatalog = (GSARepository) request.resolveName(PRODUCT_CATALOG_PATH);
		RepositoryItemDescriptor itemDesc = productCatalog.getItemDescriptor(promotionType);

		DynamicPropertyDescriptor propDesc = itemDesc.getPropertyDescriptor(
				PMDL_PROPERTY);


	    PromotionExpressionService promoExpServ = (PromotionExpressionService) request.resolveName(
	    		PROMOTION_EXP_SERV_PATH);
	    promoExpServ.createExpression(propDesc);

    }
    
	public ResourceBundleState getResourceBundle(String pBundleName) {
		ResourceBundleState resourceBundleState = new ResourceBundleState();
		Map<String,List<Object>> errorMap = new HashMap<String,List<Object>>();

		Map<String,String> resourceBundleMap = new HashMap<String,String>();
		if (pBundleName == null || pBundleName.trim().equals("")) {
			String errorMessage = "An Error Occured while retrieving a resource bundle "
					+"Please check the server logs for more details.";
			logError("An Attempt was made to retrieve a resource bundle without supplying a name for the bundle.");


			updateErrorMap(errorMap, GENERAL_ERROR, errorMessage);
			resourceBundleState.setErrors(errorMap);
			return resourceBundleState;
		}
		resourceBundleState.setBundleName(pBundleName);
		
		try {
			try {
				
				ResourceBundle resourceBundle = LayeredResourceBundle.getBundle(pBundleName,LangLicense.getLicensedDefault());
				Enumeration<String> resourceKeys = resourceBundle.getKeys();
							
				while (resourceKeys.hasMoreElements()) {
					String key = resourceKeys.nextElement();
					if ("locale".equals(key)) {
						resourceBundleState.setLocale((String) resourceBundle.getObject(key));
						
					} else {
						String value = (String) resourceBundle.getObject(key);
						resourceBundleMap.put(key,value);
					}
					
				}

				resourceBundleState.setContent(resourceBundleMap);

			} catch (Exception e) {
				if (isLoggingError()) {
					logError(e);
				}
				String errorMessage = "An Error Occured while retrieving the resource bundle " + pBundleName
						+ ".  Check the server logs for more details.";
				updateErrorMap(errorMap, GENERAL_ERROR, errorMessage);
				resourceBundleState.setErrors(errorMap);
			}
		} catch (Throwable e) {
			return resourceBundleState;
		}
		return resourceBundleState;
	}
	


	protected void updateErrorMap(Map<String,List<Object>> pErrorMap,String pErrorKey, String pErrorMessage) {
		if(!pErrorMap.containsKey(pErrorKey)) {
		   List<Object> errorList = new ArrayList<Object>();
		   errorList.add(pErrorMessage);
		   pErrorMap.put(pErrorKey, errorList);
		} else {
			
			List<Object> errorList = pErrorMap.get(pErrorKey);
			if(!errorList.contains(pErrorMessage)) {
			   errorList.add(pErrorMessage);
			}
			pErrorMap.put(pErrorKey, errorList);
			
		}
	}

	
}
