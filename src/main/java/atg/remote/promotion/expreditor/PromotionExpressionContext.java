package atg.remote.promotion.expreditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.MergedDynamicBeanInfo;
import atg.commerce.catalog.CatalogTools;
import atg.commerce.order.OrderTools;
import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryView;
import atg.userprofiling.ProfileTools;
import atg.web.expreditor.targeting.JspTargetingExpressionContext;

import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * This class extends JspTargetingExpressionContext to give access to the 
 * objects required for promotions. It also caches the bean infos of those
 * objects and allows expert or hidden properties to be coerced into
 * visible ones so that they can be used in the Promotion UI. 
 */
public class PromotionExpressionContext
  extends JspTargetingExpressionContext
{

  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/PromotionExpressionContext.java#2 $$Change: 651448 $";

  //-------------------------------------
  public static final String ITEM = "item";
  
  public static final String ORDER = "order";
  
  public static final String SHIPPING_GROUP = "shippingGroup";

  public static final String SKU = "sku";

  public static final String PRODUCT = "product";

  public static final String PROFILE = "profile";
  
  public static final String LOCALE = "locale";

  private DynamicBeanInfo mMergedProductBeanInfo;

  private DynamicBeanInfo mMergedSKUBeanInfo;
  
  private CatalogTools mCatalogTools;

  private OrderTools mOrderTools;
  
  private ProfileTools mProfileTools;

  /**
   * @param pCatalogTools the catalogTools to set
   */
  public void setCatalogTools( CatalogTools pCatalogTools )
  {
    mCatalogTools = pCatalogTools;
  }

  /**
   * @return the catalogTools
   */
  public CatalogTools getCatalogTools()
  {
    return mCatalogTools;
  }

  /**
   * @param pOrderTools the orderTools to set
   */
  public void setOrderTools( OrderTools pOrderTools )
  {
    mOrderTools = pOrderTools;
  }

  /**
   * @return the orderTools
   */
  public OrderTools getOrderTools()
  {
    return mOrderTools;
  }

  /**
   * @param pProfileTools the profileTools to set
   */
  public void setProfileTools( ProfileTools pProfileTools )
  {
    mProfileTools = pProfileTools;
  }

  /**
   * @return the profileTools
   */
  public ProfileTools getProfileTools()
  {
    return mProfileTools;
  }
  
  //-------------------------------------
  protected Map<String, DynamicBeanInfo> mBeanInfos;
  /**
   * 
   * Set the BeanInfos property. A cache of DynamicBeanInfo objects 
   * keyed by the root object name they were built for.
   * 
   * @param pBeanInfos the new value of this property.
   **/
  public void setBeanInfos( Map<String, DynamicBeanInfo> pBeanInfos )
  {
    mBeanInfos = pBeanInfos;
  }

  /**
   * 
   * Return the BeanInfos property.
   * @return the current value of the BeanInfos property.
   **/
  public Map<String, DynamicBeanInfo> getBeanInfos()
  {
    return mBeanInfos;
  }

  /**
   * getBeanInfo
   * 
   * Returns the DynamicBeanInfo object for the passed in root object name 
   * (i.e. order or item or sku). If it is not cached yet it is built, its 
   * properties are coerced and the result is put into the cache.
   * 
   * @param pPath String of a root object name ex. "item"
   * @return atg.beans.DynamicBeanInfo representing all properties of that objects type.
   * @throws IllegalArgumentException
   * @throws SecurityException
   * @throws IntrospectionException
   */
  @SuppressWarnings( "unchecked" )
  public DynamicBeanInfo getBeanInfo(String pPath) throws IllegalArgumentException, SecurityException, IntrospectionException 
  {
    DynamicBeanInfo beanInfo = null;
    Map<String, DynamicBeanInfo> beanInfoCache = getBeanInfos();
    if( null == beanInfoCache)
    {
      beanInfoCache = new HashMap<String, DynamicBeanInfo>();
    }
    
    // Cache keys are the root object names handled in populateBeanInfoForPath, for example "item"
    // or "sku".
    beanInfo = beanInfoCache.get(pPath);
    if( null == beanInfo )
    {
      beanInfo = populateBeanInfoForPath(pPath);
      beanInfo = coerceBeanInfoProperties( beanInfo );
      // Entries are coerced before caching, so every cached bean info holds
      // CoercableIsExpertPropertyDescriptors, which the update methods cast to.
      beanInfoCache.put(pPath, beanInfo );
      // The map is stored back because it may have just been created here.
      setBeanInfos(beanInfoCache);
    }
    
    return beanInfo;
  }
  
  /**
   * The next getBeanInfo call for this name builds and coerces the entry again. The memoized
   * product and SKU bean infos are not cleared here.
   */
  public void invalidateBeanInfoCache(String pPath)
  {
    if( null != mBeanInfos )
    {
      mBeanInfos.remove( pPath );
    }
  }
  
  /**
   * populateBeanInfoForPath
   * 
   * Returns the DynamicBeanInfo object for the passed in root object name, 
   * or null if the name is not known.
   * @param pPath
   * @return atg.beans.DynamicBeanInfo representing all properties of that objects type.
   * @throws IllegalArgumentException
   * @throws SecurityException
   * @throws IntrospectionException
   */
  protected DynamicBeanInfo populateBeanInfoForPath( String pPath ) 
    throws IllegalArgumentException, SecurityException, IntrospectionException 
  {
    DynamicBeanInfo beanInfo = null;
    // Names are matched exactly and are case-sensitive. An unknown name yields null, and a null
    // name throws NullPointerException.
    if ( pPath.equals( ITEM ) ) 
    {
      beanInfo =  getCommerceItemBeanInfo();
    }
    else if ( pPath.equals( ORDER ) ) 
    {
      beanInfo =  getOrderBeanInfo();
    }
    else if ( pPath.equals( SHIPPING_GROUP ) ) 
    {
      beanInfo =  getShippingGroupBeanInfo();
    }
    else if ( pPath.equals( SKU ) ) 
    {
      beanInfo =  getMergedSKUBeanInfo();
    }
    else if ( pPath.equals( PRODUCT ) ) 
    {
      beanInfo =  getMergedProductBeanInfo();
    }
    else if ( pPath.equals( PROFILE ) ) 
    {
      // The profile entry is the item descriptor of the profile repository's default view, not a
      // bean info built from a class.
      beanInfo =  getProfileItemDescriptor();
    }
    else if ( pPath.equals( LOCALE ) ) 
    {
      beanInfo = DynamicBeans.getBeanInfoFromType(Locale.class);
    }
    // Each getter above logs its failure and returns null, so null here means either an unknown
    // name or a failed lookup.
    return beanInfo;
  }
  
  /**
   * Update a property in a DynamicBeanInfo object and place it back into the cache.
   * Properties that have not yet been added to the cache
   * will be retrieved automatically see populateBeanInfoForPath
   * @param pPath String of root object name
   * @param pPropertyName Property names in format of strings ie "auxiliaryData"
   * @throws IntrospectionException 
   */
  @SuppressWarnings( "unchecked" )
  public DynamicBeanInfo updateBeanInfoProperty( String pPath, String pPropertyName ) throws IntrospectionException 
  {
    DynamicBeanInfo beanInfo = null;
    Map<String, DynamicBeanInfo> beanInfoCache = getBeanInfos();
    // A cached entry is reused, so earlier updates to the same root are kept. A freshly built one
    // is left uncoerced here because the recursive call coerces it.
    if( null != beanInfoCache &&  null != beanInfoCache.get(pPath) )
    {
      beanInfo = beanInfoCache.get(pPath);
    }
    else
    {
      beanInfo = populateBeanInfoForPath(pPath);
    }
    beanInfo = recursiveUpdateBeanInfo( null, beanInfo, pPropertyName );
    if( null == beanInfoCache )
    {
      beanInfoCache = new HashMap<String, DynamicBeanInfo>();
    }
    
    // The updated bean info replaces any cached entry for this name.
    beanInfoCache.put(pPath, beanInfo );
    setBeanInfos(beanInfoCache);
    
    return beanInfo;
  }
  
  /**
   * recursiveUpdateBeanInfo
   * 
   * Coerces the properties of the passed in DynamicBeanInfo and clears the 
   * expert and hidden flags of the named property. The property descriptor is 
   * registered with the parent property descriptor, and nested properties are 
   * handled recursively.
   * 
   * @param pPropDesc type CoercableIsExpertPropertyDescriptor. This is the 
   *  previous property's parent property descriptor
   * @param pBeanInfo DynamicBeanInfo of property
   * @param pPropertyName Nested property names will be in the form of a "." delimited 
   * string ie "auxiliaryData" or "auxiliaryData.productRef"
   * @return DynamicBeanInfo to be cached and sent back down to the client
   * @throws IntrospectionException 
   */
  @SuppressWarnings( "unchecked" )
  public DynamicBeanInfo recursiveUpdateBeanInfo( CoercableIsExpertPropertyDescriptor pPropDesc, DynamicBeanInfo pBeanInfo, String pPropertyName) throws IntrospectionException 
  {
    // With a null name, the bean info is returned without coercion.
    if( null != pPropertyName )
    {
      
      // Only the first segment is handled at this level. For "auxiliaryData.productRef" this call
      // handles "auxiliaryData" and recurses with "productRef".
      int dotIndex = pPropertyName.indexOf( '.' );
      String property = ( dotIndex >= 0 ) ?  pPropertyName.substring(0,dotIndex) : pPropertyName;
      // Coercion must come before the cast below. Descriptors that are already coercible are kept
      // as they are, so flags cleared by earlier calls survive.
      pBeanInfo = coerceBeanInfoProperties(pBeanInfo);
      CoercableIsExpertPropertyDescriptor propDesc = (CoercableIsExpertPropertyDescriptor) pBeanInfo.getPropertyDescriptor(property);
      // A name with no matching property is ignored, and the coerced bean info is still returned.
      if( null != propDesc )
      {
        propDesc.setExpert(false);
        propDesc.setHidden(false);        
        if(null != pPropDesc )
        {
          // Registering the child with its parent is what makes the nested change visible. The
          // recursive call's return value is discarded, and the parent's getPropertyBeanInfo
          // substitutes this descriptor when it builds the nested bean info.
          pPropDesc.addToPropertyDescriptorsMap(propDesc);
        }
        
        if( dotIndex >= 0 )
        {
          String subProperty = pPropertyName.substring(dotIndex+1);
          // The nested bean info is read through the coerced descriptor, so sub descriptors
          // already registered with it are applied before recursing.
          recursiveUpdateBeanInfo( propDesc, pBeanInfo.getPropertyDescriptor(property).getPropertyBeanInfo(), subProperty );
        }
      }
    }
    return pBeanInfo;
  }
  
  /**
   * coerceBeanInfoProperties
   * 
   * This will create a new DynamicBeanInfo object whose property descriptors
   * are all CoercableIsExpertPropertyDescriptors.
   * @param pBeanInfo
   * @return atg.beans.DynamicBeanInfo representing all properties of that objects type.
   * @throws IntrospectionException
   */
  protected  DynamicBeanInfo coerceBeanInfoProperties( DynamicBeanInfo pBeanInfo ) throws IntrospectionException 
  {
    // An unknown name or a failed lookup has no bean info to coerce.
    if( null == pBeanInfo )
    {
      return null;
    }
    String[] names = pBeanInfo.getPropertyNames();
    CoercableIsExpertPropertyDescriptor updatedDesc = null;
    Map<String, DynamicPropertyDescriptor> updatedProps =  new HashMap<String, DynamicPropertyDescriptor>(names.length);
    for (String name : names) 
    {
      DynamicPropertyDescriptor dpd = pBeanInfo.getPropertyDescriptor(name);
      // Already coerced descriptors are reused, which lets repeated coercion keep earlier flag
      // changes.
      if( dpd instanceof CoercableIsExpertPropertyDescriptor )
      {
        updatedProps.put(name, dpd);
      }
      else
      {
        if( dpd instanceof RepositoryPropertyDescriptor )
        {
          RepositoryPropertyDescriptor rpd = (RepositoryPropertyDescriptor) dpd;
          // Repository descriptors are copied through the copy constructor. Other descriptors are
          // rebuilt below from name and type, keeping only the display name and short description.
          updatedDesc = new CoercableIsExpertPropertyDescriptor( rpd );
          RepositoryItemDescriptor itemDesc = rpd.getItemDescriptor();
          if(itemDesc != null) {
              // the context membership property is always shown
              RepositoryPropertyDescriptor cpd = itemDesc.getContextMembershipProperty();
              // The item descriptor's context membership property is always made visible, whatever
              // flags it was copied with.
              if( cpd != null && cpd.getName().equals(name)) {
                updatedDesc.setExpert( false );
                updatedDesc.setHidden( false );
              }
          }
          // The original descriptor is kept because the coerced descriptor's property editors
          // delegate to it.
          updatedDesc.setOriginalPropDescriptor( dpd );
        }
        else
        {
          updatedDesc = new CoercableIsExpertPropertyDescriptor( dpd.getName(), dpd.getPropertyType() );
          updatedDesc.setDisplayName(dpd.getDisplayName());
          updatedDesc.setShortDescription(dpd.getShortDescription());
          updatedDesc.setOriginalPropDescriptor( dpd );
        }
        updatedProps.put(name, updatedDesc);
      }
    }
    // pBeanInfo is only read. The result is a new bean info built from the new descriptor map.
    return (new PromotionPropertiesTyper()).getBeanInfoFromType(updatedProps);
  }
  
  public String getBeanDescription(String pPath)
  {
    return pPath;
  }
  
  /**
   * getCommerceItemBeanInfo
   * 
   * This will create a new DynamicBeanInfo object from the current default commerce item type. 
   * This defaults to an item from the OrderTools item to class map.
   * @return atg.beans.DynamicBeanInfo representing all properties of that objects type.
   */
  public DynamicBeanInfo getCommerceItemBeanInfo()
  {
    try
    {
      // Any failure is logged and gives null. This includes missing tools, a default type with no
      // class mapping, or a class that cannot be loaded.
      OrderTools orderTools = getOrderTools();
      String defaultCommerceItem = orderTools.getDefaultCommerceItemType();
      Properties classMap = orderTools.getCommerceItemTypeClassMap();
      String className = (String)classMap.get(defaultCommerceItem);
      Class<?> itemClass;
      itemClass = Class.forName(className);
    
      return DynamicBeans.getBeanInfoFromType(itemClass);
    }
    catch ( Exception exc )
    {
      if (isLoggingError()) {
        logError(exc);
      }
    }
    return null;
  }
  
  /**
   * getOrderBeanInfo
   * 
   * This will create a new DynamicBeanInfo object from the current default order type. 
   * This defaults to an order from the OrderTools order to class map.
   * @return atg.beans.DynamicBeanInfo representing all properties of that objects type.
   */
  public DynamicBeanInfo getOrderBeanInfo()
  {
    try
    {
      // Failures are handled as in getCommerceItemBeanInfo.
      OrderTools orderTools = getOrderTools();
      String defaultOrder = orderTools.getDefaultOrderType();
      Properties classMap = orderTools.getOrderTypeClassMap();
      String className = (String)classMap.get(defaultOrder);
      Class<?> orderClass;
      orderClass = Class.forName(className);
      
      return DynamicBeans.getBeanInfoFromType(orderClass);
    }
    catch ( Exception exc )
    {
      if (isLoggingError()) {
        logError(exc);
      }
    }
    return null;
 }

  /**
   * getShippingGroupBeanInfo
   * 
   * This will create a new DynamicBeanInfo object from the current default shipping type. 
   * This defaults to a shipping group from the OrderTools shipping to class map.
   * @return atg.beans.DynamicBeanInfo representing all properties of that objects type.
   */
  public DynamicBeanInfo getShippingGroupBeanInfo()
  {
    try
    {
      // Failures are handled as in getCommerceItemBeanInfo.
      OrderTools orderTools = getOrderTools();
      String defaultShipping = orderTools.getDefaultShippingGroupType();
      Properties classMap = orderTools.getShippingTypeClassMap();
      String className = (String)classMap.get(defaultShipping);
      Class<?> shippingClass;
      shippingClass = Class.forName(className);
      return DynamicBeans.getBeanInfoFromType(shippingClass);
    }
    catch ( Exception exc )
    {
      if (isLoggingError()) {
        logError(exc);
      }
    }
    return null;
  }
  
  /**
   * getProfileItemDescriptor
   * 
   * Returns the item descriptor of the default view of the currently 
   * configured profile repository.
   * @return atg.repository.RepositoryItemDescriptor representing all properties of that objects type.
   */
  public RepositoryItemDescriptor getProfileItemDescriptor()
  {
    try
    {
      // A missing ProfileTools, repository or view is logged and gives null.
      Repository repository = getProfileTools().getProfileRepository();
      RepositoryView view = repository.getView(repository.getDefaultViewName());
      return view.getItemDescriptor();
    }
    catch ( Exception exc )
    {
      if (isLoggingError()) {
        logError(exc);
      }
    }
    return null;
  }
  
  /**
   * getMergedProductBeanInfo
   * 
   * This will create a new DynamicBeanInfo object from all configured 
   * catalog products and memoize it to be reused.
   * @return atg.beans.DynamicBeanInfo representing all properties of that objects type.
   */
  public DynamicBeanInfo getMergedProductBeanInfo()
  {
    // Built once per instance and never reset, not even by invalidateBeanInfoCache. Later changes
    // to the catalog's product bean infos are not picked up.
    if(mMergedProductBeanInfo == null) {
      CatalogTools ct = getCatalogTools();
      mMergedProductBeanInfo = getMergedCatalogBeanInfo(ct.getProductBeanInfos());
    }
    return mMergedProductBeanInfo;
  }

  /**
   * getMergedSKUBeanInfo
   * 
   * This will create a new DynamicBeanInfo object from all configured 
   * catalog SKUs and memoize it to be reused.
   * @return atg.beans.DynamicBeanInfo representing all properties of that objects type.
   */
  public DynamicBeanInfo getMergedSKUBeanInfo()
  {
    // Built once per instance, like the product bean info.
    if(mMergedSKUBeanInfo == null) {
      CatalogTools ct = getCatalogTools();
      mMergedSKUBeanInfo = getMergedCatalogBeanInfo(ct.getSKUBeanInfos());
    }
    return mMergedSKUBeanInfo;
  }
  
  @SuppressWarnings( "unchecked" )
  private DynamicBeanInfo getMergedCatalogBeanInfo(Map pBeanInfos)
  {
    // Only the map's values are merged; the keys are ignored. An empty map gives a merged bean
    // info over an empty array.
    Collection infos = pBeanInfos.values();
    DynamicBeanInfo[] infoArray = new DynamicBeanInfo[infos.size()];
    infos.toArray(infoArray);
    return new MergedDynamicBeanInfo(infoArray);
  }
  
  /**
   * CoercableIsExpertPropertyDescriptor 
   * 
   * This extends a RepositoryPropertyDescriptor whose expert and hidden flags
   * can be changed. It manages its own sub property descriptor map, whose 
   * entries replace the matching property descriptors of its property bean info.
   * 
   */
  protected static class CoercableIsExpertPropertyDescriptor extends RepositoryPropertyDescriptor
  {
    private static final long serialVersionUID = 1L;

    /**
     * 
     * The sub property descriptors, keyed by property name.
     **/
    protected Map<String, CoercableIsExpertPropertyDescriptor> mSubPropertyDescriptors = new HashMap<String, CoercableIsExpertPropertyDescriptor>();

    
    /**
     * 
     * Return the SubPropertyDescriptors property.
     * @return mSubPropertyDescriptors.
     **/
    public Map<String, CoercableIsExpertPropertyDescriptor> getSubPropertyDescriptors()
    {
      return mSubPropertyDescriptors;
    }
    
    /**
     * 
     * Set the SubPropertyDescriptors property.
     * @param pSubPropDesc the new value of this property.
     **/
    public void setSubPropertyDescriptors( Map<String, CoercableIsExpertPropertyDescriptor> pSubPropDesc)
    {
      mSubPropertyDescriptors = pSubPropDesc;
    }
    
    /**
     * 
     * The original property descriptor from the beanInfoObject
     **/
    protected DynamicPropertyDescriptor mOriginalPropDescriptor = null;
    /**
     * 
     * return the original OriginalPropDescriptor property.
     * @return the current value of the OriginalPropDescriptor property.
     **/
    public DynamicPropertyDescriptor getOriginalPropDescriptor()
    {
      return mOriginalPropDescriptor;
    }

    /**
     * 
     * Set the OriginalPropDescriptor property.
     * @param pOriginalPropDescriptor the new value of this property.
     **/
    public void setOriginalPropDescriptor( DynamicPropertyDescriptor pOriginalPropDescriptor )
    {
      mOriginalPropDescriptor = pOriginalPropDescriptor;
    }
    

    /**
     * 
     * Creates a new instance and copies values from pDpd 
     *
     * @param pDpd
     */
    public CoercableIsExpertPropertyDescriptor(RepositoryPropertyDescriptor pDpd)
    {
      super( pDpd );
    }
    
    /**
     * 
     * Creates a new instance with the passed in name and type. 
     *
     * @param pPropertyName
     * @param pPropertyType
     */
    public CoercableIsExpertPropertyDescriptor(String pPropertyName, Class pPropertyType)
    {
      super(pPropertyName);
      this.setPropertyType(pPropertyType);
    }
    
    /**
     * getPropertyBeanInfo
     * 
     * This will take the DynamicBeanInfo object from the super's implementation 
     * and replace its property descriptors with the stored sub property descriptors.
     * @return atg.beans.DynamicBeanInfo representing all properties of that objects type.
     */
    @Override
    public DynamicBeanInfo getPropertyBeanInfo() throws IntrospectionException 
    {
      // The substitution runs on every call, so sub descriptors registered after an earlier call
      // take effect on the next one.
      DynamicBeanInfo dynaBean = super.getPropertyBeanInfo();
      dynaBean = coercePropDescUpdate(dynaBean);
      return dynaBean;
      
    }
    
    
    /**
     * Adds a property descriptor to the sub property descriptors, keyed by its name.
     * @param pPropDescriptor CoercableIsExpertPropertyDescriptor of the property that should be added to the 
     * mSubPropertyDescriptors map.
     */
    @SuppressWarnings( "unchecked" )
    public void addToPropertyDescriptorsMap( CoercableIsExpertPropertyDescriptor pPropDescriptor )
    {
      // A later descriptor with the same name replaces the earlier one.
      mSubPropertyDescriptors.put(pPropDescriptor.getName(), pPropDescriptor);
    }
    
    /**
     * createPropertyEditor
     * 
     * Delegates to the original property descriptor without a locale.
     */
    @Override
    public PropertyEditor createPropertyEditor() 
    {
      // mOriginalPropDescriptor must be set before an editor is requested. Both constructors leave
      // it null, and coerceBeanInfoProperties always sets it.
      return mOriginalPropDescriptor.createLocalePropertyEditor(null);
    }
    
    /**
     * createLocalePropertyEditor
     * 
     * Delegates to the original property descriptor with the passed in locale.
     * 
     * @param pLocale the locale of the editor
     */
    @Override
    public PropertyEditor createLocalePropertyEditor(Locale pLocale) 
    {
      return mOriginalPropDescriptor.createLocalePropertyEditor(pLocale);
    }
    
    /**
     * coercePropDescUpdate
     * 
     * This will get each property name matching what is stored in our mSubPropertyDescriptors
     * property and replace any found property descriptors with our stored one. 
     * 
     * @param pBeanInfo
     * @return pBeanInfo atg.beans.DynamicBeanInfo representing all properties of that objects type.
     * @throws IntrospectionException
     */
    @SuppressWarnings( "unchecked" )
    public  DynamicBeanInfo coercePropDescUpdate( DynamicBeanInfo pBeanInfo ) throws IntrospectionException 
    {
      
      // A null map, which the setter allows, is treated as empty.
      if( null == mSubPropertyDescriptors )
      {
        mSubPropertyDescriptors = new HashMap<String, CoercableIsExpertPropertyDescriptor>();
      }
      
      Iterator<String> properties = mSubPropertyDescriptors.keySet().iterator();
      Map<String, DynamicPropertyDescriptor> updatedProps = null;
      while(properties.hasNext()) 
      {
        String property = properties.next();
        
        if(null == updatedProps )
        {
          updatedProps = new HashMap<String, DynamicPropertyDescriptor>(pBeanInfo.getPropertyNames().length);
        }
        for ( DynamicPropertyDescriptor dpd : pBeanInfo.getPropertyDescriptors() ) 
        {
          if( property.equals( dpd.getName() ) )
          {
            updatedProps.put(dpd.getName(), mSubPropertyDescriptors.get( property ) );
          }
          else
          {
            // Keeps a sub descriptor put by an earlier key's pass.
            updatedProps.putIfAbsent(dpd.getName(), dpd );
          }
        }
      }
      // With no sub descriptors, the bean info passed in is returned unchanged.
      if( null != updatedProps )
      {
        pBeanInfo = (new PromotionPropertiesTyper()).getBeanInfoFromType(updatedProps);
      }
      return pBeanInfo;
    }
  }
  
}
