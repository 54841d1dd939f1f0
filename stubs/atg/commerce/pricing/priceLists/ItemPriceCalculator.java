/*
 * Stand-in for the host platform's price list calculator: an item pricing calculator that takes
 * prices from price lists. Pricing itself is not rebuilt.
 */
package atg.commerce.pricing.priceLists;

import atg.commerce.pricing.ItemPricingCalculator;

public class ItemPriceCalculator implements ItemPricingCalculator {
}
