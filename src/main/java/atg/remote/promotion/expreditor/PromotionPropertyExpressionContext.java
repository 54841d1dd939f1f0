package atg.remote.promotion.expreditor;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.i18n.LayeredResourceBundle;
import atg.nucleus.ServiceException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.groups.GroupProperty;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * This implementation of PromotionPropertiesExpressionContext bases the properties
 * returned from the ExpressionContext methods upon an Map.  The Map is configured as
 * a property of this object.
 *
 */
public class PromotionPropertyExpressionContext
  extends PromotionExpressionContext
  implements PromotionPropertyFormatter
{

  //-------------------------------------
  /**
   * class version string
   */
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/PromotionPropertyExpressionContext.java#2 $$Change: 651448 $";

  //-------------------------------------
  protected static final String SELECT_PROPERTY_NAME = "_SELECT_";

  //-------------------------------------
  // Resource bundle key pieces

  /** Resource key prefix for prop. */
  protected static final String RESOURCE_KEY_PROPERTY_PREFIX = "promotion.property.";

  /** Resource key prefix for bean. */
  protected static final String RESOURCE_KEY_BEAN_PREFIX = "promotion.bean.";

  /** Resource key prefix for value. */
  protected static final String RESOURCE_KEY_VALUE_PREFIX = "promotion.value.";

  /** Resource key prefix for property value. */
  protected static final String RESOURCE_KEY_PROPERTY_VALUE_PREFIX = "._VALUE_.";
  
  /** Resource key for content group tag. */
  protected static final String RESOURCE_KEY_CONTENT_GROUP_TAG = "promotion.content_group_tag";

  /**
   * Max depth of parents used for mandatory properties.
   */
  protected static final int MANDATORY_MAX_PARENT_DEPTH = 10;

  //-------------------------------------
  /**
   * If true, Content Groups will be included in the list of PromotionProperties.
   */
  protected boolean mIncludeContentGroups = false;
  /**
   * @return If true, Content Groups will be included in the list of PromotionProperties.
   */
  public boolean getIncludeContentGroups() { return mIncludeContentGroups; }
  /**
   * @param pIncludeContentGroups If true, Content Groups will be included in the list of PromotionProperties.
   */
  public void setIncludeContentGroups(boolean pIncludeContentGroups) { mIncludeContentGroups = pIncludeContentGroups; }

  //-------------------------------------
  // -----------------------------------
  // Property: SupportedBeanNames
  // -----------------------------------
  /** Names of beans supported */
  protected String[]mSupportedBeanNames;
  /**
   * @return Names of beans supported
   */
  public String[] getSupportedBeanNames() { return mSupportedBeanNames; }
  /**
   * @param pSupportedBeanNames - Names of beans supported
   */
  public void setSupportedBeanNames(String[] pSupportedBeanNames) { mSupportedBeanNames = pSupportedBeanNames; }
  // -----------------------------------
  // Property: ItemPrefixMap
  // -----------------------------------
  /** Map of bean names (key) to the canonical name prefixes (value) for property names */
  protected Map<String, String> mItemPrefixMap;
  /**
   * @return Map of bean names (key) to the canonical name prefixes (value) for property names
   */
  public Map<String, String> getItemPrefixMap() { return mItemPrefixMap; }
  /**
   * @param pItemPrefixMap - Map of bean names (key) to the canonical name prefixes (value) for property names
   */
  public void setItemPrefixMap(Map<String, String> pItemPrefixMap) { mItemPrefixMap = pItemPrefixMap; }
  // -----------------------------------
  // Property: ExcludedProperties
  // -----------------------------------
  /**
   * This property is an array of property names to be removed.  Use a "*" to
   * indicate you are excluding a supertree.  So, if you want to prevent
   * all of the children of a promotion from being listed you specify:
   * <CODE><PRE>
   * CommonPromotion.promotionType.childPromotions.*
   * </PRE></CODE>
   */
  protected String[] mExcludedProperties;
  /**
   * @return String[] - names of properties to exclude.
   */
  public String[] getExcludedProperties() { return mExcludedProperties; }
  /**
   * @param pExcludedProperties - String[] of names of properties to exclude.
   */
  public void setExcludedProperties(String[] pExcludedProperties) { mExcludedProperties = pExcludedProperties; }
  // -----------------------------------
  // Property: MandatoryProperties
  // -----------------------------------
  /**
   * The following names MUST show-up in the list of properties; this is just a
   * subset of excluded-properties; it is used to ensure that certain expert-ized
   * properties are present in the returned property list.  Generally, if a property
   * has an expert-bean on it, that expert bean can isolate us from having to know
   * the details of the legitimate property values; it is exceedingly helpful to
   * be able to show some but not all properties, which is the task of this "include
   * properties" list.
   */
  protected String[] mMandatoryProperties;
  /**
   * @return String[] - the names of properties that MUST be present in the returned
   * list of properties (even if excluded-properties otherwise would have hidden
   * them).
   */
  public String[] getMandatoryProperties() { return mMandatoryProperties; }
  /**
   * @param pMandatoryProperties - String[] - names of properties to mandate.
   */
  public void setMandatoryProperties(String[] pMandatoryProperties) { mMandatoryProperties = pMandatoryProperties; }

  // -----------------------------------
  // Property: DisplayNameSeparator
  // -----------------------------------
  /** Delimiter to use when assembling the final display name. */
  protected String mDisplayNameSeparator = " ";
  /**
   * Returns value of delimiter to use when assembling the final display name.
   * @return String
   */
  public String getDisplayNameSeparator() { return mDisplayNameSeparator; }
  /**
   * Sets value of delimiter to use when assembling the final display name.
   * @param pDisplayNameSeparator - String
   */
  public void setDisplayNameSeparator(String pDisplayNameSeparator) { mDisplayNameSeparator = pDisplayNameSeparator; }
  
  // -----------------------------------
  // Property: MaxParentDepth
  // -----------------------------------
  /** Max depth to recurse for property names for non-mandatory properties. */
  protected int mMaxParentDepth = 0;
  /**
   * Get value of max depth to recurse for property names for non-mandatory
   * properties.
   * @return int
   */
  public int getMaxParentDepth() { return mMaxParentDepth; }
  /**
   * Set value of max depth to recurse for property names for non-mandatory
   * properties.  Zero means use only the version without the parent names.
   * @param pMaxParentDepth - int
   */
  public void setMaxParentDepth(int pMaxParentDepth) { mMaxParentDepth = pMaxParentDepth; }
  /**
   * This is a protected method that returns MANDATORY_MAX_PARENT_DEPTH if
   * pIsMandatory is true, otherwise it returns getMaxParentDepth().  This
   * means the depth of property names for mandatory properties is constant
   * regardless of the configuration of the MaxParentDepth property of this
   * component.
   * @param pIsMandatory - boolean, true if mandatory & false otherwise
   * @return int
   */
  protected int getMaxParentDepth(boolean pIsMandatory)
  {
    // Mandatory properties always get depth 10, regardless of the configured MaxParentDepth, whose
    // default is 0.
    if (!pIsMandatory) return getMaxParentDepth();
    return MANDATORY_MAX_PARENT_DEPTH;
  }

  // -----------------------------------
  // Property: DefaultPromotionPropertyFormatter
  // -----------------------------------
  /** Formatter to use when assembling the final display name. */
  protected PromotionPropertyFormatter mDefaultPromotionPropertyFormatter = this;
  /**
   * Returns formatter to use when assembling the final display name.
   * @return PromotionPropertyFormatter
   */
  public PromotionPropertyFormatter getDefaultPromotionPropertyFormatter() { return mDefaultPromotionPropertyFormatter; }
  /**
   * Sets formatter to use when assembling the final display name.
   * @param pDefaultPromotionPropertyFormatter - PromotionPropertyFormatter
   */
  public void setDefaultPromotionPropertyFormatter(PromotionPropertyFormatter pDefaultPromotionPropertyFormatter) { mDefaultPromotionPropertyFormatter = pDefaultPromotionPropertyFormatter; }

  // -----------------------------------
  // Property: AllowedTypes
  // -----------------------------------
  /** Classes to use as filtering property types using inheritance. */
  protected Class<?>[]mAllowedTypes = new Class[] {
    String.class, Number.class, Date.class, Boolean.class,
    Boolean.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE,
    Double.TYPE
  };
  /**
   * Returns classes to use as filtering property types using inheritance.
   * @return Class[]
   */
  public Class<?>[] getAllowedTypes() { return mAllowedTypes; }
  /**
   * Sets classes to use as filtering property types using inheritance.
   * @param pAllowedTypes - Class[]
   */
  public void setAllowedTypes(Class<?>[] pAllowedTypes) { mAllowedTypes = pAllowedTypes; }

  // -----------------------------------
  // Property: StopTypes
  // -----------------------------------
  /** Classes to NOT traverse under using inheritance. */
  protected Class<?>[]mStopTypes = new Class[] {
      Class.class, RepositoryItemDescriptor.class
  };
  /**
   * Returns classes to NOT traverse under using inheritance.
   * @return Class[]
   */
  public Class<?>[] getStopTypes() { return mStopTypes; }
  /**
   * Sets classes to NOT traverse under using inheritance.
   * @param pStopTypes - Class[]
   */
  public void setStopTypes(Class<?>[] pStopTypes) { mStopTypes = pStopTypes; }

  // ------------------------------------
  // Property: ResourceBundleName
  // ------------------------------------
  /** Name of resource bundle to use. */
  protected String mResourceBundleName = null;
  /**
   * Returns Name of resource bundle to use.
   * @return String
   */
  public String getResourceBundleName() { return mResourceBundleName; }
  /**
   * Sets Name of resource bundle to use.
   *
   * @param pResourceBundleName - String
   */
  public void setResourceBundleName(String pResourceBundleName) { mResourceBundleName = pResourceBundleName; }

  // -----------------------------------
  // Property: AssetPickerPropertyMap
  // -----------------------------------
  /**
   * Map (key=canonicalProperty Name, value=asset picker type) of
   * PromotionProperty name to a String for the selectAssetPicker call.
   */
  protected Map<String, String> mAssetPickerPropertyMap;
  /**
   * @return Map (key=canonicalProperty Name, value=asset picker type) of
   * PromotionProperty name to a String for the selectAssetPicker call.
   */
  public Map<String, String> getAssetPickerPropertyMap() { return mAssetPickerPropertyMap; }

  /**
   * @param pAssetPickerPropertyMap - Map (key=canonicalProperty Name, value=asset picker
   * type) of PromotionProperty name to a String for the selectAssetPicker call.
   */
  public void setAssetPickerPropertyMap(Map<String, String> pAssetPickerPropertyMap) { mAssetPickerPropertyMap = pAssetPickerPropertyMap; }

  // -----------------------------------
  // Property: AssetPickerRepositoryMap
  // -----------------------------------
  /**
   * Map (key=canonical name of property, value=Name of Repository) for the
   * selectAssetPicker call.
   */
  protected Map<String, String> mAssetPickerRepositoryMap;

  /**
   * @return Map (key=canonical name of property, value=Name of Repository) for the
   * selectAssetPicker call.
   */
  public Map<String, String> getAssetPickerRepositoryMap() { return mAssetPickerRepositoryMap; }

  /**
   * @param pAssetPickerRepositoryMap - Map (key=canonical name of property, value=Name of
   * Repository) for the selectAssetPicker call.
   */
  public void setAssetPickerRepositoryMap(Map<String, String> pAssetPickerRepositoryMap) { mAssetPickerRepositoryMap = pAssetPickerRepositoryMap; }

  // -----------------------------------
  // e-o-Property: AssetPickerRepositoryMap
  // -----------------------------------

  /**
   * Bean used to control what properties are represented.
   */
  protected DynamicBeanInfo mPromotionBeanInfo = null;

  /**
   * Property names to exclude.  This is configured so we don't need to
   * keep splitting property names on periods during our processing.
   */
  protected Set<String> mExcludedPropertySet = null;
  /**
   * Map of bean names (key) to DynamicBeanInfo objects (value).
   */
  protected Map<String,DynamicBeanInfo> mSupportedBeanInfoMap = null;
  /**
   * Map of DynamicBeanDescriptor (key) to bean names (value).
   */
  protected Map<DynamicBeanDescriptor, String> mSupportedBeanDescriptorMap = null;
  /**
   * Bundle of resources.
   */
  protected ResourceBundle mResourceBundle = null;

  /**
   * Returns mResourceBundle.
   *
   * @return ResourceBundle
   */
  protected ResourceBundle getResourceBundle() { return mResourceBundle; }
  /**
   * Sets mResourceBundle.
   *
   * @param pResourceBundle - ResourceBundle
   */
  protected void setResourceBundle(ResourceBundle pResourceBundle) { mResourceBundle = pResourceBundle; }

  /**
   * Setup various objects we use for on-going processing.
   * @throws ServiceException if an error occurs during the startup process
   */
  @Override
  public void doStartService() throws ServiceException
  {
    super.doStartService();

    // The bundle must be loaded before setupItemProperties runs. With no bundle name, both
    // formatters fall back to descriptor display names and raw values.
    String resourceBundleName = getResourceBundleName();
    // Check if we need to load the resource bundle.  There may still be
    // tests for non-null, but it seems prudent to at least check for null.
    if (resourceBundleName != null)
      setResourceBundle(LayeredResourceBundle.getBundle(resourceBundleName));

    try {
      // A failed introspection fails startup rather than leaving a half-built bean info.
      setupItemProperties();
    } catch (IntrospectionException ie) {
      throw new ServiceException(ie);
    }
  }

  /**
   * @return DynamicBeanInfo describing the legal properties available.
   */
  @Override
  public DynamicBeanInfo getBeanInfo(String pPath)
    throws IllegalArgumentException,
           SecurityException,
           IntrospectionException
  {
    // The path is ignored, and every path sees the same promotion bean info.
    return getPromotionBeanInfo();
  }

  /**
   * @return the DynamicBeanInfo representing the properties of the promotion.
   */
  public DynamicBeanInfo getPromotionBeanInfo() {
    return mPromotionBeanInfo;
  }

  /**
   * Formats the display name of the specified promotion property.
   * @param pProp    the property whose display name will be formatted.
   * @param pLocale  locale context used for text transformations
   * @return the properly formatted display name of the specified property.
   */
  @SuppressWarnings("unused")
  public String formatDisplayName (PromotionProperty pProp, Locale pLocale)
  {
    String displayName = null;
    String separator = getDisplayNameSeparator();
    ResourceBundle resource = getResourceBundle();
    if (separator == null)
      separator = " ";

    if (resource != null) {
      try {
        // A full-name entry in the bundle wins outright. It is returned trimmed, with no bean
        // prefix, parent names, capitalization or content group tag.
        displayName = resource.getString(RESOURCE_KEY_PROPERTY_PREFIX + pProp.getName());
        if (displayName != null)
          return displayName.trim();
      } catch (MissingResourceException mre) {
        // not in the bundle; build the name from its parts below
      }
    }
    DynamicPropertyDescriptor[] parents = pProp.getParentPropertyDescriptors();
    DynamicBeanDescriptor parentBeanDescriptor = pProp.getParentBeanDescriptor();
    String prefix = null;
    // mSupportedBeanDescriptorMap is built in setupItemProperties, so this method needs
    // doStartService to have run first.
    String beanName = mSupportedBeanDescriptorMap.get(parentBeanDescriptor);

    if (beanName != null && resource != null) {
      try {
        prefix = resource.getString(RESOURCE_KEY_BEAN_PREFIX + beanName);
      } catch (MissingResourceException mre) {
        // not in the bundle; fall back to the bean descriptor below
      }
    }
    // If we can't get it from the bundle, default to the configured
    // display name from the bean-descriptor itself.
    if (prefix == null)
      prefix = parentBeanDescriptor.getDisplayName();
    // With no prefix from either the bundle or the descriptor, the name starts directly with the
    // parent names.
    if (prefix != null)
      displayName = prefix.trim() + separator;
    else displayName = "";
    String propName = null;
    if (parents != null) {
      for (DynamicPropertyDescriptor parent : parents) {
        propName = parent.getName();
        if (resource != null) {
          try {
            propName = resource.getString(RESOURCE_KEY_PROPERTY_PREFIX + propName);
          } catch (MissingResourceException mre) {
            // just use the getLocalPropertyDescriptorDisplayName version.
            propName = pProp.getLocalPropertyDescriptorDisplayName(parent, pLocale);
          }
        }
        else propName = pProp.getLocalPropertyDescriptorDisplayName(parent, pLocale);
        propName = propName.trim();
        // Blank parent names are skipped so they do not leave a doubled separator.
        if (propName.length() > 0) displayName += propName + separator;
      }
    }
    propName = pProp.getPropertyDescriptor().getName();
    if (resource != null) {
      try {
        propName = resource.getString(RESOURCE_KEY_PROPERTY_PREFIX + propName);
      } catch (MissingResourceException mre) {
        propName = pProp.getLocalPropertyDescriptorDisplayName(pProp.getPropertyDescriptor(), pLocale);
      }
    }
    else propName = pProp.getLocalPropertyDescriptorDisplayName(pProp.getPropertyDescriptor(), pLocale);
    displayName += propName.trim();
    // Capitalizes the first letter of each space-separated word and joins the words with the
    // separator. With " ", "order total" becomes "Order Total". A one-character word is fully
    // uppercased. The trailing separator is removed by the trim.
    String[] displayParts = displayName.split(" ");
    displayName = "";
    for (String displayPart : displayParts)
    {
      if (displayPart.length() > 1)
      {
        displayName += displayPart.substring(0, 1).toUpperCase();
        displayName += displayPart.substring(1);
      }
      else
      {
        displayName += displayPart.toUpperCase();
      }
      displayName += separator;
    }
    displayName = displayName.trim();

    // Tag 'content group' properties to distinguish them from other
    // properties.
    if (isContentGroupProperty (pProp.getPropertyDescriptor ()) && resource != null) {
      try {
        // The tag is prepended after capitalization, so the tag text is used exactly as in the
        // bundle. Without the key, the name is left untagged.
        displayName = resource.getString(RESOURCE_KEY_CONTENT_GROUP_TAG) + separator + displayName;
      } catch (MissingResourceException mre) {
        // no tag configured; keep the plain display name
      }
    }

    return displayName;
  }

  /**
   * This just pulls the value out of the PromotionPropertyValue.
   *
   * @param  pProperty            the property to format
   * @param  pValue               value of property for which we want a formatted value.
   * @param pLocale               Locale used for context while formatting
   * @return the value of the pValue parameter located in the resource bundle.
   */
  public String formatPropertyValue(PromotionProperty pProperty, PromotionProperty.PromotionPropertyValue pValue, Locale pLocale)
  {
    String displayName = null;
    ResourceBundle resource = getResourceBundle();
    String key = pValue.getValue();

    // With no bundle, the value is returned as is, without trimming or dash replacement.
    if (resource == null) return key;

    // Keys cannot hold spaces in this form. For example, " Order Total " becomes "Order-Total".
    key = key.trim();
    key = key.replace(' ', '-');
    try {
      // Lookup order: first the generic "promotion.value.Order-Total", then the property-specific
      // "promotion.value.<property name>._VALUE_.Order-Total". The generic entry wins when both
      // exist.
      displayName = resource.getString(RESOURCE_KEY_VALUE_PREFIX + key);
    } catch (MissingResourceException mre) {
      // try the property-specific key below
    }
    if (displayName == null) {
      key =
        RESOURCE_KEY_VALUE_PREFIX +
        pProperty.getName() +
        RESOURCE_KEY_PROPERTY_VALUE_PREFIX +
        key;
      try {
        displayName = resource.getString(key);
      } catch (MissingResourceException mre) {
        // Falls back to the raw, untrimmed value.
        displayName = pValue.getValue();
      }
    }

    return displayName;
  }

  /**
   * Builds the promotion bean info.  First, create a default select-all
   * PromotionProperty object.  Second, create the set of excluded property
   * names.  Third, populate the properties of each supported bean using its
   * item prefix.  Finally, add the properties of the mandatory list.
   *
   * @throws IntrospectionException if the bean info cannot be built
   */
  protected void setupItemProperties()
    throws IntrospectionException
  {
    Map<String, PromotionProperty> itemProperties = new HashMap<String, PromotionProperty>();
    // Both the supported bean names and the item prefix map must be configured. Both are read
    // without a null check here and in the mandatory pass.
    String[] supportedBeanNames = getSupportedBeanNames();
    // Key is bean-name,
    mSupportedBeanInfoMap = new HashMap<String,DynamicBeanInfo>(supportedBeanNames.length);
    mSupportedBeanDescriptorMap = new HashMap<DynamicBeanDescriptor, String>(supportedBeanNames.length);
    Map<String, String> itemPrefixMap = getItemPrefixMap();
    String itemPrefix = null;
    DynamicBeanInfo info = null;

    if (isLoggingDebug())
      logDebug ("setupItemProperties called.");

    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Generate a dynamic-property-descriptor for all properties
    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    RepositoryPropertyDescriptor allItemsDesc = new RepositoryPropertyDescriptor();
    allItemsDesc.setName(SELECT_PROPERTY_NAME);
    allItemsDesc.setDisplayName(SELECT_PROPERTY_NAME);
    allItemsDesc.setPropertyType(String.class);
    allItemsDesc.setItemDescriptor(null);

    // This placeholder is built with no parents, no root bean descriptor and no asset picker. It
    // is flagged mandatory, so it is always present in the map handed to the typer.
    PromotionProperty allItems = new PromotionProperty(allItemsDesc,
                                                       null,
                                                       null,
                                                       SELECT_PROPERTY_NAME,
                                                       this,
                                                       null,
                                                       null,
                                                       true);
    // Stored as not valid. It is put first, and the same key is not used by the walks below unless
    // a bean property is literally named "_SELECT_".
    allItems.setValid(false);
    itemProperties.put(SELECT_PROPERTY_NAME, allItems);

    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Create the property-name -> exclude-property HashSet
    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    Set<String> excludedProperties = new HashSet<String>();
    if (getExcludedProperties() != null)
      excludedProperties.addAll(Arrays.asList(getExcludedProperties()));

    if (getMandatoryProperties() != null)
      excludedProperties.addAll(Arrays.asList(getMandatoryProperties()));

    // Mandatory names are added to this set too, so the bean walk below hides them. They come back
    // only in the mandatory pass, where isPropertyAllowed skips the exclusion check for
    // pIsMandatory. The set stays null when both lists are empty, and every reader tests for null
    // first.
    if (excludedProperties.size() > 0)
      mExcludedPropertySet = excludedProperties;

    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Create the property-name -> data bean map
    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    for (String beanName : supportedBeanNames) {
      // This is the itemPrefix setting of the current iterated item bean.
      itemPrefix = itemPrefixMap.get(beanName);
      // Not configured?
      if (itemPrefix == null) {
        // A bean with no prefix is skipped with a warning. Startup continues without its
        // properties.
        if (isLoggingWarning())
          logWarning("Item prefix not configured for bean name: " + beanName);
      } else {
        info = super.populateBeanInfoForPath(beanName);
        // A bean with no info is left out of both lookup maps. Mandatory names under its prefix
        // are then reported as unsupported.
        if (info == null) {
          if (isLoggingWarning())
            logWarning("Couldn't get bean info for bean name: " + beanName);
        } else {
          mSupportedBeanInfoMap.put(beanName, info);
          mSupportedBeanDescriptorMap.put(info.getBeanDescriptor(), beanName);
          // Make sure this bean is not an excluded property.
          // The wildcard pattern enforcement is a little strange.
          // We could have an excluded property that looks like this:
          // CommonPromotion.promotionType.*
          // The "prefix" here would be "CommonPromotion.promotionType."
          // That prefix would then pair with "*".
          if (mExcludedPropertySet == null ||
              !mExcludedPropertySet.contains(itemPrefix + "*"))
          {
            populateBeanProperties(info.getBeanDescriptor(),
                                   info,
                                   itemPrefix,
                                   null,
                                   false,
                                   itemProperties);
          }
        }
      }
    }

    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Create properties from the mandatory list of properties
    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    String[] mandatoryProps = getMandatoryProperties();
    if (mandatoryProps != null)
    {

      if (isLoggingDebug())
        logDebug ("Processing mandatory properties.");

      String[] propertyNames = null;
      DynamicBeanInfo currentInfo = null;
      String currentPrefix = null;
      DynamicPropertyDescriptor desc = null;
      String propertiesString = null;
      DynamicBeanInfo tempInfo = null;
      // This is a flag used to determine if we should process this as a
      // wildcard.
      boolean isWildcard = false;
      // temp value of getValue returned from the item-prefix map.
      String currentValue = null;
      for (String canonicalName : mandatoryProps) {
        if (isLoggingDebug())
          logDebug ("Processing mandatory property: " + canonicalName);
        /////////////////////////////////////////////////////////
        //  BEGIN determine the dynamic-bean-info describing the
        //  root of this property.
        /////////////////////////////////////////////////////////
        currentPrefix = "";
        currentInfo = null;
        isWildcard = false;
        // Picks the longest item prefix that begins the name. On equal lengths, the entry met
        // later in iteration wins because of the >= test. currentInfo stays null for a bean that
        // got no info in the loop above, or when no prefix matches.
        for (Map.Entry<String,String> entry : getItemPrefixMap().entrySet())
        {
          currentValue = entry.getValue();
          if (currentValue.length() >= currentPrefix.length())
          {
            if (canonicalName.startsWith(currentValue))
            {
              currentPrefix = currentValue;
              currentInfo = mSupportedBeanInfoMap.get(entry.getKey());
            }
          }
        }
        if (isLoggingDebug())
        {
          logDebug ("currentPrefix: " + currentPrefix);
          logDebug ("currentInfo: " + currentInfo);
        }
        //////////////////////////////////////////////////////
        //  BEGIN check for wildcard and adjust canonicalName as needed.
        //////////////////////////////////////////////////////
        if (canonicalName.endsWith(".*"))
        {
          if (isLoggingDebug())
            logDebug ("mandatory property is wildcard");
          // "CommonPromotion.promotionType.*" is reduced to "CommonPromotion.promotionType". The
          // wildcard form adds the property itself and then walks its children with the mandatory
          // depth.
          isWildcard = true;
          // Strip the wildcard characters off.
          canonicalName = canonicalName.substring(0, canonicalName.length() - 2);
        }
        //////////////////////////////////////////////////////
        //  END check for wildcard and adjust canonicalName as needed.
        //////////////////////////////////////////////////////
        if (currentInfo != null)
        {
          // Example: prefix "CommonPromotion." and name
          // "CommonPromotion.promotionType.childPromotions" give "promotionType.childPromotions",
          // which splits into ["promotionType", "childPromotions"]. A name equal to its prefix
          // leaves "", which splits into one empty segment, and the lookup then runs for an empty
          // name.
          propertiesString = canonicalName.substring(currentPrefix.length());
          propertyNames = propertiesString.split("\\.");

          if (isLoggingDebug())
          {
            logDebug ("propertiesString: " + propertiesString);
            for (String propName : propertyNames)
              logDebug ("propertyName: " + propName);
          }

          String currentName = currentPrefix;
          tempInfo = currentInfo;
          // Stays null for a single-segment name, so that property gets no parent descriptors.
          List<DynamicPropertyDescriptor> parents = null;

          //////////////////////////////////////////////////////
          //  BEGIN walk the parent properties to reach the bean info
          //  holding the final portion of the property name.
          //////////////////////////////////////////////////////
          if (propertyNames.length > 1)
          {
            parents = new ArrayList<DynamicPropertyDescriptor>(propertyNames.length - 1);
            for (int i = 0; i < propertyNames.length - 1; i++) {
              // The prefix and the parent segments: the name prefix of the wildcard form below, and
              // the error message when a parent is missing.
              currentName += propertyNames[i] + ".";
              desc = tempInfo.getPropertyDescriptor(propertyNames[i]);
              if (desc == null)
              {
                if (isLoggingError())
                  logError ("Couldn't find mandatory parent-property name: " + currentName);
                // A null tempInfo marks a failed walk, and the whole mandatory name is skipped
                // below.
                tempInfo = null;
                break;
              }
              parents.add(desc);
              try
              {
                tempInfo = desc.getPropertyBeanInfo();
              }
              catch (IntrospectionException ie)
              {
                if (isLoggingError())
                  logError (ie);
                tempInfo = null;
                break;
              }
            }
          }
          //////////////////////////////////////////////////////
          //  END walk the parent properties.
          //////////////////////////////////////////////////////
          // tempInfo is non-null if everything traversed correctly;
          // otherwise it is null, so skip processing the whole property.
          if (tempInfo != null) {
            // The last segment names the property itself. The earlier segments were consumed as
            // parents.
            desc = tempInfo.getPropertyDescriptor(propertyNames[propertyNames.length - 1]);
            if (desc == null) {
              if (isLoggingError())
                logError("Failed to find mandatory property so skipping. " + canonicalName);
            } else {
              DynamicPropertyDescriptor[] parentArray = null;
              if (parents != null)
                parentArray = parents.toArray(new DynamicPropertyDescriptor[0]);
              // The wildcard goes through populateDescriptorProperties, which builds the name from
              // the prefix and parent segments plus the descriptor name. The plain form uses the
              // full canonical name as given.
              if (isWildcard)
                populateDescriptorProperties(currentInfo.getBeanDescriptor(),
                                             desc,
                                             currentName,
                                             parentArray,
                                             true,
                                             itemProperties);
              else
                populateProperty(currentInfo.getBeanDescriptor(),
                                 desc,
                                 canonicalName,
                                 parentArray,
                                 true,
                                 itemProperties);
            }
          }
          else if (isLoggingError())
          {
            logError ("Failed to traverse from root to property so skipping included property: " + canonicalName);
          }
        } else {
          if (isLoggingError())
            logError("Unsupported property bean prefix for included property: " + canonicalName);
        }
      }
    }

    PromotionPropertiesTyper typer = new PromotionPropertiesTyper();
    // The final bean info is built once from the collected map. getBeanInfo returns this same
    // object for every path.
    mPromotionBeanInfo = typer.getBeanInfoFromType(itemProperties);

    if (isLoggingDebug()) {
      logDebug("Successfully setup PromotionBeanInfo: " + mPromotionBeanInfo);
      StringBuffer buf = new StringBuffer ("properties:");
      for (DynamicPropertyDescriptor desclog : mPromotionBeanInfo.getPropertyDescriptors()) {
        buf.append(" ");
        buf.append(desclog.getName());
      }
      logDebug(buf.toString());
    }
  }

  /**
   * Result indicates if the passed in property is a type the filter considers
   * acceptable & not in an excluded list of properties.
   *
   * @param pDesc DynamicPropertyDescriptor that we'll check for type-only-
   *        compatibility.
   * @param pName String - full-form canonical name of pDesc
   * @param pIsMandatory <code>boolean</code> TRUE here is a constant, it means
   *        that we're populating properties because they're mandatory (even
   *        if they match the stop-types and other filterables).
   *
   * @return true if pDesc should be included in properties, otherwise false.
   */
  protected boolean isPropertyAllowed(DynamicPropertyDescriptor pDesc,
                                      String pName,
                                      boolean pIsMandatory)
  {
    boolean isAllowed = true;
    Class<?> propertyType = null;
    // A mandatory property bypasses only the name exclusion. The Map, Object and allowed-type
    // checks below still apply to it.
    if (!pIsMandatory && mExcludedPropertySet != null &&
                         mExcludedPropertySet.contains(pName)) {
      if (isLoggingDebug ())
        logDebug ("EXCLUDED property: " + pName);
      isAllowed = false;
    } else {
      // Should we populate a property built on one of our types?
      propertyType = pDesc.getPropertyType();

      // Map types are never allowed.
      if (Map.class.isAssignableFrom(propertyType)) {
        isAllowed = false;
      } else {
        // Runs after the Map test, so a Map-typed property is rejected whether or not it is
        // multi-valued. Collections and arrays are then judged by their element type.
        if (pDesc.isMultiValued())
          propertyType = pDesc.getComponentPropertyType();

        // Do not allow generic 'Object' class to be included
        if (propertyType == Object.class) {
          isAllowed = false;
        } else {
           // Inheritance test. For example, Integer and Long pass through Number, and a primitive
           // int passes through Integer.TYPE. A null allowed-types array lets every type that
           // reached here through.
           if (getAllowedTypes() != null) {
             boolean found = false;
             for (Class<?> type : getAllowedTypes()) {
               if (type.isAssignableFrom(propertyType)) {
                 found = true;
                 break;
               }
             }
             if (!found) {
               if (isLoggingDebug())
                 logDebug("EXCLUDED property by type: " + pName + " type=" + propertyType.getName());
               isAllowed = false;
             }
           }
        }
      }
    }
    return isAllowed;
  }

  /**
   * <code>boolean</code> value of TRUE tells caller that we can traverse the
   * properties of the class represented by pDesc.  Considerations are
   * appended from the excluded-properties filter & underlying data types.
   *
   * @param pDesc DynamicPropertyDescriptor that describes the property
   *        we're populating.
   * @param pName String - full-form canonical name of pDesc
   *
   * @return a <code>boolean</code> value of TRUE if pDesc's class should be
   *         traversed for more-specific properties.
   */
  protected boolean canProcessChildren(DynamicPropertyDescriptor pDesc,
                                       String pName)
  {
    // Used to stop processing if the data type of this descriptor matches
    // from the list
    Class<?>[] stopTypes = getStopTypes();
    Class<?> propertyType = null;
    //////////////////////////////////////////////////////
    // BEGIN Determine processing action.
    //////////////////////////////////////////////////////
    if (pDesc.isMultiValued()) {
      // Do not process multi-valued items.
      // worst case we assume this stops process for collections and maps.
      if (isLoggingDebug())
        logDebug("STOPPED " + pName + " is multivalued");
      return false;
    }
    propertyType = pDesc.getPropertyType();

    // Primitives have no properties to walk.
    if (propertyType.isPrimitive()) {
      if (isLoggingDebug())
        logDebug("STOPPED " + pName + " as primitive");
      return false;
    }

    if (propertyType.isArray() ||
        propertyType.isAssignableFrom(Collection.class)) {
      // Do not process multi-valued items.  They would show up as Map or
      // Collection if the isMultiValued check didn't trap first.
      if (isLoggingDebug())
        logDebug("STOPPED " + pName + " has multivalued component");
      return false;
    }

    // Do not allow generic 'Object' class to be traversed
    if (propertyType == Object.class) {
      if (isLoggingDebug())
        logDebug("STOPPED " + pName + " is Object class");
      return false;
    }
    // Do not traverse internal java classes.
    if (propertyType.getCanonicalName().startsWith("java.")) {
      if (isLoggingDebug())
        logDebug("STOPPED " + pName + " is Java class");
       return false;
    }

    if (stopTypes != null) {
      for (Class<?> type : stopTypes) {
        if (propertyType.isAssignableFrom(type)) {
          if (isLoggingDebug())
            logDebug("STOPPED " + pName + " for type: " + propertyType);
          return false;
        }
      }
    }
    //////////////////////////////////////////////////////
    // END Determine processing action.
    //////////////////////////////////////////////////////
    if (mExcludedPropertySet != null &&
        mExcludedPropertySet.contains(pName + "*"))
    {
      if (isLoggingDebug())
        logDebug("STOPPED " + pName + " as wildcard");
      return false;
    }
    return true;
  }

  /**
   * For each property of pBeanInfo, pass the property to
   * populateDescriptorProperties.
   *
   * @param pRootBeanDescriptor DynamicBeanDescriptor of the object that is the
   *        original root object.  This is used to track the PromotionProperty
   *        back to the bean name.
   * @param pBeanInfo DynamicBeanInfo to populate properties from.
   * @param pCurrentNamePrefix String form of prefixes to add to the current
   *        property name.
   * @param pParents DynamicPropertyDescriptor[] of parent types to be used
   *        when creating a new PromotionProperty.
   * @param pIsMandatory <code>boolean</code> if true we're processing
   *        properties from the mandatory-properties list else its false.
   * @param pProps Map (key=canonical name, value=PromotionProperty) of all
   *        properties.
   *
   */
  protected void populateBeanProperties(DynamicBeanDescriptor pRootBeanDescriptor,
                                        DynamicBeanInfo pBeanInfo,
                                        String pCurrentNamePrefix,
                                        DynamicPropertyDescriptor[] pParents,
                                        boolean pIsMandatory,
                                        Map<String, PromotionProperty> pProps)
  {
    // The depth rule below counts parent descriptors. A top-level call has null parents and always
    // lists its properties. Each nested level adds one parent. With depth 2, "a" and "a.b" are
    // listed, but "a.b.c" is not, because its parents [a, b] have length 2, which is not below 2.
    // Depth 0 and depth 1 both stop at the bean's own properties. Mandatory processing always uses
    // depth 10.
    DynamicPropertyDescriptor[] descs = pBeanInfo.getPropertyDescriptors();
    if (isLoggingDebug())
    {
      logDebug ("populateBeanProperties: pCurrentNamePrefix=" + pCurrentNamePrefix);
      if (pParents != null)
        logDebug ("pParents.length=" + pParents.length);
    }

    // Filter problem for max-depth-of-parents to go no further; this relies
    // on pParents being null or greater than 0.
    if (pParents == null || pParents.length < getMaxParentDepth(pIsMandatory)) {
      for (DynamicPropertyDescriptor desc : descs) {
        // Does the property (1) represent a content group and (2) does this class
        // instance not allow content groups? If so - skip it.
        if (!getIncludeContentGroups() && isContentGroupProperty (desc)) {
          if (isLoggingDebug ())
            logDebug ("Skipping content group property descriptor: " + desc);
        } else {
          populateDescriptorProperties(pRootBeanDescriptor,
                                       desc,
                                       pCurrentNamePrefix,
                                       pParents,
                                       pIsMandatory,
                                       pProps);
        }
      }
    }
  }

  /**
   * For the given dynamic-property-descriptor, pass to populateProperty and
   * call populateBeanProperties to load up its info.
   *
   * @param pRootBeanDescriptor DynamicBeanDescriptor of the object that is the
   *        original root object.  This is used to track the PromotionProperty
   *        back to the bean name.
   * @param pPropertyDescriptor DynamicPropertyDescriptor to create a
   *        PromotionProperty for & possibly traverse to include sub-
   *        properties.
   * @param pCurrentNamePrefix String form of prefixes to add to the current
   *        property name.
   * @param pParents DynamicPropertyDescriptor[] of parent types to be used
   *        when creating a new PromotionProperty.
   * @param pIsMandatory <code>boolean</code> if true we're processing
   *        properties from the mandatory-properties list else its false.
   * @param pProps Map (key=canonical name, value=PromotionProperty) of all
   *        properties.
   */
  protected void populateDescriptorProperties(DynamicBeanDescriptor pRootBeanDescriptor,
                                              DynamicPropertyDescriptor pPropertyDescriptor,
                                              String pCurrentNamePrefix,
                                              DynamicPropertyDescriptor[] pParents,
                                              boolean pIsMandatory,
                                              Map<String,PromotionProperty> pProps)
  {
    DynamicBeanInfo descInfo = null;
    DynamicPropertyDescriptor[] newParents = null;

    if (isLoggingDebug())
      logDebug ("Processing descriptor: " + pPropertyDescriptor.getName());

    String name = pCurrentNamePrefix + pPropertyDescriptor.getName();
    populateProperty(pRootBeanDescriptor,
                     pPropertyDescriptor,
                     name,
                     pParents,
                     pIsMandatory,
                     pProps);

    // The property itself has already been offered to populateProperty above. This check only
    // decides whether its sub-properties are walked, so a stop type or wildcard still lets the
    // property appear.
    if (canProcessChildren(pPropertyDescriptor, name))
    {
      try {
        // A property whose bean info cannot be read keeps its own entry. Only its children are
        // skipped.
        descInfo = pPropertyDescriptor.getPropertyBeanInfo();
      } catch (IntrospectionException ie) {
        // no bean info available; the children are skipped
      }

      if (descInfo != null) {
        if (pParents != null) {
          // A fresh array is built per level. The caller's array, already handed to this level's
          // sibling properties, is left untouched.
          newParents = Arrays.copyOf(pParents, pParents.length + 1);
          // append the pPropertyDescriptor to the parents array.
          newParents[pParents.length] = pPropertyDescriptor;
        } else {
          newParents = new DynamicPropertyDescriptor[1];
          newParents[0] = pPropertyDescriptor;
        }
        populateBeanProperties (pRootBeanDescriptor,
                                descInfo,
                                name + ".",
                                newParents,
                                pIsMandatory,
                                pProps);
      }
    }
  }

  /**
   * With the provided parameters, allows caller to add a PromotionProperty
   * to pProps if the current property passed through the isPropertyAllowed
   * method.
   *
   * @param pRootBeanDescriptor DynamicBeanDescriptor of the object that is the
   *        original root object.  This is used to track the PromotionProperty
   *        back to the bean name.
   * @param pPropertyDescriptor DynamicPropertyDescriptor to create a
   *        PromotionProperty for & possibly traverse to include sub-
   *        properties.
   * @param pPropertyName canonical-name of this property (starting with the
   *        root object name).
   * @param pParents DynamicPropertyDescriptor[] of parent types to be used
   *        when creating a new PromotionProperty.
   * @param pIsMandatory <code>boolean</code> if true we're processing
   *        properties from the mandatory-properties list else its false.
   * @param pProps Map (key=canonical name, value=PromotionProperty) of all
   *        properties.
   */
  protected void populateProperty(DynamicBeanDescriptor pRootBeanDescriptor,
                                  DynamicPropertyDescriptor pPropertyDescriptor,
                                  String pPropertyName,
                                  DynamicPropertyDescriptor[] pParents,
                                  boolean pIsMandatory,
                                  Map<String,PromotionProperty> pProps)
  {
    String assetPickerType = null;
    String assetPickerRepositoryName = null;
    Class<?> propertyType = null;

    if (isLoggingDebug())
      logDebug ("Processing property: " + pPropertyName);

    if (isPropertyAllowed(pPropertyDescriptor, pPropertyName, pIsMandatory)) {
      if (isLoggingDebug())
        logDebug ("Adding property: " + pPropertyName);
      // Asset picker lookups use the full canonical name. They apply only when the property type,
      // or the element type for a multi-valued property, is assignable from String.
      if (getAssetPickerPropertyMap() != null) {
        if (pPropertyDescriptor.isMultiValued())
          propertyType = pPropertyDescriptor.getComponentPropertyType();
        else
          propertyType = pPropertyDescriptor.getPropertyType();
        if (propertyType.isAssignableFrom(String.class)) {
          assetPickerType = getAssetPickerPropertyMap().get(pPropertyName);
          // A repository name is looked up only for properties that have a picker type.
          if (assetPickerType != null && getAssetPickerRepositoryMap() != null)
            assetPickerRepositoryName = getAssetPickerRepositoryMap().get(pPropertyName);
        }
      }
      // The map is keyed by canonical name, so a later put replaces an earlier one. The mandatory
      // pass runs after the bean walk, so its entry wins on any duplicate name.
      pProps.put(pPropertyName,
                 new PromotionProperty(pPropertyDescriptor,
                                       pRootBeanDescriptor,
                                       pParents,
                                       pPropertyName,
                                       getDefaultPromotionPropertyFormatter(),
                                       assetPickerType,
                                       assetPickerRepositoryName,
                                       pIsMandatory));
    }
  }

  /**
   * Determines if this property is one of the types of property
   * descriptors that could represent a content group.
   * @param pDesc DynamicPropertyDescriptor
   * @return boolean - true if this a content group property descriptor else false
   */
  protected boolean isContentGroupProperty (DynamicPropertyDescriptor pDesc) {
    boolean isContentGroupProperty = false;

    DynamicPropertyDescriptor desc = pDesc;

    if (desc == null)
      return false;

    // Get the underlying descriptor if an expert bean was applied.
    if (desc instanceof PromotionExpressionContext.CoercableIsExpertPropertyDescriptor)
      desc = ((PromotionExpressionContext.CoercableIsExpertPropertyDescriptor)desc).getOriginalPropDescriptor();

    // The expert wrapper is unwrapped first, so a wrapped group property is still recognised.
    isContentGroupProperty =
      desc instanceof GroupProperty;

    return isContentGroupProperty;
  }

}
