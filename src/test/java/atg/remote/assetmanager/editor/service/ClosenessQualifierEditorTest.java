/*
 * Drives the closeness qualifier asset service and checks that pmdlRule flows both ways through
 * the promotion expression service. On add, the rule is taken from that service's qualifier text
 * and wrapped in the STORED document, with the qualifier element formatted into its %s. On opening
 * a stored item, the saved rule is pushed back into the expression service. Because the expression
 * service is one shared component, the order of open, set text and add or reopen is what each
 * assertion depends on.
 */
package atg.remote.assetmanager.editor.service;

import static atg.remote.assetmanager.editor.service.EditorTestSupport.*;
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

import atg.remote.promotion.expreditor.PromotionExpressionService;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.ui.commerce.pricing.DescriptionBuilder;

public class ClosenessQualifierEditorTest {

  static final String STORED = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
    + "<!DOCTYPE pricing-model SYSTEM \"dynamosystemresource:/atg/dtds/pmdl/pmdl_1.0.dtd\">\n<pricing-model>\n%s\n</pricing-model>";

  /**
   * Serializes the first child of the expression service's qualifier document, which the test
   * treats as the qualifier element; the cast fails if that first child is not an element.
   */
  static String qualifier(PromotionExpressionService pService) throws Exception {
    return DescriptionBuilder.convertElementToString((org.w3c.dom.Element) pService.getQualiferDocument().getDocumentElement().getFirstChild());
  }

  @Test
  public void newQualifierGetsItsRuleFromTheExpressionEditorAndLoadsItBack() throws Exception {
    PromotionExpressionService expressions = (PromotionExpressionService) component("/atg/remote/promotion/expreditor/PromotionExpressionService");
    MutableRepositoryItem qualifier = item(CATALOG, "closenessQualifier", false);
    AssetEditorInfo info = open(qualifier, "ClosenessQualifierAssetService");
    assertEquals("Closeness qualifier", service(info).createAssetState(info).getTypeDisplayName());
    service(info).createAssetViewStates(info);
    // Building the views of a fresh item leaves the expression service holding an empty qualifier.
    assertEquals("<qualifier/>", qualifier(expressions));

    // the user builds the rule in the expression editor and saves without touching a field
    expressions.setPricingModelQualifierText("<qualifier><value>true</value></qualifier>");
    // An empty update list still saves the rule, since pmdlRule is expected to come from the
    // expression text alone; the service's error list is the failure message.
    assertTrue(service(info).getErrors().toString(), service(info).addAsset(info, new ArrayList<Object>()));
    RepositoryItem stored = qualifier.getRepository().getItem(qualifier.getRepositoryId(), "closenessQualifier");
    assertEquals(String.format(STORED, "<qualifier><value>true</value></qualifier>"), stored.getPropertyValue("pmdlRule"));

    // The text is changed before reopening, so the next assertion shows that opening the stored
    // item replaced it with the saved rule rather than leaving it alone.
    expressions.setPricingModelQualifierText("<qualifier><value>false</value></qualifier>");
    info = open(stored, "ClosenessQualifierAssetService");
    service(info).createAssetViewStates(info);
    assertEquals("<qualifier><value>true</value></qualifier>", qualifier(expressions));

    // a new qualifier saved with its name edited gets its rule too
    qualifier = item(CATALOG, "closenessQualifier", false);
    info = open(qualifier, "ClosenessQualifierAssetService");
    service(info).createAssetViewStates(info);
    expressions.setPricingModelQualifierText("<qualifier><value>false</value></qualifier>");
    // Here the name update is the only field sent, and the rule set just before must still be
    // stored with it.
    assertTrue(service(info).getErrors().toString(), service(info).addAsset(info, updates("AmIvmCloseQualGen", "name", "Near")));
    assertEquals(String.format(STORED, "<qualifier><value>false</value></qualifier>"), qualifier.getPropertyValue("pmdlRule"));
  }
}
