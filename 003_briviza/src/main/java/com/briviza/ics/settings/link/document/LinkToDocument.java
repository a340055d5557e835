package com.briviza.ics.settings.link.document;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.query.XQueryHelper;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.settings.link.Link;
import com.briviza.ics.settings.link.util.Decorations;
import com.briviza.ics.settings.link.util.Variable;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;
import com.briviza.pdom.PDOMException;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class allows to generate a "document" link's settings, either an XML Element or an XML String.
 * @see Link
 */
public final class LinkToDocument extends Link {

    /** The 'document' XML element. */
    private static final String DOCUMENT_ELEMENT = "document";

    /** The 'target-path' XML element. */
    private static final String TARGET_PATH_ELEMENT = "target-path";

    /** The 'scroll-to' XML element. */
    private static final String SCROLL_TO_ELEMENT = "scroll-to";

    /** The 'NODE_IDENTIFIER' scroll-to type. */
    private static final String NODE_IDENTIFIER_SCROLL_TO_TYPE = "NODE_IDENTIFIER";

    /** The 'type' XML attribute. */
    private static final String SCROLL_TO_TYPE_ATTRIBUTE = "type";

    /** The 'start-display-path' XML element. */
    private static final String START_DISPLAY_PATH_ELEMENT = "start-display-path";

    /**
     * Constructor.
     */
    private LinkToDocument() {
    }

    /**
     * Generate a "document" link's element.
     * @param targetPath The target path (PPL).
     * @return The "document" link's element.
     * @throws SettingsException If one of the properties is not valid.
     * @throws XQueryException If the target-path XPath is not correct.
     */
    @Deprecated
    public static Element generateElt(final String targetPath)
    throws SettingsException, XQueryException {
        // Every argument except the target path is null, so no desiredId, stylesheet, decorations,
        // condition or mode is written.
        return generateElt(null, null, null, null, targetPath, null, null, null, null, null);
    }

    /**
     * Generate a "document" link's element.
     * @param id The link id.
     * @param description The link description
     * @param props The link properties.
     * @param targetPath The target path (PPL).
     * @param startDisplayPath The startDisplayPath (PPL).
     * @param scrollTo The scrollTo path (PPL).
     * @param stylesheetName The stylesheet name.
     * @param stylesheetAttributes The stylesheet attributes.
     * @param decorations The link decorations.
     * @return The "document" link's element.
     * @throws SettingsException If one of the properties is not valid.
     * @throws XQueryException If the target-path XPath is not correct.
     */
    @Deprecated
    public static Element generateElt(final String id, final String description,
            final List<Variable> props, final String targetPath,
            final String startDisplayPath,
            final String scrollTo, final String stylesheetName,
            final List<Variable> stylesheetAttributes, final List<Variable> decorations)
    throws SettingsException, XQueryException {
        // Delegates with a null desiredId.
        return generateElt(id, description, props, null, targetPath, startDisplayPath, scrollTo,
                           stylesheetName, stylesheetAttributes, decorations);
    }

    /**
     * Generate a "document" link's element.
     * @param id The link id.
     * @param description The link description
     * @param props The link properties.
     * @param desiredId The desired object id to reserve for generated entity.
     * @param targetPath The target path (PPL).
     * @param startDisplayPath The startDisplayPath (PPL).
     * @param scrollTo The scrollTo path (PPL).
     * @param stylesheetName The stylesheet name.
     * @param stylesheetAttributes The stylesheet attributes.
     * @param decorations The link decorations.
     * @return The "document" link's element.
     * @throws SettingsException If one of the properties is not valid.
     * @throws XQueryException If the target-path XPath is not correct.
     */
    @Deprecated
    public static Element generateElt(final String id, final String description,
            final List<Variable> props, final String desiredId, final String targetPath,
            final String startDisplayPath,
            final String scrollTo, final String stylesheetName,
            final List<Variable> stylesheetAttributes, final List<Variable> decorations)
    throws SettingsException, XQueryException {
        // Delegates with no applicability condition and no stylesheet mode.
        return generateElt(id, description, props, desiredId,
                           targetPath, startDisplayPath, scrollTo, stylesheetName, stylesheetAttributes, decorations, null, null);
    }

    /**
     * Generate a "document" link's element.
     * @param id The link id.
     * @param description The link description
     * @param props The link properties.
     * @param desiredId The desired object id to reserve for generated entity.
     * @param targetPath The target path (PPL).
     * @param startDisplayPath The startDisplayPath (PPL).
     * @param scrollTo The scrollTo path (PPL).
     * @param stylesheetName The stylesheet name.
     * @param stylesheetAttributes The stylesheet attributes.
     * @param decorations The link decorations.
     * @param applicabilityCondition The condition for the link to be applicable.
     * @param stylesheetMode The stylesheet mode.
     * @return The "document" link's element.
     * @throws SettingsException If one of the properties is not valid.
     * @throws XQueryException If the target-path XPath is not correct.
     */
    public static Element generateElt(final String id, final String description,
            final List<Variable> props, final String desiredId, final String targetPath,
            final String startDisplayPath,
            final String scrollTo, final String stylesheetName,
            final List<Variable> stylesheetAttributes, final List<Variable> decorations,
            final String applicabilityCondition, final String stylesheetMode)
    throws SettingsException, XQueryException {
        Node node = null;
        // Both branches below overwrite this initial value.
        String path = "";
        String appCond = null;

        // The target path is resolved to a node only when TOC evaluation is pending or a scroll-to
        // is given, since the scroll-to query is evaluated relative to that node. Otherwise the
        // path is written as given and node stays null.
        if (ICSSessionManager.isTOCEvaluationPending() || scrollTo != null) {
            // Throws INVALID_PUBLICATION_ID when no publication is in session. This is why a
            // publication is always present when extractScrollTo runs from here.
            node = processTargetPath(targetPath);

            // A path that matches no node is rejected with INVALID_PATH instead of producing a
            // link to nothing.
            if (node == null) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_925, ICSMessageInfoRetriever.getInstance(), new Object[]{targetPath}));
                final Message msg = new Message("No node can be retrieved from path [" + targetPath + "].",
                                                "Modify path to represent an existing node of the document.");
                throw new SettingsException(msg, SettingsException.Error.INVALID_PATH);
            }

            PublicationImpl publication;
            try {
                publication = ServiceFactoryImpl.getInstance().getPublication(ICSSessionManager.getPublicationIdentifier());
                // The written target path is replaced by a node-id query built from the node
                // identification and its document name. A resolved link therefore never carries
                // the caller's original path.
                path = XQueryHelper.createQueryForNodeId(NodeUtils.getNodeIdentification(node),
                                                         publication.getPdomRepository().getDocumentName(node));
            } catch (PublicationException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[] {e.getMessage()}));
                final Message msg = new Message("An unexpected system error occurs : [" + e.getMessage() + "].", "No specific solution is provided.");
                throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
            } catch (PDOMException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[] {e.getMessage()}));
                final Message msg = new Message("An unexpected system error occurs : [" + e.getMessage() + "].", "No specific solution is provided.");
                throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
            }
        } else {
            path = targetPath;
        }

        if (applicabilityCondition != null) {
            // The condition is already a Java string, so it is used as is whatever the platform
            // default charset.
            appCond = applicabilityCondition;
        }

        // Build an Element object.
        final Element root = (Element) generate(id, description, props, desiredId, path, node,
                                                startDisplayPath, scrollTo, stylesheetName, stylesheetAttributes, decorations,
                                                stylesheetMode, appCond).getFirstChild();
        // The node is non-null only when the target path was resolved above.
        if (node != null) {
            root.setUserData("NODE_IDENTIFIER", NodeUtils.getNodeIdentification(node), null);
        }
        return root;
    }

    /**
     * Extract the scrollTo path value.
     * @param scrollTo The scrollTo path.
     * @param node The target node.
     * @return The scrollTo path value.
     * @throws SettingsException If the scrollTo path retrieves no node.
     * @throws XQueryException If an error occurs when executing the scrollTo XPath.
     */
    private static String extractScrollTo(final String scrollTo, final Node node)
    throws SettingsException, XQueryException {
        // Stays empty only when no publication is in session. In that case a scroll-to element
        // with an empty value is written.
        String scrollToValue = "";
        Node toscrollTo = null;

        final PublicationIdentifier publicationIdentifier =
            ICSSessionManager.getPublicationIdentifier();

        if (publicationIdentifier != null) {
            final SingleTargetExtendedXQuery scrollQuery = new SingleTargetExtendedXQuery(scrollTo, publicationIdentifier, null);
            // The scroll-to query is evaluated with the target node as context.
            toscrollTo = (Node) scrollQuery.evaluateSingle(node, null);
            if (toscrollTo == null) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_925, ICSMessageInfoRetriever.getInstance(), new Object[]{scrollTo}));
                final Message msg = new Message("No node can be retrieved from path [" + scrollTo + "].",
                                                "Modify path to represent an existing node of the document.");
                // A scroll-to path that matches no node is rejected instead of being silently
                // dropped.
                throw new SettingsException(msg, SettingsException.Error.INVALID_PATH);
            }

            // The identification may be null, and generate then writes no scroll-to element.
            scrollToValue = NodeUtils.getNodeIdentification(toscrollTo);
        }

        return scrollToValue;
    }

    /**
     * Generate the document link.
     * @param id The link id.
     * @param description The link description
     * @param props The link properties.
     * @param desiredId The desired id to reserve for generated entity.
     * @param targetPath The target path XPath.
     * @param targetNode The target node.
     * @param startDisplayPath The start-display-path XPath.
     * @param scrollTo The scrollTo path.
     * @param stylesheetName The stylesheet name.
     * @param stylesheetAttributes The stylesheet attributes.
     * @param decorations The link decorations.
     * @param stylesheetMode The stylesheet mode.
     * @param applicabilityCondition The condition for the link to be applicable.
     * @return The document generated.
     * @throws SettingsException If one of the link's properties is not valid.
     * @throws XQueryException If an error occurs when executing the scrollTo XPath.
     */
    private static Document generate(final String id, final String description,
                                     final List<Variable> props, final String desiredId,
                                     final String targetPath, final Node targetNode,
            final String startDisplayPath,
            final String scrollTo, final String stylesheetName,
            final List<Variable> stylesheetAttributes, final List<Variable> decorations,
                                     final String stylesheetMode,
                                     final String applicabilityCondition)
    throws SettingsException, XQueryException {
        final Element root = createRootElement(id, description, props, desiredId);
        final Document document = root.getOwnerDocument();

        // Child order under the document element is target-path, start-display-path, scroll-to,
        // stylesheet, then decorations.
        final Element targetElt = DOMUtils.createXMLElement(LinkToDocument.DOCUMENT_ELEMENT,
                                  null, document, root);
        DOMUtils.createXMLElement(TARGET_PATH_ELEMENT,
                                  targetPath, document, targetElt);
        if (startDisplayPath != null) {
            DOMUtils.createXMLElement(START_DISPLAY_PATH_ELEMENT,
                                      startDisplayPath, document, targetElt);
        }
        if (scrollTo != null) {
            // The scroll-to query runs after target-path has been written. If it fails, the whole
            // partially built document is discarded by the exception.
            final String scrollToValue = extractScrollTo(scrollTo, targetNode);
            // The node identification can be null.
            if (scrollToValue != null) {
                final Element scrollToEle = DOMUtils.createXMLElement(SCROLL_TO_ELEMENT,
                                            scrollToValue, document, targetElt);
                DOMUtils.createXMLAttribute(SCROLL_TO_TYPE_ATTRIBUTE,
                                            NODE_IDENTIFIER_SCROLL_TO_TYPE, document, scrollToEle);
            }
        }

        // Writes nothing when name, mode and attributes are all absent.
        StyleSheet.generate(document, targetElt, stylesheetName, stylesheetAttributes, stylesheetMode);

        // With null decorations no decoration child is written.
        if (decorations != null) {
            final Decorations decs = new Decorations(decorations);
            decs.generate(document, targetElt);
        }

        // Set the CDATA section for the applicability condition.
        if (applicabilityCondition != null) {
            // The applicability-condition goes under the link root, not under the document
            // element, and follows every other child of the root.
            DOMUtils.createXMLCDATASection(applicabilityCondition, document,
                                           DOMUtils.createXMLElement(APPLICABILTYCONDITION_ELEMENT,
                                                   "", document, root));
        }
        return document;
    }

    /**
     * Process the target path : execute it in order to get the target node.
     * @param targetPath The target path (XPath).
     * @return The node targeted by the XPath.
     * @throws XQueryException If an error occurs when executing the target-path XPath.
     * @throws SettingsException If there is no publication identifier in session.
     */
    private static Node processTargetPath(final String targetPath)
    throws XQueryException, SettingsException {
        final PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
        // Resolving the target path needs the session publication. Without one the link fails with
        // INVALID_PUBLICATION_ID.
        if (publicationIdentifier == null) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_926, ICSMessageInfoRetriever.getInstance(), null));
            final Message msg = new Message("There is no publication identifier in session. ",
                                            "Set the publication identifier in session. ");
            throw new SettingsException(msg, SettingsException.Error.INVALID_PUBLICATION_ID);
        }

        final SingleTargetExtendedXQuery targetQuery =
            new SingleTargetExtendedXQuery(targetPath, publicationIdentifier, null);

        // Evaluated with no context node, unlike the scroll-to query. The result may be null,
        // which the caller rejects.
        return (Node) targetQuery.evaluateSingle(null, null);
    }
}
