/*
 * Stand-in for the host platform's CalculatorInfo: what a discount calculator offers, its type
 * name, the discount types it supports and the attributes of its discount details.
 */
package atg.commerce.pricing;

public class CalculatorInfo {

  private String mCalculatorType;
  private String[] mDiscountTypes = new String[0];
  private DiscountAttributeInfo[] mDiscountAttributeInfos;

  public String getCalculatorType() { return mCalculatorType; }
  public void setCalculatorType(String pCalculatorType) { mCalculatorType = pCalculatorType; }
  public String[] getDiscountTypes() { return mDiscountTypes; }
  public void setDiscountTypes(String[] pDiscountTypes) { mDiscountTypes = pDiscountTypes; }
  public DiscountAttributeInfo[] getDiscountAttributeInfos() { return mDiscountAttributeInfos; }
  public void setDiscountAttributeInfos(DiscountAttributeInfo[] pInfos) { mDiscountAttributeInfos = pInfos; }
}
