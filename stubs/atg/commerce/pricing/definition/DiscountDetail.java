/*
 * Stand-in for the host platform's DiscountDetail: one band of a discount structure, its
 * attributes by name in the order they were added.
 */
package atg.commerce.pricing.definition;

import java.util.LinkedHashMap;
import java.util.Map;

public class DiscountDetail {

  private final Map<String, Object> mAttributes = new LinkedHashMap<String, Object>();

  public void addAttribute(String pName, Object pValue) {
    mAttributes.put(pName, pValue);
  }

  public Map<String, Object> getAttributes() {
    return mAttributes;
  }

  public String toString() {
    return "DiscountDetail" + mAttributes;
  }
}
