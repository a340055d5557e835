/*
 * Resolves the link definitions configured for XML nodes of one publication into concrete links.
 * Links settings are looked up by name from the settings cache, then getICSLinks picks the entries
 * registered for the node's element or attribute pattern and link application. For blob links,
 * each entry's condition XQuery is run and its target XQuery yields a container-set XML document
 * that is unmarshalled into Link objects. For stylesheet links, the target XQuery yields a
 * reference string wrapped in an InstanciatedLink. The session's current LinkIdManager is shared
 * state: blob evaluation swaps in a fresh one and restores the previous one, while stylesheet
 * evaluation installs the caller's.
 */
package com.briviza.ics.link;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.binding.Container;
import com.briviza.ics.binding.ContainerSet;
import com.briviza.ics.binding.ObjectFactory;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.transformation.fo.object.InstanciatedLink;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ICSLinkManager {

    private static Logger logger = Logger.getLogger(ICSLinkManager.class);
    /**
     * Publication whose identifier is passed to every XQuery evaluation and whose PDOM repository
     * maps a node to the name of its links settings.
     */
    private final PublicationImpl publication;

    public ICSLinkManager(final PublicationImpl pPublication) {
        publication = pPublication;
    }

    /**
     * Evaluates a target XQuery that must return a container-set XML string and turns each
     * container into a Link carrying the link XML and the attribute values recorded under the
     * container's id. A result that is not a String yields an empty list. Schema and JAXB failures
     * propagate, but only after the streams are closed and the previous LinkIdManager is restored.
     */
    public List<Link> computeLinkTargetAndProperties(final SharedExtendedXQuery pXQuery, final Node pNode) throws XQueryException, JAXBException, SAXException, JAXBValidationException {

        final LogMessage lDebugMessage = new LogMessage(ICSLogEventConstants.LOG_509, ICSMessageInfoRetriever.getInstance(),
                null);
        logger.debug(lDebugMessage);

        final List<Link> lLinks = new ArrayList<Link>();
        // Kept so the session's manager can be put back whatever happens below, because the query
        // evaluation records attribute values into whichever manager is current.
        final LinkIdManager lPreviousLinkIdManager = ICSSessionManager.getCurrentLinkIdManager();

        ByteArrayInputStream lLinkContainerSetStream = null;
        InputStream lLinkContainerSetXSD = null;
        try {

            // Evaluate with a fresh LinkIdManager; the previous one is restored in the finally block
            ICSSessionManager.setCurrentLinkIdManager(new LinkIdManager());

            final Object lResult = pXQuery.evaluateSingle(publication.getIdentifier(), pNode, null);
            if (lResult instanceof String) {
                // The XML text is encoded as UTF-8 bytes so that the unmarshaller reads it as a
                // byte stream.
                final byte[] lLinkContainerSetBytes = ((String) lResult).getBytes(Charset.forName("UTF-8"));
                lLinkContainerSetStream = new ByteArrayInputStream(lLinkContainerSetBytes);

                // The schema is read from the classpath, and its base URI is passed as well so
                // that relative references inside the schema resolve against the same location.
                lLinkContainerSetXSD = this.getClass().getResourceAsStream("/settings-ics/links/container-set.xsd");

                final ContainerSet lContainerSet = JAXBUtils.unmarshall(lLinkContainerSetStream, new StreamSource(
                        lLinkContainerSetXSD, ResourceUtils.getBaseURI("/settings-ics/links/container-set.xsd")), true,
                        ContainerSet.class);

                final List<Container> lContainers = lContainerSet.getContainer();
                String lDIId = null;
                com.briviza.ics.binding.Link lJaxbLink;
                Link lLink;
                List<Variable> lLinkAttributeList;

                // Each container yields exactly one Link, in document order; its id must parse as
                // a decimal integer for the attribute lookup, otherwise Integer.valueOf throws
                // NumberFormatException.
                for (final Container lContainer : lContainers) {
                    // Get the container id
                    lDIId = lContainer.getId();
                    lJaxbLink = lContainer.getLink();

                    // Convert the JAXB link to a consultation link
                    final JAXBElement<com.briviza.ics.binding.Link> lJaxbElem = new ObjectFactory().createLink(lJaxbLink);
                    lLink = JAXBUtils.convertJaxbLink(lJaxbElem);

                    // Get the attribute values registered for this id in the linkIdManager
                    // Create a link with these attributes
                    lLinkAttributeList = ICSSessionManager.getCurrentLinkIdManager().getAttributeValues(Integer.valueOf(lDIId));
                    // Only the converted link's XML content is kept; the attributes come from the
                    // fresh LinkIdManager, so they hold only values recorded during this
                    // evaluation.
                    lLinks.add(new Link(lLink.getXmlContent(), lLinkAttributeList));
                }
            }
        } finally {
            // closeQuietly tolerates the null streams left when the result was not a String and
            // nothing was opened.
            IOUtils.closeQuietly(lLinkContainerSetStream);
            IOUtils.closeQuietly(lLinkContainerSetXSD);

            // Restoring the manager here, even when an exception is thrown, keeps the fresh
            // manager from staying in the session after this call.
            ICSSessionManager.setCurrentLinkIdManager(lPreviousLinkIdManager);
        }
        return lLinks;
    }

    /**
     * Returns true when no condition query is configured; otherwise the query result must be a
     * Boolean. An XQuery failure is reported as a LINK_SETTING_ERROR with message 754, and a null
     * or non-Boolean result as one with message 352, each logged first.
     */
    public boolean executeConditionXQuery(final SharedExtendedXQuery pConditionXQuery, final Node pNode) throws SettingsException {

        boolean lIsConditionTrue = false;

        try {
            if (pConditionXQuery == null) {
                lIsConditionTrue = true;
            } else {
                final Object lConditionResult = pConditionXQuery.evaluateSingle(publication.getIdentifier(), pNode, null);
                if (lConditionResult == null) {
                    // A null result is sent to the ClassCastException handler so it is reported
                    // the same way as a result of the wrong type, instead of causing a
                    // NullPointerException on unboxing.
                    throw new ClassCastException();
                }
                lIsConditionTrue = (Boolean) lConditionResult;
            }
        } catch (final XQueryException e) {
            final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_512, ICSMessageInfoRetriever.getInstance(),
                    new Object[] {pConditionXQuery.getQuery()});

            logger.error(lLogMessage, e);

            final Message lMessage = new Message(MessageFactory.getInstance().getErrorMessage(754, pConditionXQuery.getQuery()),
                    MessageFactory.getInstance().getErrorSolution(754));

            // throw the settings exception
            throw new SettingsException(SettingsException.Error.LINK_SETTING_ERROR, lMessage);
        } catch (final ClassCastException e) {
            final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_513, ICSMessageInfoRetriever.getInstance(),
                    new Object[] {pConditionXQuery.getQuery()});

            logger.error(lLogMessage, e);

            final Message lMessage = new Message(MessageFactory.getInstance().getErrorMessage(352, pConditionXQuery.getQuery()),
                    MessageFactory.getInstance().getErrorSolution(352));

            // throw the settings exception
            throw new SettingsException(SettingsException.Error.LINK_SETTING_ERROR, lMessage);
        }
        return lIsConditionTrue;
    }

    /**
     * Resolves the blob links for a node. The settings name is the node's container name in the
     * publication's PDOM repository, only BLOB entries are considered, and no wildcard fallback is
     * used. A PDOM failure whose cause is not a persistency error is logged as a warning, and the
     * empty list is returned.
     */
    public List<Link> getBlobLinksForNode(final Node pNode) throws SettingsException, XQueryException, JAXBException, SAXException,
            JAXBValidationException, PublicationException, StorageException {

        String lNodeName = null;
        if (pNode != null) {
            lNodeName = pNode.getNodeName();
        }

        if (logger.isDebugEnabled()) {
            final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_502, ICSMessageInfoRetriever.getInstance(),
                    new Object[] {lNodeName});
            logger.debug(lLogMessage);
        }

        List<Link> lBlobLinks = new ArrayList<Link>();

        try {
            final String lSettingsName = publication.getPdomRepository().getContainerName(pNode);
            final LinksSettings lCurrentLinksSettings = getCurrentLinksSettings(lSettingsName);
            final List<ICSLink> lBlobLinkList = getICSLinks(pNode, MatchPattern.LinkApplication.BLOB, lCurrentLinksSettings,
                    false);
            lBlobLinks = getBlobLinks(pNode, lBlobLinkList);
        } catch (final PDOMException e) {
            // If the failure is caused by a persistency error, the publication is marked corrupted and a storage exception is raised
            final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_503, ICSMessageInfoRetriever.getInstance(),
                    new Object[] {lNodeName});
            logger.warn(lLogMessage, e);

            // The instanceof check already excludes a null cause; the PERSISTENCY test looks at
            // the wrapped exception, not at e itself.
            if (e.getCause() != null && e.getCause() instanceof PDOMException
                    && ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {

                final LogMessage lLogMessage2 = new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
                        new Object[] {publication.getIdentifier().getIdentifier(), e.getMessage()});
                logger.error(lLogMessage2, e);

                // If changing the status fails, the PublicationException from that call propagates
                // instead of the StorageException.
                setPublicationCorrupted(publication.getIdentifier());
                final Message lMessage = new Message(MessageFactory.getInstance().getErrorMessage(753,
                        publication.getIdentifier().getIdentifier(), e.getMessage()), MessageFactory.getInstance()
                        .getErrorSolution(753));

                throw new StorageException(StorageException.Error.STORAGE_ERROR, lMessage, e);
            }
        }

        return lBlobLinks;
    }

    /**
     * Resolves stylesheet links for a node into target references. With pFindStrongestLink, the
     * fixed "_wordsearch" settings are used, and an element with no exact entry falls back to a
     * single wildcard entry for its namespace. Otherwise, the settings named by
     * pApplicationContext are used.
     */
    public List<InstanciatedLink> getInstanciatedLinksForNode(final Node pNode, final LinkIdManager pLinkIdManager,
            final String pApplicationContext, final boolean pFindStrongestLink) throws SettingsException {

        String lNodeName = null;
        if (pNode != null) {
            lNodeName = pNode.getNodeName();
        }
        if (logger.isDebugEnabled()) {
            final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_504, ICSMessageInfoRetriever.getInstance(),
                    new Object[] {lNodeName});
            logger.debug(lLogMessage);
        }

        String lSettingsName;
        final List<InstanciatedLink> lInstanciatedLinks = new ArrayList<InstanciatedLink>();

        if (pFindStrongestLink) {
            lSettingsName = "_wordsearch";
        } else {
            lSettingsName = pApplicationContext;
        }

        final LinksSettings lCurrentLinksSettings = getCurrentLinksSettings(lSettingsName);

        if (pFindStrongestLink) {
            // An empty "_wordsearch" configuration only logs a warning; the lookup still runs and
            // finds nothing.
            if (lCurrentLinksSettings.getLinks().size() == 0) {
                final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_505, ICSMessageInfoRetriever.getInstance(),
                        null);
                logger.warn(lLogMessage);
            }
        }

        final List<ICSLink> lStyleSheetLinks = getICSLinks(pNode, MatchPattern.LinkApplication.STYLESHEET, lCurrentLinksSettings,
                pFindStrongestLink);
        return getInstanciatedLinks(pNode, lStyleSheetLinks, pLinkIdManager);
    }

    /**
     * Evaluates a target query expected to return a String reference, and returns a null result as
     * null. An XQuery failure maps to message 755, and a non-String result, which fails at the
     * cast, maps to message 353.
     */
    private String executeTargetXQuery(final SharedExtendedXQuery pTargetXQuery, final Node pNode) throws SettingsException {
        String lTargetRef;
        try {
            lTargetRef = (String) pTargetXQuery.evaluateSingle(publication.getIdentifier(), pNode, null);
        } catch (final XQueryException e) {
            final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_512, ICSMessageInfoRetriever.getInstance(),
                    new Object[] {pTargetXQuery.getQuery()});

            logger.error(lLogMessage, e);

            final Message lMessage = new Message(MessageFactory.getInstance().getErrorMessage(755, pTargetXQuery.getQuery()),
                    MessageFactory.getInstance().getErrorSolution(755));

            // throw the settings exception
            throw new SettingsException(SettingsException.Error.LINK_SETTING_ERROR, lMessage);
        } catch (final ClassCastException e) {
            final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_513, ICSMessageInfoRetriever.getInstance(),
                    new Object[] {pTargetXQuery.getQuery()});

            logger.error(lLogMessage, e);

            final Message lMessage = new Message(MessageFactory.getInstance().getErrorMessage(353, pTargetXQuery.getQuery()),
                    MessageFactory.getInstance().getErrorSolution(353));

            // throw the settings exception
            throw new SettingsException(SettingsException.Error.LINK_SETTING_ERROR, lMessage);
        }
        return lTargetRef;
    }

    /**
     * Runs the condition query and then the target query for each configured entry, and
     * concatenates the resulting Links in configuration order. A null list gives an empty result
     * and null entries are skipped; each target gets its own fresh LinkIdManager inside
     * computeLinkTargetAndProperties.
     */
    private List<Link> getBlobLinks(final Node pNode, final List<ICSLink> pICSLinkList) throws SettingsException, XQueryException,
            JAXBException, SAXException, JAXBValidationException {

        final List<Link> lBlobLinks = new ArrayList<Link>();

        if (pICSLinkList != null) {

            int i = 1;

            for (final ICSLink lICSLink : pICSLinkList) {

                if (lICSLink != null) {

                    final boolean lIsConditionTrue = executeConditionXQuery(lICSLink.getCondition(), pNode);
                    if (lIsConditionTrue) {

                        final List<Link> lTmpBlobLinks = computeLinkTargetAndProperties(lICSLink.getTarget(), pNode);
                        lBlobLinks.addAll(lTmpBlobLinks);

                    }
                }
            }
        }

        return lBlobLinks;
    }

    /**
     * Fetches named links settings from the settings cache for the publication identifier held by
     * the session, which need not be this manager's publication. Settings errors are rethrown with
     * message 350 and logged as errors; publication errors are rethrown with message 351 and
     * logged as warnings.
     */
    private LinksSettings getCurrentLinksSettings(final String pSettingsName) throws SettingsException {
        LinksSettings lSettings;
        try {
            lSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(ICSSessionManager
                    .getPublicationIdentifier()).getLinksSettings(pSettingsName);
        } catch (final SettingsException e) {
            final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_510, ICSMessageInfoRetriever.getInstance(), null);

            logger.error(lLogMessage, e);

            final Message lMessage = new Message(MessageFactory.getInstance().getErrorMessage(350), MessageFactory.getInstance()
                    .getErrorSolution(350));

            // throw the settings exception
            throw new SettingsException(SettingsException.Error.LINK_SETTING_ERROR, lMessage, e);
        } catch (final PublicationException e) {
            final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_511, ICSMessageInfoRetriever.getInstance(), null);

            logger.warn(lLogMessage, e);

            final Message lMessage = new Message(MessageFactory.getInstance().getErrorMessage(351), MessageFactory.getInstance()
                    .getErrorSolution(351));

            // throw the settings exception
            throw new SettingsException(SettingsException.Error.LINK_SETTING_ERROR, lMessage, e);
        }
        return lSettings;
    }

    /**
     * Looks up entries keyed by a MatchPattern built from the node. An attribute uses its owner
     * element's name and namespace plus the attribute name; an element uses its own name and
     * namespace with no attribute. Other node types give an empty list, while a missing key gives
     * null, which both callers treat as no links.
     */
    private List<ICSLink> getICSLinks(final Node pNode, final MatchPattern.LinkApplication pLinkApplication, final LinksSettings pSettings,
            final boolean pFindStrongestLink) throws SettingsException {

        List<ICSLink> lICSLinks;
        final short lNodeType = pNode.getNodeType();
        lICSLinks = new ArrayList<ICSLink>();

        if (lNodeType == Node.ATTRIBUTE_NODE) {

            final Attr lAttr = (Attr) pNode;

            lICSLinks = pSettings.getLinks().get(
                    new MatchPattern(lAttr.getOwnerElement().getNodeName(), lAttr.getOwnerElement().getNamespaceURI(),
                            lAttr.getNodeName(), pLinkApplication));
        } else if (lNodeType == Node.ELEMENT_NODE) {
            lICSLinks = pSettings.getLinks().get(
                    new MatchPattern(pNode.getNodeName(), pNode.getNamespaceURI(), null, pLinkApplication));
        }

        // The wildcard fallback applies only to elements, only in strongest-link mode and only
        // when no exact entry exists.
        if (lICSLinks == null && lNodeType == Node.ELEMENT_NODE && pFindStrongestLink) {
            lICSLinks = pSettings.getLinks().get(new MatchPattern("*", pNode.getNamespaceURI(), null, pLinkApplication));

            if (lICSLinks != null && lICSLinks.size() > 1) {
                final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_506, ICSMessageInfoRetriever.getInstance(),
                        null);

                logger.warn(lLogMessage);

                // Repeatedly removing index 1 keeps just the first entry: with 3 entries the loop
                // runs for i = 1 and 2, removing two entries and leaving one.
                final int lSize = lICSLinks.size();
                for (int i = 1; i < lSize; i++) {
                    lICSLinks.remove(1);
                }
            } else if (lICSLinks == null) {
                // There is no wildcard entry either, so a warning is logged and null is returned.
                final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_507, ICSMessageInfoRetriever.getInstance(),
                        null);
                logger.warn(lLogMessage);
            }
        }

        return lICSLinks;
    }

    /**
     * Wraps each non-empty target reference whose condition holds in an InstanciatedLink, in
     * configuration order, and logs and skips null or empty references. The supplied LinkIdManager
     * is installed only for a non-null list, and it remains the session's current manager after
     * return.
     */
    private List<InstanciatedLink> getInstanciatedLinks(final Node pNode, final List<ICSLink> pICSLinkList,
            final LinkIdManager pLinkIdManager) throws SettingsException {

        final List<InstanciatedLink> lInstanciatedLinks = new ArrayList<InstanciatedLink>();

        if (pICSLinkList != null) {

            String lTargetRef;
            int i = 1;

            ICSSessionManager.setCurrentLinkIdManager(pLinkIdManager);

            for (final ICSLink lICSLink : pICSLinkList) {

                if (lICSLink != null) {

                    final boolean lIsConditionTrue = executeConditionXQuery(lICSLink.getCondition(), pNode);
                    if (lIsConditionTrue) {

                        lTargetRef = executeTargetXQuery(lICSLink.getTarget(), pNode);
                        if (lTargetRef != null && lTargetRef.length() > 0) {
                            lInstanciatedLinks.add(new InstanciatedLink(lTargetRef));
                        } else {
                            final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_508, ICSMessageInfoRetriever
                                    .getInstance(), new Object[] {lICSLink.getTarget().getQuery(), pNode.getNodeName()});

                            logger.warn(lLogMessage);
                        }
                    }
                }
            }
        }

        return lInstanciatedLinks;
    }

    /**
     * Sets the status to CORRUPTED through the publication manager of the current session's
     * administration factory, which must be an AdministrationFactoryImpl for the cast to succeed.
     */
    private void setPublicationCorrupted(final PublicationIdentifier pPublicationIdentifier) throws PublicationException {
        final Session lSession = ICSSessionManager.getSession();
        ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance()
                .getAdministrationFactory(lSession)).getPublicationManagerImpl().setPublicationStatus(
                PublicationManager.PublicationStatus.CORRUPTED,
                pPublicationIdentifier);
    }
}
