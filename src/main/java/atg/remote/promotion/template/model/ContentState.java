/*
 * Base holder for one piece of content state; the untyped data slot lets subclasses such as
 * DataGridState carry any payload next to their own fields.
 */
package atg.remote.promotion.template.model;

public class ContentState {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/ContentState.java#2 $$Change: 651448 $";
  
  private Object mData; 
  
  public void setData(Object pData) { 
    mData = pData; 
  }
  
  public Object getData() { 
    return mData; 
  }
}
