/*
 * Holds one resource bundle's name, locale and content plus any errors.
 * PromotionTemplateStateFactory passes a list of these to TemplateListState as the template
 * resource list.
 */
package atg.remote.promotion.template.model;

/**
 * State information for a resource bundle. 
 */
public class ResourceBundleState {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/template/model/ResourceBundleState.java#2 $$Change: 651448 $";
  
  private String mBundleName;
  
  private Object mContent;
  
  /**
   * The locale is kept as a plain string, so its format is not checked here.
   */
  private String mLocale;
  
  private Object mErrors;

  public void setBundleName(String pBundleName) {
    this.mBundleName = pBundleName;
  }

  public String getBundleName() {
    return mBundleName;
  }

  public void setContent(Object pContent) {
    this.mContent = pContent;
  }

  public Object getContent() {
    return mContent;
  }

  public void setLocale(String pLocale) {
    this.mLocale = pLocale;
  }

  public String getLocale() {
    return mLocale;
  }

  public Object getErrors() {
    return mErrors;
  }

  public void setErrors(Object pErrors) {
    this.mErrors = pErrors;
  }
}
