/*
 * Stand-in for the host platform's grammar service: reads the expression grammar from a plain
 * XML file of the configuration layer (grammarFile) and gives its constructs by name:
 *   <grammar>
 *     <construct name="rule" class="atg.ui.expreditor.SequenceExpression">
 *       <construct name="qualifier" class="atg.ui.expreditor.TerminalExpression"/>
 *       <construct ref="target"/>
 *     </construct>
 *   </grammar>
 * Every named construct, nested or not, can be asked for; ref="name" uses a named construct again.
 * Attributes other than name, class and ref are kept on the construct.
 */
package atg.ui.expreditor;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

public class ConstructService extends GenericService {

  private String mGrammarFile;
  private final Map<String, Construct> mConstructs = new HashMap<String, Construct>();

  public String getGrammarFile() { return mGrammarFile; }
  public void setGrammarFile(String pGrammarFile) { mGrammarFile = pGrammarFile; }

  @Override
  public void doStartService() throws ServiceException {
    try (InputStream in = ConstructService.class.getResourceAsStream(mGrammarFile)) {
      Element grammar = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      for (Node node = grammar.getFirstChild(); node != null; node = node.getNextSibling()) {
        if (node instanceof Element)
          readConstruct((Element) node);
      }
    }
    catch (Exception e) {
      throw new ServiceException(e);
    }
  }

  private Construct readConstruct(Element pElement) throws Exception {
    if (pElement.hasAttribute("ref")) {
      Construct construct = mConstructs.get(pElement.getAttribute("ref"));
      if (construct == null)
        throw new ServiceException("Construct " + pElement.getAttribute("ref") + " is used before it is defined");
      return construct;
    }
    Construct construct = new Construct(pElement.getAttribute("name"), Class.forName(pElement.getAttribute("class")));
    NamedNodeMap attributes = pElement.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
      construct.setAttribute(((Attr) attributes.item(i)).getName(), ((Attr) attributes.item(i)).getValue());
    mConstructs.put(construct.getName(), construct);
    for (Node node = pElement.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element)
        construct.getChildren().add(readConstruct((Element) node));
    }
    return construct;
  }

  /** The construct of that name; the grammar has one language, whatever the locale. */
  public Construct getGrammarConstruct(String pName, Locale pLocale) {
    Construct construct = mConstructs.get(pName);
    if (construct == null)
      throw new IllegalArgumentException("No construct " + pName + " in " + mGrammarFile);
    return construct;
  }
}
