/*
 * Stand-in for the host platform's PMDL writer. The host's PMDL engine is not rebuilt: the
 * <qualifier> and <target> kept in the rule's expression tree are written back as they were
 * loaded, or empty when none was. Discount structures and string values are written as plain
 * PMDL elements.
 * Product set criteria are written as plain elements:
 *   <operator name="and|or|not|..."> ... </operator>
 *   <comparator operator="contains">
 *     <value property="item.description"/>
 *     <constant><data-type>java.lang.String</data-type><string-value>text</string-value></constant>
 *   </comparator>
 */
package atg.ui.commerce.pricing;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import atg.commerce.pricing.definition.DiscountDetail;
import atg.commerce.pricing.definition.DiscountStructure;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.PropertyTokenExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.dynamo.OperatorExpression;
import atg.xml.tools.DefaultXMLToolsFactory;

public class DescriptionBuilder {

  public static Document createDocument() {
    try {
      return DefaultXMLToolsFactory.getInstance().createDocument();
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- product set criteria

  /** Appends <operator name="..."> to the parent and returns it. */
  public static Element createOperatorTag(String pName, Element pParent) {
    Element operator = append("operator", pParent);
    operator.setAttribute("name", pName);
    return operator;
  }

  /** Appends the <comparator> of the choice's current operator to the parent and returns it. */
  public static Element createComparatorTag(ChoiceExpression pOperatorChoice, Element pParent) {
    if (!(pOperatorChoice.getCurrentChoice() instanceof OperatorExpression))
      throw new IllegalStateException("No operator chosen");
    Element comparator = append("comparator", pParent);
    comparator.setAttribute("operator", ((OperatorExpression) pOperatorChoice.getCurrentChoice()).getOperator());
    return comparator;
  }

  /** Appends <value property="..."/> naming the choice's current property. */
  public static void createValueTag(ChoiceExpression pPropertyChoice, Element pParent) {
    if (!(pPropertyChoice.getCurrentChoice() instanceof PropertyTokenExpression))
      throw new IllegalStateException("No property chosen");
    append("value", pParent).setAttribute("property",
      ((PropertyTokenExpression) pPropertyChoice.getCurrentChoice()).getPropertyDescriptor().getName());
  }

  public static Element createConstantTag(Element pParent) {
    return append("constant", pParent);
  }

  /** Appends one <string-value> per value of the delimited list. */
  public static Element[] createStringValueTags(String pDelimitedValues, Element pParent) {
    return createStringValueElements(pParent, ListSupportUtils.delimitedListToStringArray(pDelimitedValues))
      .toArray(new Element[0]);
  }

  /** Puts <data-type> first in the parent, unless the type is null. */
  public static void createDataTypeTag(String pDataType, Element pParent) {
    if (pDataType != null)
      pParent.insertBefore(pParent.getOwnerDocument().createElement("data-type"), pParent.getFirstChild()).setTextContent(pDataType);
  }

  private static Element append(String pName, Element pParent) {
    return (Element) pParent.appendChild(pParent.getOwnerDocument().createElement(pName));
  }

  /** The document as bare markup: no declaration, no DOCTYPE, no added white space. */
  public static String createPMDLString(Document pDocument) throws DescriptionBuilderException {
    return write(pDocument);
  }

  public static String convertElementToString(Element pElement) throws DescriptionBuilderException {
    return write(pElement);
  }

  private static String write(Node pNode) throws DescriptionBuilderException {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter out = new StringWriter();
      transformer.transform(new DOMSource(pNode), new StreamResult(out));
      return out.toString();
    }
    catch (Exception e) {
      throw new DescriptionBuilderException("Cannot write PMDL", e);
    }
  }

  /** Writes the whole rule: <pricing-model> with its qualifier and target. */
  public static void buildDescription(Expression pRoot, Document pDocument) throws DescriptionBuilderException {
    Element rule = pDocument.createElement("pricing-model");
    pDocument.appendChild(rule);
    rule.appendChild(createCondition(pRoot.getElement("qualifier"), pDocument, "qualifier"));
    rule.appendChild(createCondition(pRoot.getElement("target"), pDocument, "target"));
  }

  /** Writes the qualifier under the document element, a <pricing-model> made when there is none. */
  public static void buildQualifierCondition(Expression pQualifier, Document pDocument) throws DescriptionBuilderException {
    Element rule = pDocument.getDocumentElement();
    if (rule == null) {
      rule = pDocument.createElement("pricing-model");
      pDocument.appendChild(rule);
    }
    rule.appendChild(createCondition(pQualifier, pDocument, "qualifier"));
  }

  /** Writes the target under the node; into an empty document it becomes the document element. */
  public static void buildTargetCondition(Expression pTarget, Node pNode) throws DescriptionBuilderException {
    Document document = pNode instanceof Document ? (Document) pNode : pNode.getOwnerDocument();
    Node parent = pNode instanceof Document && document.getDocumentElement() != null ? document.getDocumentElement() : pNode;
    parent.appendChild(createCondition(pTarget, document, "target"));
  }

  private static Node createCondition(Expression pNode, Document pDocument, String pName) throws DescriptionBuilderException {
    if (!(pNode instanceof TerminalExpression))
      throw new DescriptionBuilderException("The rule has no " + pName + " node", null);
    Object kept = ((TerminalExpression) pNode).getValue();
    return kept == null ? pDocument.createElement(pName) : pDocument.importNode((Node) kept, true);
  }

  /**
   * A <discount-structure> element of the document: its calculator type, discount type and
   * adjuster as attributes, and one <discount-detail> per detail with an <attribute name value>
   * per detail attribute, in order.
   */
  public static Element createDiscountStructure(Document pDocument, DiscountStructure pStructure) {
    Element structure = pDocument.createElement("discount-structure");
    structure.setAttribute("calculator-type", pStructure.getCalculatorType());
    if (pStructure.getDiscountType() != null)
      structure.setAttribute("discount-type", pStructure.getDiscountType());
    if (pStructure.getAdjuster() != null)
      structure.setAttribute("adjuster", pStructure.getAdjuster().toString());
    if (pStructure.getDiscountDetails() != null) {
      for (DiscountDetail detail : pStructure.getDiscountDetails()) {
        Element detailElement = (Element) structure.appendChild(pDocument.createElement("discount-detail"));
        for (Map.Entry<String, Object> attribute : detail.getAttributes().entrySet()) {
          if (attribute.getValue() == null)
            continue;
          Element attributeElement = (Element) detailElement.appendChild(pDocument.createElement("attribute"));
          attributeElement.setAttribute("name", attribute.getKey());
          attributeElement.setAttribute("value", attribute.getValue().toString());
        }
      }
    }
    return structure;
  }

  /** One <string-value> element per value, appended to the parent. */
  public static List<Element> createStringValueElements(Element pParent, String[] pValues) {
    List<Element> elements = new ArrayList<Element>();
    for (String value : pValues) {
      Element element = pParent.getOwnerDocument().createElement("string-value");
      element.setTextContent(value);
      elements.add((Element) pParent.appendChild(element));
    }
    return elements;
  }
}
