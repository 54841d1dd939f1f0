/*
 * Stand-in for the host platform's default commerce item class: a line of an order, whose bean
 * properties rules can name.
 */
package atg.commerce.order;

public class CommerceItemImpl {

  private String mCatalogRefId;
  private String mProductId;
  private long mQuantity;
  private AuxiliaryData mAuxiliaryData = new AuxiliaryData();

  public String getCatalogRefId() { return mCatalogRefId; }
  public void setCatalogRefId(String pCatalogRefId) { mCatalogRefId = pCatalogRefId; }
  public String getProductId() { return mProductId; }
  public void setProductId(String pProductId) { mProductId = pProductId; }
  public long getQuantity() { return mQuantity; }
  public void setQuantity(long pQuantity) { mQuantity = pQuantity; }
  public AuxiliaryData getAuxiliaryData() { return mAuxiliaryData; }
  public void setAuxiliaryData(AuxiliaryData pAuxiliaryData) { mAuxiliaryData = pAuxiliaryData; }
}
