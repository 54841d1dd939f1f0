package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryPropertyDescriptor;
import atg.service.dynamo.LangLicense;
import atg.web.viewmapping.MappedPropertyView;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * PromotionUsagePropertyService extends the {@link
 * RepositoryAssetPropertyServiceImpl} for handling of the Usage
 * property of Promotion properties.
 * <p>
 */
public class PromotionUsagePropertyService 
  extends RepositoryAssetPropertyServiceImpl
{
  //---------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
      "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionUsagePropertyService.java#2 $$Change: 651448 $";

  /**
   * Supplied start date for item.
   */
  private static final String START_DATE = "beginUsable";
  
  /**
   * Supplied end date for item.
   */
  private static final String END_DATE = "endUsable";  

  /**
   * Relative expiration flag for item.
   */
  private static final String RELATIVE_EXPIRATION = "relativeExpiration";    

  /**
   * Expiration period for item.
   */
  private static final String TIME_UNTIL_EXPIRE = "timeUntilExpire";    

  /**
   * Global flag for item.
   */
  private static final String GLOBAL = "global";    

 /**
   * Context sensitive help for redeemable field.
   */
  private static final String REDEEMABLE_CONTEXT_HELP = "redeemableContextHelp";
  
  /**
   * Maximum integer value allowed for timeUntilExpire.
   */
  private static final int MAX_INT_VALUE = 1073741823; //2^30 - 1
  
  /**
   * Resource bundle identifier for reporting validation errors.
   */
  private static final String RESOURCE_NAME = "atg.remote.commerce.Resources";

  /**
   * Resource bundle picked for reporting validation errors.
   */
  private static ResourceBundle mResourceBundle =
    LayeredResourceBundle.getBundle(RESOURCE_NAME, LangLicense.getLicensedDefault());

  /**
   * Error message to show if validation of numerical value of period field fails 
   * due to the fact that the value is too big.
   */
  private static final String PERIOD_TOO_LONG_MESSAGE =
   ResourceUtils.getUserMsgResource("merchandising.promotions.usageEditorError",
    RESOURCE_NAME, mResourceBundle);
  
  /**
   * Error message to show if validation of numerical value of period field fails 
   * due to the fact that the value is not defined.
   */
  private static final String PERIOD_NULL_OR_ZERO_MESSAGE =
   ResourceUtils.getUserMsgResource("merchandising.promotions.usageEditorNotDefined",
    RESOURCE_NAME, mResourceBundle);
  
  //---------------------------------------

 
  /**
   * Creates a PropertyState instance and initializes it with a map of the
   * usage values of the asset.
   * @param pEditorInfo - the AssetEditorInfo instance
   * @param pPropertyDescriptor - the PropertyDescriptor instance
   * @return a PropertyState instance which represents the passed-in property
   */
  @Override
  public PropertyState createPropertyState(AssetEditorInfo pEditorInfo,
                                           DynamicPropertyDescriptor pPropertyDescriptor,
                                           MappedPropertyView pPropertyView)
  {
    // The base state's value is replaced by a map of the usage settings, so one editor field
    // covers several promotion properties.
    PropertyState propertyState = super.createPropertyState (pEditorInfo,
        pPropertyDescriptor, pPropertyView);
    RepositoryItem promotionAsset = (RepositoryItem)pEditorInfo.getAssetWrapper().getAsset();
    // get date portion start date
    Date startDate = (Date)(promotionAsset.getPropertyValue(START_DATE));
    String startDateString = null;
    // Only an exact Timestamp or java.sql.Date becomes text; any other Date class or null leaves
    // the string null. Timestamp text is yyyy-mm-dd hh:mm:ss.fffffffff, the form Timestamp.valueOf
    // reads back; java.sql.Date text is yyyy-mm-dd, read back by java.sql.Date.valueOf.
    if (startDate != null && 
       (startDate.getClass().equals(Timestamp.class) ||
        startDate.getClass().equals(java.sql.Date.class)
       	)
      )
    {
      startDateString = startDate.toString();
    }
    
    // get date portion end date
    Date endDate = (Date)(promotionAsset.getPropertyValue(END_DATE));
    String endDateString = null;
    if (endDate != null && 
        (endDate.getClass().equals(Timestamp.class) ||
         endDate.getClass().equals(java.sql.Date.class)
         )
       )
    {         
      endDateString = endDate.toString();
    }
    
    // get relative flag
    Boolean relativeExpiration = (Boolean)(promotionAsset.getPropertyValue(RELATIVE_EXPIRATION));
    
    // get time until expire 
    Integer timeUntilExpire = (Integer)(promotionAsset.getPropertyValue(TIME_UNTIL_EXPIRE));
    
    // get global flag
    Boolean global = (Boolean)(promotionAsset.getPropertyValue(GLOBAL));
        
    // get context sensitive help for redeemable field
    String redeemableContextHelp = getContextHelp(TIME_UNTIL_EXPIRE, 
                                                 (RepositoryPropertyDescriptor)pPropertyDescriptor,
                                                 pPropertyView, null);
   
    // All six keys are always present, and values may be null. The help text is looked up for the
    // timeUntilExpire property but stored under redeemableContextHelp.
    Map<String, Object> propertyValue = new HashMap<String, Object>();
    propertyValue.put(START_DATE, startDateString);
    propertyValue.put(END_DATE, endDateString);    
    propertyValue.put(TIME_UNTIL_EXPIRE, timeUntilExpire);
    propertyValue.put(RELATIVE_EXPIRATION, relativeExpiration);
    propertyValue.put(GLOBAL, global);        
    propertyValue.put(REDEEMABLE_CONTEXT_HELP, redeemableContextHelp); 
    
    // propertyState value is of type Map<String, Object>, that contains startDate
    // endDate, timeUntilExpire, relativeExpiration, global and redeemableContextHelp.
    propertyState.setValue(propertyValue);
    return propertyState;
  }
  
  
  /**
   * Updates the passed-in Asset's property with the given value provided in
   * the PropertyUpdate.
   *
   * @param pEditorInfo - information on the asset whose property will be updated.
   * @param pUpdate - property information used to update the targeted property.
   */
  @Override
  public void applyPropertyUpdate(AssetEditorInfo pEditorInfo,
                                  PropertyUpdate pUpdate) 
  {
    // This method is intended to handle the usage property update
    Map<String, Object> updateValues = 
        (Map<String, Object>)pUpdate.getPropertyValue();
     
    // A missing key, null or empty string clears the date. Other text must match the
    // yyyy-[m]m-[d]d hh:mm:ss[.f...] form of Timestamp.valueOf or the yyyy-[m]m-[d]d form of
    // java.sql.Date.valueOf, read in the JVM default time zone, or IllegalArgumentException is
    // thrown before anything is written.
    String startDateString = (String)updateValues.get(START_DATE);
    
    Date startDate = null;
    if(startDateString != null && startDateString.length() != 0)
    {
      Date startTimeStamp = startDateString.indexOf(' ') < 0 ? java.sql.Date.valueOf(startDateString) : Timestamp.valueOf(startDateString);
      long milliseconds = startTimeStamp.getTime();
      startDate = new Date(milliseconds);
    }
      
    PropertyUpdate startDatePropertyUpdate = new PropertyUpdate();
    startDatePropertyUpdate.setPropertyName(START_DATE);
    startDatePropertyUpdate.setPropertyValue(startDate); 

    
    String endDateString = (String)updateValues.get(END_DATE);    
    Date endDate = null;
    if(endDateString != null && endDateString.length() != 0)
    {
      Date endTimeStamp = endDateString.indexOf(' ') < 0 ? java.sql.Date.valueOf(endDateString) : Timestamp.valueOf(endDateString);
      long milliseconds = endTimeStamp.getTime();
      endDate = new Date(milliseconds);
    }

    PropertyUpdate endDatePropertyUpdate = new PropertyUpdate();
    endDatePropertyUpdate.setPropertyName(END_DATE);
    endDatePropertyUpdate.setPropertyValue(endDate);
    
    // relativeExpiration must be present; a null here fails with NullPointerException when it is
    // unboxed below.
    Boolean relativeExpiration = (Boolean) updateValues.get(RELATIVE_EXPIRATION);
    PropertyUpdate relativeExpirationPropertyUpdate = new PropertyUpdate();
    relativeExpirationPropertyUpdate.setPropertyName(RELATIVE_EXPIRATION);
    relativeExpirationPropertyUpdate.setPropertyValue(relativeExpiration);
    
    Integer expire = null;
    Object expireValue = updateValues.get(TIME_UNTIL_EXPIRE);
    // A number may arrive as a Double. intValue drops the fraction and caps out-of-range values,
    // e.g. 2.9 becomes 2 and 3.0E9 becomes 2147483647. Any type other than Double, Integer or null
    // throws ClassCastException.
    if (expireValue instanceof Double)
    {
      expire = new Integer(((Double)expireValue).intValue());
    }
    else 
    {
      //if its a null value
      expire = (Integer)expireValue;
    }
    
    PropertyUpdate expirePropertyUpdate = new PropertyUpdate();
    expirePropertyUpdate.setPropertyName(TIME_UNTIL_EXPIRE);
    expirePropertyUpdate.setPropertyValue(expire);    
    
    if(relativeExpiration)
    {
      // if promotion is set up to expire within a certain time period of the time it was added to the user, 
      // then the start and end date should be zeroed,
      // otherwise, the expiry is denoted by the start and end date, so time until expire needs to be zeroed
      
      startDatePropertyUpdate.setPropertyValue(null);
      endDatePropertyUpdate.setPropertyValue(null);    
    }
    else
    {
      expirePropertyUpdate.setPropertyValue(null);
    }
    
    // The dates, the flag and the period are written as four separate base updates, after the
    // unused scheme has been nulled. global is shown in the state but never written here.
    super.applyPropertyUpdate(pEditorInfo, startDatePropertyUpdate);
    super.applyPropertyUpdate(pEditorInfo, endDatePropertyUpdate);
    super.applyPropertyUpdate(pEditorInfo, relativeExpirationPropertyUpdate);
    super.applyPropertyUpdate(pEditorInfo, expirePropertyUpdate);           
  }

  
  /**
   * Validates the passed-in Asset's property to be used with the given PropertyState
   * provided in the PropertyUpdate. If validation fails, indicate errors used in the
   * provided AssetEditorInfo.
   *
   * @param pEditorInfo   information on the asset whose property will be updated.
   * @param pUpdate       property information used to update the targeted property.
   */
  @SuppressWarnings("unchecked")
  public void validatePropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) 
  {
    Map<String, Object> updateValues = 
           (Map<String, Object>)pUpdate.getPropertyValue();
     
    // relativeExpiration must be present, or unboxing it below throws NullPointerException.
    Boolean relativeExpiration = (Boolean) updateValues.get(RELATIVE_EXPIRATION);
    Object expire = updateValues.get(TIME_UNTIL_EXPIRE);
    
    // Only the relative scheme is checked. In date mode neither the period nor the order of the
    // dates is validated here.
    if(relativeExpiration)
    {
      //check if timeUntilExpire is set to zero or null
      if(expire == null)
      {
        pEditorInfo.getAssetService().addError(pUpdate.getPropertyName(), 
            PERIOD_NULL_OR_ZERO_MESSAGE);       
      }
      else
      {  
        // For an Integer, zero or less is rejected as is a value above MAX_INT_VALUE.
        if(expire instanceof Integer)
        {
          if((Integer)expire <= 0)
          {
            pEditorInfo.getAssetService().addError(pUpdate.getPropertyName(),
                PERIOD_NULL_OR_ZERO_MESSAGE);            
          }
          else if((Integer)expire > MAX_INT_VALUE)
          {
            pEditorInfo.getAssetService().addError(pUpdate.getPropertyName(),
              PERIOD_TOO_LONG_MESSAGE);
          }
          //otherwise a valid value has been defined for the period
        }
        else
        {
          //check if the value is too big
          boolean maxValueTooSmall = true;

          // A Double is truncated first, so 5.7 gives 5 and passes, while 3.0E9 saturates to
          // 2147483647 and exceeds MAX_INT_VALUE. One that truncates to 0 or less is reported as
          // zero.
          if(expire instanceof Double)
          {
            Double expirePeriod = (Double)expire;
            int referenceNumber = expirePeriod.intValue();

            if(referenceNumber <= 0)
            {
              pEditorInfo.getAssetService().addError(pUpdate.getPropertyName(),
                PERIOD_NULL_OR_ZERO_MESSAGE);
              maxValueTooSmall = false;
            }
            else if(referenceNumber <= MAX_INT_VALUE)
            {
              maxValueTooSmall = false;
            }
          }

          // maxValueTooSmall starts true, so a value that is neither Integer nor Double, such as a
          // Long or a String, is reported as too long.
          if(maxValueTooSmall)
          {
            //if the period value is too big
            pEditorInfo.getAssetService().addError(pUpdate.getPropertyName(),
              PERIOD_TOO_LONG_MESSAGE);
          }
        }
      }
    }
  }   
}
