package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.commerce.pricing.PricingModelProperties;
import atg.core.i18n.LayeredResourceBundle;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.remote.promotion.expreditor.PromotionExpressionService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.ui.commerce.pricing.DescriptionBuilder;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.dom.DOMUtils;
import atg.web.viewmapping.MappedPropertyView;

import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Property service for a closeness qualifier's PMDL rule. It loads the stored rule into the
 * request's PromotionExpressionService for editing. On save, it writes the service's qualifier
 * back, wrapped in a pricing-model document.
 */
public class ClosenessQualifierPMDLPropertyService 
  extends RepositoryAssetPropertyServiceImpl 
{
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/ClosenessQualifierPMDLPropertyService.java#2 $$Change: 651448 $";
  private static final String PRICING_MODEL_PROPERTIES_SERVICE = "/atg/commerce/pricing/PricingModelProperties";
  private static final String PMDL_PROPERTY_NAME = "pmdlRule";
  private static final String EXPRESSION_SERVICE_PATH = 
    "/atg/remote/promotion/expreditor/PromotionExpressionService";
  private static final String QUALIFIER = "qualifier";
  /**
   * Prolog, DOCTYPE and opening root element prepended to the qualifier at save time.
   */
  private static final String XML_TO_PREPEND = "<?xml version=\"1.0\" encoding=\"UTF-8\" " +
        "standalone=\"no\"?>\n<!DOCTYPE pricing-model SYSTEM \"dynamosystemresource:" +
        "/atg/dtds/pmdl/pmdl_1.0.dtd\">\n<pricing-model>\n";
  private static final String XML_TO_APPEND = "\n</pricing-model>";
  public static final String NO_PROPERTY_DESCRIPTOR = "merchandising.closenessQualifier.noPropertyDescriptor";
  public static final String PMDL_GENERATE_ERROR = "merchandising.closenessQualifier.pmdlGenerateError";
  public static final String EXPRESSION_CREATE_ERROR = "merchandising.closenessQualifier.expressionCreateError";
      
  
  // -------------------------------------
  /** Resource Bundle Name. */
  protected String mResourceBundleName = "atg.remote.commerce.Resources";

  public String getResourceBundleName() {
    return mResourceBundleName;
  }

  public void setResourceBundleName(String pResourceBundleName) {
    mResourceBundleName = pResourceBundleName;
  }

  // -------------------------------------
  /** Internal resource bundle. */
  protected ResourceBundle mResourceBundle = null;

  public ResourceBundle getResourceBundle() {
    return mResourceBundle;
  }

  public void setResourceBundle(ResourceBundle pResourceBundle) {
    mResourceBundle = pResourceBundle;
  }
  
  /**
   * The constructor reads the name from the field initializer, so the bundle is always loaded from
   * the default name. A later setResourceBundleName changes only the name, not the loaded bundle.
   */
  public ClosenessQualifierPMDLPropertyService() {
    super();

    String resourceBundleName = getResourceBundleName();
    if( resourceBundleName != null ) {
      mResourceBundle =
        LayeredResourceBundle.getBundle(resourceBundleName,
                                        LangLicense.getLicensedDefault());
    }
  }
  
  // --------------------------------------------------------------------------
  //
  // Method:   createPropertyState
  //
  // --------------------------------------------------------------------------
  /**
   * Creates the PMDL expression from the asset's stored PMDL rule and
   * returns the property state created by the super-class.
   *
   * @param pEditorInfo An instance of the AssetEditorInfo class
   * @param pPropertyDescriptor The DynamicPropertyDescriptor for the property
   *
   * @return an instance of the PropertyState class
   */
  @Override
  public PropertyState createPropertyState(AssetEditorInfo pEditorInfo,
      DynamicPropertyDescriptor pPropertyDescriptor,
      MappedPropertyView pPropertyView)
  {
    // The stored property's name is taken from PricingModelProperties configuration.
    PricingModelProperties promoProperties = 
      (PricingModelProperties) ServletUtil.getCurrentRequest().resolveName(PRICING_MODEL_PROPERTIES_SERVICE);
    String pmdlPropName = promoProperties.getPMDLRule();
    RepositoryItem repositoryAsset = 
      (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
    //Create expression
    DynamicPropertyDescriptor descriptor = null;
    try {
      // If the lookup fails, the error is logged and descriptor stays null. It is still passed to
      // createExpression below.
      descriptor = repositoryAsset.getItemDescriptor().getPropertyDescriptor(pmdlPropName);
    } catch (RepositoryException re) {
      if (isLoggingError()) {
        logError(mResourceBundle.getString(NO_PROPERTY_DESCRIPTOR) + "\n" +
          re.getMessage());
      }
    }
    // The XML is wrapped with its prolog and root element at time of save
    if (!pEditorInfo.getAssetService().hasErrors()) {
      String pmdl = (String) repositoryAsset.getPropertyValue(pmdlPropName);
      if (pmdl == null) {
        // A missing rule becomes empty, so createExpression starts a blank expression without
        // loading text.
        pmdl = "";
      }
      // When the stored rule could not be loaded, the empty qualifier left in its place is kept, so
      // validation refuses to save that qualifier over the rule.
      pEditorInfo.getAssetPropertyServiceData().put(pPropertyDescriptor.getName(),
        createExpression(descriptor, pmdl) ? null : generatePMDL());
    }

    return super.createPropertyState(pEditorInfo, pPropertyDescriptor, pPropertyView);
  }
  
  /**
   * Generates the PMDL qualifier from the expression and stores it,
   * wrapped in a pricing-model document, as the update's value.
   * @param pEditorInfo - contains asset wrapper
   * @param pUpdate - the update to be applied
   */
  @Override
  public void applyPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
    //Generate PMDL from fields
    String pmdl = generatePMDL();
    // For a qualifier element text Q, the stored value is XML_TO_PREPEND, then Q, then
    // "\n</pricing-model>".
    pUpdate.setPropertyValue(XML_TO_PREPEND + pmdl + XML_TO_APPEND);
    super.applyPropertyUpdate(pEditorInfo, pUpdate);
  }
  
  /**
   * Invokes the expression service to generate the PMDL qualifier
   * in an XML string.
   */
  protected String generatePMDL() {
    // Resolved by name from the current request. Generation relies on getting the same service
    // instance that createExpression loaded and the user edited.
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    PromotionExpressionService promoExpServ = 
      (PromotionExpressionService) request.resolveName(EXPRESSION_SERVICE_PATH);
    String pmdl = null;
    try {
      Document qualifierDoc = promoExpServ.getQualiferDocument();
      Element qualifierWrapperElement = 
        DOMUtils.getChildElement(qualifierDoc.getDocumentElement(), QUALIFIER);
      pmdl = DescriptionBuilder.convertElementToString(qualifierWrapperElement);
    } catch (Exception e) {
      if (isLoggingError()) {
        logError(mResourceBundle.getString(PMDL_GENERATE_ERROR) + "\n" +
          e.getMessage());
      }
    }
    return pmdl;
  }
  
  /**
   * Resets the expression service and creates an expression for the given
   * property descriptor, loading the given PMDL qualifier text if any.
   *
   * @param pPropertyDescriptor the property descriptor
   * @param pPMDL the stored PMDL text
   * @return false when the text could not be loaded
   */
  protected boolean createExpression(DynamicPropertyDescriptor pPropertyDescriptor,
      String pPMDL)
  {
    PromotionExpressionService promoExpServ = 
      (PromotionExpressionService) 
      ServletUtil.getCurrentRequest().resolveName(EXPRESSION_SERVICE_PATH);
    // Reset comes before createExpression so no state from a previously edited expression carries
    // over.
    promoExpServ.reset();
    promoExpServ.createExpression(pPropertyDescriptor);    
    // Empty text skips loading and leaves the fresh expression empty. A load failure is logged,
    // also leaves the expression as created, and returns false.
    if (pPMDL.length() > 0) {
      try {
        promoExpServ.setPricingModelQualifierText(pPMDL);
      } catch (Exception e) {
        if (isLoggingError()) {
          logError(mResourceBundle.getString(EXPRESSION_CREATE_ERROR) + " " + pPMDL + "\n" + 
          e.getMessage());
        }
        return false;
      }
    }
    return true;
  }
  
  /**
   * Validates the expression through the expression service and adds any
   * errors to the asset service so they are displayed.
   *
   * @param pEditorInfo the asset editor info
   * @param pUpdate the update to be validated
   */
  public void validatePropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
    PromotionExpressionService promoExpServ = 
      (PromotionExpressionService) 
      ServletUtil.getCurrentRequest().resolveName(EXPRESSION_SERVICE_PATH);
    // A null result means no validation errors. Each exception becomes an error on this property.
    ExpressionValidationException[] exceptions = promoExpServ.validate();
    if (exceptions != null) {
      for (int i = 0; i < exceptions.length; i++) {
        pEditorInfo.getAssetService().addError(pUpdate.getPropertyName(),
          exceptions[i].getLocalizedMessage());
      }
    }
    // The empty qualifier left in place of a rule that could not be loaded is not saved over it.
    Object unloaded = pEditorInfo.getAssetPropertyServiceData().get(pUpdate.getPropertyName());
    if (unloaded != null && unloaded.equals(generatePMDL())) {
      pEditorInfo.getAssetService().addError(pUpdate.getPropertyName(), mResourceBundle.getString(EXPRESSION_CREATE_ERROR) + " " +
        ((RepositoryItem) pEditorInfo.getAssetWrapper().getAsset()).getPropertyValue(pUpdate.getPropertyName()));
    }
    try {
      // The document is built only to see whether it can be. A failure adds a property error on
      // top of any validation errors above.
      promoExpServ.getQualiferDocument();
    } catch (Exception e) {
      if (isLoggingError()) {
        logError(e.getMessage());
      }
      pEditorInfo.getAssetService().addError(pUpdate.getPropertyName(),
        e.getLocalizedMessage());        
    }    
  }
}
