/*
 * Stand-in for the host platform's DiscountAttributeInfo: one attribute of a calculator's discount
 * details (a column of a banded discount), with its data type, whether it is required and, when
 * set, the only values it may take.
 */
package atg.commerce.pricing;

public class DiscountAttributeInfo {

  private String mName;
  private boolean mRequired;
  private Class mDataType = String.class;
  private String[] mEnumeratedValues;

  public String getName() { return mName; }
  public void setName(String pName) { mName = pName; }
  public boolean isRequired() { return mRequired; }
  public void setRequired(boolean pRequired) { mRequired = pRequired; }
  public Class getDataType() { return mDataType; }
  public void setDataType(Class pDataType) { mDataType = pDataType; }
  public String[] getEnumeratedValues() { return mEnumeratedValues; }
  public void setEnumeratedValues(String[] pEnumeratedValues) { mEnumeratedValues = pEnumeratedValues; }
}
