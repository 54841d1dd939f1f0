/*
 * Holds a data grid's column descriptions as an ordered list of DataGridColumnState, on top of the
 * untyped data slot inherited from ContentState.
 */
package atg.remote.promotion.template.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of DataGridState contains state data for a data grid.
 */
public class DataGridState extends ContentState {

  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/DataGridState.java#2 $$Change: 651448 $";
  
  /**
   * Starts as an empty list, so it can be iterated without a null check until setColumnModels
   * replaces it. The getter returns this same list, so changes made through it alter the state.
   */
  private List<DataGridColumnState> mColumnModels = new ArrayList<DataGridColumnState>();
  
  public List<DataGridColumnState> getColumnModels() {
    return mColumnModels;
  }
 
  public void setColumnModels(List<DataGridColumnState> pColumnModels) {
    this.mColumnModels = pColumnModels;
  }
  
  public String toString() {
    final String TAB = "    ";
    final String COMMA = ",";
    
    String retValue = "";
    
    
    // Each column is appended with a trailing comma, so two columns print as [a,b,] and no columns
    // print as [].
    StringBuffer sb = new StringBuffer("mColumnModels = [");
    for (DataGridColumnState colModel : mColumnModels) {
      sb.append(colModel.toString()).append(COMMA);
    }
    sb.append("]");    
    
    retValue = "DataGridState ( "
        + super.toString() + TAB
        + sb.toString() + TAB
        + " )";
    
    return retValue;
  }
}
