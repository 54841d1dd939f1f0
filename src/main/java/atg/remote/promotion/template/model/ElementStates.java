/*
 * Gathers the state of a whole template: its ID, a list of element states, a list of multi-element
 * translator states, any errors and item property information. Each setter stores the given
 * reference and each getter returns it, with no copying or checks.
 */
package atg.remote.promotion.template.model;

import java.util.ArrayList;

/**
 * State information for a template showing the values for each element in 
 * the template. 
 */
public class ElementStates {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/ElementStates.java#2 $$Change: 651448 $";
  
  private String mTemplateID;
  
  /**
   * This is a raw ArrayList, so entries of any type are accepted. The setter keeps the caller's
   * own list, so later changes to that list show here.
   */
  private ArrayList mElementStateList;
  
  /**
   * Errors and item property info are typed Object, so their shape is decided by whoever fills
   * them in.
   */
  private Object mErrors;
  
  private Object mItemPropertyInfo;
  
  private ArrayList mMultiElementTranslatorStateList;
  
  public void setTemplateID(String pTemplateID) {
    this.mTemplateID = pTemplateID;
  }

  public String getTemplateID() {
    return mTemplateID;
  }

  public void setElementStateList(ArrayList pElementStateList) {
    this.mElementStateList = pElementStateList;
  }

  public ArrayList getElementStateList() {
    return mElementStateList;
  }

  public Object getErrors() {
    return mErrors;
  }

  public void setErrors(Object pErrors) {
    this.mErrors = pErrors;
  }

  public void setItemPropertyInfo(Object pItemPropertyInfo) {
    this.mItemPropertyInfo = pItemPropertyInfo;
  }

  public Object getItemPropertyInfo() {
    return mItemPropertyInfo;
  }

  public void setMultiElementTranslatorStateList(ArrayList pMultiElementTranslatorStateList) {
    this.mMultiElementTranslatorStateList = pMultiElementTranslatorStateList;
  }

  public ArrayList getMultiElementTranslatorStateList() {
    return mMultiElementTranslatorStateList;
  }
}
