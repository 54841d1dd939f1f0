/*
 * Plain holder for a translator's path and id, three untyped map slots and a string-to-string
 * attribute map. Each setter stores the given reference as is and each getter returns it, with no
 * copying or checks.
 */
package atg.remote.promotion.template.model;

import java.util.HashMap;

public class MultiElementTranslatorState {
  
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/MultiElementTranslatorState.java#2 $$Change: 651448 $";

  private String mPath;
  
  /**
   * Typed Object rather than Map, so any value is accepted here and the map shape is not enforced.
   */
  private Object mOutputNamePlaceholderNameMap;
  
  private Object mOutputNameValueMap;
  
  private String mId;
  
  private Object mElementIDInputNameMap;
  
  /**
   * Declared as HashMap rather than Map, so setAttributeMap only accepts a HashMap or a subclass
   * of it.
   */
  private HashMap<String, String> mAttributeMap;

  public void setPath(String pPath) {
    this.mPath = pPath;
  }

  public String getPath() {
    return mPath;
  }

  public void setOutputNamePlaceholderNameMap(Object pOutputNamePlaceholderNameMap) {
    this.mOutputNamePlaceholderNameMap = pOutputNamePlaceholderNameMap;
  }

  public Object getOutputNamePlaceholderNameMap() {
    return mOutputNamePlaceholderNameMap;
  }

  public void setOutputNameValueMap(Object pOutputNameValueMap) {
    this.mOutputNameValueMap = pOutputNameValueMap;
  }

  public Object getOutputNameValueMap() {
    return mOutputNameValueMap;
  }

  public void setId(String pId) {
    this.mId = pId;
  }

  public String getId() {
    return mId;
  }

  public void setElementIDInputNameMap(Object pElementIDInputNameMap) {
    this.mElementIDInputNameMap = pElementIDInputNameMap;
  }

  public Object getElementIDInputNameMap() {
    return mElementIDInputNameMap;
  }

  public void setAttributeMap(HashMap<String, String> pAttributeMap) {
    this.mAttributeMap = pAttributeMap;
  }

  public HashMap<String, String> getAttributeMap() {
    return mAttributeMap;
  }
}
