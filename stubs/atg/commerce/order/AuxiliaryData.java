/*
 * Stand-in for the host platform's commerce item auxiliary data: the product and SKU items of the
 * line and the site it was added on.
 */
package atg.commerce.order;

public class AuxiliaryData {

  private Object mProductRef;
  private Object mCatalogRef;
  private String mSiteId;

  public Object getProductRef() { return mProductRef; }
  public void setProductRef(Object pProductRef) { mProductRef = pProductRef; }
  public Object getCatalogRef() { return mCatalogRef; }
  public void setCatalogRef(Object pCatalogRef) { mCatalogRef = pCatalogRef; }
  public String getSiteId() { return mSiteId; }
  public void setSiteId(String pSiteId) { mSiteId = pSiteId; }
}
