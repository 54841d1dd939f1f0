/*
 * Stand-in for the host platform's PromotionTemplateManager: reads the promotion template files
 * named by templatePaths from the configuration layer (a template's ID is its path there) and
 * fills their properties. A template file is plain XML:
 *   <promotion-template promotion-type="Item Discount">
 *     <info key="title">...</info>                  (template info for the UI)
 *     <ui-description><![CDATA[...]]></ui-description>
 *     <property name="displayName">${name}</property>
 *   </promotion-template>
 * Placeholders are written ${name} and keyed by the bare name.
 */
package atg.commerce.promotion.template;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.editingtemplate.TemplateException;

public class PromotionTemplateManager extends GenericService {

  private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

  private String[] mTemplatePaths = new String[0];
  private final Map<String, Element> mTemplates = new LinkedHashMap<String, Element>();

  public String[] getTemplatePaths() { return mTemplatePaths; }
  public void setTemplatePaths(String[] pTemplatePaths) { mTemplatePaths = pTemplatePaths; }

  @Override
  public void doStartService() throws ServiceException {
    for (String path : mTemplatePaths) {
      try (InputStream in = PromotionTemplateManager.class.getResourceAsStream("/config" + path)) {
        if (in == null)
          throw new ServiceException("No promotion template file " + path);
        mTemplates.put(path, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
      }
      catch (IOException | SAXException | ParserConfigurationException e) {
        throw new ServiceException(e);
      }
    }
  }

  /** The info of each template of the promotion type, by template ID. */
  public Map<String, Map> getTemplateInfoForUI(String pPromotionType) {
    Map<String, Map> templates = new LinkedHashMap<String, Map>();
    for (Map.Entry<String, Element> template : mTemplates.entrySet()) {
      if (template.getValue().getAttribute("promotion-type").equals(pPromotionType)) {
        Map<String, String> info = new LinkedHashMap<String, String>();
        for (Element entry : children(template.getValue(), "info"))
          info.put(entry.getAttribute("key"), entry.getTextContent().trim());
        templates.put(template.getKey(), info);
      }
    }
    return templates;
  }

  public String getTemplateUIDescription(String pTemplateID) throws TemplateException {
    List<Element> description = children(getTemplate(pTemplateID), "ui-description");
    return description.isEmpty() ? null : description.get(0).getTextContent().trim();
  }

  /** Every property of the template filled, unfilled placeholders made empty; null if it has none. */
  public Map<String, Object> getAllProperties(String pTemplateID, Map<String, String> pPlaceholderValues)
    throws TemplateException {
    Map<String, Object> properties = new LinkedHashMap<String, Object>();
    for (Element property : children(getTemplate(pTemplateID), "property"))
      properties.put(property.getAttribute("name"), fill(property.getTextContent().trim(), pPlaceholderValues, true));
    return properties.isEmpty() ? null : properties;
  }

  public Object getProperty(String pPropertyName, String pTemplateID, Map<String, String> pPlaceholders,
                            boolean pReplaceEmptyPlaceholders) throws TemplateException {
    for (Element property : children(getTemplate(pTemplateID), "property")) {
      if (property.getAttribute("name").equals(pPropertyName))
        return fill(property.getTextContent().trim(), pPlaceholders, pReplaceEmptyPlaceholders);
    }
    throw new TemplateException("No property " + pPropertyName + " in template " + pTemplateID);
  }

  /** The placeholder names of each property, in the order they appear. */
  public Map<String, Object> getPropertyPlaceholdersMap(String pTemplateID) throws TemplateException {
    Map<String, Object> placeholders = new LinkedHashMap<String, Object>();
    for (Element property : children(getTemplate(pTemplateID), "property")) {
      List<String> names = new ArrayList<String>();
      Matcher matcher = PLACEHOLDER.matcher(property.getTextContent());
      while (matcher.find()) {
        if (!names.contains(matcher.group(1)))
          names.add(matcher.group(1));
      }
      placeholders.put(property.getAttribute("name"), names);
    }
    return placeholders;
  }

  private Element getTemplate(String pTemplateID) throws TemplateException {
    Element template = pTemplateID == null ? null : mTemplates.get(pTemplateID);
    if (template == null)
      throw new TemplateException("No promotion template " + pTemplateID);
    return template;
  }

  private static String fill(String pText, Map<String, String> pValues, boolean pReplaceEmpty) {
    Matcher matcher = PLACEHOLDER.matcher(pText);
    StringBuffer filled = new StringBuffer();
    while (matcher.find()) {
      String value = pValues == null ? null : pValues.get(matcher.group(1));
      if (value == null || value.length() == 0)
        value = pReplaceEmpty ? "" : matcher.group();
      matcher.appendReplacement(filled, Matcher.quoteReplacement(value));
    }
    matcher.appendTail(filled);
    return filled.toString();
  }

  private static List<Element> children(Element pParent, String pName) {
    List<Element> children = new ArrayList<Element>();
    NodeList nodes = pParent.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i) instanceof Element && nodes.item(i).getNodeName().equals(pName))
        children.add((Element) nodes.item(i));
    }
    return children;
  }
}
