/*
 * Stand-in for the host platform's pricing engine component: the calculators it runs before its
 * pricing models, as configured. Pricing itself is not rebuilt.
 */
package atg.commerce.pricing;

import atg.nucleus.GenericService;

public class PricingEngineService extends GenericService {

  private ItemPricingCalculator[] mPreCalculators;

  public ItemPricingCalculator[] getPreCalculators() { return mPreCalculators; }
  public void setPreCalculators(ItemPricingCalculator[] pPreCalculators) { mPreCalculators = pPreCalculators; }
}
