package atg.remote.promotion.template.model;

import java.util.ArrayList;

/**
 * State information for the list of PMDL templates, their properties, and 
 * any available resource bundles to be used to support the templates.
 */
public class TemplateListState {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/TemplateListState.java#2 $$Change: 651448 $";
  
  /**
   * The factory sets this from a map of template properties. It is typed as Object here.
   */
  private Object mTemplateListInfo;
  
  /**
   * Raw ArrayList. The factory passes ResourceBundleState entries, and a list that is not an
   * ArrayList cannot be set.
   */
  private ArrayList mTemplateResourceList;

  public void setTemplateListInfo(Object pTemplateListInfo) {
    this.mTemplateListInfo = pTemplateListInfo;
  }

  public Object getTemplateListInfo() {
    return mTemplateListInfo;
  }

  public void setTemplateResourceList(ArrayList pTemplateResourceList) {
    this.mTemplateResourceList = pTemplateResourceList;
  }

  public ArrayList getTemplateResourceList() {
    return mTemplateResourceList;
  }
}
