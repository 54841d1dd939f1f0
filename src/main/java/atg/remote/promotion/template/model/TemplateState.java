/*
 * Holds a template's UI description plus separate lists of additional info keys and values.
 * PromotionTemplateStateFactory.createTemplateState sets only the description.
 */
package atg.remote.promotion.template.model;

import java.util.ArrayList;
import java.util.List;

/**
 * State information for a PMDL template.
 */
public class TemplateState {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/TemplateState.java#2 $$Change: 651448 $";
  
  /**
   * Defaults to an empty string and empty lists, so a new instance returns non-null values until a
   * setter stores something else, null included.
   */
  private String mTemplateUIDescription = new String();
  
  private List<String> mAdditionalInfoKeys = new ArrayList<String>();
  
  private List<String> mAdditionalInfoValues = new ArrayList<String>();
  
  public void setTemplateUIDescription(String pTemplateUIDescription) {
    this.mTemplateUIDescription = pTemplateUIDescription;
  }

  public String getTemplateUIDescription() {
    return mTemplateUIDescription;
  }
  
  public void setAdditionalInfoKeys(List<String> pAdditionalInfoKeys) {
    this.mAdditionalInfoKeys = pAdditionalInfoKeys;
  }
  
  public List<String> getAdditionalInfoKeys() {
    return mAdditionalInfoKeys;
  }
  
  public void setAdditionalInfoValues(List<String> pAdditionalInfoValues) {
    this.mAdditionalInfoValues = pAdditionalInfoValues;
  }
  
  public List<String> getAdditionalInfoValues() {
    return mAdditionalInfoValues;
  }  
}
