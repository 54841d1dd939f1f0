/*
 * Stand-in for the host platform's XML parser: a stream to a DOM document, with
 * dynamosystemresource: DTDs resolved locally.
 */
package atg.xml.tools;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;

public class XMLToDOMParser {

  /** Parses the stream; a given resolver is asked first for external entities. */
  public Document parse(InputStream pInput, boolean pValidate, EntityResolver pResolver) throws Exception {
    javax.xml.parsers.DocumentBuilder builder = DefaultXMLToolsFactory.createDocumentBuilder(pValidate);
    if (pResolver != null) {
      builder.setEntityResolver((pPublicId, pSystemId) -> {
        org.xml.sax.InputSource source = pResolver.resolveEntity(pPublicId, pSystemId);
        return source != null ? source : DefaultXMLToolsFactory.sSystemResourceResolver.resolveEntity(pPublicId, pSystemId);
      });
    }
    return builder.parse(pInput);
  }
}
