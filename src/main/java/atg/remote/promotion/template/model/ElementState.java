package atg.remote.promotion.template.model;

import org.w3c.dom.Document;

/**
 * State information for a single element of a template.
 */
public class ElementState {

  /**
   * Every field starts null, and enabled starts false. Setters store references unchanged.
   */
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/ElementState.java#2 $$Change: 651448 $";
  
  /**
   * The DOM Document is kept by reference, so changes made to it elsewhere are visible here.
   */
  private Document mElementXML;
  
  /**
   * Translator and validator paths are stored only as strings. Nothing in this class resolves or
   * checks them.
   */
  private String mTranslatorPath;
  
  private String mValidatorPath;

  /**
   * Untyped. Nothing here ties the value's type to the element type.
   */
  private Object mValue;
  
  private String mPlaceholderName;
  
  private String mElementType;
  
  private String mElementID;
  
  private String mItemPropertyName;
  
  /**
   * Primitive, so false until set.
   */
  private boolean mEnabled;
  /**
   * @param pEnabled the enabled to set
   */
  public void setEnabled(boolean pEnabled) {
    this.mEnabled = pEnabled;
  }

  /**
   * @return the enabled
   */
  public boolean getEnabled() {
    return mEnabled;
  }

  /**
   * @param pElementXML the elementXML to set
   */
  public void setElementXML(Document pElementXML) {
    this.mElementXML = pElementXML;
  }

  /**
   * @return the elementXML
   */
  public Document getElementXML() {
    return mElementXML;
  }

  /**
   * @param pTranslatorPath the translatorPath to set
   */
  public void setTranslatorPath(String pTranslatorPath) {
    this.mTranslatorPath = pTranslatorPath;
  }

  /**
   * @return the translatorPath
   */
  public String getTranslatorPath() {
    return mTranslatorPath;
  }

  /**
   * @param pValidatorPath the validatorPath to set
   */
  public void setValidatorPath(String pValidatorPath) {
    this.mValidatorPath = pValidatorPath;
  }

  /**
   * @return the validatorPath
   */
  public String getValidatorPath() {
    return mValidatorPath;
  }

  /**
   * @param pValue the value to set
   */
  public void setValue(Object pValue) {
    this.mValue = pValue;
  }

  /**
   * @return the value
   */
  public Object getValue() {
    return mValue;
  }

  public String getPlaceholderName() {
    return mPlaceholderName;
  }

  public void setPlaceholderName(String pPlaceholderName) {
    this.mPlaceholderName = pPlaceholderName;
  }

  public String getElementType() {
    return mElementType;
  }

  public void setElementType(String pElementType) {
    this.mElementType = pElementType;
  }
  
  public String getElementID() {
    return mElementID;
  }

  public void setElementID(String pElementID) {
    this.mElementID = pElementID;
  }
  
  public String getItemPropertyName() {
    return mItemPropertyName;
  }

  public void setItemPropertyName(String pItemPropertyName) {
    this.mItemPropertyName = pItemPropertyName;
  }
}
