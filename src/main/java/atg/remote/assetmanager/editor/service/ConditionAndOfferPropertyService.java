package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.web.viewmapping.MappedPropertyView;

import java.beans.IntrospectionException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * A property service for the PromotionAsset that performs update actions on properties
 * of the various types of Conditions and Offers.
 *
 */

public class ConditionAndOfferPropertyService 
  extends RepositoryAssetPropertyServiceImpl 
{
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/editor/service/ConditionAndOfferPropertyService.java#2 $$Change: 651448 $";

  private static final String TEMPLATE_VALUES_PROPERTY_NAME = "templateValues";
  private static final String BEGIN_USABLE_PROPERTY_NAME    = "beginUsable";
  private static final String END_USABLE_PROPERTY_NAME      = "endUsable";
  private static final String PMDL_VERSION_PROPERTY_NAME    = "pmdlVersion";
  private static final String START_DATE_PROPERTY_NAME      = "startDate";
  private static final String END_DATE_PROPERTY_NAME        = "endDate";
  /**
   * Written to pmdlVersion only for transient items that have that property.
   */
  private static final int PMDL_VERSION_NUMBER = 2;  
  private static final String[] DATE_PROPERTY_NAMES = { BEGIN_USABLE_PROPERTY_NAME,
                                                        END_USABLE_PROPERTY_NAME,
                                                        START_DATE_PROPERTY_NAME,
                                                        END_DATE_PROPERTY_NAME };

  /**
   * This method creates an instance of the PropertyState class and sets
   * its value to a map of property name/value pairs for the DynamicBean
   * representation of the PromotionTool Asset.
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
        
    PropertyState propertyState = super.createPropertyState(
        pEditorInfo, pPropertyDescriptor, pPropertyView);

    // get the promotion tool asset
    RepositoryItem promotionAsset = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();

    // place each value in the map, then add the map to the property state
    Map<String, Object> propertyStateValue = new HashMap<String, Object> ();

    // values in the promotionAsset 
    try {
      // Every bean property of the asset is copied into the map, so the client gets all promotion
      // values through this one property state.
      DynamicBeanInfo beanInfo = DynamicBeans.getBeanInfo(promotionAsset);
      String[] propertyNames = beanInfo.getPropertyNames();
      for (String propertyName : propertyNames) {          
        
        try {
          Object propertyValue = DynamicBeans.getPropertyValue(promotionAsset, propertyName);

          // dates need to be given as Strings
          if (isDateProperty(propertyName)) {
            String dateString = null;
            if (propertyValue != null && 
                (propertyValue.getClass().equals(java.sql.Timestamp.class) || propertyValue.getClass().equals(java.sql.Date.class))) {
              dateString = propertyValue.toString();
              propertyValue = dateString;
            }            
          }
 
          // The descriptor lookup is kept for its side effect on the asset; the result is unused
          DynamicPropertyDescriptor descriptor = DynamicBeans.getPropertyDescriptor(promotionAsset, propertyName);
          
          propertyStateValue.put(propertyName, propertyValue);
         
        } 
        catch (PropertyNotFoundException pnfe) {
          // A missing property is logged and skipped; the remaining properties are still added.
          logError("Failed to find property " + propertyName 
              + " for bean " + promotionAsset.getRepositoryId());
        }
        
      }
    } 
    catch (IntrospectionException ie) {
      // On introspection failure the map holds no asset values. pmdlVersion is then not set, but
      // itemType still is.
      logError("Failed to get DynamicBeanInfo for promotion asset with ID " 
          + promotionAsset.getRepositoryId());
    }    
    
    // make sure pmdlVersion is set only for transient items
    if(promotionAsset.isTransient() && propertyStateValue.containsKey(PMDL_VERSION_PROPERTY_NAME)) {     
      // Overrides the value read above, but only when the key is present. Item types without
      // pmdlVersion do not get one.
      propertyStateValue.put(PMDL_VERSION_PROPERTY_NAME, PMDL_VERSION_NUMBER);
    }    
    
    try {
      String itemType = promotionAsset.getItemDescriptor().getItemDescriptorName();    
      // Added next to the bean properties; a bean property named itemType would be replaced here.
      propertyStateValue.put("itemType", itemType);
    } catch (RepositoryException re) {
      logError("Failed to get item type for item with ID" 
          + promotionAsset.getRepositoryId());      
    }    

    // The map replaces the value the superclass put in the state.
    propertyState.setValue(propertyStateValue);
  
    return propertyState;
  }

  /**
   * This method expects to receive a Map object in the PropertyUpdate object, holding one or more
   * property names and associated values, and applies each entry as a separate update.
   *
   * The 'templateValues' property and the date properties are set directly on the
   * MutableRepositoryItem; all other entries are handed to the base class.  A value that is
   * not a Map is handed to the base class unchanged.
   *
   * @param pEditorInfo The AssetEditorInfo object to use
   * @param pUpdate The PropertyUpdate object to update
   *
   */
  @Override
  public void applyPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate)
  {
    // Each map entry becomes its own update. A non-Map value goes to the base class unchanged.
    if (pUpdate.getPropertyValue() instanceof Map) {      
      Map<String, Object> updateMap = (Map<String, Object>) pUpdate.getPropertyValue();
      for (Map.Entry<String, Object> update : updateMap.entrySet()) {
        
        PropertyUpdate propertyUpdate = new PropertyUpdate();
        propertyUpdate.setPropertyName(update.getKey());
        propertyUpdate.setPropertyValue(update.getValue());
        
        // The name matches case-insensitively, but the entry's original key is used as the
        // property name.
        if (update.getKey().equalsIgnoreCase(TEMPLATE_VALUES_PROPERTY_NAME)) {
          // templateValues skips the base class and is set on the item as given.
          applyTemplateValuesUpdate(pEditorInfo, propertyUpdate);
          continue;
        }
        
        // Date strings are parsed back here, the reverse of the conversion in createPropertyState.
        if(isDateProperty(update.getKey())) {
          applyDateValueUpdate(pEditorInfo, propertyUpdate);
          continue;
        }

        super.applyPropertyUpdate(pEditorInfo, propertyUpdate);        
      }
    }
    else {
      super.applyPropertyUpdate(pEditorInfo, pUpdate);
    }
  }

  /**
   * Returns the value unchanged.
   *
   * @param pValue
   *   value to convert
   * @param pClass
   *   class type with which to convert
   * 
   * @return
   *   the given value
   */
  protected Object convertValue(Object pValue, Class pClass)
  {
    return pValue;
  }
  
  /**
   * A method to determine whether a property name corresponds to a date property.
   */
  private boolean isDateProperty(String pPropertyName) {
    for (int i = 0; i < DATE_PROPERTY_NAMES.length; i++ ) {
      // Case-insensitive, so "BeginUsable" also counts as a date property.
      if(DATE_PROPERTY_NAMES[i].equalsIgnoreCase(pPropertyName))
        return true;
    }
    return false;
  }
  
  /**
   * Sets the templateValues property directly on the mutable asset.
   */
  private void applyTemplateValuesUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pPropertyUpdate) {
    // get a handle to the repository promotion item
    MutableRepositoryItem item = (MutableRepositoryItem) getAssetForUpdate(pEditorInfo);
    item.setPropertyValue(pPropertyUpdate.getPropertyName(), pPropertyUpdate.getPropertyValue());        
  }
  
  /**
   * A method to make a formatted date value update
   * to an asset property.
   */
  private void applyDateValueUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pPropertyUpdate) {

    // get a handle to the repository promotion item
    MutableRepositoryItem item = (MutableRepositoryItem) getAssetForUpdate(pEditorInfo);

    // get the date from the update
    String dateString = (String) pPropertyUpdate.getPropertyValue();
    
    java.util.Date date = null;
    
    // Null or empty text stores null and clears the date. Timestamp.valueOf needs "yyyy-[m]m-[d]d
    // hh:mm:ss[.f...]"; date-only text, as a java.sql.Date is shown, is read by Date.valueOf.
    if(dateString != null && dateString.length() != 0) {
      
      // convert back to a loss-less representation, store as a Date in the item
      java.util.Date timeStamp = dateString.indexOf(' ') < 0 ? Date.valueOf(dateString) : Timestamp.valueOf(dateString);

      // getTime() already includes the milliseconds of the fractional part
      long milliseconds = timeStamp.getTime();
      date = new java.util.Date(milliseconds);
    }
    
    item.setPropertyValue(pPropertyUpdate.getPropertyName(), date);        
  }
}
