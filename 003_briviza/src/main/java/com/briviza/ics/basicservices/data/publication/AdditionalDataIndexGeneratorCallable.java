package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerLifeCycleDelegate;
import com.briviza.ics.document.AdditionalDataConfiguration;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.progress.ICSProcessActionSubListener;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.repository.IPDOMRepository;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Callable class used as main execution of the Additional Data Index Generator Task.
 * Internally, it identifies the node where apply the additional data and the associated data key and definition value, and it creates the data that is send to PDOM.
 */
public class AdditionalDataIndexGeneratorCallable implements Callable<Object> {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(AdditionalDataIndexGeneratorCallable.class);

    /**
     * Used only for logging and for building the per-document queries.
     */
    private final PublicationIdentifier publicationIdentifier;

    private final String containerName;

    /**
     * May be null. Every use is guarded or goes through checkCancelled.
     */
    private final ICSProcessActionSubListener progressActionListener;

    /**
     * The documents to which the additional data will be applied.
     */
    private final List<String> docNamesForContainer;

    /**
     * Boolean not used.
     */
    private final boolean cancelOtherInitializationThreads = false;

    private final IPDOMRepository pdomRepository;
    private final Set<AdditionalDataConfiguration> additionalDataConfigurations;

    private final AdditionalDataIndexService additionalDataIndexService;

    /**
     * Constructor.
     * @param publicationIdentifier the ICS publication identifier to which the additional data will be applied.
     * @param containerName the container name for which all additional data will be applied for its document names.
     * @param docNamesForContainer the documents to which the additional data will be applied.
     * @param pdomRepository the IPDOMRepository on which the additional data will be saved (used to retrieve the IDBase).
     * @param additionalDataConfigurations additionalDataConfigurations the set of additional data configurations related to the containerName to be applied.
     * @param progressActionListener the listener observing the process.
     */
    public AdditionalDataIndexGeneratorCallable(final PublicationIdentifier publicationIdentifier, final String containerName, final IPDOMRepository pdomRepository, final Set<AdditionalDataConfiguration> additionalDataConfigurations,
                                                final ICSProcessActionSubListener progressActionListener, final List<String> docNamesForContainer) {
        this.publicationIdentifier = publicationIdentifier;
        this.containerName = containerName;
        this.pdomRepository = pdomRepository;
        this.additionalDataConfigurations = additionalDataConfigurations;
        this.progressActionListener = progressActionListener;
        this.docNamesForContainer = docNamesForContainer;

        // Shared singleton. All callables submitted for different containers use the same service
        // instance.
        additionalDataIndexService = AdditionalDataIndexService.getInstance();
    }

    /**
     * Processes one container's documents in list order and always returns null. The Callable is
     * used for its exceptions, not its result.
     */
    @Override
    public Object call() throws DocumentException, CanceledActionException {

        try {
            LOGGER.info(new LogMessage(ICSLogEventConstants.LOG_1011, ICSMessageInfoRetriever.getInstance(), new Object[]{additionalDataConfigurations, containerName, publicationIdentifier}));

            // Cancellation is checked before 0% is reported, so a task cancelled while queued
            // reports no progress at all.
            PublicationManagerLifeCycleDelegate.checkCancelled(progressActionListener);
            // Notify the status immediately, starts at 0%
            if(progressActionListener != null) {
                // Progress is reported only at 0 and 100, never per document. An empty document
                // list still reports both.
                progressActionListener.progressStatusChanged(0);
            }

            // foreach docName
            for(final String docName : docNamesForContainer){
                // Cancellation takes effect between documents. Nothing here removes data already
                // written for earlier documents.
                PublicationManagerLifeCycleDelegate.checkCancelled(progressActionListener);

                additionalDataIndexService.applyAdditionalData(publicationIdentifier, additionalDataConfigurations, docName, pdomRepository);
            }

            // Notify the end of task
            if(progressActionListener != null) {
                progressActionListener.progressStatusChanged(100);
            }

        } catch(final DocumentException exception){
            // DocumentException and CanceledActionException are rethrown unchanged so callers can
            // tell them apart. Only other throwables are wrapped below.
            throw exception;
        } catch(final CanceledActionException exception){
            throw exception;
        } catch(final Throwable exception) {
            // Anything else is caught here, including runtime exceptions and Errors, and becomes
            // an ADDITIONAL_DATA_ERROR naming the container.
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1172, ICSMessageInfoRetriever.getInstance(), new Object[] { containerName, publicationIdentifier }), exception);

            final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(191, containerName, publicationIdentifier),
                    MessageFactory.getInstance().getErrorSolution(191));

            throw new DocumentException(DocumentException.Error.ADDITIONAL_DATA_ERROR, messageError, exception, containerName);
        }

        // The completion message is logged only when every document succeeded.
        LOGGER.info(new LogMessage(ICSLogEventConstants.LOG_1174, ICSMessageInfoRetriever.getInstance(), new Object[]{additionalDataConfigurations, containerName, publicationIdentifier}));

        return null;
    }

}
