/*
 * Stand-in for the host platform's document formatter: writes a DOM document as XML text, with
 * the XML declaration left to the caller when asked, and flushes what it writes.
 */
package atg.xml.tools;

import java.io.PrintWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class DocumentFormatter {

  public void formatToXML(Document pDocument, PrintWriter pWriter, String pEncoding,
                          boolean pIndent, boolean pOmitDeclaration, int pIndentAmount) throws Exception {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, pOmitDeclaration ? "yes" : "no");
    if (pEncoding != null)
      transformer.setOutputProperty(OutputKeys.ENCODING, pEncoding);
    if (pIndent) {
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(pIndentAmount));
    }
    transformer.transform(new DOMSource(pDocument), new StreamResult(pWriter));
    pWriter.flush();
  }
}
