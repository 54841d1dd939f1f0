/*
 * Checks the "item" bean info that the PromotionPropertyExpressionContext component gives the
 * expression editor: which dotted property paths it offers, their display names and mandatory
 * flags, and the editors and asset picker types they come with. Both tests resolve the same global
 * Nucleus component. The second test therefore changes the component's mandatory properties,
 * rebuilds them with setupItemProperties, and restores and rebuilds them in a finally block, so
 * the first test sees the configured vocabulary whatever order they run in.
 */
package atg.remote.promotion.expreditor;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.TaggedPropertyEditor;
import atg.nucleus.Nucleus;

public class PromotionPropertyExpressionContextTest {

  /**
   * Prefix of the product properties reached through an item's auxiliary data, to which a name
   * such as "displayName" is appended.
   */
  static final String PRODUCT = "item.auxiliaryData.productRef.";

  /**
   * Resolves the component afresh on each call and asks it for the bean info of the "item" root,
   * so a lookup made after setupItemProperties sees the rebuilt descriptors.
   */
  static DynamicBeanInfo vocabulary() throws Exception {
    return ((PromotionPropertyExpressionContext) Nucleus.getGlobalNucleus()
      .resolveName("/atg/remote/promotion/expreditor/PromotionPropertyExpressionContext")).getBeanInfo("item");
  }

  /**
   * Yields null for a path the vocabulary does not offer, which the exclusion assertions below
   * rely on.
   */
  static PromotionProperty property(String pName) throws Exception {
    return (PromotionProperty) vocabulary().getPropertyDescriptor(pName);
  }

  @Test
  public void offersThePromotionPropertiesByCanonicalName() throws Exception {
    // "_SELECT_" is the prompt entry: it is offered but is not a valid property to compare on.
    PromotionProperty select = property("_SELECT_");
    assertFalse(select.isValid());
    assertEquals("Select a property", select.getDisplayName());

    assertEquals("Quantity", property("item.quantity").getDisplayName());
    assertEquals("Product DisplayName", property(PRODUCT + "displayName").getDisplayName());
    assertEquals("SKU DisplayName", property("item.auxiliaryData.catalogRef.displayName").getDisplayName());
    PromotionProperty siteId = property("item.auxiliaryData.siteId");
    // The site id is expected to be mandatory under the configured mandatory properties, which the
    // second test temporarily replaces.
    assertTrue(siteId.isMandatory());
    assertEquals("Item AuxiliaryData SiteId", siteId.getDisplayName());
    // Three kinds of path are expected: an excluded path is absent, a property holding repository
    // items (childSKUs) is absent, and a property holding a list of plain values (keywords) is
    // kept.
    assertNull("excluded", property("item.catalogRefId"));
    assertNull("items are no values", property(PRODUCT + "childSKUs"));
    assertNotNull("a list of values", property(PRODUCT + "keywords"));

    // Enumerated and boolean properties come with tagged editors whose tags are the values offered
    // to the user.
    TaggedPropertyEditor type = (TaggedPropertyEditor) property(PRODUCT + "productType").createPropertyEditor();
    assertEquals(Arrays.asList("standard", "Gift card"), Arrays.asList(type.getTags()));
    assertEquals(Arrays.asList("true", "false"), Arrays.asList(property(PRODUCT + "onSale").createPropertyEditor().getTags()));
    // Only a property holding item ids, here category ids, names an asset picker type; a text
    // property names none.
    assertEquals("category", property(PRODUCT + "parentCategoryId").getAssetPickerType());
    assertNull(property(PRODUCT + "displayName").getAssetPickerType());

    // a bundle without the descriptor's display name key leaves its own display name
    DynamicPropertyDescriptor named = new DynamicPropertyDescriptor("quantity");
    named.setDisplayName("Quantity");
    named.setDisplayNameResource("noSuchKey");
    named.setValue("resourceBundle", "atg.remote.promotion.expreditor.PromotionResources");
    // Any PromotionProperty can perform this lookup, so select serves here only as the object it
    // is called on.
    assertEquals("Quantity", select.getLocalPropertyDescriptorDisplayName(named, Locale.ENGLISH));
  }

  @Test
  public void mandatoryWildcardUnderAParentIsNamedWithItsParents() throws Exception {
    PromotionPropertyExpressionContext context = (PromotionPropertyExpressionContext) Nucleus.getGlobalNucleus()
      .resolveName("/atg/remote/promotion/expreditor/PromotionPropertyExpressionContext");
    // Kept so the finally block can put back the configured array.
    String[] mandatory = context.getMandatoryProperties();
    // The wildcard sits under item.auxiliaryData, so the mandatory property is expected under its
    // full path and not as a bare item.siteId.
    context.setMandatoryProperties(new String[] { "item.auxiliaryData.siteId.*" });
    try {
      context.setupItemProperties();
      assertTrue(property("item.auxiliaryData.siteId").isMandatory());
      assertNull(property("item.siteId"));
    }
    finally {
      // The component is shared, so its mandatory list is restored and the properties rebuilt for
      // every test that runs after this one.
      context.setMandatoryProperties(mandatory);
      context.setupItemProperties();
    }
  }
}
