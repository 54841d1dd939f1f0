package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.web.viewmapping.MappedPropertyView;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * PromotionMediaDisplayDatePropertyService extends the {@link
 * RepositoryAssetPropertyServiceImpl} for handling of the Media Display Date fields
 * property of Promotion Media Display properties.
 * <p>
 *
 */
public class PromotionMediaDisplayDatePropertyService 
  extends RepositoryAssetPropertyServiceImpl
{

  // constants
  //---------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
      "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/PromotionMediaDisplayDatePropertyService.java#2 $$Change: 651448 $";

  /**
   * Supplied start and end dates for item.
   */
  private static final String START_DATE = "startDate";
  private static final String END_DATE = "endDate";

  /**
   * Resource bundle identifier for reporting validation errors.
   */
  private static final String RESOURCE_NAME = "atg.remote.commerce.Resources";

  /**
   * Resource bundle picked for reporting validation errors.
   */
  private static ResourceBundle mResourceBundle =
    LayeredResourceBundle.getBundle(RESOURCE_NAME, LangLicense.getLicensedDefault());

  //---------------------------------------

  //---------------------------------------
  /**
   * Creates a PropertyState instance and initializes it with a map of the
   * start and end date strings of the asset.
   * @param pEditorInfo - the AssetEditorInfo instance
   * @param pPropertyDescriptor - the PropertyDescriptor instance
   * @return a PropertyState instance which represents the passed-in property
   */
  @Override
  public PropertyState createPropertyState(AssetEditorInfo pEditorInfo,
                                           DynamicPropertyDescriptor pPropertyDescriptor,
                                           MappedPropertyView pPropertyView)
  {
    // The base state supplies the common fields. Its value is then replaced by a map holding both
    // dates, so one editor field covers two asset properties.
    PropertyState propertyState = super.createPropertyState (pEditorInfo,
        pPropertyDescriptor, pPropertyView);
    // The edited asset must be a RepositoryItem; any other asset type fails this cast with a
    // ClassCastException.
    RepositoryItem promotionAsset = (RepositoryItem)pEditorInfo.getAssetWrapper().getAsset();
    // get date portion end date
    Date endDate = (Date)(promotionAsset.getPropertyValue(END_DATE));
    String endDateString = null;
    // The class match is exact. Only a Timestamp or a java.sql.Date becomes text; a plain
    // java.util.Date, a subclass or null leaves the string null, and the editor gets no value for
    // this date.
    if (endDate != null && 
       (endDate.getClass().equals(Timestamp.class) ||
        endDate.getClass().equals(java.sql.Date.class)
       	)
      )
    {
      // Timestamp text has the form yyyy-mm-dd hh:mm:ss.fffffffff, while java.sql.Date text is
      // only yyyy-mm-dd. The update and validation methods read the first form back with
      // Timestamp.valueOf and the second with java.sql.Date.valueOf.
      endDateString = endDate.toString();
    }
    
    // get date portion start date
    Date startDate = (Date)(promotionAsset.getPropertyValue(START_DATE));
    String startDateString = null;
    if (startDate != null && 
       (startDate.getClass().equals(Timestamp.class) ||
        startDate.getClass().equals(java.sql.Date.class)
       	)
      )
    {         
      startDateString = startDate.toString();
    }
   
    // Both keys are always present, so an absent date shows as a null value rather than a missing
    // key.
    Map<String, Object> propertyValue = new HashMap<String, Object>();
    propertyValue.put(START_DATE, startDateString);
    propertyValue.put(END_DATE, endDateString);    
    
    // propertyState value is of type Map<String, Object>, that contains startDate
    // and endDate.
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
    // This method is intended to handle the display date property update
    Map<String, Object> updateValues = 
        (Map<String, Object>)pUpdate.getPropertyValue();
     
    // The update value must be a map from date name to String. A missing key, null or empty string
    // all mean the date is cleared.
    String startDateString = (String)updateValues.get(START_DATE);
    
    Date startDate = null;
    if(startDateString != null && startDateString.length() != 0)
    {
      // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...], java.sql.Date.valueOf the date
      // alone; both read it in the JVM default time zone. Any other text throws
      // IllegalArgumentException before either property is written.
      Date startTimeStamp = startDateString.indexOf(' ') < 0 ? java.sql.Date.valueOf(startDateString) : Timestamp.valueOf(startDateString);
      long milliseconds = startTimeStamp.getTime();
      startDate = new Date(milliseconds);
    }
      
    // Each date is handed to the base update as its own property, named startDate or endDate, with
    // null standing for a cleared date.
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
    // Nothing here checks that the end follows the start; that check is done in
    // validatePropertyUpdate.
    super.applyPropertyUpdate(pEditorInfo, startDatePropertyUpdate);
    super.applyPropertyUpdate(pEditorInfo, endDatePropertyUpdate);
               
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
    // Parses the same map with the same format rules as applyPropertyUpdate, so text that does not
    // parse throws here rather than adding an error.
    Map<String, Object> updateValues = 
           (Map<String, Object>)pUpdate.getPropertyValue();

    String startDateString = (String)updateValues.get(START_DATE);
    
    Date startDate = null;
    if(startDateString != null && startDateString.length() != 0)
    {
      Date startTimeStamp = startDateString.indexOf(' ') < 0 ? java.sql.Date.valueOf(startDateString) : Timestamp.valueOf(startDateString);
      long milliseconds = startTimeStamp.getTime();
      startDate = new Date(milliseconds);
    }
      
    String endDateString = (String)updateValues.get(END_DATE);
    
    Date endDate = null;
    if(endDateString != null && endDateString.length() != 0)
    {
      Date endTimeStamp = endDateString.indexOf(' ') < 0 ? java.sql.Date.valueOf(endDateString) : Timestamp.valueOf(endDateString);
      long milliseconds = endTimeStamp.getTime();
      endDate = new Date(milliseconds);
    }
    
    // The order rule applies only when both dates are set; an open start or an open end is
    // accepted.
    if(startDate == null || endDate == null)
    {
      // ok, one of the fields is empty, its valid
      return;
    }
    else
    {                    
      //End Date could be set to be before startDate    
      if(endDate.before(startDate))
      {
        // before() is strict, so equal start and end dates pass. The error is recorded on the
        // asset service, not thrown, and carries no property name.
        pEditorInfo.getAssetService().addError
        (ResourceUtils.getUserMsgResource("merchandising.promotions.dateError", 
          RESOURCE_NAME, mResourceBundle));
      }
    }
  }   
  
}
