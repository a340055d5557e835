package com.briviza.ics.settings.addons;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.io.StringReader;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Utils class for XML document management.
 *
 */
public final class XMLUtils {
    
    /** The logger. */
    protected static Logger logger = Logger.getLogger(XMLUtils.class);
    

    /**
     * Constructor for the Utils class.
     */
    private XMLUtils() {
    }
    
    /**
     * Create the DOM root element representing the specified document.
     * @param chain
     *            The chain to parse
     * @return - The root element
     * @throws SettingsException - If an error occurs during the document parsing
     */
    public static Element createDocument(final String chain) throws SettingsException {
        // A null chain throws NullPointerException here, before parsing, and it is not converted
        // to SettingsException.
        final StringReader sr = new StringReader(chain);
        Element root = null;
        try {
            root = DOMUtils.convertStringToDocument(sr, true, null);
        } catch (TransformerException e) {
            // Only a TransformerException from the conversion is converted. It is logged at error
            // level, then rethrown as SettingsException with the original as cause.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever
                    .getInstance(), new Object[] {e.getMessage(), }));

            final Message errMessage = new Message(
                    "An unexpected system error occurs : [" + e.getMessage() + "].",
                    "No specific solution is provided.");

            throw new SettingsException(errMessage,
                    SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);   
            }
        // Return the root
        return root;
       
    }

}
