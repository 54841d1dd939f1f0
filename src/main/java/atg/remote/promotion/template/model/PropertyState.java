/*
 * Carries a pricing model's property values and any errors as untyped slots.
 * PromotionTemplateStateFactory.createPropertiesState fills the properties with a map that
 * includes the template ID, its placeholder values and the version number.
 */
package atg.remote.promotion.template.model;

/**
 * State information property values of a particular Promotion/PricingModel.
 */
public class PropertyState {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/PropertyState.java#2 $$Change: 651448 $";
  
  private Object mProperties;
  
  private Object mErrors;

  public void setProperties(Object pProperties) {
    this.mProperties = pProperties;
  }

  public Object getProperties() {
    return mProperties;
  }

  public Object getErrors() {
    return mErrors;
  }

  public void setErrors(Object pErrors) {
    this.mErrors = pErrors;
  }
}
