/*
 * Stand-in for the host platform's DOM helpers.
 */
package atg.ui.expreditor.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMUtils {

  /** The first child element of that name, or null. */
  public static Element getChildElement(Element pParent, String pName) {
    for (Node node = pParent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && pName.equals(node.getNodeName()))
        return (Element) node;
    }
    return null;
  }

  /** The text the element holds. */
  public static String getElementText(Element pElement) {
    return pElement.getTextContent();
  }
}
