package atg.remote.promotion.expreditor;

import atg.adapter.gsa.EnumPropertyDescriptor;
import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.SerializableFeatureDescriptor;
import atg.beans.TaggedPropertyEditor;
import atg.nucleus.logging.ApplicationLoggingImpl;
import atg.nucleus.logging.ClassLoggingFactory;
import atg.service.dynamo.LangLicense;
import atg.servlet.ServletUtil;

import java.beans.PropertyEditor;
import java.util.Locale;
import java.util.ResourceBundle;

/**  <p> A PromotionProperty wraps a DynamicPropertyDescriptor for the
 *   promotion expression editor, adding a canonical name, the parent bean
 *   and property descriptors, a formatter, asset picker settings and the
 *   values offered for enumerated and boolean properties.
 */
@SuppressWarnings({"unchecked"})
public class PromotionProperty
  extends DynamicPropertyDescriptor
{
  private static final long serialVersionUID = 1L;
  //-----------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/PromotionProperty.java#2 $$Change: 651448 $";
  private DynamicPropertyDescriptor mPropertyDescriptor;
  public static ApplicationLoggingImpl log = (ApplicationLoggingImpl) ClassLoggingFactory.getFactory().getLoggerForClass(PromotionProperty.class);
  /**
   * @return Returns the propertyDescriptor.
   */
  public DynamicPropertyDescriptor getPropertyDescriptor() {
    return mPropertyDescriptor;
  }
  /**
   * @param pPropertyDescriptor The propertyDescriptor to set.
   */
  public void setPropertyDescriptor(
                                    DynamicPropertyDescriptor pPropertyDescriptor) {
    // Besides storing the descriptor, this rebuilds the value list used by
    // createLocalePropertyEditor.
    mPropertyDescriptor = pPropertyDescriptor;

    // Setup values / display values for list & boolean editors.
    if (pPropertyDescriptor != null) {
      // The enumerated check comes first, so an enumerated descriptor gets its enumerated values
      // even if its type is boolean.
      if (pPropertyDescriptor instanceof EnumPropertyDescriptor) {
        EnumPropertyDescriptor propertyDescriptor = (EnumPropertyDescriptor) pPropertyDescriptor;
        setPromotionPropertyValues(propertyDescriptor.getEnumeratedValues(), propertyDescriptor.getEnumeratedResources());
      } 
      else if(pPropertyDescriptor.getPropertyType() == Boolean.class || pPropertyDescriptor.getPropertyType() == boolean.class)
      {
        // The strings "true" and "false" serve both as values and as display values.
        String[] booleanValues = {Boolean.TRUE.toString(), Boolean.FALSE.toString()};
        setPromotionPropertyValues(booleanValues, booleanValues);
      }
    }
  }
  

  public class PromotionPropertyValue
  {
    private String mValue      = null;
    private String mDisplayValue = null;
    /**
     * @return Returns the value.
     */
    public String getValue() {
      return mValue;
    }
    /**
     * @param pValue The value to set.
     */
    public void setValue(String pValue) {
      mValue = pValue;
    }
    /**
     * @return Returns the displayValue.
     */
    public String getDisplayValue() {
      return mDisplayValue;
    }
    /**
     * @param pDisplayValue The displayValue to set.
     */
    public void setDisplayValue(String pDisplayValue) {
      mDisplayValue = pDisplayValue;
    }
    public PromotionPropertyValue(String pValue,
                                  String pDisplayValue)
    {
      setValue(pValue);
      setDisplayValue(pDisplayValue);
    }

  }

  private PromotionPropertyValue[] mPromotionPropertyValues = null;
  private DynamicBeanDescriptor mParentBeanDescriptor;
  /**
   * @return Returns the promotionPropertyValues.
   */
  public PromotionPropertyValue[] getPromotionPropertyValues() {
    return mPromotionPropertyValues;
  }

  /**
   * Builds the promotion property values; values without a matching
   * display value use the value itself as display value.
   * @param pValues the values to set.
   * @param pDisplayValues the display values for the values.
   */
  public void setPromotionPropertyValues(
                                         String[] pValues,
                                         String[] pDisplayValues) {
    // Clearing the list makes createLocalePropertyEditor fall back to the superclass editor.
    if (pValues == null) {
      mPromotionPropertyValues = null;
      return;
    }
    // When pValues is non-null, pDisplayValues must be non-null too.
    int maxDisplayIndex = pDisplayValues.length;
    
    mPromotionPropertyValues = new PromotionPropertyValue[pValues.length];
    for (int i = 0; i < pValues.length; i++)
    {
      // Values beyond the display list use themselves as display values. For example, values [a,
      // b, c] with display values [A] give (a, A), (b, b), (c, c). Extra display values are
      // ignored.
      if (i < maxDisplayIndex)
        mPromotionPropertyValues[i] =
          new PromotionPropertyValue(pValues[i], pDisplayValues[i]);
      else
        mPromotionPropertyValues[i] =
          new PromotionPropertyValue(pValues[i], pValues[i]);
    }
  }

  /**
   * @return Returns the parentBeanDescriptor.
   */
  public DynamicBeanDescriptor getParentBeanDescriptor() {
    return mParentBeanDescriptor;
  }
  /**
   * @param pParentBeanDescriptor The parentBeanDescriptor to set.
   */
  public void setParentBeanDescriptor(
                                      DynamicBeanDescriptor pParentBeanDescriptor) {
    mParentBeanDescriptor = pParentBeanDescriptor;
  }
  private DynamicPropertyDescriptor[] mParentPropertyDescriptors;
  private PromotionPropertyFormatter mPromotionPropertyFormatter;
  /**
   * @return Returns the parentPropertyDescriptors.
   */
  public DynamicPropertyDescriptor[] getParentPropertyDescriptors() {
    return mParentPropertyDescriptors;
  }
  /**
   * @param pParentPropertyDescriptors The parentPropertyDescriptors to set.
   */
  public void setParentPropertyDescriptors(
                                           DynamicPropertyDescriptor[] pParentPropertyDescriptors) {
    mParentPropertyDescriptors = pParentPropertyDescriptors;
  }
  /**
   * @return Returns the promotionPropertyFormatter.
   */
  public PromotionPropertyFormatter getPromotionPropertyFormatter() {
    return mPromotionPropertyFormatter;
  }
  /**
   * @param pPromotionPropertyFormatter The promotionPropertyFormatter to set.
   */
  public void setPromotionPropertyFormatter(
                                            PromotionPropertyFormatter pPromotionPropertyFormatter) {
    mPromotionPropertyFormatter = pPromotionPropertyFormatter;
  }

  private String mCanonicalName = null;
  /**
   * @return Returns the canonicalName.
   */
  public String getCanonicalName() {
    return mCanonicalName;
  }
  /**
   * @param pCanonicalName The canonicalName to set.
   */
  public void setCanonicalName(String pCanonicalName) {
    mCanonicalName = pCanonicalName;
  }
  private String mAssetPickerType = null;
  /**
   * @return Returns the assetPickerType.
   */
  public String getAssetPickerType() {
    return mAssetPickerType;
  }
  /**
   * @param pAssetPickerType The assetPickerType to set.
   */
  public void setAssetPickerType(String pAssetPickerType) {
    mAssetPickerType = pAssetPickerType;
  }
  private String mAssetPickerRepositoryName = null;
  /**
   * @return Returns the assetPickerRepositoryName.
   */
  public String getAssetPickerRepositoryName() {
    return mAssetPickerRepositoryName;
  }
  /**
   * @param pAssetPickerRepositoryName The assetPickerRepositoryName to set.
   */
  public void setAssetPickerRepositoryName(String pAssetPickerRepositoryName) {
    mAssetPickerRepositoryName = pAssetPickerRepositoryName;
  }
  private boolean mMandatory = false;
  /**
   * @return Returns the mandatory.
   */
  public boolean isMandatory() {
    return mMandatory;
  }
  /**
   * @param pMandatory The mandatory to set.
   */
  public void setMandatory(boolean pMandatory) {
    mMandatory = pMandatory;
  }

  private boolean mValid = true;
  /**
   * @return Returns the valid.
   */
  public boolean isValid() {
    return mValid;
  }
  /**
   * @param pValid The valid to set.
   */
  public void setValid(boolean pValid) {
    mValid = pValid;
  }

  public PromotionProperty(DynamicPropertyDescriptor pDpd, DynamicBeanDescriptor pParentBeanDescriptor,
                           DynamicPropertyDescriptor[] pParents,
                           String pCanonicalName,
                           PromotionPropertyFormatter pFormatter,
                           String pAssetPickerType,
                           String pAssetPickerRepositoryName,
                           boolean pMandatory){
    // The superclass copies pDpd's settings. setPropertyDescriptor then keeps pDpd itself and
    // builds the value list.
    super(pDpd);
    setPropertyDescriptor(pDpd);
    setParentBeanDescriptor(pParentBeanDescriptor);
    setParentPropertyDescriptors(pParents);
    setCanonicalName(pCanonicalName);
    setPromotionPropertyFormatter(pFormatter);
    setAssetPickerType(pAssetPickerType);
    setAssetPickerRepositoryName(pAssetPickerRepositoryName);
    setMandatory(pMandatory);
    // Without a resource bundle, the display name resource is cleared.
    if (getValue("resourceBundle") == null) setDisplayNameResource(null);
    // Every promotion property is readable and writable, whatever pDpd declares.
    setReadable(true); //read for every property
    setWritable(true); //write for every property
  }
  /**
   * Required or mandatory properties are never expert properties.
   */
  @Override
  public boolean isExpert() {
    // A mandatory property is never treated as expert, whatever the superclass says.
    if (isMandatory()) return false;
    return super.isExpert();
  }

  /**
   * The display name is always used in the expression tree instead of the
   * property name. <br>
   */
  @Override
  public String getDisplayName() {
    // The formatter receives a null locale here.
    return getDisplayName(null);
  }

  /**
   * The display name is always used in the expression tree instead of the
   * property name. <br>
   */
  public String getDisplayName(Locale pLocale) {
    PromotionPropertyFormatter propertyFormatter =
                                                   getPromotionPropertyFormatter();
    if (propertyFormatter != null)
      return propertyFormatter.formatDisplayName(this, pLocale);
    // getName returns the canonical name, so without a formatter that is the display name.
    return getName();
  }

  public String getLocalPropertyDescriptorDisplayName(
                                                      SerializableFeatureDescriptor pProp,
                                                      Locale pLocale) {
    //---------------------------------------------------
    // Attempt to get localized display name
    //---------------------------------------------------
    String dname = null;
    // With a null locale, no bundle is looked up and the descriptor's own display name is used.
    if(pLocale != null) {
      String dnameResource=null;
      String resourceBundle=null;
      dnameResource = pProp.getDisplayNameResource();
      resourceBundle = (String) pProp.getValue("resourceBundle");
      
      //-------------------------------------------------
      // Get display name resource from the descriptor,
      // then get specific one from bundle 
      //-------------------------------------------------
      if(dnameResource!=null && resourceBundle!=null 
         && !dnameResource.equals("")
         && !resourceBundle.equals("")) {
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle(resourceBundle,pLocale);
        // A bundle without the key leaves the default display name in use.
        if(bundle != null && bundle.containsKey(dnameResource)) {
          dname = bundle.getString(dnameResource);
        }     
      }
    }
    
    //---------------------------------------------------
    // If no localized name found, use the default one.
    //--------------------------------------------------
    if(dname == null)
      dname = pProp.getDisplayName();
    
    return dname;
  }

  /**
   * The name is <b>always</b> the canonical name. <br>
   * @return the canonical name.
   */
  @Override
  public String getName() {
    // The canonical name replaces the descriptor's name, so equals and hashCode compare canonical
    // names.
    return getCanonicalName();
  }

  /**
   * Using a TaggedPropertyEditor for operational values.
   */
  @Override
  public PropertyEditor createPropertyEditor()
  {
    return createLocalePropertyEditor(null);
  }

  /**
   * Using a TaggedPropertyEditor for operational values.
   */
  @Override
  public PropertyEditor createLocalePropertyEditor(Locale pLocale)
  {
    PropertyEditor editor = null;
    PromotionPropertyFormatter formatter = getPromotionPropertyFormatter();
    PromotionPropertyValue[] values = getPromotionPropertyValues();
    // Without promotion values, the superclass editor is used.
    if (values == null) editor = super.createPropertyEditor();
    else {
      String propertyTexts[] = new String[values.length];
      String enumeratedValues[] = new String[values.length];
      int index = 0;
      // Tags shown to the user are the formatted texts, while the values set by the editor are the
      // raw values. Both arrays keep the order of the value list.
      for (PromotionPropertyValue propertyValue : values)
      {
        if (formatter != null)
          propertyTexts[index] =
            formatter.formatPropertyValue(this, propertyValue, pLocale);
        else
          propertyTexts[index] = propertyValue.getValue();
        enumeratedValues[index++] = propertyValue.getValue();
      }
      editor =
        new TaggedPropertyEditor(propertyTexts, enumeratedValues);
    }
    return editor;
  }

  /**
   * Make the hashCode method consistent with equals, i.e. compare the
   * fields used by the equals method.
   */
  @Override
  public int hashCode()
  {
    int hashCode = 0;

    // Uses the same two fields as equals, so equal properties hash alike. For example, the result
    // is nameHash * 23 + typeHash when a type is present.
    hashCode = getName().hashCode();
    if (getPropertyType() != null)
      hashCode = hashCode * 23 + getPropertyType().hashCode();

    return hashCode;
  }
  /**
   * 
   * @param pOther
   * @return true if the names and property types of the properties are the same.
   */
  @Override
  public boolean equals(Object pOther)
  {
    if (pOther == this)
    {
      return true;
    }
    if (pOther == null)
    {
      return false;
    }
    if (!(pOther instanceof PromotionProperty))
    {
      return false;
    }

    boolean equals = true;
    PromotionProperty other = (PromotionProperty) pOther;

    Object otherName = other.getName();
    Object otherType = other.getPropertyType();

    // Two null names count as equal, and the same holds for types below.
    if (getName() != null)
    {
      if (!getName().equals(otherName))
        equals = false;
    } else if (otherName != null)
      equals = false;

    if (getPropertyType() != null)
    {
      if (!getPropertyType().equals(otherType))
        equals = false;
    } else if (otherType != null)
      equals = false;

    return equals;
  }
  /**
   * @return the name, property type and display name of the property.
   */
  @Override
  public String toString()
  {
    // getDisplayName may go through the formatter, so this text can differ from the plain name.
    return
      "{" + getName() + ", " + getPropertyType() + ", " + getDisplayName() +
        "}";
  }

  
  /**
   * Gets the locale.
   * 
   * @return the locale
   */
  protected Locale getLocale() {
    Locale locale = ServletUtil.getUserLocale();
    if (locale == null) {
      // Falls back to the licensed default when no user locale is set.
      locale = LangLicense.getLicensedDefault();
    }
    return locale;
  }

  /**
   * Gets the resource bundle name.
   * 
   * @return the resource bundle name
   */
  protected String getResourceBundleName() {
    return (String) getValue("resourceBundle");
  }

  /**
   * Gets the resource bundle.
   * 
   * @param pLocale the locale
   * 
   * @return the resource bundle
   */
  protected ResourceBundle getResourceBundle(Locale pLocale) {
    String resourceBundleName = getResourceBundleName();
    Locale locale = pLocale;
    // A missing or empty bundle name returns null without a lookup.
    if (resourceBundleName == null || resourceBundleName.equals(""))
      return null;
    // A null locale is replaced by the user's or licensed default locale.
    if (locale == null) locale = getLocale();
    return ResourceBundle.getBundle(resourceBundleName, locale);
  }

}
