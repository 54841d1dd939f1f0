/*
 * Stand-in for the host platform's default shipping group class, whose bean properties rules can
 * name.
 */
package atg.commerce.order;

public class HardgoodShippingGroup {

  private String mShippingMethod;

  public String getShippingMethod() { return mShippingMethod; }
  public void setShippingMethod(String pShippingMethod) { mShippingMethod = pShippingMethod; }
}
