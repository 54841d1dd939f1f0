package atg.remote.promotion.expreditor;

import atg.beans.DynamicPropertyDescriptor;
import atg.servlet.ServletUtil;
import atg.ui.commerce.pricing.DescriptionBuilder;
import atg.ui.commerce.pricing.DescriptionParser;
import atg.ui.expreditor.Construct;
import atg.ui.expreditor.Expression;
import atg.web.expreditor.ExpressionModel;
import atg.xml.tools.DefaultXMLToolsFactory;
import atg.xml.tools.DocumentFormatter;
import atg.xml.tools.XMLToDOMParser;
import atg.xml.tools.XMLToolsFactory;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * ExpressionModel which is the logical container for all the expression
 * nodes that make up a pricing model or part of a pricing model.
 */
public class PromotionExpressionService
    extends ExpressionModel
{
  //-----------------------------------
  /** Class version string. */
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/promotion/expreditor/PromotionExpressionService.java#2 $$Change: 651448 $";
  
  //-----------------------------------
  // EXPRESSION NAME CONSTANTS
  //-----------------------------------
  
  public static final String UTF8 = "UTF-8";
  /**
   * Names of the child elements of the root expression that hold the qualifier and target parts.
   */
  public static final String QUALIFIER = "qualifier";
  public static final String TARGET = "target";
  
  //-----------------------------------
  // ROOT EXPRESSION
  //-----------------------------------
  
  /** the root expression object */
  protected Expression mExpression;
 
  //-----------------------------------
  // property: ConstructNames
  private Map mConstructNames = new HashMap ();

  /** 
   * A Map that matches PropertyEditor class names to the names
   *   of constructs
   *   @beaninfo attribute: hidden
   */
  public void setConstructNames(Map pConstructNames){
    // Keys are compared with Class.getName() of the editor class, so they must be fully qualified
    // class names.
    mConstructNames=pConstructNames;
  }
  /**
   * A Map that matches PropertyEditor class names to the names
   *   of constructs
   */
  public Map getConstructNames(){
    return mConstructNames;
  }


  //-----------------------------------
  /**
   * toolsFactory property
   */
  private XMLToolsFactory mToolsFactory = 
    DefaultXMLToolsFactory.getInstance();

  /**
   * Set the DIF XML tools interface to be used.
   * @beaninfo
   *   description: DIF XML tools interface.
   */
  public void setToolsFactory(XMLToolsFactory pToolsFactory) {
    mToolsFactory = pToolsFactory;
  } 

  /**
   * Get the DIF XML tools interface to be used.
   */
  public XMLToolsFactory getToolsFactory() {
    return mToolsFactory;
  }
  
  //-----------------------------------

  /**
   * This method returns the root of the pricing model expression tree.
   * 
   * @return the pricing model expression root node
   */
  @Override
  public Expression getRootExpression() {
    return mExpression;
  }
  
  /**
   *   Creates a new root expression from the construct that is mapped
   *   to the property editor class of the given property descriptor.
   */
  
  public void createExpression(DynamicPropertyDescriptor pPropDesc)
  {
    // Failures are logged, not thrown. Because mExpression is assigned only on the last step, a
    // failure keeps the previous root.
    try {
      // Without a property editor class there is nothing to create.
      if(pPropDesc.getPropertyEditorClass() == null){
        // Returning here also leaves any earlier root expression in place.
        return;
      }

      // get the property editor class name
      String editorClass = pPropDesc.getPropertyEditorClass().getName();

      // use the editor class to get the name of the construct
      String constructName = (String)getConstructNames().get(editorClass);

      Locale locale = ServletUtil.getUserLocale();
      // now get the construct for the editor
      Construct construct =  getConstructService().getGrammarConstruct(constructName, locale);

      // Now create an expression for the root expression context using the construct
      mExpression = construct.createExpression(getJspExpressionContext());
    }
    catch (Exception anEx) {
      if (isLoggingError()) {
        logError(anEx);
      }
    }
  }
  
  /*
   * Reads the provided XML pricing model document and builds the
   * expression tree that represents the pmdl.
   */
  
  public void setPricingModelText(String pPromotionText)
    throws Exception
  {
    // Do nothing if the pricing model text doesn't exist or if there is no root expression.
    if(pPromotionText == null || getRootExpression() == null)
      return;
    
    // convert the string to UTF-8 bytes to initialize this stream
    InputStream textStream = new ByteArrayInputStream(pPromotionText.getBytes(UTF8));
    XMLToDOMParser parser = getToolsFactory().createXMLToDOMParser();
    // The text was encoded as UTF-8 bytes just above, so the parser reads a byte stream of that
    // encoding.
    Document promoDoc = parser.parse(textStream, false, null);
    
    // create expression tree elements from the document
    DescriptionParser.parseDescription(getRootExpression(), promoDoc);
    
    // clean up the stream
    textStream.close();

    // There is nothing to return here, the expression tree is already in expression
    // context at this point.
    return;
  }
  
  /**
   * Precondition: a root expression exists, normally from createExpression. The parsed qualifier
   * fills the root's QUALIFIER element.
   */
  public void setPricingModelQualifierText(String pPricingQualifierText)
    throws Exception
  {
    Document qualifierDoc = DescriptionParser.convertStringToDOM(pPricingQualifierText);
    DescriptionParser.parseQualiferExpression(getRootExpression().getElement(QUALIFIER), qualifierDoc);
    return;
  }

  /**
   * Precondition: a root expression exists. The parsed target fills the root's TARGET element.
   */
  public void setPricingModelTargetText(String pPricingTargetText)
    throws Exception
  {
    Document targetDoc = DescriptionParser.convertStringToDOM(pPricingTargetText);
    DescriptionParser.parseTargetExpression(getRootExpression().getElement(TARGET), targetDoc);
    return;
  }
  
  public String getPricingModelText()
  {
    // create an output stream to hold the string
    ByteArrayOutputStream charStream = new ByteArrayOutputStream();
    // create a formatter.
    DocumentFormatter theFormatter = getToolsFactory().createDocumentFormatter();
    String theText = null;
    
    try {
      Document aDoc = getToolsFactory().createDocument();
      // Go ahead and build the description if there is an expression
      if(mExpression != null)
        DescriptionBuilder.buildDescription(getRootExpression(), aDoc);
      
      // Set up the final output stream so we can get a string out of it
      OutputStreamWriter aWriter = new OutputStreamWriter(charStream, UTF8);
      
      // Add the XML version to the document
      aWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n\n");
      
      // Add the DOCTYPE to the doc string.
      aWriter.write("\n<!DOCTYPE pricing-model\n" +
          "  SYSTEM\n" +
          "  \"dynamosystemresource:/atg/dtds/pmdl/pmdl_1.0.dtd\">\n\n");
      
      // Format the document with child items indented by 2.
      theFormatter.formatToXML(aDoc, new PrintWriter(new BufferedWriter(aWriter)), null, true, true, 2);
      // Closing the writer flushes its encoded bytes into charStream, so this must come before
      // charStream is read.
      aWriter.close();

      // get the string of the description
      theText = charStream.toString(UTF8);
     
      // clean up the streams
      charStream.close();
  
    } catch (Exception anEx) {
      if (isLoggingError()) {
        logError(anEx);
      }
    }
    
    // Null when building or formatting threw. With no root expression, the text still holds the
    // prolog, the DOCTYPE and an empty document.
    return theText;
  }
  
  /**
   * Always returns a new document; it stays empty when there is no root expression.
   */
  public Document getQualiferDocument()
    throws Exception
  {
    Document qualiferDoc = null;
    
    qualiferDoc = getToolsFactory().createDocument();
    
    if(getRootExpression() != null)
      DescriptionBuilder.buildQualifierCondition(getRootExpression().getElement(QUALIFIER), qualiferDoc);
    
    return qualiferDoc;
  }
  
  /**
   * Writes the target condition into the given node. Without a root expression, the node is left
   * as it was.
   */
  public void getTargetDocument(Node pTarget)
    throws Exception
  {
    if(pTarget == null)
      pTarget = getToolsFactory().createDocument();
    
    if(getRootExpression() != null)
      DescriptionBuilder.buildTargetCondition(getRootExpression().getElement(TARGET), pTarget);
    
    return;
  }
}
