/*
 * Stand-in for the host platform's catalog tools: the names of the base catalog item types, as
 * configured.
 */
package atg.commerce.catalog.custom;

import atg.nucleus.GenericService;

public class CustomCatalogTools extends GenericService {

  private String mBaseProductItemType;
  private String mBaseSKUItemType;
  private String mBaseCategoryItemType;
  private String mBaseCatalogItemType;

  public String getBaseProductItemType() { return mBaseProductItemType; }
  public void setBaseProductItemType(String pBaseProductItemType) { mBaseProductItemType = pBaseProductItemType; }

  public String getBaseSKUItemType() { return mBaseSKUItemType; }
  public void setBaseSKUItemType(String pBaseSKUItemType) { mBaseSKUItemType = pBaseSKUItemType; }

  public String getBaseCategoryItemType() { return mBaseCategoryItemType; }
  public void setBaseCategoryItemType(String pBaseCategoryItemType) { mBaseCategoryItemType = pBaseCategoryItemType; }

  public String getBaseCatalogItemType() { return mBaseCatalogItemType; }
  public void setBaseCatalogItemType(String pBaseCatalogItemType) { mBaseCatalogItemType = pBaseCatalogItemType; }
}
