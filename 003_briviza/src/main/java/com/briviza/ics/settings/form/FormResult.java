package com.briviza.ics.settings.form;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The FormResult class offers several services allowing the generation
 * of a form result according to XMl Path specification.
 * 
 * @see DOMUtils 
 * @see XML Path form result definition
 */

public final class FormResult {
   
   /** Effective Logger */
   private static Logger logger   = Logger.getLogger(FormResult.class);
   
   /** XML tags required to create a form result according to XML Path */
   private static final String FORM_RESULT_ELEMENT = "form-result";
   /**
    * These names define the structure of the produced XML, so renaming one changes the output for
    * every reader of a form result.
    */
   private static final String HEADER_ELEMENT      = "header";
   private static final String COL_ELEMENT         = "col";
   private static final String NAME_ATTRIBUTE      = "name";
   private static final String BODY_ELEMENT        = "body";
   private static final String LINK_PARAM_POSITION_ATTRIBUTE = "link-param-position";
   private static final String DEFAULT_CATEGORY = "default-category-name";

   /**
    * Private constructor only used internally
    * @see XML Path form result definition
    */
   private FormResult() {
      // nothing
   }

   /**
    * Create a form result from a header (Strings List) and data (Element List).
    * The parameter to describe link to entry element contained in data is equal to -1.
    * @param header The strings composing the header
    * @param data The "external" Elements composing the body. "External" means the not the direct
    *        XML namespace within FormResult class.
    * @return The form result as a String
    * @see XML Path form result definition
    * @throws SettingsException if the format is wrong
    * @deprecated
    */
   @Deprecated
   public static String generateStr(final List<String> header, final List<Element> data) throws SettingsException {
      // -1 is written as the link-param-position value when the caller gives no position.
      return generateStr(header, data, -1);
   }
   
   
   /**
    * Create a form result from a header (Strings List) and data (Element List).
    * The parameter to describe link to entry element contained in data is equal to addParam.
    * @param header The strings composing the header
    * @param data The "external" Elements composing the body. "External" means the not the direct
    *        XML namespace within FormResult class.
    * @param addParam The position of the link param
    * @return The form result as a String
    * @see XML Path spécification
    * @throws SettingsException if the format is wrong
    * @deprecated
    */
   @Deprecated
   public static String generateStr(final List<String> header, final List<Element> data, final Integer addParam) throws SettingsException {
      // A null default category is handed on unchanged to the body attribute.
      return generateStr(header, data, addParam, null);
   }
   
   
   
   /**
    * Create a form result from a header (Strings List) and data (Element List).
    * The parameter to describe link to entry element contained in data is equal to addParam.
    * @param header The strings composing the header
    * @param data The "external" Elements composing the body. "External" means the not the direct
    *        XML namespace within FormResult class.
    * @param addParam The position of the link param
    * @param defaultCategory The default category name
    * @return The form result as a String
    * @see XML Path spécification
    * @throws SettingsException if the format is wrong
    */
   
   public static String generateStr(final List<String> header, final List<Element> data, final Integer addParam, final String defaultCategory) throws SettingsException {

      // Builds a form-result root holding a header and then a body, and serializes it. Both XML
      // failures are logged and become UNEXPECTED_SYSTEM_ERROR.
      try {
         
         // Create document and element
         final Document doc = DOMUtils.createXMLDocument();
         // The root element takes the internal namespace read from the configuration file.
         final Element element = DOMUtils.createXMLElement(FORM_RESULT_ELEMENT, null, doc, doc, ConfigurationFile.getInstance().getInternalNamespace());
         
          
         // The header is built before the body so that it comes first among the root's children.
         generateHeader(header, doc, element);
         generateBody(addParam, data, doc, element, defaultCategory);

         // Convert the element to string
         final StringWriter writer = new StringWriter();
         // Serialization stays inside the try, so a TransformerException raised here is also
         // turned into a SettingsException.
         DOMUtils.convertNodeToString(writer, doc, false);

         return writer.toString();

      } catch (ParserConfigurationException pce) {
         logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[] {pce.getMessage()} ));
         final Message msg = new Message("An unexpected system error occurs : [" + pce.getMessage() + "].", "No specific solution is provided.");
         throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR,  pce);
      } catch (TransformerException te) {
         logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[] {te.getMessage()} ));
         final Message msg = new Message("An unexpected system error occurs : [" + te.getMessage()
                 + "].", "No specific solution is provided.");
         throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, te);
      }
   }


   /**
    * Add the data element as a body element
    * @param addParam -> the position of the link param
    * @param listes -> The data elements
    * @param doc -> The dom document
    * @param element -> The form result element
    * @param defaultCategory -> The default category name
    */
   private static void generateBody(final Integer addParam, final List<Element> listes,
                                    final Document doc, final Element element, final String defaultCategory) {
      
      // Create the body element
      final Element bodyElement = DOMUtils.createXMLElement(BODY_ELEMENT, null, doc, element);
      // addParam is converted with toString, so a null position throws NullPointerException here,
      // outside the translated exceptions.
      DOMUtils.createXMLAttribute(LINK_PARAM_POSITION_ATTRIBUTE, addParam.toString(), doc, bodyElement);
      DOMUtils.createXMLAttribute(DEFAULT_CATEGORY, defaultCategory, doc, bodyElement);
      
      // Put all external elements into it
      for (Element currentElement : listes) {
         // Each data element is deep-copied into this document in list order. A null list throws
         // NullPointerException; an empty one yields an empty body.
         bodyElement.appendChild(doc.importNode(currentElement, true));
      } 
   }

   
   /**
    * Add the header elements as an header element
    * @param liste -> The header elements
    * @param doc -> The dom document
    * @param element -> The form result element
    */
   private static void generateHeader(final List<String> liste, final Document doc, final Element element) {
      
      final Element headerElement = DOMUtils.createXMLElement(HEADER_ELEMENT, null, doc, element);
       
      // One col element is created per header string, in list order, with the string as its name
      // attribute. An empty list gives an empty header.
      for (String current : liste) {
         final Element colElement = DOMUtils.createXMLElement(COL_ELEMENT, null, doc, headerElement);
         DOMUtils.createXMLAttribute(NAME_ATTRIBUTE, current, doc, colElement);
      } 
   }
}
