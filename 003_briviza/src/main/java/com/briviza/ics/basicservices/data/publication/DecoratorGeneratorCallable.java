/*
 * Applies a container's decorators to each of its documents as a Callable task. call reports 0
 * percent progress, then walks the given document names in order. For each one it passes the
 * document and the container's decorator list to a new DecoratorService and checks for
 * cancellation afterwards. At the end it reports 100 percent. XPath failures and other unexpected
 * errors become DECORATOR_ERROR DocumentExceptions, while PDOM, document and cancellation
 * exceptions propagate unchanged.
 */
package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerLifeCycleDelegate;
import com.briviza.ics.document.Container;
import com.briviza.ics.publication.Decorator;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.progress.ICSProcessActionSubListener;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;

import java.util.List;
import java.util.concurrent.Callable;

import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * Decorator task, decorates all documents of a container.
 */
public class DecoratorGeneratorCallable implements Callable<Object> {

    private static Logger logger = Logger.getLogger(DecoratorGeneratorCallable.class);

    /** PublicationImpl impl. */
    private final PublicationImpl publicationImpl;

    /** The container to render. */
    private final Container container;

    /** Progress action subListener. */
    private final ICSProcessActionSubListener progressActionListener;

    /** List of docs names for container. */
    private final List<String> docNamesForContainer;

    private final boolean cancelOtherInitializationThreads = false;

    /**
     * Constructor.
     * 
     * @param publicationImpl publication impl
     * @param container publication container
     * @param progressActionListener progress action subListener
     * @param docNamesForContainer list of docs names for container.
     */
    public DecoratorGeneratorCallable(PublicationImpl publicationImpl,
                                      Container container,
                                      ICSProcessActionSubListener progressActionListener,
                                      List<String> docNamesForContainer) {
        this.publicationImpl = publicationImpl;
        this.container = container;
        this.progressActionListener = progressActionListener;
        this.docNamesForContainer = docNamesForContainer;
    }

    /**
     * Calls the decoration task.
     *
     * @return null
     * @throws PDOMException PDOMException
     * @throws DocumentException DocumentException
     * @throws CanceledActionException CanceledActionException
     */
    @Override
    public Object call() throws PDOMException, DocumentException, CanceledActionException {
        // Everything sits inside one try, so unexpected failures end in the generic catch below.
        try {
            // Check that the future has not been canceled
            PublicationManagerLifeCycleDelegate.checkCancelled(progressActionListener);
            
            // Progress calls are guarded because the listener may be null.
            if (null != progressActionListener) {
                progressActionListener.progressStatusChanged(0);
            }

            // Documents are decorated one at a time in list order; with an empty list nothing is
            // decorated, but progress still goes from 0 to 100.
            for (String docName : docNamesForContainer) {

                logger.info(new LogMessage(ICSLogEventConstants.LOG_1012, ICSMessageInfoRetriever.getInstance(), new Object[] { docName }));

                // The decorator list is read from the container for every document, and the
                // repository is fetched from the publication each time.
                applyDecorator(publicationImpl.getIdentifier(), container.getDocumentProperties().getDecorators(), docName, publicationImpl.getPdomRepository());

                logger.info(new LogMessage(ICSLogEventConstants.LOG_1013, ICSMessageInfoRetriever.getInstance(), new Object[] { docName }));

                // Check that the future has not been canceled
                PublicationManagerLifeCycleDelegate.checkCancelled(progressActionListener);

            }

            if (null != progressActionListener) {
                // Progress goes straight to 100; no per-document values are reported in between.
                progressActionListener.progressStatusChanged(100);
            }

            logger.info(new LogMessage(ICSLogEventConstants.LOG_1014, ICSMessageInfoRetriever.getInstance(), null));

            return null;
        } catch (PDOMException pdome) {
            throw pdome;
        } catch (DocumentException de) {
            // A DocumentException from applyDecorator is rethrown as it is, so it is not wrapped a
            // second time below.
            throw de;
        } catch (CanceledActionException cae) {
            throw cae;
        } catch (Throwable t) {
            // Any other Throwable is logged and wrapped as a DECORATOR_ERROR DocumentException
            // with message 871 and the container name.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_1223, ICSMessageInfoRetriever.getInstance(), new Object[] { container.getName() }), t);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(871, container.getName()), MessageFactory.getInstance().getErrorSolution(871));
            throw new DocumentException(DocumentException.Error.DECORATOR_ERROR, message, t, container.getName());
        }
    }

    /**
     * Applies decorators to the document.
     * 
     * @param publicationIdentifier the publication identifier
     * @param decorators The decorators to apply.
     * @param documentName The document name.
     * @param repository The Pdom repository accessor.
     * @throws DocumentException DocumentException.
     * @throws PDOMException PDOMException.
     */
    private void applyDecorator(PublicationIdentifier publicationIdentifier,
                                List<Decorator> decorators,
                                String documentName,
                                IPDOMRepository repository) throws DocumentException, PDOMException {
        // Add decorators.
        if (decorators != null && decorators.size() > 0) {
            // A new DecoratorService is created for each decorated document; none is kept between
            // calls.
            DecoratorService decoratorService = new DecoratorService();
            try {
                decoratorService.applyDecorators(publicationIdentifier, decorators, repository.getDocument(documentName), documentName);
            } catch (XPathException e) {
                // The repository is committed before the error is reported, so whatever it holds
                // at that point is persisted even though decoration failed.
                repository.commit();
                logger.error(new LogMessage(ICSLogEventConstants.LOG_24, ICSMessageInfoRetriever.getInstance(), new Object[] { documentName }), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(20, documentName), MessageFactory.getInstance().getErrorSolution(20));
                // The thrown DocumentException carries message 20 and the document name but not
                // the XPathException, which appears only in the log.
                throw new DocumentException(DocumentException.Error.DECORATOR_ERROR, message, documentName);
            }
        }
    }

}
