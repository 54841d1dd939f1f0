/*
 * Collects user input as a list of rows (DataItemListHolder) plus a flat list of supporting
 * DataItem values.
 */
package atg.remote.promotion.template.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the user-supplied data collected from one or more data grid(s). 
 */
public class UserInputData {

  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/UserInputData.java#2 $$Change: 651448 $";
  
  private List<DataItemListHolder> mUserInput;
  
  private List<DataItem> mSupportingData;

  /**
   * Creates an empty list on first read when none is set, so callers can add rows straight to the
   * returned list. Setting null makes the next read create a new empty list.
   */
  public List<DataItemListHolder> getUserInput() {
    if (mUserInput == null) {
      mUserInput = new ArrayList<DataItemListHolder>();
    }
    return mUserInput;
  }

  public void setUserInput(List<DataItemListHolder> pUserInput) {
    this.mUserInput = pUserInput;
  }
  
  public List<DataItem> getSupportingData() {
    if (mSupportingData == null) {
      mSupportingData = new ArrayList<DataItem>();
    }
    return mSupportingData;
  }

  public void setSupportingData(List<DataItem> pSupportingData) {
    this.mSupportingData = pSupportingData;
  }

  /**
   * Reads the fields directly rather than through the getters, so a list that was never read or
   * set prints as null instead of [].
   */
  public String toString() {
    final String TAB = "    ";
    
    String retValue = "";
    
    retValue = "UserInputData ( "
        + super.toString() + TAB
        + "mUserInput = " + this.mUserInput + TAB
        + "mSupportingData = " + this.mSupportingData + TAB
        + " )";
    
    return retValue;
  }
}
