/*
 * Checks the promotion expression context's bean infos for each root name and how
 * updateBeanInfoProperty reveals a dotted property path. Bean infos are cached per root, so
 * repeated lookups return the same instance until invalidateBeanInfoCache clears that root.
 * Properties start out expert. Revealing a path marks each step along it as non-expert and its
 * last property as not hidden, while siblings stay expert, and later reveals add to earlier ones.
 */
package atg.remote.promotion.expreditor;

import static org.junit.Assert.*;

import org.junit.Test;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.nucleus.Nucleus;

public class PromotionExpressionContextTest {

  /**
   * Resolves the shared Nucleus component on each call, so every test works against the same
   * cache.
   */
  static PromotionExpressionContext context() {
    return (PromotionExpressionContext) Nucleus.getGlobalNucleus().resolveName("/atg/remote/promotion/expreditor/PromotionExpressionContext");
  }

  @Test
  public void givesTheRootBeanInfosAndRevealsAPath() throws Exception {
    String[][] roots = { { "item", "quantity" }, { "order", "profileId" }, { "shippingGroup", "shippingMethod" },
      { "sku", "parentProducts" }, { "product", "keywords" }, { "profile", "login" }, { "locale", "language" } };
    for (String[] root : roots) {
      DynamicBeanInfo info = context().getBeanInfo(root[0]);
      // Each root is paired with one of its properties, which must be wrapped in the coercable
      // descriptor type.
      assertTrue(root[0], info.getPropertyDescriptor(root[1]) instanceof PromotionExpressionContext.CoercableIsExpertPropertyDescriptor);
      // A second lookup returns the same instance, which shows the cache is used.
      assertSame(info, context().getBeanInfo(root[0]));
    }

    // Clears anything revealed by other tests, so homeAddress starts out expert again.
    context().invalidateBeanInfoCache("profile");
    assertTrue(context().getBeanInfo("profile").getPropertyDescriptor("homeAddress").isExpert());
    DynamicBeanInfo profile = context().updateBeanInfoProperty("profile", "homeAddress.postalCode");
    // The update modifies the cached bean info in place and returns it.
    assertSame(profile, context().getBeanInfo("profile"));
    DynamicPropertyDescriptor homeAddress = profile.getPropertyDescriptor("homeAddress");
    assertFalse(homeAddress.isExpert());
    assertFalse(homeAddress.getPropertyBeanInfo().getPropertyDescriptor("postalCode").isHidden());
    // Revealing postalCode leaves its sibling state still expert.
    assertTrue(homeAddress.getPropertyBeanInfo().getPropertyDescriptor("state").isExpert());
  }

  @Test
  public void keepsEveryRevealedSubProperty() throws Exception {
    // Starts from a fresh bean info so that the second reveal can be checked not to undo the
    // first.
    context().invalidateBeanInfoCache("profile");
    context().updateBeanInfoProperty("profile", "homeAddress.postalCode");
    DynamicBeanInfo address = context().updateBeanInfoProperty("profile", "homeAddress.state")
      .getPropertyDescriptor("homeAddress").getPropertyBeanInfo();
    assertFalse(address.getPropertyDescriptor("postalCode").isHidden());
    assertFalse(address.getPropertyDescriptor("state").isExpert());
  }
}
