/*
 * Stand-in for the host platform's CalculatorInfoProvider: a calculator that describes itself.
 */
package atg.commerce.pricing;

public interface CalculatorInfoProvider {

  CalculatorInfo getCalculatorInfo();
}
