/*
 * Pairs a string name with a value of any type; DataItemListHolder collects these per row and
 * UserInputData keeps them as supporting data.
 */
package atg.remote.promotion.template.model;

/**
 * Simple class that supports a name and a value.
 */
public class DataItem {

  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/DataItem.java#2 $$Change: 651448 $";
  
  private String mName;
  
  private Object mValue;
  
  public String getName() {
    return mName;
  }
  
  public void setName(String pName) {
    this.mName = pName;
  }
  
  public Object getValue() {
    return mValue;
  }
  
  public void setValue(Object pValue) {
    this.mValue = pValue;
  }

  /**
   * Prints the identity from Object.toString followed by the name and value, with null fields
   * shown as null.
   */
  @Override
  public String toString() {
    final String TAB = "    ";
    
    String retValue = "";
    
    retValue = "DataItem ( "
        + super.toString() + TAB
        + "mName = " + this.mName + TAB
        + "mValue = " + this.mValue + TAB
        + " )";
    
    return retValue;
  }
}
