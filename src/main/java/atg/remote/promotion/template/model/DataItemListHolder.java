/*
 * Groups the DataItem name/value pairs of one row and tags them with a row number; UserInputData
 * keeps a list of these as its user input.
 */
package atg.remote.promotion.template.model;

import java.util.ArrayList;
import java.util.List;

public class DataItemListHolder {

  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/DataItemListHolder.java#2 $$Change: 651448 $";

  /**
   * This is an int, so a row number that was never set reads as 0.
   */
  private int mRowNumber;
  
  private List<DataItem> mDataList;

  public int getRowNumber() {
    return mRowNumber;
  }

  public void setRowNumber(int pRowNumber) {
    this.mRowNumber = pRowNumber;
  }

  public List<DataItem> getDataList() {
    return mDataList;
  }

  public void setDataList(List<DataItem> pDataList) {
    this.mDataList = pDataList;
  }

  /**
   * Creates the list on the first add, so items can be added without calling setDataList first; if
   * a list was already set, the item is appended to that same list.
   */
  public void addDataItemToList(DataItem pDataItem) {
    if (mDataList == null) {
      mDataList = new ArrayList<DataItem>(); 
    }
    mDataList.add(pDataItem);
  }
  
  public String toString() {
    final String TAB = "    ";
    
    String retValue = "";
    
    retValue = "DataItemListHolder ( "
        + super.toString() + TAB
        + "mRowNumber = " + this.mRowNumber + TAB
        + "mDataList = " + this.mDataList + TAB
        + " )";
    
    return retValue;
  }
}
