package atg.remote.commerce.assetmanager;

import atg.beans.DynamicBeans;
import atg.commerce.pricing.ItemPricingCalculator;
import atg.core.util.StringUtils;
import atg.remote.assetmanager.configuration.AssetManagerConfiguration;
import atg.repository.Repository;

/**
 Asset manager configuration with commerce specific settings for the
 product catalog and price lists.
 */
public class CommerceAssetManagerConfiguration extends AssetManagerConfiguration
{
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/commerce/assetmanager/CommerceAssetManagerConfiguration.java#2 $$Change: 651448 $";

  //-------------------------------------
  /**
    * This is the name of the class which is treated as the
    * price list calculator pricing engine precalculator.
    **/
  protected String mPriceListCalculatorClassName = "atg.commerce.pricing.priceLists.ItemPriceCalculator";

  /**
    * Set the PriceListCalculatorClassName property.
    * @param pPriceListCalculatorClassName the new value of this property.
    **/
  public void setPriceListCalculatorClassName( String pPriceListCalculatorClassName ) {
    mPriceListCalculatorClassName = pPriceListCalculatorClassName;
  }

  /**
    * Return the PriceListCalculatorClassName property.
    * @return the current value of the PriceListCalculatorClassName property.
    **/
  public String getPriceListCalculatorClassName() {
    return mPriceListCalculatorClassName;
  }
  
  //-------------------------------------
  /**
    * This is the path to the property which contains the list of
    * ItemPricingCalculator beans.  By default, it's
    * "/atg/commerce/pricing/ItemPricingEngine.preCalculators".
    **/
  protected String mPricingCalculatorsPropertyPath = "/atg/commerce/pricing/ItemPricingEngine.preCalculators";

  /**
    * Set the PricingCalculatorsPropertyPath property.
    * @param pPricingCalculatorsPropertyPath the new value of this property.
    **/
  public void setPricingCalculatorsPropertyPath( String pPricingCalculatorsPropertyPath ) {
    mPricingCalculatorsPropertyPath = pPricingCalculatorsPropertyPath;
  }

  /**
    * Return the PricingCalculatorsPropertyPath property.
    * @return the current value of the PricingCalculatorsPropertyPath property.
    **/
  public String getPricingCalculatorsPropertyPath() {
    return mPricingCalculatorsPropertyPath;
  }

  //-------------------------------------
  /**
    * This is the actual path to the product catalog.
    **/
  protected String mProductCatalogPath;

  /**
    * Set the ProductCatalogPath property.
    * @param pProductCatalogPath the new value of this property.
    **/
  public void setProductCatalogPath( String pProductCatalogPath ) {
    mProductCatalogPath = pProductCatalogPath;
  }

  /**
    * Return the ProductCatalogPath property.  If this hasn't
    * been set, then it sets it by trying first to resolve
    * the secure product catalog path and then
    * the unsecure product catalog path.
    * @return the current value of the ProductCatalogPath property.
    **/
  public String getProductCatalogPath() {
    // Resolution runs only while the path is null. If neither catalog resolves to a Repository,
    // the path stays null, so every later call resolves again and logs the error again.
    if ( mProductCatalogPath == null ) {
      String securePath = getSecureProductCatalogPath();
      Object catalog = resolveName( securePath );

      // The secure catalog wins whenever both paths resolve.
      if ( catalog instanceof Repository )
        setProductCatalogPath( securePath );
      else {
        String path = getUnsecureProductCatalogPath();
        catalog = resolveName( path );

        if ( catalog instanceof Repository )
          setProductCatalogPath( path );
        else {
          if ( isLoggingError() )
            logError( "Can't find product catalog using either " +
                      securePath + " or " + path );
        }
      }
    }

    return mProductCatalogPath;
  }
  
  //-------------------------------------
  /**
    * This is the path to the secure product catalog.
    * By default it is /atg/commerce/catalog/SecureProductCatalog.
    **/
  protected String mSecureProductCatalogPath = "/atg/commerce/catalog/SecureProductCatalog";

  /**
    * Set the SecureProductCatalogPath property.
    * @param pSecureProductCatalogPath the new value of this property.
    **/
  public void setSecureProductCatalogPath( String pSecureProductCatalogPath ) {
    mSecureProductCatalogPath = pSecureProductCatalogPath;
  }

  /**
    * Return the SecureProductCatalogPath property.
    * @return the current value of the SecureProductCatalogPath property.
    **/
  public String getSecureProductCatalogPath() {
    return mSecureProductCatalogPath;
  }
  
  //-------------------------------------
  /**
    * This is the path to the unsecure product catalog.
    * By default it is /atg/commerce/catalog/ProductCatalog.
    **/
  protected String mUnsecureProductCatalogPath = "/atg/commerce/catalog/ProductCatalog";

  /**
    * Set the UnsecureProductCatalogPath property.
    * @param pUnsecureProductCatalogPath the new value of this property.
    **/
  public void setUnsecureProductCatalogPath( String pUnsecureProductCatalogPath ) {
    mUnsecureProductCatalogPath = pUnsecureProductCatalogPath;
  }

  /**
    * Return the UnsecureProductCatalogPath property.
    * @return the current value of the UnsecureProductCatalogPath property.
    **/
  public String getUnsecureProductCatalogPath() {
    return mUnsecureProductCatalogPath;
  }
  
  //-------------------------------------
  /**
    * This is a transient property.  It can be set explicitly, but if it
    * is not, then the getUsingPriceLists() method will try to compute it
    * from the other properties.
    **/
  protected Boolean mUsingPriceLists;

  /**
    * Set the UsingPriceLists property.
    * @param pUsingPriceLists the new value of this property.
    **/
  public void setUsingPriceLists( boolean pUsingPriceLists ) {
    // A null mUsingPriceLists means the value is not computed yet. Any call to this setter fixes
    // it, including the one made by the getter.
    mUsingPriceLists = pUsingPriceLists ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
    * Return the UsingPriceLists property.  This first checks to see if
    * the property was set explicitly, and, if not, then it generates a
    * value based on the presence of a price list calculator in the
    * pricing calculators.
    * @return the current value of the UsingPriceLists property.
    **/
  public boolean getUsingPriceLists() {
    if ( mUsingPriceLists == null ) {
      boolean                found = false;

      // The path must have the form component.property. With the default, s[0] is
      // "/atg/commerce/pricing/ItemPricingEngine" and s[1] is "preCalculators".
      String[] s = StringUtils.splitStringAtCharacter( getPricingCalculatorsPropertyPath(), '.');
      String pricingEnginePath = s[0];
      String propertyName = s[1];

      Object pricingEngine = resolveName( pricingEnginePath );

      if ( pricingEngine != null ) {
        ItemPricingCalculator[] calculators = null;

        try {
          // A missing property, or a value that is not an ItemPricingCalculator array, ends up in
          // the catch. Then calculators stays null and the answer becomes false.
          calculators = 
            (ItemPricingCalculator[])
              DynamicBeans.getPropertyValue( pricingEngine, propertyName );
        }
        catch ( Exception e ) {
          if ( isLoggingError() )
            logError( propertyName + " is not an array of ItemPricingCalculators" );
        }

        if ( calculators != null ) {
          String className = getPriceListCalculatorClassName();
          Class priceListCalculatorClass = null;

          try {
            // If the class cannot be loaded, the error is logged and the answer stays false.
            priceListCalculatorClass = Class.forName( className );
          }
          catch ( Exception e ) {
            if ( isLoggingError() )
              logError( "Can't find price list calculator class " + className );
          }

          if ( priceListCalculatorClass != null )
            for ( int i = 0; i < calculators.length; i++ )
              if ( priceListCalculatorClass.isAssignableFrom( calculators[i].getClass() ) ) {
                found = true;
                break;
              }
        }
      }
      else {
        if ( isLoggingError() )
          logError( "Can't find pricing engine " + pricingEnginePath );
      }

      // The result is stored even when it is false only because a lookup failed, so later calls do
      // not retry. An explicit setUsingPriceLists call replaces it.
      setUsingPriceLists( found );
    }

    return mUsingPriceLists;
  }

}
