/*
 * Wraps a list of already built container elements under one container-set root, in the internal
 * namespace, inside a fresh DOM document, and serializes that document to a string. Each element
 * is deep-copied into the new document rather than moved, so the caller's elements stay unchanged.
 * Parser and transformer failures are logged and rethrown as settings exceptions of the
 * unexpected-system-error kind.
 */
package com.briviza.ics.settings.link;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.settings.link.util.Decorations;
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
 * Container set utility class
 */
public final class ContainerSet {

    /**
     * The Logger
     */
    protected static Logger logger = Logger.getLogger(Decorations.class);

    /**
     * The container set elt name
     */
    private static final String CONTAINER_SET_ELEMENT = "container-set";

    /**
     * Constructor.
     */
    private ContainerSet() {
    }

    /**
     * Generates a container set from the list of containers.
     * 
     * @param containers
     *            The container list.
     * @return The container set as a string.
     * @throws SettingsException
     *             The settings exception.
     */
    public static String generateStr(final List<Element> containers) throws SettingsException {
        try {
            // A null or empty list returns an empty string rather than an empty container-set
            // element, and no document is built.
            if ((containers == null) || (containers.size() <= 0)) {
                return "";
            }

            // The container set document
            final Document doc = DOMUtils.createXMLDocument();

            // The container set root elt
            final Element cset = DOMUtils.createXMLElement(CONTAINER_SET_ELEMENT, null, doc, doc,
                    ConfigurationFile.getInstance().getInternalNamespace());

            // Elements made by Container.generateElt each belong to their own document, so they
            // must be copied in before they can be appended.
            for (Element c : containers) {
                // Appending a node owned by another document directly would fail with a DOM
                // wrong-document error, so importNode with deep set to true copies the element and
                // its whole subtree.
                cset.appendChild(doc.importNode(c, true));
            }

            StringWriter stringWriter = new StringWriter();

            // Convert the Node to string
            DOMUtils.convertNodeToString(stringWriter, doc, false);

            return stringWriter.toString();
        } catch (final ParserConfigurationException e) {
            // Logs the parser failure under the shared event code before wrapping it, so the cause
            // is kept in both the log and the exception.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { e.getMessage() }));
            final Message msg = new Message("An unexpected system error occurs : [" + e.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
        } catch (TransformerException e) {
            // Handled the same way as the parser failure, so callers see one error kind for both.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { e.getMessage() }));
            final Message msg = new Message("An unexpected system error occurs : [" + e.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
        }
    }

}
