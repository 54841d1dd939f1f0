/*
 * Stand-in for the host platform's PMDL reader. The host's PMDL engine is not rebuilt: a rule's
 * <qualifier> and <target> are kept as XML in the terminal nodes of the rule's expression tree.
 * A <discount-structure> element is read back into a DiscountStructure.
 * Product set criteria are read back into the nodes of a criterion's tree (the elements are
 * described in DescriptionBuilder): the operator, the property and the value are chosen as the
 * editor's user does.
 */
package atg.ui.commerce.pricing;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import atg.commerce.pricing.definition.DiscountDetail;
import atg.commerce.pricing.definition.DiscountStructure;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.PropertyTokenExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.dom.DOMUtils;
import atg.ui.expreditor.dynamo.DateTokenExpression;
import atg.ui.expreditor.dynamo.OperatorExpression;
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

  // ---- product set criteria

  /** The <comparator> elements of the document, or null when there is none. */
  public static NodeList getAllComparatorTags(Document pDocument) {
    NodeList comparators = pDocument.getElementsByTagName("comparator");
    return comparators.getLength() == 0 ? null : comparators;
  }

  /** The name of an <operator> element, or null for any other element. */
  public static String getOperatorName(Element pElement) {
    return "operator".equals(pElement.getNodeName()) ? pElement.getAttribute("name") : null;
  }

  /** Finds the <comparator> under the node and selects the first operator of its name. */
  public static Element parseComparatorTag(ChoiceExpression pOperatorChoice, Node pNode) throws DescriptionParserException {
    return parseComparatorTag(pOperatorChoice, pNode, null);
  }

  /** Finds the <comparator> under the node and selects the first operator of its name that takes the type. */
  public static Element parseComparatorTag(ChoiceExpression pOperatorChoice, Node pNode, ExpressionType pType)
    throws DescriptionParserException {
    Element comparator = pNode instanceof Element ? DOMUtils.getChildElement((Element) pNode, "comparator") : null;
    if (comparator == null)
      throw new DescriptionParserException("No comparator in " + pNode.getNodeName());
    for (int i = 0; i < pOperatorChoice.getChoices().size(); i++) {
      Expression choice = pOperatorChoice.getChoices().get(i);
      if (choice instanceof OperatorExpression && ((OperatorExpression) choice).getOperator().equals(comparator.getAttribute("operator"))
          && (pType == null || choice.coerceType(pType) != null)) {
        pOperatorChoice.selectChoice(i);
        return comparator;
      }
    }
    throw new DescriptionParserException("Unknown operator " + comparator.getAttribute("operator"));
  }

  /** Selects the property named by the comparator's <value>. */
  public static void parseValueTag(ChoiceExpression pPropertyChoice, Element pComparator) throws DescriptionParserException {
    Element value = DOMUtils.getChildElement(pComparator, "value");
    String property = value == null ? null : value.getAttribute("property");
    for (int i = 0; i < pPropertyChoice.getChoices().size(); i++) {
      Expression choice = pPropertyChoice.getChoices().get(i);
      if (choice instanceof PropertyTokenExpression && ((PropertyTokenExpression) choice).getPropertyDescriptor().getName().equals(property)) {
        pPropertyChoice.selectChoice(i);
        return;
      }
    }
    throw new DescriptionParserException("Unknown property " + property);
  }

  /** Gives the current value choice the comparator's <constant>: its string values, delimited. */
  public static void parseConstantTag(ChoiceExpression pValueChoice, Element pComparator) throws DescriptionParserException {
    Element constant = DOMUtils.getChildElement(pComparator, "constant");
    if (constant == null)
      throw new DescriptionParserException("No constant in the comparator");
    List<String> values = new ArrayList<String>();
    for (Node node = constant.getFirstChild(); node != null; node = node.getNextSibling()) {
      if ("string-value".equals(node.getNodeName()))
        values.add(node.getTextContent());
    }
    String text = ListSupportUtils.stringArrayToDelimitedList(values);
    Expression choice = pValueChoice.getCurrentChoice();
    try {
      if (choice instanceof DateTokenExpression)
        ((DateTokenExpression) choice).setValue(new Date(Long.parseLong(text)));
      else if (choice instanceof LiteralExpression)
        ((LiteralExpression) choice).setValueAsText(text);
      else if (choice instanceof TerminalExpression)
        ((TerminalExpression) choice).setValue(text);
      else if (choice instanceof ChoiceExpression)
        selectValue((ChoiceExpression) choice, text);
      else
        throw new DescriptionParserException("No value choice for " + text);
    }
    catch (NumberFormatException e) {
      throw new DescriptionParserException("Not a date: " + text, e);
    }
  }

  private static void selectValue(ChoiceExpression pChoice, String pValue) throws DescriptionParserException {
    for (int i = 0; i < pChoice.getChoices().size(); i++) {
      Object value = ((TerminalExpression) pChoice.getChoices().get(i)).getValue();
      if (value != null && value.toString().equals(pValue)) {
        pChoice.selectChoice(i);
        return;
      }
    }
    throw new DescriptionParserException("Unknown value " + pValue);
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
