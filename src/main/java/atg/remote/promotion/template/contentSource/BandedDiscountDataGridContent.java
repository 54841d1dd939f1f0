package atg.remote.promotion.template.contentSource;

import atg.commerce.pricing.CalculatorInfo;
import atg.commerce.pricing.DiscountAttributeInfo;
import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.GenericService;
import atg.remote.promotion.template.model.ContentState;
import atg.remote.promotion.template.model.DataGridColumnState;
import atg.remote.promotion.template.model.DataGridState;
import atg.remote.promotion.template.model.DataItem;
import atg.remote.promotion.template.model.ValidationData;
import atg.remote.promotion.template.service.PromotionTemplateTools;
import atg.repository.editingtemplate.TemplateException;
import atg.service.dynamo.LangLicense;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * An implementation of the ContentSource interface specifically for the
 * promotion template feature. This class is sub-classed from GenericService to
 * allow it to be easily configured in the Nucleus component hierarchy.
 * 
 * It builds the DataGridState for "banded" discount calculators: the grid gets
 * one column for each DiscountAttributeInfo of the selected calculator.
 */
public class BandedDiscountDataGridContent
  extends GenericService
  implements ContentSource {
  
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/contentSource/BandedDiscountDataGridContent.java#2 $$Change: 651448 $";
  /**
   * The Number data type final string
   */
  protected static final String NUMBER_DATA_TYPE = "Number";  
  /**
   * The String data type final string
   */
  protected static final String STRING_DATA_TYPE = "String";
  /**
   * Null calculator type error
   */
  protected static final String NULL_CALCULATOR_TYPE = "template.error.nullCalculatorTypeGrid"; 
  /**
   * Null additional params error
   */
  protected static final String NULL_ADDITIONAL_PARAMS = "template.error.nullAdditionalParams";
  /**
   * Invalid additional params list error
   */
  protected static final String INVALID_ADDITIONAL_PARAMS_LIST = "template.error.invalidAdditionalParamsList";
  
	/**
	 * The resource bundle name
	 */
	protected String mResourceBundleName = "atg.remote.promotion.template.Resources";

  /**
   * @return String
   */
  public String getResourceBundleName() {
    return mResourceBundleName;
  }
  /**
   * @param pResourceBundleName
   */
  public void setResourceBundleName(String pResourceBundleName) {
    mResourceBundleName = pResourceBundleName;
  }

	/**
	 * The resource bundle
	 */
	protected ResourceBundle mResourceBundle = null;
  /**
   * @return ResourceBundle
   */
  public ResourceBundle getResourceBundle() {
    return mResourceBundle;
  }
  /**
   * @param pResourceBundle
   */
  public void setResourceBundle(ResourceBundle pResourceBundle) {
    mResourceBundle = pResourceBundle;
  }
  
  private PromotionTemplateTools mPromotionTemplateTools;
  
  /**
   * @return PromotionTemplateTools
   */
  public PromotionTemplateTools getPromotionTemplateTools() 
  {
    return mPromotionTemplateTools;
  }
  
  /**
   * @param pPromotionTemplateTools value to set
   */
  public void setPromotionTemplateTools(PromotionTemplateTools pPromotionTemplateTools) {
    mPromotionTemplateTools = pPromotionTemplateTools;
  }
  
	/**
	 * The default calculator type
	 */
  private String mDefaultCalculatorType = null;    
  /**
   * @return String
   */
  public String getDefaultCalculatorType() {
	  return mDefaultCalculatorType;
  }
  /**
   * @param pCalculatorType
   */
  public void setDefaultCalculatorType(String pCalculatorType) {
	  this.mDefaultCalculatorType = pCalculatorType;  
  }	 
  
  /**
   * Constructor
   */
  public BandedDiscountDataGridContent()
  {
    // This runs before Nucleus applies any configured properties, so only the field's initial
    // bundle name is used here. A later setResourceBundleName call does not reload the bundle;
    // setResourceBundle replaces it directly.
    String resourceBundleName = getResourceBundleName();
    if (resourceBundleName != null) {
      mResourceBundle = 
        LayeredResourceBundle.getBundle(
          resourceBundleName, LangLicense.getLicensedDefault());
    }
  }
  
  
  /**
   * Builds the data grid for the default calculator type
   * @param pElementID id of the element
   * @param pElementType type of the element
   * @param pPromoType promotion type
   * @throws TemplateException if no default calculator type is set
   * @return DataGridState object 
   */  
  public DataGridState getContent(String pElementID, String pElementType, String pPromoType) throws TemplateException {
    
		if (isLoggingDebug()) {
		  StringBuffer sb = new StringBuffer("getContent(): ");
		  sb.append("[pElementID=").append(pElementID).append("] ");
		  sb.append("[pElementType=").append(pElementType).append("] ");
		  sb.append("[pPromoType=").append(pPromoType).append("] ");
		  logDebug(sb.toString());
		}
		
		String calculatorType = getDefaultCalculatorType();
		if (calculatorType == null) {
		  if (isLoggingError()) {
		    logError(mResourceBundle.getString(NULL_CALCULATOR_TYPE));
		  }
		  throw new TemplateException(mResourceBundle.getString(NULL_CALCULATOR_TYPE));
		}		    		    
    
    // The result must not be null, because createDataGridStateFromCalculatorInfo dereferences it
    // without a check.
    CalculatorInfo calc = 
      getPromotionTemplateTools().getCalculatorInfo(pPromoType, calculatorType);
    
    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("calc == ");
      sb.append(calc);
      logDebug(sb.toString());
    }
    
    return createDataGridStateFromCalculatorInfo(calc, pPromoType);
    
	} // getContent()
  
  /**
   * Builds the data grid for the calculator type given in the additional
   * parameters, falling back to the default calculator type
   * @param pElementID id of the element
   * @param pElementType type of the element
   * @param pPromoType promotion type
   * @param pAdditionalParams datagrid selection criteria
   * @throws TemplateException if the additional parameters are null or not a list
   * @return ContentState object 
   */  
  public ContentState getContentWithObjectParam(String pElementID,
                                                String pElementType,
                                                String pPromoType,
                                                Object pAdditionalParams)
    throws TemplateException
  {
    
    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("getContentWithObjectParam(): ");
      sb.append("[pElementID=").append(pElementID).append("] ");
      sb.append("[pElementType=").append(pElementType).append("] ");
      sb.append("[pPromoType=").append(pPromoType).append("] ");
      sb.append("[pAdditionalParams=").append(pAdditionalParams).append("] ");
      logDebug(sb.toString());
    }
    
    // The default is seeded first, so it is used when the list has no usable calculatorType item.
    // Unlike getContent, a null default is not rejected here and is passed as is to
    // getCalculatorInfo.
    String calculatorType = getDefaultCalculatorType();

    // Get calculatorType
		if (pAdditionalParams == null) {
		  if (isLoggingError()) {
		    logError(mResourceBundle.getString(NULL_ADDITIONAL_PARAMS));
		  }
		  throw new TemplateException(mResourceBundle.getString(NULL_ADDITIONAL_PARAMS));
		}		    		    
    
    if (!(pAdditionalParams instanceof List)) {
      StringBuffer sb = new StringBuffer(mResourceBundle.getString(INVALID_ADDITIONAL_PARAMS_LIST)); 
      sb.append(pAdditionalParams);
      if (isLoggingError()) {
        logError(sb.toString());
      }
      throw new TemplateException(sb.toString());
    }
    
    DataItem param;
    Iterator params = ((List)pAdditionalParams).iterator();

    // Every entry is visited with no early exit, so with duplicate calculatorType items the last
    // valid one wins. An empty list keeps the default. Entries that are null or not DataItems are
    // logged and skipped rather than failing the call.
    while (params.hasNext()) {
      
      Object nextParam = params.next();
      if (nextParam == null || !(nextParam instanceof DataItem)) {
        StringBuffer sb = new StringBuffer("Null or Invalid parameter type, must be a DataItem - ");
        sb.append(nextParam);
        if (isLoggingWarning()) {
          logWarning(sb.toString());
        }
        continue;
      }
      
      param = (DataItem)nextParam;
      if (param != null) {
        String name = param.getName();        
        // Each DataItem must have a non-null name, because the name is dereferenced directly. The
        // match is exact and case-sensitive.
        if (name.equals("calculatorType")) {
          // A null or non-String value leaves the previously chosen type (the default or an
          // earlier item) in place and only logs a warning.
          if (param.getValue() != null && param.getValue() instanceof String) {
            calculatorType = (String)param.getValue();
          } else {
            StringBuffer sb = new StringBuffer("Unexpected value for ");
            sb.append("calculatorType");
            if (isLoggingWarning()) {
              logWarning(sb.toString());
            }
          }                      
        }
      }
      
    } // while ()
    
    CalculatorInfo calc = 
      getPromotionTemplateTools().getCalculatorInfo(pPromoType, calculatorType);
    
    if (isLoggingDebug()) {
      StringBuffer sb = new StringBuffer("calc == ");
      sb.append(calc);
      if (isLoggingDebug()) {
        logDebug(sb.toString());
      }
    }
    
    return createDataGridStateFromCalculatorInfo(calc, pPromoType);

  } // getContentWithObjectParam()
    
  /**
   * @param pCalcInfo calculator info
   * @param pPromoType promotion type
   * @throws TemplateException
   * @return DataGridState
   */
  protected DataGridState createDataGridStateFromCalculatorInfo(CalculatorInfo pCalcInfo, String pPromoType) throws TemplateException
    {    
      if (isLoggingDebug()) {
        logDebug("Entered createDataGridStatFromCalculatorInfo(). pCalcInfo = " + pCalcInfo);
      }
      DataGridState  dataGrid = new DataGridState();
      // pCalcInfo must be non-null.
      DiscountAttributeInfo [] disAttInfos = pCalcInfo.getDiscountAttributeInfos();
        
      // A calculator with no discount attributes is not an error. The grid is returned with an
      // empty column model list.
      if (disAttInfos == null || disAttInfos.length == 0) {
        StringBuffer sb = new StringBuffer("pCalcInfo Parameter does not have any DiscountAttributeInfo's.");
        sb.append(" The DataGridState created and returned by this component ");
        sb.append(" will have no columnModels set");
        if (isLoggingDebug()) {
          logDebug(sb.toString());
        }
      } else {
        // Columns follow the order of the attribute array, and there is one column per attribute.
        for (int i = 0; i < disAttInfos.length; i++) {
          DataGridColumnState colModel = new DataGridColumnState();
          colModel.setColumnName(disAttInfos[i].getName());  
          // This depends only on pPromoType, so it gives the same id on every pass.
          String promoId = getPromotionTemplateTools().getPromotionIdFromDisplayName(pPromoType); 
          // The heading key is the promotion id plus the lower-cased attribute name. For example,
          // id "itemDiscount" with attribute "bandValue" gives key "itemDiscount.bandvalue".
          // toLowerCase uses the default locale.
          String columnName = colModel.getColumnName().toLowerCase();
          // Null means there are no format arguments for the heading text.
          colModel.setColumnHeading(getPromotionTemplateTools().retrieveAndFormatResourceBundleString(promoId + "." + columnName, null));
          ValidationData valData = createValidationDataFromDisAttInfo(disAttInfos[i]);
          colModel.setValidationData(valData);         
          dataGrid.getColumnModels().add(colModel);
        }
      }

        
      if (isLoggingDebug()) {
        logDebug("Leaving createDataGridStatFromCalculatorInfo(). dataGrid = " + dataGrid);
      }
      return dataGrid;
    } // createDataGridStatFromCalculatorInfo()

    /**
     * @param pDisAttInfo discount attribute
     * @return ValidationData
     */
    public ValidationData createValidationDataFromDisAttInfo(DiscountAttributeInfo pDisAttInfo)
    {
      if (isLoggingDebug()) {
       logDebug("Entered createValidationDataFromDisAttInfo(). pCalcInfo = " + pDisAttInfo);
      }
      ValidationData valData = new ValidationData();
      // Only the required flag is carried over. No type or range checks are set on the column.
      valData.setRequired(pDisAttInfo.isRequired());
      
      if (isLoggingDebug()) {
        logDebug("Leaving createValidationDataFromDisAttInfo(). valData = " + valData);
      }
      return valData;
    } // createValidationDataFromDisAttInfo()
    
    /**
     * Compares the pClass name against known values and returns the most
     * appropriate MetaDataType Data Types.
     * @param pDataType
     * @return The corresponding MetaDataType Data Type to return
     */
    private String getDataTypeMapping(Class<?> pDataType)
    {
      if (isLoggingDebug()) {
        logDebug("Entered getDataTypeMapping(). pDataType = " + pDataType);
      }
      
      // The match is on the exact class name, so subclasses are not covered. Double.class maps to
      // "Number", but Integer.class falls through to "String". A null argument throws
      // NullPointerException.
      if (pDataType.getName().equals("java.lang.Number") ||
        pDataType.getName().equals("java.lang.Double"))  {
        if (isLoggingDebug()) {
          logDebug("Leaving getDataTypeMapping(). returning Number");
        }
        return NUMBER_DATA_TYPE;
      }

      if (isLoggingDebug()) {
        logDebug("Leaving getDataTypeMapping(). returning String");
      }
      return STRING_DATA_TYPE;
    } // getDataTypeMapping()
}
