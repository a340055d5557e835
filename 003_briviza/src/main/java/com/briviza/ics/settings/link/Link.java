package com.briviza.ics.settings.link;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.settings.link.util.Publication;
import com.briviza.ics.settings.link.util.Variable;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Link utility class.
 */
public class Link {

    /** Default name used if the node id is not set in the link */
    public static final String NODE_IDENTIFIER = "NODE_IDENTIFIER";

    /**
     * The link elt name.
     */
    protected static final String LINK_ELEMENT = "link";

    /**
     * The applicabilty condition elt name.
     */
    protected static final String APPLICABILTYCONDITION_ELEMENT = "applicability-condition";

    /**
     * The dest attr name.
     */
    protected static final String DEST_ATTRIBUTE = "dest";

    /**
     * The consult context id attr name.
     */
    protected static final String CONSULT_CONTEXT_ID_ATTRIBUTE = "consult-context";

    /**
     * The Logger.
     */
    protected static Logger logger = Logger.getLogger(Link.class);

    /**
     * Constructor.
     */
    protected Link() {

    }

    /**
     * Creates the root element for all links.
     * 
     * @param dest The destination of the link.
     * @param consultContextId The consult context identifier.
     * @param applicabilityVariables The applicability variables.
     * @param applicabilityCondition The applicability condition.
     * @return A document element.
     * @throws SettingsException In case of exception.
     */
    protected static Element createRootElement(final String dest, final String consultContextId,
            final List<Variable> applicabilityVariables, final String applicabilityCondition) throws SettingsException {
        // The link document
        Document doc = null;

        // The link element
        Element link = null;

        // Only document creation is wrapped. Its failure is logged and rethrown as an
        // UNEXPECTED_SYSTEM_ERROR SettingsException with the cause kept.
        try {
            // Create a dom document.
            doc = DOMUtils.createXMLDocument();
        } catch (final ParserConfigurationException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { e.getMessage() }));
            final Message msg = new Message("An unexpected system error occurs : [" + e.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
        }

        // The link elt
        link = DOMUtils.createXMLElement(LINK_ELEMENT, null, doc, doc,
                ConfigurationFile.getInstance().getTypesNamespace());

        // A null dest or consult context omits the attribute. An empty string is still written as
        // an empty attribute.
        if (dest != null) {
            DOMUtils.createXMLAttribute(DEST_ATTRIBUTE, dest, doc, link);
        }

        if (consultContextId != null) {
            DOMUtils.createXMLAttribute(CONSULT_CONTEXT_ID_ATTRIBUTE, consultContextId, doc, link);
        }

        // The applicability variables and condition are written by Publication into the same
        // document, under the link element.
        new Publication(applicabilityVariables, applicabilityCondition).generate(doc, link);

        // The returned element belongs to the new document, so a caller placing it in another
        // document has to import it.
        return link;
    }

    /**
     * Initializes some properties common to all links : destination, applicability variables, consult context and
     * applicabilty condition.
     * 
     * @param dest     The destination of the link.
     * @param consultContextId The consult context.
     * @param applicabilityVariables The applicability variables.
     * @param applicabilityCondition The applicability condition.
     * @param jaxbLink The link to initialize.
     */
    protected static void initializeCommonLinkProperties(final String dest, final String consultContextId,
            final List<Variable> applicabilityVariables, final String applicabilityCondition,
            final com.briviza.ics.binding.Link jaxbLink) {
        // Unlike createRootElement, dest and consult context are set without null checks, so null
        // values go to the JAXB object as they are.
        jaxbLink.setDest(dest);
        jaxbLink.setConsultContext(consultContextId);

        // Both the DOM and the JAXB paths build Publication from the same inputs, so the two link
        // forms carry the same applicability data.
        Publication publication = new Publication(applicabilityVariables, applicabilityCondition);
        jaxbLink.setPublication(publication.generate());
    }
}
