/*
 * Stand-in for the host platform's pricing engine component: the calculators it runs before its
 * pricing models, and the CalculatorInfo of each calculator type its promotions may use, as
 * configured. Pricing itself is not rebuilt.
 */
package atg.commerce.pricing;

import atg.nucleus.GenericService;

public class PricingEngineService extends GenericService {

  private ItemPricingCalculator[] mPreCalculators;
  private CalculatorInfo[] mCalculatorTypes = new CalculatorInfo[0];

  public ItemPricingCalculator[] getPreCalculators() { return mPreCalculators; }
  public void setPreCalculators(ItemPricingCalculator[] pPreCalculators) { mPreCalculators = pPreCalculators; }

  public CalculatorInfo[] getCalculatorTypes() { return mCalculatorTypes; }
  public void setCalculatorTypes(CalculatorInfo[] pCalculatorTypes) { mCalculatorTypes = pCalculatorTypes; }
}
