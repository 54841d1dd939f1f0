/*
 * Stand-in for the host platform's PricingModelProperties: the names of the promotion item's
 * properties, configurable; the defaults are the names the project reads as literals.
 */
package atg.commerce.pricing;

public class PricingModelProperties {

  private String mTemplate = "template";
  private String mTemplateValues = "templateValues";
  private String mPMDLRule = "pmdlRule";
  private String mPricingCalculatorService = "pricingCalculatorService";
  private String mDiscountType = "discountType";
  private String mAdjuster = "adjuster";

  public String getTemplate() { return mTemplate; }
  public void setTemplate(String pTemplate) { mTemplate = pTemplate; }
  public String getTemplateValues() { return mTemplateValues; }
  public void setTemplateValues(String pTemplateValues) { mTemplateValues = pTemplateValues; }
  public String getPMDLRule() { return mPMDLRule; }
  public void setPMDLRule(String pPMDLRule) { mPMDLRule = pPMDLRule; }
  public String getPricingCalculatorService() { return mPricingCalculatorService; }
  public void setPricingCalculatorService(String pName) { mPricingCalculatorService = pName; }
  public String getDiscountType() { return mDiscountType; }
  public void setDiscountType(String pDiscountType) { mDiscountType = pDiscountType; }
  public String getAdjuster() { return mAdjuster; }
  public void setAdjuster(String pAdjuster) { mAdjuster = pAdjuster; }
}
