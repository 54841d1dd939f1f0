/*
 * Holds the validation rules for one data grid column: allowed values, whether a value is
 * required, a data type name, and a numeric minimum and maximum.
 */
package atg.remote.promotion.template.model;

import java.util.List;

/**
 * A ValidationData instance holds validation information for a data grid's
 * column. 
 */
public class ValidationData {

  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/ValidationData.java#2 $$Change: 651448 $";
  
  /**
   * Null until set; the getter returns it as is, with no empty-list default.
   */
  private List<String> mValues = null;
  
  public List<String> getValues() {
    
    return mValues;
  }

  public void setValues(List<String> pValues) {
    this.mValues = pValues;
  }

  /**
   * Defaults to FALSE, but the setter accepts null, so getRequired can return null.
   */
  private Boolean mRequired = Boolean.FALSE;
  
  public Boolean getRequired() {
    return mRequired;
  }

  public void setRequired(Boolean pRequired) {
    this.mRequired = pRequired;
  }

  private String mDataType = null;
  
  public String getDataType() {
    return mDataType;
  }

  public void setDataType(String pDataType) {
    this.mDataType = pDataType;
  }

  /**
   * NaN stands for no minimum. Any < or > comparison against NaN is false, so testing for an unset
   * bound needs Double.isNaN rather than a numeric comparison.
   */
  private Double mMinNumberValue = Double.NaN;
  
  public Double getMinNumberValue() {
    return mMinNumberValue;
  }

  public void setMinNumberValue(Double pMinNumberValue) {
    this.mMinNumberValue = pMinNumberValue;
  }

  /**
   * Uses the same NaN default as the minimum, so an unset range prints as NaN in toString.
   */
  private Double mMaxNumberValue = Double.NaN;
  
  public Double getMaxNumberValue() {
    return mMaxNumberValue;
  }

  public void setMaxNumberValue(Double pMaxNumberValue) {
    this.mMaxNumberValue = pMaxNumberValue;
  }

  @Override
  public String toString() {
    final String TAB = "    ";
    
    String retValue = "";
    
    retValue = "ValidationData ( "
        + super.toString() + TAB
        + "mValues = " + this.mValues + TAB
        + "mRequired = " + this.mRequired + TAB
        + "mDataType = " + this.mDataType + TAB
        + "mMinNumberValue = " + this.mMinNumberValue + TAB
        + "mMaxNumberValue = " + this.mMaxNumberValue + TAB        
        + " )";
    
    return retValue;
  }
}
