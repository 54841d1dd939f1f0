/*
 * Holds one volume price level, pairing a minimum quantity with its price, as plain nullable Long
 * and Double properties with getters and setters.
 */
package atg.remote.assetmanager.pricing.model;

public class VolumePriceState {

	public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/pricing/model/VolumePriceState.java#2 $$Change: 651448 $";


	/**
	 * Boxed so a level read without a quantity stays null instead of defaulting to zero.
	 */
	private Long mQuantity;
	private Double mPrice;

	public Long getQuantity() {
		return mQuantity;
	}

	public void setQuantity(Long pQuantity) {
		this.mQuantity = pQuantity;
	}

	public Double getPrice() {
		return mPrice;
	}

	public void setPrice(Double pPrice) {
		this.mPrice = pPrice;
	}

}
