/*
 * Stand-in for the host platform's calculator description: a calculator's type and the discount
 * types it supports.
 */
package atg.commerce.pricing;

public class CalculatorInfo {

  private String mCalculatorType;
  private String[] mDiscountTypes;

  public String getCalculatorType() { return mCalculatorType; }
  public void setCalculatorType(String pCalculatorType) { mCalculatorType = pCalculatorType; }
  public String[] getDiscountTypes() { return mDiscountTypes; }
  public void setDiscountTypes(String[] pDiscountTypes) { mDiscountTypes = pDiscountTypes; }
}
