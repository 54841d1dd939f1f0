/*
 * Shared string keys and values for the promotion template model, declared as interface fields so
 * each is implicitly public, static and final.
 */
package atg.remote.promotion.template.model;

public interface Constants {

  String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/Constants.java#2 $$Change: 651448 $";

  public static final String DISPLAY_NAME = "displayName";
  
  public static final String VALUE_NAME = "valueName";
  
  public static final String FREE_NAME = "free";
  
  public static final String DISCOUNT_TYPE_SELECT = "-Select-";

  public static final String FIXED_PRICE = "fixedPrice";

  public static final String DATA = "data";
  
  /**
   * Holds the same text as FREE_NAME, so a comparison against either constant matches the same
   * value.
   */
  public static final String DISCOUNT_TYPE_FREE = "free";
	
  public static final String PMDL_RULE_PROPERTY_NAME = "pmdlRule";
  
  public static final String PMDL_VERSION_PROPERTY_NAME = "pmdlVersion";
  
  /**
   * PromotionTemplateStateFactory.createPropertiesState stores this number as an Integer under
   * PMDL_VERSION_PROPERTY_NAME in the properties map it builds.
   */
  public static final int PMDL_VERSION_NUMBER=2;
  
  public static final String SELECTED = "selected";
}
