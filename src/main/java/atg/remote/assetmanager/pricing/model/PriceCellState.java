package atg.remote.assetmanager.pricing.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a wrapper around a price or price modifier for a product.
 *  
 * @see atg.repository.RepositoryItem
 */
public class PriceCellState {

	public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/pricing/model/PriceCellState.java#2 $$Change: 651448 $";

	/**
	 * Holds a value only when the scheme is "listPrice"; createPriceCellState leaves it null for
	 * other schemes and for inheriting cells.
	 */
	private Double mListPrice;
	private String mProductId;
	private String mSkuId;
	private String mScheme;
	private PriceListState mPriceList;
	private String mId;
	/**
	 * True when the cell has no price item of its own, in which case id and scheme stay null.
	 * updatePrice unboxes this value, so it must be non-null for any cell sent as an update.
	 */
	private Boolean mInherit;
	/**
	 * Volume levels in the order they were read from the complex price. updatePrice clears the
	 * stored levels and re-adds these in this order.
	 */
	private List<VolumePriceState> mVolumePricesList;
	/**
	 * Stays null until the first addInheritingCell call.
	 */
	private List<PriceCellState> mInheritingCells;
	/**
	 * Null for a row's own cell; for a parent-product cell, the parent product's display name.
	 */
	private String mParentName;
	
	/**
	 * returns the static List Price of the Price Cell 
	 * @return the a Double representing the List price or null if the List Price is not set
	 */
	public Double getListPrice() {
		return mListPrice;
	}
	/**
	 * Sets the list price of this Price Cell
	 * @param pListPrice - a price
	 */
	public void setListPrice(Double pListPrice) {
		this.mListPrice = pListPrice;
	}
	/**
	 * Returns the Id of the product that this price cell is at
	 * @return The id of the product as a String or null if no product is set
	 */	
	public String getProductId() {
		return mProductId;
	}

	/**
	 * Sets the product id of the product that this price cell applies to
	 * @param pProductId the product id of the product that this price cell applies to 
	 */
	public void setProductId(String pProductId) {
		this.mProductId = pProductId;
	}

	/**
	 * Returns the id of the SKU that this PriceCell implements
	 * @return the Id as a String
	 */
	public String getSkuId() {
		return mSkuId;
	}

	/**
	 * Sets the SKU Id of this price cell
	 * @param pSkuId
	 */
	public void setSkuId(String pSkuId) {
		this.mSkuId = pSkuId;
	}
	/**
	 * The pricing scheme that this price cell is using, for example "listPrice"
	 * @return the String representation of the type of price scheme this value represents 
	 */
	public String getScheme() {
		return mScheme;
	}

	/**
	 * Sets the scheme of this cell to the scheme supplied
	 * @param pScheme
	 */
	public void setScheme(String pScheme) {
		this.mScheme = pScheme;
	}
	/**
	 * Returns the price list state that this price cell belongs to
	 * @return returns the PriceListState of the price list that this price cell belongs to
	 */
	public PriceListState getPriceList() {
		return mPriceList;
	}

	/**
	 * Sets the price list that this price cell applies to
	 * @param pPriceList the price list state that this price cell applies to 
	 */
	public void setPriceList(PriceListState pPriceList) {
		this.mPriceList = pPriceList;
	}
	/**
	 * Get the object id for this price cell 
	 * @return The id of this price object
	 */
	public String getId() {
		return mId;
	}

	/**
	 * Set the Id of the price cell
	 * @param pId
	 */
	public void setId(String pId) {
		this.mId = pId;
	}
	/**
	 * Returns true if this price cell has no price of its own and inherits its price 
	 * @return Boolean true/false
	 */
	public Boolean getInherit() {
		return mInherit;
	}
	/**
	 * Sets whether this price cell inherits its price
	 * @param pInherit true or false if this price cell is inheriting its price
	 */
	public void setInherit(Boolean pInherit) {
		this.mInherit = pInherit;
	}

	/**
	 * Returns a list of volume based price levels for this price cell.
	 * @return the List of volume based price levels
	 */
	public List<VolumePriceState> getVolumePricesList() {
		return mVolumePricesList;
	}
	
	/**
	 * Sets the Volume Price list for this State
	 * @param pVolumePricesList a volume price list to apply to this state
	 */
	public void setVolumePricesList(List<VolumePriceState> pVolumePricesList) {
		this.mVolumePricesList = pVolumePricesList;
	}
	/**
	 * Returns a list of the price cells that are inheriting their value from this 
	 * Price cell
	 * @return a list of price cells
	 */
	public List<PriceCellState> getInheritingCells() {
		return mInheritingCells;
	}
	/**
	 * Sets the list of price cells that are inheriting their value from this price cell.
	 * @param pInheritingCells list of price cells that are inheriting their value from this price cell. 
	 */
	public void setInheritingCells(List<PriceCellState> pInheritingCells) {
		this.mInheritingCells = pInheritingCells;
	}
	/**
	 * Returns the name of the product that this price cell belongs to
	 * @return A string representing the name of the parent node that this price cell belongs to
	 */
	public String getParentName() {
		return mParentName;
	}
	
	/**
	 * Sets the name of the product that this price cell belongs to 
	 * @param pParentName A string representing the parent name of this price cell
	 */
	public void setParentName(String pParentName) {
		this.mParentName = pParentName;
	}
	/**
	 * Adds a price cell to the list of price cells that inherit their values from this cell
	 * @param pPriceCellState a price cell that inherits its value from this cell
	 */
	public void addInheritingCell(PriceCellState pPriceCellState) {
		// Null arguments are ignored. The list is created on first use, and duplicates are not
		// filtered.
		if (pPriceCellState != null) {
			if (mInheritingCells == null) {
				mInheritingCells = new ArrayList<PriceCellState>();
			}
			mInheritingCells.add(pPriceCellState);
		}
	}
}
