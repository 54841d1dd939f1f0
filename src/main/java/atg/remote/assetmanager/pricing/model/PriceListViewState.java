package atg.remote.assetmanager.pricing.model;

import atg.remote.assetmanager.editor.model.AssetViewState;

/**
 * This class represents a price list editor and contains an array of 
 * {@link PriceListState} objects.
 * 
 */
public class PriceListViewState extends AssetViewState
{
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/pricing/model/PriceListViewState.java#2 $$Change: 651448 $";

  private String itemId;
  private String itemType;
  private String mAssetURI;
  /**
   * The setter stores the caller's array reference as is.
   */
  private String[] itemParents;
  /**
   * Total number of price lists reported by the price list manager, not the length of mPriceLists.
   * It stays 0 if the count lookup fails.
   */
  private int mPriceCount;
  /**
   * In the order returned by createPriceListStates, which follows the sort requested from the
   * price list manager.
   */
  private PriceListState[] mPriceLists;
  
  /**
   * Gets the item id for this state
   */
  public String getItemId() {
    return itemId;
  }

  /**
   * Sets the item id for this state
   * @param pItemId
   */
  public void setItemId(String pItemId) 
  {
    itemId = pItemId;
  }


  /**
   * Gets the item type of this state
   */
  public String getItemType() {
    return itemType;
  }

  /**
   * Sets the item type of this state
   * @param pItemType
   */
  public void setItemType(String pItemType) 
  {
    itemType = pItemType;
  }
  /**
   * Returns the asset URI of the resource that this state is manipulating its price
   */
  public String getAssetURI() 
  {
    return mAssetURI;
  }

  /**
   * Sets the asset URI of the resource that this state will manipulate its price
   * @param pAssetURI
   */
  public void setAssetURI(String pAssetURI) 
  {
    mAssetURI = pAssetURI;
  }

  public String[] getItemParents() 
  {
    return itemParents;
  }

  public void setItemParents(String[] pItemParents) 
  {
    itemParents = pItemParents;
  }
  /**
   * Returns the number of priced lists available.
   */
  public int getPriceCount() {
    return mPriceCount;
  }
  /**
   * Sets the number of price lists that are present in the repository
   * @param pPriceCount
   */
  public void setPriceCount(int pPriceCount) {
    this.mPriceCount = pPriceCount;
  }
/**
 * Returns the array of price lists for the given page.
 */
  public PriceListState[] getPriceLists() {
    return mPriceLists;
  }

  /**
   * Sets the array of PriceListStates contained inside this asset view.
   * @param pPriceLists
   */
  public void setPriceLists(PriceListState[] pPriceLists) {
    this.mPriceLists = pPriceLists;
  }

}
