/*
 * Stand-in for the host platform's PropertyNotFoundException.
 */
package atg.beans;

public class PropertyNotFoundException extends Exception {
  private static final long serialVersionUID = 1L;

  public PropertyNotFoundException(String pMessage) {
    super(pMessage);
  }
}
