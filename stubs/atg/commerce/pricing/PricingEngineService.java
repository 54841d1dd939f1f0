/*
 * Stand-in for the host platform's PricingEngineService: a pricing engine of one promotion type,
 * configured with the CalculatorInfo of each calculator type it offers.
 */
package atg.commerce.pricing;

import atg.nucleus.GenericService;

public class PricingEngineService extends GenericService {

  private CalculatorInfo[] mCalculatorTypes = new CalculatorInfo[0];

  public CalculatorInfo[] getCalculatorTypes() { return mCalculatorTypes; }
  public void setCalculatorTypes(CalculatorInfo[] pCalculatorTypes) { mCalculatorTypes = pCalculatorTypes; }
}
