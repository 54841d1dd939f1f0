package atg.remote.promotion.expreditor;

import java.util.Locale;

/**
 * Formats the display name of <code>PromotionProperty</code> and its values.
 */
public interface PromotionPropertyFormatter {
  //-----------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/PromotionPropertyFormatter.java#2 $$Change: 651448 $";

  //-----------------------------------

  /**
   * Returns a formatted String display name of the
   * <code>promotionProperty</code>
   * @param promotionProperty see {@link PromotionProperty}
   * @param pLocale
   * @return a formatted String display name of the
   * <code>promotionProperty</code>.
   */
  public abstract String formatDisplayName(PromotionProperty promotionProperty, Locale pLocale);

  /**
   * Returns a formatted String display value of the
   * <code>pPropertyValue</code>.
   * @param pPromotionProperty
   * @param pPropertyValue
   * @param pLocale
   * @return returns format String representation of the 
   * <code>pPropertyValue</code>.
   */
  public abstract String formatPropertyValue(PromotionProperty pPromotionProperty,
                                             PromotionProperty.PromotionPropertyValue pPropertyValue, Locale pLocale);
}
