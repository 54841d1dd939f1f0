/*
 * Tests the promotion expression service, which turns PMDL rule text into an expression and writes
 * it back. Before each test the root expression is rebuilt from the pmdlRule property of the Item
 * Discount type. A test then loads either a whole rule or the qualifier and target fragments and
 * reads them back as text or documents.
 */
package atg.remote.promotion.expreditor;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.ui.commerce.pricing.DescriptionBuilder;

public class PromotionExpressionServiceTest {

  /**
   * A complete rule with XML declaration and DOCTYPE and no whitespace between tags after the
   * DOCTYPE, so its body can be compared with normalized output.
   */
  static final String RULE = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
    + "<!DOCTYPE pricing-model SYSTEM \"dynamosystemresource:/atg/dtds/pmdl/pmdl_1.0.dtd\">\n"
    + "<pricing-model><qualifier><value>true</value></qualifier>"
    + "<target><up-to-and-including number=\"2\" sort-order=\"ascending\"><iterator name=\"item\"/></up-to-and-including></target></pricing-model>";

  PromotionExpressionService mService;

  /**
   * Runs before each test, so each one starts from a fresh root expression.
   */
  @Before
  public void createRoot() throws Exception {
    mService = (PromotionExpressionService) Nucleus.getGlobalNucleus().resolveName("/atg/remote/promotion/expreditor/PromotionExpressionService");
    Repository catalog = (Repository) Nucleus.getGlobalNucleus().resolveName("/atg/commerce/catalog/ProductCatalog");
    mService.createExpression(catalog.getItemDescriptor("Item Discount").getPropertyDescriptor("pmdlRule"));
  }

  @Test
  public void loadsAWholeRuleAndGivesItBack() throws Exception {
    // The root expression must use the Nucleus context component itself.
    assertSame(Nucleus.getGlobalNucleus().resolveName("/atg/remote/promotion/expreditor/PromotionExpressionContext"),
      mService.getRootExpression().getContext());
    mService.setPricingModelText(RULE);
    String text = mService.getPricingModelText();
    // The written text keeps the XML declaration and the DOCTYPE.
    assertTrue(text, text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"));
    assertTrue(text, text.contains("<!DOCTYPE pricing-model"));
    // Whitespace between tags is removed and the ends trimmed, so the output's layout does not
    // affect the comparison with RULE's body.
    String body = text.substring(text.indexOf("<pricing-model>")).replaceAll(">\\s+<", "><").trim();
    assertEquals(RULE.substring(RULE.indexOf("<pricing-model>")), body);
  }

  @Test
  public void loadsQualifierAndTargetAlone() throws Exception {
    mService.setPricingModelQualifierText("<qualifier><value>false</value></qualifier>");
    mService.setPricingModelTargetText("<target><iterator name=\"order\"/></target>");
    // The qualifier comes back inside a document whose root element's first child is the qualifier
    // element.
    Document qualifier = mService.getQualiferDocument();
    assertEquals("<qualifier><value>false</value></qualifier>",
      DescriptionBuilder.convertElementToString((org.w3c.dom.Element) qualifier.getDocumentElement().getFirstChild()));
    Document target = DescriptionBuilder.createDocument();
    // The target is written into a document the caller supplies.
    mService.getTargetDocument(target);
    assertEquals("<target><iterator name=\"order\"/></target>", DescriptionBuilder.createPMDLString(target));
  }
}
