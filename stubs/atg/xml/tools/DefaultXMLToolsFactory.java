/*
 * Stand-in for the host platform's default XML tools, over the JDK's JAXP.
 */
package atg.xml.tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class DefaultXMLToolsFactory implements XMLToolsFactory {

  private static final String SYSTEM_RESOURCE = "dynamosystemresource:";
  private static final DefaultXMLToolsFactory sInstance = new DefaultXMLToolsFactory();

  /** Resolves dynamosystemresource: ids on the classpath, and to nothing when not there. */
  static final EntityResolver sSystemResourceResolver = (pPublicId, pSystemId) -> {
    if (pSystemId == null || !pSystemId.startsWith(SYSTEM_RESOURCE))
      return null;
    InputStream in = DefaultXMLToolsFactory.class.getResourceAsStream(pSystemId.substring(SYSTEM_RESOURCE.length()));
    return new InputSource(in != null ? in : new ByteArrayInputStream(new byte[0]));
  };

  public static XMLToolsFactory getInstance() {
    return sInstance;
  }

  static DocumentBuilder createDocumentBuilder(boolean pValidate) throws ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(pValidate);
    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setEntityResolver(sSystemResourceResolver);
    return builder;
  }

  public XMLToDOMParser createXMLToDOMParser() {
    return new XMLToDOMParser();
  }

  public DocumentFormatter createDocumentFormatter() {
    return new DocumentFormatter();
  }

  public Document createDocument() throws ParserConfigurationException {
    return createDocumentBuilder(false).newDocument();
  }
}
