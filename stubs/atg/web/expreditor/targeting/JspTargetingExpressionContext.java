/*
 * Stand-in for the host platform's targeting expression context: the component an expression
 * tree is bound to, which tells the bean info of the objects a rule can name.
 */
package atg.web.expreditor.targeting;

import java.beans.IntrospectionException;

import atg.beans.DynamicBeanInfo;
import atg.nucleus.GenericService;

public class JspTargetingExpressionContext extends GenericService {

  /** The bean info of the object named by the path, or null when the context knows none. */
  public DynamicBeanInfo getBeanInfo(String pPath) throws IntrospectionException {
    return null;
  }

  /** Whether rules may compare properties whose values are objects rather than plain values. */
  public boolean supportsObjectProperties() {
    return true;
  }
}
