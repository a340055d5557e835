package com.briviza.ics.settings.form;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.dom.DOMObjectModel;
import net.sf.saxon.om.NodeInfo;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Entry class offers a unique generateElt service but its usage is the same as a Builder Design
 * Pattern.
 * 
 * @see DOMUtils
 * @see XML Path entry definition
 */
public final class Entry {
   
   /** This class logger */
   private static Logger logger = Logger.getLogger(Entry.class);
   
   /**
    * External tags definition
    * @see XML Path entry definition
    * @see DOMUtils
    */
   private static final String ENTRY_ELEMENT = "entry";
   private static final String VALUE_ATTRIBUTE = "value";
   private static final String DESCRIPTION_ATTRIBUTE = "description";
   
   
   /**
    * Private constructor only used internally
    * @see XML Path entry definition
    */
   private Entry() {
      // nothing
   }

   /**
    * Generate the form result entry element.
    * @param value The value of the entry.
    * @param description The description of the entry.
    * @param formResultData The data of the entry.
    * @return The entry.
    * @see XML Path entry definition
    * @throws SettingsException if a exception occures during the DOM Document creation. 
    */
   public static NodeInfo generateElt(final String value, final String description,
                                      final Element formResultData) throws SettingsException {
      // Only ParserConfigurationException from document creation is translated here. It is logged
      // and rethrown as UNEXPECTED_SYSTEM_ERROR, with the original kept as cause.
      try {
        // Create document and element
        final Document doc = DOMUtils.createXMLDocument();
        final Element element = DOMUtils.createXMLElement(ENTRY_ELEMENT, null, doc, doc);
        
        // Create attributes
        DOMUtils.createXMLAttribute(VALUE_ATTRIBUTE, value, doc, element);
        // The description attribute is left out entirely when null, whereas the value attribute is
        // always written.
        if (description != null) {
           DOMUtils.createXMLAttribute(DESCRIPTION_ATTRIBUTE, description, doc, element);
        }
        
        // Append data
        if (formResultData != null) {
          // The data element belongs to another document, so it is deep-copied into this one with
          // its whole subtree; appending it directly would fail with a wrong-document error. The
          // caller's element is not modified.
          element.appendChild(doc.importNode(formResultData, true));
        }
        
        // The new DOM tree is wrapped as a Saxon node under a fresh Configuration on every call.
        return new DOMObjectModel().unravel(new DOMSource(doc.getDocumentElement()), new Configuration());
      } catch (ParserConfigurationException pce) {
         logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[] {pce.getMessage()} ));
         final Message msg = new Message("An unexpected system error occurs : [" + pce.getMessage() + "].", "No specific solution is provided.");
         throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR,  pce);
      }
   }
}
