package com.briviza.ics.basicservices.manager.administration.publicationdelegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.ExtendedConsultationContext;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationContext;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.query.XQueryHelper;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An instance of this delegate provides the implementation for some methods declared in the
 * {@link com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager PublicationManager} interface.
 */
public class PublicationManagerContentDelegate {

    /**
     * Log4j Logger.
     */
    private static Logger logger = Logger.getLogger(PublicationManagerContentDelegate.class);

    /**
     * The reference to the {@link PublicationManagerLifeCycleDelegate} associated with this delegate.
     */
    private final PublicationManagerLifeCycleDelegate publicationManagerLifeCycleDelegate;

    /**
     * Constructor for this class.
     * @param publicationManagerLifeCycleDelegate The {@link PublicationManagerLifeCycleDelegate} to associate to this
     * delegate.
     */
    public PublicationManagerContentDelegate(PublicationManagerLifeCycleDelegate publicationManagerLifeCycleDelegate)
    {
        // Used only while handling a persistency failure, to mark the publication CORRUPTED. A
        // null delegate fails only on that path.
        this.publicationManagerLifeCycleDelegate = publicationManagerLifeCycleDelegate;
    }


    /**
     * Returns the list of all ConsultationContexts identifiers that are referencing a given document.
     *
     * @param publicationIdentifier Identifier of the publication that contains the document.
     * @param documentName Name of the document
     * @return the list of all ConsultationContexts identifiers that are referencing the given document
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *             If the publication cannot be retrieved with the given identifier
     * @throws com.briviza.ics.basicservices.interfaces.exception.SettingsException
     *             If the settings describing the publication cannot be find
     * @throws com.briviza.ics.basicservices.interfaces.exception.StorageException
     *             if the storage delivers an exception code, or if the publication status becomes corrupted while
     *             treating a storage exception.
     */
    public List<ConsultationContextIdentifier> getConsultationContextIdentifiersReferencingDocument(
            PublicationIdentifier publicationIdentifier, String documentName)
            throws PublicationException, SettingsException, StorageException {
        // The list of the consultation context identifiers to return.
        List<ConsultationContextIdentifier> consultationContextIdentifiers = new ArrayList<ConsultationContextIdentifier>();

        // Get the shortcut on the ServiceFactoryImpl
        ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();

        // Get DataSettings for publication identifier
        DataSettings dataSettings = serviceFactory.getSettingsCache().getDataSettings(publicationIdentifier);

        // The settings and the publication are resolved before the try. SettingsException and
        // PublicationException therefore reach the caller directly and are never mapped to a
        // storage error.
        IPDOMRepository pdomRepository = serviceFactory.getPublication(publicationIdentifier).getPdomRepository();

        String containerName;
        // The container name is resolved once, and every consultation context is then tested
        // against it. An empty list means no context references the document's container.
        try {
            // Get the container name
            containerName = pdomRepository.getContainerName(documentName);

            // Find CC referencing the container
            for (ExtendedConsultationContext ecc : dataSettings.getConsultationContexts().values()) {
                // Result order follows the iteration order of the settings' consultation context
                // map.
                if (ecc.isContainerReferencedByConsultationContext(containerName)) {
                    consultationContextIdentifiers.add(ecc.getIdentifier());
                }
            }
        } catch (PDOMException e) {
            // Log message for the PDOMException
            logger.error(new LogMessage(ICSLogEventConstants.LOG_172, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { documentName, publicationIdentifier.getIdentifier() }), e);
            // Only a PDOMException whose cause is itself a PDOMException with cause PERSISTENCY
            // marks the publication CORRUPTED. Any other PDOMException is reported as document not
            // found, including one whose own cause value is PERSISTENCY. The same rule is applied
            // in every storage call of this class.
            if ((e.getCause() != null) && (e.getCause() instanceof PDOMException)
                    && ((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
                // Log message and create error message for the PDOMException linked to persistency
                logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { publicationIdentifier.getIdentifier(), e.getMessage() }), e);
                // Change the status of the publication to CORRUPTED
                publicationManagerLifeCycleDelegate.setPublicationStatus(
                        PublicationManager.PublicationStatus.CORRUPTED, publicationIdentifier);
                // The status is set to CORRUPTED before this exception is built, so the
                // publication stays corrupted whatever the caller does with the exception.
                Message errorMessage =
                        new Message(MessageFactory.getInstance().getErrorMessage(696,
                                publicationIdentifier.getIdentifier(), e.getMessage()), MessageFactory.getInstance()
                                .getErrorSolution(696));
                throw new StorageException(StorageException.Error.STORAGE_ERROR, errorMessage, e);
            } else {
                // Message 697 also covers a failure in getContainerName, since that call is inside
                // the same try.
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(697, documentName,
                        publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(697));
                throw new StorageException(StorageException.Error.DOCUMENT_NOT_FOUND, errorMessage, e);
            }
        }

        return consultationContextIdentifiers;

    }


    /**
     * Returns the list of all ConsultationContext defined in a publication.
     *
     * @param publicationIdentifier Identifier of the publication
     * @return the list of all ConsultationContext defined in a publication
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *             If the publication cannot be retrieved with the given identifier
     * @throws com.briviza.ics.basicservices.interfaces.exception.SettingsException
     *             If the settings describing the publication cannot be find
     */
    public List<ConsultationContext> getConsultationContexts(
            PublicationIdentifier publicationIdentifier) throws PublicationException, SettingsException {
        // The list of the consultation context to return.
        List<ConsultationContext> consultationContexts = new ArrayList<ConsultationContext>();


        // Get the shortcut on the ServiceFactoryImpl
        ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();

        // Get DataSettings for publication identifier
        DataSettings dataSettings = serviceFactory.getSettingsCache().getDataSettings(publicationIdentifier);

        // The returned list is new, but it holds the same context objects as the settings, not
        // copies. Changes to them are seen by the settings.
        for (ExtendedConsultationContext context : dataSettings.getConsultationContexts().values()) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_173, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { context }));
            consultationContexts.add(context);
        }

        return consultationContexts;
    }


    /**
     * Returns the list of all containers name contain in a given publication.
     *
     * @param publicationIdentifier Identifier of the publication
     * @return the list of all containers name contain in a given publication
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *             If the publication cannot be retrieved with the given identifier
     * @throws com.briviza.ics.basicservices.interfaces.exception.SettingsException
     *             If the settings describing the publication cannot be find
     */
    public List<String> getContainersName(PublicationIdentifier publicationIdentifier)
            throws PublicationException, SettingsException {
        // Get DataSettings for publication identifier
        DataSettings dataSettings =
                ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationIdentifier);

        // Copying the key set detaches the returned list from the settings map. Order follows that
        // map's iteration.
        return new ArrayList<String>(dataSettings.getContainers().keySet());
    }


    /**
     * Returns the name of the document that contains the node given as parameter.
     *
     * @param publicationIdentifier The identifier of the publication that contains the document.
     * @param node Node to get the document name
     * @return the name of the document that contains the node given as parameter.
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *             If the publication cannot be retrieved with the given identifier
     * @throws com.briviza.ics.basicservices.interfaces.exception.StorageException
     *             If the name of the document corresponding to the given node cannot be find
     */
    public String getDocumentName(PublicationIdentifier publicationIdentifier, Node node)
            throws PublicationException, StorageException {
        // Get the IPDOM used to manage all the document set.
        IPDOMRepository pdomRepository =
                ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getPdomRepository();

        // Storage failures follow the same split as above, with messages 698 for persistency and
        // 699 for not found.
        try {
            return pdomRepository.getDocumentName(node);
        } catch (PDOMException e) {
            // Log message for the PDOMException
            logger.error(new LogMessage(ICSLogEventConstants.LOG_174, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { publicationIdentifier.getIdentifier(), node.getNodeName() }), e);
            if ((e.getCause() != null) && (e.getCause() instanceof PDOMException)
                    && ((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
                // Log message and create error message for the PDOMException linked to persistency
                logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { publicationIdentifier.getIdentifier(), e.getMessage() }), e);
                // Change the status of the publication to CORRUPTED
                publicationManagerLifeCycleDelegate.setPublicationStatus(
                        PublicationManager.PublicationStatus.CORRUPTED, publicationIdentifier);
                Message errorMessage =
                        new Message(MessageFactory.getInstance().getErrorMessage(698,
                                publicationIdentifier.getIdentifier(), e.getMessage()), MessageFactory.getInstance()
                                .getErrorSolution(698));
                throw new StorageException(StorageException.Error.STORAGE_ERROR, errorMessage, e);
            } else {
                // Otherwise the document is reported as not found
                Message errorMessage = new Message(MessageFactory.getInstance()
                        .getErrorMessage(699, publicationIdentifier.getIdentifier(), node.getNodeName()),
                        MessageFactory.getInstance().getErrorSolution(699));
                throw new StorageException(StorageException.Error.DOCUMENT_NOT_FOUND, errorMessage, e);
            }
        }
    }

    /**
     * Returns the list of names of the documents which are under the node identified by the path given as parameter
     * inside a given publication.
     *
     * @param publicationIdentifier The identifier of the publication that contains the documents.
     * @param containerPath Path of the xml node container
     * @return Returns the list of names of documents inside a given publication.
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *             If the publication cannot be retrieved with the given identifier
     * @throws com.briviza.ics.basicservices.interfaces.exception.StorageException
     *             If the document cannot be find with the specified name
     */
    public List<String> getDocumentsName(PublicationIdentifier publicationIdentifier, String containerPath)
            throws PublicationException, StorageException {
        // Get the IPDOM used to manage all the document set.
        IPDOMRepository pdomRepository =
                ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getPdomRepository();
        try {
            // One failing document aborts the whole call, so no partial list is ever returned.
            List<String> documentsName = new ArrayList<String>();
            // Each name is looked up again per document, so a failure on any one of them lands in
            // the catch below.
            for (Document document : pdomRepository.getDocuments(containerPath)) {
                documentsName.add(pdomRepository.getDocumentName(document));
            }
            return documentsName;
        } catch (PDOMException e) {
            // Log message for the PDOMException
            logger.error(new LogMessage(ICSLogEventConstants.LOG_175, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { publicationIdentifier.getIdentifier(), containerPath }), e);
            if ((e.getCause() != null) && (e.getCause() instanceof PDOMException)
                    && ((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
                // Log message and create error message for the PDOMException linked to persistency
                logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { publicationIdentifier.getIdentifier(), e.getMessage() }), e);
                // Change the status of the publication to CORRUPTED
                publicationManagerLifeCycleDelegate.setPublicationStatus(
                        PublicationManager.PublicationStatus.CORRUPTED, publicationIdentifier);
                Message errorMessage =
                        new Message(MessageFactory.getInstance().getErrorMessage(700,
                                publicationIdentifier.getIdentifier(), e.getMessage()), MessageFactory.getInstance()
                                .getErrorSolution(700));
                throw new StorageException(StorageException.Error.STORAGE_ERROR, errorMessage, e);
            } else {
                // Otherwise the documents are reported as not found
                Message errorMessage = new Message(MessageFactory.getInstance()
                        .getErrorMessage(701, publicationIdentifier.getIdentifier(), containerPath),
                        MessageFactory.getInstance().getErrorSolution(701));
                throw new StorageException(StorageException.Error.DOCUMENT_NOT_FOUND, errorMessage, e);
            }
        }
    }

    /**
     * Returns the NodeIdentifier associated to the given <code>Node</code>.<br/>
     * Returns null if no identifier can be find for the given node.
     *
     * @param publicationIdentifier The identifier of the publication that contains the node.
     * @param node the node to retrieve the identifier
     * @return the identifier corresponding to the given Node
     */
    public NodeIdentifier getNodeIdentifierFromNode(PublicationIdentifier publicationIdentifier, Node node) {
        // No storage lookup is made here, so this method never throws. It returns null when
        // NodeUtils yields no identification for the node.
        String nodeId = NodeUtils.getNodeIdentification(node);
        NodeIdentifier nodeIdentifier = null;
        if (nodeId != null) {
            nodeIdentifier = new NodeIdentifier(nodeId);
        }
        return nodeIdentifier;
    }

    /**
     * Returns the set of the names of the properties associated to a given publication
     *
     * @param publicationIdentifier the identifier of the publication to target
     * @return the set of the names of the properties associated to a given publication
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *             If the publication cannot be retrieved with the given identifier
     */
    public Set<String> getPublicationPropertyNames(PublicationIdentifier publicationIdentifier)
            throws PublicationException {
        // Stays null, not an empty set, when the publication has no properties. Callers must check
        // for null.
        Set<String> names = null;

        Properties properties =
                ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getPublicationProperties();
        if (properties != null) {
            // Per Properties, this includes keys from any defaults, and only entries whose key and
            // value are both Strings.
            names = properties.stringPropertyNames();
        }

        return names;
    }

    /**
     * Returns the value of one of the properties associated to a publication
     *
     * @param publicationIdentifier the identifier of the publication to target
     * @param propertyName the name of the property
     * @return the value of one of the properties associated to a publication
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *             If the publication cannot be retrieved with the given identifier
     */
    public String getPublicationPropertyValue(PublicationIdentifier publicationIdentifier, String propertyName)
            throws PublicationException {
        // Null both when the publication has no properties and when the property is absent.
        // Callers cannot tell these two cases apart.
        String value = null;

        Properties properties =
                ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getPublicationProperties();
        if (properties != null) {
            value = properties.getProperty(propertyName);
        }

        return value;
    }

    /**
     * Returns the target query to pass in order to query the node configured by the node identifier.<br />
     * Returns null when the node identifier is null.
     *
     * @param publicationIdentifier Identifier of the publication related to this query.
     * @param nodeIdentifier Identifier of the node to query. May be null.
     * @return target query to pass in order to query the node configured by the node identifier
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *             If the publication cannot be retrieved with the given identifier
     * @throws com.briviza.ics.basicservices.interfaces.exception.StorageException
     *             if the storage delivers an exception code, or if the publication status becomes corrupted while
     *             treating a storage exception.
     */
    public XQuery getTargetQuery(PublicationIdentifier publicationIdentifier, NodeIdentifier nodeIdentifier)
            throws PublicationException, StorageException {
        XQuery query = null;

        // A null identifier returns null before the publication is looked up. In that case even an
        // unknown publication raises no PublicationException.
        if (null != nodeIdentifier) {
            // Get the IPDOM used to manage all the document set.
            IPDOMRepository pdomRepository =
                    ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getPdomRepository();
            String documentName = null;
            // The document name is resolved from the identifier first, then passed with the
            // identifier to XQueryHelper to build the query.
            try {
                // Get the document name
                documentName = pdomRepository.getDocumentName(nodeIdentifier.getIdentifier());

                // Get the query for the node id
                query = new XQuery(XQueryHelper.createQueryForNodeId(nodeIdentifier.getIdentifier(), documentName));
            } catch (PDOMException e) {
                // Log message for the PDOMException
                logger.error(new LogMessage(ICSLogEventConstants.LOG_174, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { publicationIdentifier.getIdentifier(), nodeIdentifier.getIdentifier() }), e);
                if ((e.getCause() != null) && (e.getCause() instanceof PDOMException)
                        && ((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
                    // Log message and create error message for the PDOMException linked to persistency
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { publicationIdentifier.getIdentifier(), e.getMessage() }), e);
                    // Change the status of the publication to CORRUPTED
                    publicationManagerLifeCycleDelegate.setPublicationStatus(
                            PublicationManager.PublicationStatus.CORRUPTED, publicationIdentifier);
                    // Reuses messages 698 and 699 from getDocumentName, with the node identifier
                    // in place of the node name.
                    Message errorMessage =
                            new Message(MessageFactory.getInstance().getErrorMessage(698,
                                    publicationIdentifier.getIdentifier(), e.getMessage()),
                                    MessageFactory.getInstance().getErrorSolution(698));
                    throw new StorageException(StorageException.Error.STORAGE_ERROR, errorMessage, e);
                } else {
                    // Otherwise the document is reported as not found
                    Message errorMessage = new Message(MessageFactory.getInstance()
                            .getErrorMessage(699, publicationIdentifier.getIdentifier(),
                                    nodeIdentifier.getIdentifier()), MessageFactory.getInstance()
                            .getErrorSolution(699));
                    throw new StorageException(StorageException.Error.DOCUMENT_NOT_FOUND, errorMessage, e);
                }
            }
        }

        return query;
    }

    /**
     * Returns the timestamp of the given document.<br/>
     *
     * @param publicationIdentifier Identifier of the publication which the document belongs to
     * @param documentName Name of the document to get
     * @return Returns the timestamp of the document.
     * @throws PublicationException If the publication cannot be retrieved with the given identifier, or if the
     *             document cannot be found
     * @throws StorageException If the publication status becomes corrupted while treating a storage exception
     */
    public long getTimestamp(PublicationIdentifier publicationIdentifier, String documentName)
            throws PublicationException, StorageException {
        // Final, because the try either assigns it once or the catch throws.
        final long timestamp;

        // Get the publication
        PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);

        try {
            timestamp = publication.getPdomRepository().getTimestamp(documentName);
        } catch (PDOMException e) {
            // Log message for the PDOMException
            logger.error(new LogMessage(ICSLogEventConstants.LOG_176, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { documentName, publicationIdentifier.getIdentifier() }), e);
            if ((e.getCause() != null) && (e.getCause() instanceof PDOMException)
                    && ((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
                // Log message and create error message for the PDOMException linked to persistency
                logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { publicationIdentifier.getIdentifier(), e.getMessage() }), e);
                // Change the status of the publication to CORRUPTED
                publicationManagerLifeCycleDelegate.setPublicationStatus(
                        PublicationManager.PublicationStatus.CORRUPTED, publicationIdentifier);
                Message errorMessage =
                        new Message(MessageFactory.getInstance().getErrorMessage(702,
                                publicationIdentifier.getIdentifier(), e.getMessage()), MessageFactory.getInstance()
                                .getErrorSolution(702));
                throw new StorageException(StorageException.Error.STORAGE_ERROR, errorMessage, e);
            } else {
                // Otherwise the document is reported as not found
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(703, documentName,
                        publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(703,
                        documentName, publicationIdentifier.getIdentifier()));
                // Unlike the other methods, a non-persistency failure here raises
                // PublicationException DOCUMENT_NOT_FOUND rather than StorageException. Solution
                // 703 also takes the document and publication names.
                throw new PublicationException(PublicationException.Error.DOCUMENT_NOT_FOUND, errorMessage, e);
            }
        }

        return timestamp;
    }
}
