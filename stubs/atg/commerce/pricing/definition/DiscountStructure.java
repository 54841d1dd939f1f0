/*
 * Stand-in for the host platform's DiscountStructure: the discount of a promotion rule, its
 * calculator type, discount type, adjuster and, for banded calculators, its discount details.
 */
package atg.commerce.pricing.definition;

import java.util.List;

public class DiscountStructure {

  private final String mCalculatorType;
  private String mDiscountType;
  private Double mAdjuster;
  private List<DiscountDetail> mDiscountDetails;

  public DiscountStructure(String pCalculatorType) {
    mCalculatorType = pCalculatorType;
  }

  public String getCalculatorType() { return mCalculatorType; }
  public String getDiscountType() { return mDiscountType; }
  public void setDiscountType(String pDiscountType) { mDiscountType = pDiscountType; }
  public Double getAdjuster() { return mAdjuster; }
  public void setAdjuster(Double pAdjuster) { mAdjuster = pAdjuster; }
  public List<DiscountDetail> getDiscountDetails() { return mDiscountDetails; }
  public void setDiscountDetails(List<DiscountDetail> pDiscountDetails) { mDiscountDetails = pDiscountDetails; }

  public String toString() {
    return "DiscountStructure[" + mCalculatorType + "," + mDiscountType + "," + mAdjuster + "," + mDiscountDetails + "]";
  }
}
