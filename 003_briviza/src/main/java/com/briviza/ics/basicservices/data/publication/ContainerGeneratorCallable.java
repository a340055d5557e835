/*
 * Builds one PDOM container for a publication as a Callable task, then records which document
 * names the container ends up holding. call first checks for cancellation and deletes a container
 * that the repository reports as corrupted. If the container is missing, it creates it from the
 * given repository documents, optionally renames each document through the container's
 * dynamic-name XQuery, and commits. On success it stores the resulting names in the caller's map
 * under the container. An existing, healthy container is left as it is and is reported under its
 * documents' default names.
 */
package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerLifeCycleDelegate;
import com.briviza.ics.document.Container;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.progress.ICSProcessActionSubListener;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.CanceledActionException;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;
import com.briviza.pdom.repository.IRepositoryDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Generator task, generate one container.
 *
 *
 */
public class ContainerGeneratorCallable implements Callable<Object> {

    private static Logger logger = Logger.getLogger(ContainerGeneratorCallable.class);

    /** PublicationImpl impl. */
    private final PublicationImpl publicationImpl;

    /** Pdom repository. */
    private final IPDOMRepository pDomRepository;

    /** The container to render. */
    private final Container container;

    /** Pdom documents to render into the container. */
    private final List<IRepositoryDocument> repositoryDocuments;

    /** The map of container / list of document names to update. */
    private final Map<Container, List<String>> mapDocNamesByContainers;

    /** Progress action subListener. */
    private final ICSProcessActionSubListener progressActionListener;

    private final boolean cancelOtherInitializationThreads = false;

    /**
     * Constructor.
     *
     * @param publicationImpl publication impl
     * @param container publication container
     * @param repositoryDocuments pdom documents to render into the container
     * @param progressActionListener progress action subListener
     * @param mapDocNamesByContainers the map of container / list of document names to update
     */
    public ContainerGeneratorCallable(PublicationImpl publicationImpl,
                                      Container container,
                                      List<IRepositoryDocument> repositoryDocuments,
                                      ICSProcessActionSubListener progressActionListener,
                                      Map<Container, List<String>> mapDocNamesByContainers) {
        this.publicationImpl = publicationImpl;
        this.pDomRepository = publicationImpl.getPdomRepository();
        this.container = container;
        this.repositoryDocuments = repositoryDocuments;
        this.progressActionListener = progressActionListener;
        this.mapDocNamesByContainers = mapDocNamesByContainers;
    }

    /**
     * Calls the generation task.
     *
     * @return null
     * @throws PDOMException PDOMException
     * @throws CanceledActionException CanceledActionException
     * @throws DocumentException DocumentException
     * @throws com.briviza.ics.basicservices.interfaces.exception.CanceledActionException CanceledActionException
     */
    @Override
    public Object call() throws PDOMException, CanceledActionException, DocumentException,
            com.briviza.ics.basicservices.interfaces.exception.CanceledActionException {

        // All repository calls below address the container by this name.
        String name = container.getName();

        // The whole generation sits in one try so that any unexpected failure is turned into a
        // DocumentException by the final catch.
        try {
            // Check that the future has not been canceled
            PublicationManagerLifeCycleDelegate.checkCancelled(progressActionListener);

            // checks if doc is corrupted
            if (pDomRepository.containsContainer(name) && pDomRepository.isContainerCorrupted(name)) {
                logger.info(new LogMessage(ICSLogEventConstants.LOG_20, ICSMessageInfoRetriever.getInstance(), new Object[] { name }));
                // Deleting the corrupted container makes the next containsContainer check false,
                // so the container is rebuilt from scratch in this same call.
                pDomRepository.deleteContainer(name);
            }

            // Collects the names the container's documents have after this call; it stays empty
            // when repositoryDocuments is empty.
            List<String> docNames = new ArrayList<String>();

            if (!pDomRepository.containsContainer(name)) {
                // creates the dynamic container
                logger.info(new LogMessage(ICSLogEventConstants.LOG_21, ICSMessageInfoRetriever.getInstance(), new Object[] { name }));
                // Creation receives the progress listener, so progress during the build is
                // reported through it.
                pDomRepository.createContainer(name, repositoryDocuments, progressActionListener);
                logger.info(new LogMessage(ICSLogEventConstants.LOG_22, ICSMessageInfoRetriever.getInstance(), new Object[] { container.getName() }));
                // container has been generated => must create the dynamic documents
                // rename dynamic documents
                if (container.getDocumentProperties().isDynamicName()) {
                    logger.info(new LogMessage(ICSLogEventConstants.LOG_1015, ICSMessageInfoRetriever.getInstance(), new Object[] { container.getName() }));
                    // Each document is renamed from its own content, and the new names are
                    // recorded instead of the original ones; for example, a document d1 whose
                    // query yields Intro is recorded as Intro.
                    docNames.addAll(renameDocuments());
                    logger.info(new LogMessage(ICSLogEventConstants.LOG_1016, ICSMessageInfoRetriever.getInstance(), new Object[] { container.getName() }));
                } else {
                    logger.info(new LogMessage(ICSLogEventConstants.LOG_1222, ICSMessageInfoRetriever.getInstance(), new Object[] { container.getName() }));
                    // Without a dynamic name, the documents keep the names they were created with.
                    docNames.addAll(getDefaultDocNames());
                }
                // Persist changes
                pDomRepository.commit();
            } else {
                // A container that already exists and is not corrupted is neither regenerated nor
                // renamed; its documents are reported by the names in repositoryDocuments.
                docNames.addAll(getDefaultDocNames());
            }
            // The map is written only on success; a failure anywhere above throws before any entry
            // is put for this container.
            mapDocNamesByContainers.put(container, docNames);
            // The task's real result is delivered through the map, so the Callable itself returns
            // null.
            return null;
        } catch (PDOMException pe) {
           // Repository and cancellation exceptions are rethrown unchanged rather than wrapped.
           throw pe;
        } catch (CanceledActionException cae) {
           throw cae;
        } catch (com.briviza.ics.basicservices.interfaces.exception.CanceledActionException e) {
            throw e;
        } catch (Throwable t) {
            // Any other Throwable is logged and wrapped in a GENERATION_ERROR DocumentException
            // that carries message 19, the cause and the container name.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_23, ICSMessageInfoRetriever.getInstance(), new Object[] { container.getName() }), t);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(19, container.getName()), MessageFactory.getInstance().getErrorSolution(19));
            throw new DocumentException(DocumentException.Error.GENERATION_ERROR, message, t, container.getName());
        }
    }

    /**
     * Gets default document names.
     * 
     * @return list of default pdom document name.
     */
    private List<String> getDefaultDocNames() {
        // The order follows repositoryDocuments, one name per input document.
        List<String> result = new ArrayList<String>();
        for (IRepositoryDocument repositoryDocument : repositoryDocuments) {
            result.add(repositoryDocument.getDocumentName());
        }
        return result;
    }

    /**
     * Renames dynamic documents using the provided XQuery.
     * @return renamed PDOM document names.
     * @throws PDOMException
     * @throws SettingsException
     */
    private List<String> renameDocuments() throws PDOMException, SettingsException {

        // The container's dynamic-name XQuery, evaluated once against each document's root
        // element.
        SharedExtendedXQuery dynamicNamedXQuery = container.getDocumentProperties().getDynamicName();
        // Declared outside the loop so the PDOMException handler can include it in the log; it
        // stays null until the first evaluation.
        String dynamicName = null;
        List<String> renamedDocumentNames = new ArrayList<String>();

        for (IRepositoryDocument repositoryDocument : repositoryDocuments) {

            String docQuery = "doc('" + repositoryDocument.getDocumentName() + "')/*";

            try {

                // get the document as a DOM element from repository
                Node document = (Node) new SingleTargetExtendedXQuery(docQuery, publicationImpl.getIdentifier(), null).evaluateSingle(null, null);

                // extract the name of the document
                dynamicName = (String) dynamicNamedXQuery.evaluateSingle(publicationImpl.getIdentifier(), document, null);

                // A null or empty result cannot serve as a document name, so the loop stops with a
                // SettingsException built from message 31 and the query text.
                if ((dynamicName == null) || "".equals(dynamicName)) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_37, ICSMessageInfoRetriever.getInstance(), new Object[] { dynamicNamedXQuery }));
                    Message message = new Message(MessageFactory.getInstance().getErrorMessage(31, dynamicNamedXQuery.getQuery()), MessageFactory.getInstance().getErrorSolution(31));
                    throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
                }

                // ask repository to change the documentName
                publicationImpl.getPdomRepository().renameDocumentNoFlush(repositoryDocument.getDocumentName(), dynamicName);

                // Only documents that were actually renamed are collected, in input order.
                renamedDocumentNames.add(dynamicName);

            } catch (PDOMException pdomException) {
                // Repository failures are logged with the old name, the attempted name and the
                // container, then rethrown unchanged.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_217, ICSMessageInfoRetriever.getInstance(), new Object[] { repositoryDocument.getDocumentName(), dynamicName, container.getName() }), pdomException);
                throw pdomException;
            } catch (XQueryException e) {
                // A failing XQuery is reported as a settings problem (message 848); the
                // XQueryException is logged but is not attached to the thrown SettingsException.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_975, ICSMessageInfoRetriever.getInstance(), new Object[] { dynamicNamedXQuery }), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(848, dynamicNamedXQuery.getQuery()), MessageFactory.getInstance().getErrorSolution(848));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
            }
        }

        // Flush the renames done without flushing
        publicationImpl.getPdomRepository().flush();

        // The flush above runs only after every document has been renamed; an exception in the
        // loop leaves the method before flushing.
        return renamedDocumentNames;
    }


}
