/*
 * Stand-in for the host platform's XML tools factory: parsers, formatters and new documents.
 */
package atg.xml.tools;

import org.w3c.dom.Document;

public interface XMLToolsFactory {

  XMLToDOMParser createXMLToDOMParser();

  DocumentFormatter createDocumentFormatter();

  Document createDocument() throws Exception;
}
