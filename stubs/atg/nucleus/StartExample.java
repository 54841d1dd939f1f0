/*
 * The host's part of the start, as one short example: it starts the registry stand-in on the
 * project's configuration layer, resolves a service by its component path, calls it and prints the
 * result: the promotion templates of a promotion type, with their titles from the bundle they name.
 */
package atg.nucleus;

import java.util.Map;

import atg.remote.promotion.template.model.ResourceBundleState;
import atg.remote.promotion.template.model.TemplateListState;
import atg.remote.promotion.template.service.PromotionTemplateService;

public class StartExample {

  public static void main(String[] pArgs) throws Exception {
    PromotionTemplateService service = (PromotionTemplateService) Nucleus.getGlobalNucleus()
      .resolveName("/atg/remote/promotion/template/service/PromotionTemplateService");
    TemplateListState templates = service.getTemplateList("Item Discount");
    ResourceBundleState bundle = (ResourceBundleState) templates.getTemplateResourceList().get(0);
    for (Map.Entry<String, Map> template : ((Map<String, Map>) templates.getTemplateListInfo()).entrySet())
      System.out.println(template.getKey() + ": " + ((Map) bundle.getContent()).get(template.getValue().get("title")));
  }
}
