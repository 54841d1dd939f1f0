package atg.remote.assetmanager.pricing.model;

import atg.remote.assetmanager.editor.model.AssetViewUpdate;

import java.util.List;

/**
 * This class represents the asset update viewstate for a changelist 
 * @see atg.remote.assetmanager.editor.model.AssetViewUpdate
 */
public class PriceListViewUpdate extends AssetViewUpdate
{
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/pricing/model/PriceListViewUpdate.java#2 $$Change: 651448 $";

  /**
   * For each cell, updatePrice acts as follows: an id with inherit set removes the price, no id
   * without inherit creates one, and an id without inherit rewrites it. A null list makes the
   * update a no-op.
   */
  private List<PriceCellState> mCellsToUpdate;
/**
 * returns the cells list that needs to be updated with this priced list update
 * @return the list of cells that need to be updated with this update
 */
  public List<PriceCellState> getCellsToUpdate() {
    return mCellsToUpdate;
  }

  /**
   * Sets the cells list to be updated with this priced list update
   * @param pCellsToUpdate A list of price cells to be updated
   */
  public void setCellsToUpdate(List<PriceCellState> pCellsToUpdate) {
    this.mCellsToUpdate = pCellsToUpdate;
  }
  

}
