/*
 * Stand-in for the host platform's PMDL reader. The host's PMDL engine is not rebuilt: a rule's
 * <qualifier> and <target> are kept as XML in the terminal nodes of the rule's expression tree.
 * A <discount-structure> element is read back into a DiscountStructure.
 */
package atg.ui.commerce.pricing;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import atg.commerce.pricing.definition.DiscountDetail;
import atg.commerce.pricing.definition.DiscountStructure;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.TerminalExpression;
import atg.xml.tools.DefaultXMLToolsFactory;

public class DescriptionParser {

  /** Parses XML text; dynamosystemresource: DTDs are resolved locally. */
  public static Document convertStringToDOM(String pText) throws DescriptionParserException {
    try {
      return DefaultXMLToolsFactory.getInstance().createXMLToDOMParser()
        .parse(new java.io.ByteArrayInputStream(pText.getBytes("UTF-8")), false, null);
    }
    catch (Exception e) {
      throw new DescriptionParserException("Cannot parse PMDL: " + e.getMessage(), e);
    }
  }

  /** Parses a PMDL fragment. */
  public static Document createPMDLDocument(String pPMDL) throws DescriptionParserException {
    return convertStringToDOM(pPMDL);
  }

  /** Loads the qualifier and target of a whole rule into the rule's tree. */
  public static void parseDescription(Expression pRoot, Document pDocument) throws DescriptionParserException {
    parseQualiferExpression(pRoot.getElement("qualifier"), pDocument);
    parseTargetExpression(pRoot.getElement("target"), pDocument);
  }

  /** Loads the <qualifier> of the document (its root, or within a whole rule) into the node. */
  public static void parseQualiferExpression(Expression pQualifier, Document pDocument) throws DescriptionParserException {
    load(pQualifier, pDocument, "qualifier");
  }

  /** Loads the <target> of the document (its root, or within a whole rule) into the node. */
  public static void parseTargetExpression(Expression pTarget, Document pDocument) throws DescriptionParserException {
    load(pTarget, pDocument, "target");
  }

  private static void load(Expression pNode, Document pDocument, String pName) throws DescriptionParserException {
    if (!(pNode instanceof TerminalExpression))
      throw new DescriptionParserException("The rule has no " + pName + " node");
    Element element = pDocument.getDocumentElement();
    if (element != null && !pName.equals(element.getNodeName())) {
      NodeList found = element.getElementsByTagName(pName);
      element = found.getLength() > 0 ? (Element) found.item(0) : null;
    }
    ((TerminalExpression) pNode).setValue(element == null ? null : element.cloneNode(true));
  }

  /** The discount structure a <discount-structure> element describes (see DescriptionBuilder). */
  public static DiscountStructure getDiscountStructure(Element pElement) {
    DiscountStructure structure = new DiscountStructure(pElement.getAttribute("calculator-type"));
    if (pElement.hasAttribute("discount-type"))
      structure.setDiscountType(pElement.getAttribute("discount-type"));
    if (pElement.hasAttribute("adjuster"))
      structure.setAdjuster(Double.valueOf(pElement.getAttribute("adjuster")));
    List<DiscountDetail> details = new ArrayList<DiscountDetail>();
    for (Node node = pElement.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (!"discount-detail".equals(node.getNodeName()))
        continue;
      DiscountDetail detail = new DiscountDetail();
      for (Node attribute = node.getFirstChild(); attribute != null; attribute = attribute.getNextSibling()) {
        if ("attribute".equals(attribute.getNodeName()))
          detail.addAttribute(((Element) attribute).getAttribute("name"), ((Element) attribute).getAttribute("value"));
      }
      details.add(detail);
    }
    if (!details.isEmpty())
      structure.setDiscountDetails(details);
    return structure;
  }
}
