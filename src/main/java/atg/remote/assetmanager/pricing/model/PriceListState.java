package atg.remote.assetmanager.pricing.model;

import java.util.List;

/**
 * This class represents a price list view. It is contained within a 
 * {@link PriceListViewState}.
 * 
 */
public class PriceListState {

	public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/pricing/model/PriceListState.java#2 $$Change: 651448 $";


	private String mId;
	private String mName;
	/**
	 * Null when the list has no base. calculateInheritance uses it to link this list's cells to
	 * the base list's cells.
	 */
	private String mBaseId;
	/**
	 * Index 0 is the item's own price, followed by one cell per parent product in display-name
	 * order. calculateInheritance pairs cells by index across lists, so every list for the same
	 * item must keep this order.
	 */
	private List<PriceCellState> mCells;

	/**
	 * Get the id of this price list as a string
	 * @return The price List Id as a String
	 */
	public String getId() {
		return mId;
	}

	/**
	 * Sets the id of this price list 
	 * @param pId A String representing the id of this Price list
	 */
	public void setId(String pId) {
		this.mId = pId;
	}

	/**
	 * Returns the name of the Price List 
	 * @return name of the price list
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Sets the Price list name for this price list state
	 * @param pName
	 */
	public void setName(String pName) {
		this.mName = pName;
	}
	/**
	 * Returns the base priced list id that this list inherits its values from
	 * @return an Id to a price list
	 */
	public String getBaseId() {
		return mBaseId;
	}
	/**
	 * Sets the base Id of the priced list that this priced list inherits from
	 * @param pBaseId a priced list id to inherit from
	 */
	public void setBaseId(String pBaseId) {
		this.mBaseId = pBaseId;
	}
	/**
	 * Returns a list of cells for this price list
	 * @return the list of PriceCellStates that pertain to this priced list
	 */
	public List<PriceCellState> getCells() {
		return mCells;
	}
	/**
	 * Sets the list of price cells that this list contains
	 * @param pCells a list of price cell states
	 */
	public void setCells(List<PriceCellState> pCells) {
		this.mCells = pCells;
	}

}
