/*
 * Checks how the commerce configuration picks the product catalog path and decides whether price
 * lists are in use. The Nucleus-configured component resolves the secure catalog and reports price
 * lists on. A fresh instance falls back to the unsecure path when the secure one does not resolve,
 * and gives null when the unsecure path does not yield a catalog either. Every tested calculator
 * setting that does not resolve to the named calculator turns price lists off.
 */
package atg.remote.commerce.assetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import atg.nucleus.Nucleus;

public class CommerceAssetManagerConfigurationTest {

  @Test
  public void findsTheCatalogAndThePriceListCalculator() {
    CommerceAssetManagerConfiguration configuration = (CommerceAssetManagerConfiguration)
      Nucleus.getGlobalNucleus().resolveName("/atg/remote/commerce/assetmanager/CommerceAssetManagerConfiguration");
    assertEquals("/atg/commerce/catalog/SecureProductCatalog", configuration.getProductCatalogPath());
    assertTrue(configuration.getUsingPriceLists());
  }

  @Test
  public void fallsBackToTheUnsecureCatalog() {
    CommerceAssetManagerConfiguration configuration = new CommerceAssetManagerConfiguration();
    configuration.setSecureProductCatalogPath("/atg/commerce/catalog/NoSuchCatalog");
    // With the secure path unresolvable, the default unsecure catalog path is returned.
    assertEquals("/atg/commerce/catalog/ProductCatalog", configuration.getProductCatalogPath());

    configuration = new CommerceAssetManagerConfiguration();
    configuration.setSecureProductCatalogPath("/atg/commerce/catalog/NoSuchCatalog");
    configuration.setUnsecureProductCatalogPath("/atg/commerce/catalog/CatalogTools");
    // Neither path yields a catalog here, so the result is null rather than the unsecure path as
    // given.
    assertNull(configuration.getProductCatalogPath());
  }

  @Test
  public void noPriceListsWithoutAPriceListCalculator() {
    // Each row pairs a calculators property path with a class name. The cases are: a class that is
    // not a calculator, a class that does not exist, an engine that does not exist, and a property
    // that is not a calculator list.
    String[][] settings = {
      { "/atg/commerce/pricing/ItemPricingEngine.preCalculators", "java.lang.String" },
      { "/atg/commerce/pricing/ItemPricingEngine.preCalculators", "no.such.Calculator" },
      { "/atg/commerce/pricing/NoSuchEngine.preCalculators", "atg.commerce.pricing.priceLists.ItemPriceCalculator" },
      { "/atg/commerce/catalog/CatalogTools.baseSKUItemType", "atg.commerce.pricing.priceLists.ItemPriceCalculator" },
    };
    for (String[] setting : settings) {
      CommerceAssetManagerConfiguration configuration = new CommerceAssetManagerConfiguration();
      configuration.setPricingCalculatorsPropertyPath(setting[0]);
      configuration.setPriceListCalculatorClassName(setting[1]);
      // The property path serves as the assertion message, so a failure points at its row.
      assertFalse(setting[0], configuration.getUsingPriceLists());
    }
  }
}
