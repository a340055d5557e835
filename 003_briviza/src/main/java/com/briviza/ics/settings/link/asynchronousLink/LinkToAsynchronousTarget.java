package com.briviza.ics.settings.link.asynchronousLink;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.binding.Attribute;
import com.briviza.ics.binding.Link;
import com.briviza.ics.binding.ObjectFactory;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.settings.link.util.Variable;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.util.resource.JAXBLinkContentHandler;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * <p>
 * LinkToAsynchronousTarget
 * </p>
 * <p>
 * Util Class which creates the link element with the information about the asynchronous target of the link.
 * </p>
 */
public final class LinkToAsynchronousTarget {

    /**
     * The logger
     */
    private static Logger logger = Logger.getLogger(LinkToAsynchronousTarget.class);

    /**
     * Private constructor
     */
    private LinkToAsynchronousTarget() {

    }

    /**
     * Create the link element which references an asynchronous target.
     * 
     * @param queryId
     *            The id of the logical target.
     * @param queryParam
     *            The queryParams list.
     * @return The link element.
     * @throws SettingsException
     *             In case of error.
     */
    public static Element generateElt(final String queryId, final List<Variable> queryParam) throws SettingsException {
        // The asynchronous link JAXB object
        Link.AsynchronousLink asyncLink = null;

        // The link JAXB object
        Link link = null;

        // Create a link JAXB object
        link = new Link();

        // Create a asynchronous link JAXB object
        asyncLink = new Link.AsynchronousLink();

        // Sets the query id attribute
        asyncLink.setQueryId(queryId);

        // Sets the node id attribute
        asyncLink.setNodeId(ICSSessionManager.getCurrentNodeId());

        // A null or empty parameter list leaves the asynchronous link with no query parameters.
        if (queryParam != null) {
            // The list from the JAXB getter is the one held by the link, so adding to it fills the
            // link directly.
            List<Attribute> queryParamList = asyncLink.getQueryParameters();
            // For each query parameter.
            for (Variable variable : queryParam) {
                // Create a JAXB instance of the target query parameter.
                Attribute queryParameter = new Attribute();

                // Names and values are copied as they are. Duplicates are kept and the input order
                // is preserved.
                queryParameter.setName(variable.getName());
                queryParameter.setValue(variable.getValue());

                queryParamList.add(queryParameter);
            }
        }

        // Add the asynchronous element
        link.setAsynchronousLink(asyncLink);

        // The link is marshalled as text using the types namespace and the configured encoding,
        // then parsed back into an element.
        final StringWriter jaxbLink = new StringWriter();
        try {

            // JAXB transformation
            JAXBUtils.marshall(new JAXBLinkContentHandler(jaxbLink, ConfigurationFile.getInstance()
                    .getTypesNamespace(), Configuration.getEncoding()), (new ObjectFactory()).createLink(link));
        } catch (JAXBException e) {
            // A marshalling failure is logged and rethrown as an UNEXPECTED_SYSTEM_ERROR
            // SettingsException with the cause kept.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { e.getMessage() }));
            final Message msg = new Message("An unexpected system error occurs : [" + e.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);

        }

        // The XML declaration is removed from the marshalled text before it is parsed back, so the
        // result holds only the link element.
        String correctXml = DOMUtils.removeXmlDeclaration(jaxbLink.toString());

        try {
            // Return result Element.
            return DOMUtils.convertStringToDocument(new StringReader(correctXml), true, null);
        } catch (TransformerException e) {
            // A failure to parse the marshalled text back is reported in the same way as a
            // marshalling failure.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { e.getMessage() }));
            final Message msg = new Message("An unexpected system error occurs : [" + e.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
        }
    }
}
