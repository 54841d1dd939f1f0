/*
 * Describes one data grid column by its name, the heading shown for it and the ValidationData that
 * applies to it. DataGridState keeps a list of these, and its toString calls this class's toString
 * once for each column.
 */
package atg.remote.promotion.template.model;

/**
 * Each instance of this class holds state data for one column of a data grid. 
 */
public class DataGridColumnState {

  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/DataGridColumnState.java#2 $$Change: 651448 $";
  
  private String mColumnName;
  
  private String mColumnHeading;
  
  private ValidationData mValidationData;
    
  public String getColumnName() {
    return mColumnName;
  }

  public void setColumnName(String pColumnName) {
    this.mColumnName = pColumnName;
  }

  public String getColumnHeading() {
    return mColumnHeading;
  }

  public void setColumnHeading(String pColumnHeading) {
    this.mColumnHeading = pColumnHeading;
  }

  public ValidationData getValidationData() {
    return mValidationData;
  }

  public void setValidationData(ValidationData pValidationData) {
    this.mValidationData = pValidationData;
  }

  /**
   * Builds a debug string from Object.toString and the three fields. The label mDataFieldName
   * prints the value of mColumnName, and a null field appears as the text null.
   */
  public String toString() {
    final String TAB = "    ";
    
    String retValue = "";
    
    retValue = "DataGridColumnState ( "
        + super.toString() + TAB
        + "mDataFieldName = " + this.mColumnName + TAB
        + "mColumnHeading = " + this.mColumnHeading + TAB
        + "mValidationData = " + this.mValidationData + TAB
        + " )";
    
    return retValue;
  }
}
