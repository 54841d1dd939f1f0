package atg.remote.assetmanager.pricing.model;

import java.util.List;

/**
 * This class represents a Priced List page that contains a sub-set of total priced lists defined 
 * in the system paginated to suit large number of priced lists
 * 
 */
public class PriceListsPage
{
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/pricing/model/PriceListsPage.java#2 $$Change: 651448 $";

  private Integer mTotalCount;
  /**
   * Start of the range passed to the price list manager; the end is this value plus
   * maxRowsPerPage, e.g. 20 gives 20 to 30 with the default 10.
   */
  private Integer mStartIndex;
  /**
   * Empty, never null, when the price lists cannot be read, because createPriceListStates falls
   * back to an empty list.
   */
  private List<PriceListState> mItems;
  
  /**
   * Sets the total number of priced lists present in the system.
   * @param pTotalCount The total number of priced lists in the system
   */
  public void setTotalCount(Integer pTotalCount) {
    this.mTotalCount = pTotalCount;
  }
/**
 * Returns the total number of priced lists in the system.
 * @return the total number of price lists
 */
  public Integer getTotalCount() {
    return mTotalCount;
  }
  /**
   * Set the start index of the page to load
   * @param pStartIndex the start index of this page
   */
  
  public void setStartIndex(Integer pStartIndex) {
    this.mStartIndex = pStartIndex;
  }
  /**
   * Returns the start index of this price list page/
   * @return the start index
   */

  public Integer getStartIndex() {
    return mStartIndex;
  }

  /**
   * Sets the Items in this page as a list of PriceListStates.
   * @param pItems a List of price list states to render
   */
  public void setItems(List<PriceListState> pItems) {
    this.mItems = pItems;
  }
/**
 * Returns a list of  price list states contained by this page.
 */
  public List<PriceListState> getItems() {
    return mItems;
  }
}
