/*
 * Stand-in for the host platform's order tools: the default commerce item, order and shipping
 * group types and the classes of each type, as configured.
 */
package atg.commerce.order;

import java.util.Properties;

import atg.nucleus.GenericService;

public class OrderTools extends GenericService {

  private String mDefaultCommerceItemType;
  private Properties mCommerceItemTypeClassMap;
  private String mDefaultOrderType;
  private Properties mOrderTypeClassMap;
  private String mDefaultShippingGroupType;
  private Properties mShippingTypeClassMap;

  public String getDefaultCommerceItemType() { return mDefaultCommerceItemType; }
  public void setDefaultCommerceItemType(String pType) { mDefaultCommerceItemType = pType; }
  public Properties getCommerceItemTypeClassMap() { return mCommerceItemTypeClassMap; }
  public void setCommerceItemTypeClassMap(Properties pClassMap) { mCommerceItemTypeClassMap = pClassMap; }
  public String getDefaultOrderType() { return mDefaultOrderType; }
  public void setDefaultOrderType(String pType) { mDefaultOrderType = pType; }
  public Properties getOrderTypeClassMap() { return mOrderTypeClassMap; }
  public void setOrderTypeClassMap(Properties pClassMap) { mOrderTypeClassMap = pClassMap; }
  public String getDefaultShippingGroupType() { return mDefaultShippingGroupType; }
  public void setDefaultShippingGroupType(String pType) { mDefaultShippingGroupType = pType; }
  public Properties getShippingTypeClassMap() { return mShippingTypeClassMap; }
  public void setShippingTypeClassMap(Properties pClassMap) { mShippingTypeClassMap = pClassMap; }
}
