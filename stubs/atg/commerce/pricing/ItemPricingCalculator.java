/*
 * Stand-in for the host platform's item pricing calculator type. Pricing itself is not rebuilt.
 */
package atg.commerce.pricing;

public interface ItemPricingCalculator {
}
