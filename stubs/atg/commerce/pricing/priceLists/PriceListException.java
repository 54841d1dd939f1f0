/*
 * Stand-in for the host platform's PriceListException: a price list or price that cannot be read.
 */
package atg.commerce.pricing.priceLists;

public class PriceListException extends Exception {
  private static final long serialVersionUID = 1L;

  public PriceListException(String pMessage) {
    super(pMessage);
  }

  public PriceListException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
