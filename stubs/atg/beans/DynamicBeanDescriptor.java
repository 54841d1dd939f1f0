/*
 * Stand-in for the host platform's DynamicBeanDescriptor: the descriptor of a bean type as a whole.
 */
package atg.beans;

public class DynamicBeanDescriptor extends SerializableFeatureDescriptor {
  private static final long serialVersionUID = 1L;

  public DynamicBeanDescriptor(String pName) {
    setName(pName);
  }
}
