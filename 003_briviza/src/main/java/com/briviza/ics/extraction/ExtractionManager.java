package com.briviza.ics.extraction;

import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.consultation.AdditionalStream;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.transformation.fo.controller.HighlightInfo;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.session.ICSSessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

/**
 *         <p/>
 *         This class is in charge of managing and storing transformations done on documents and the process
 *         of extraction related to them
 */
public final class ExtractionManager {

    // -------------------------- Internal variables definition ----------------------------------------

    private static final ExtractionManager INSTANCE = new ExtractionManager();

    // the opened views for documents
    private Map<DocumentViewQualifier, DocumentView> openedViews = null;

    // the read write lock
    private ReadWriteLock lock = null;

    // -------------------------- Constructor ----------------------------------------

    /**
     * Constructor which initializes the opened views and the lock
     */
    private ExtractionManager() {
        // The map and lock are created here, before the singleton is reachable through
        // getInstance().
        initialize();
    }

    // -------------------------- Singleton value ----------------------------------------

    public static final ExtractionManager getInstance() {
        // One shared instance; lookups and changes to openedViews take the read or write lock.
        return INSTANCE;
    }

    // -------------------------- Public functionality  ----------------------------------------

    /**
     * This method will close the transformation of a document view.
     *
     * @param publicationIdentifier {@link com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier}
     * that represents the publication identifier
     * @param viewQualifier {@link DocumentViewQualifier} that identify the documentView
     */
    public void closeView(PublicationIdentifier publicationIdentifier,
                          DocumentViewQualifier viewQualifier) {

        // we acquire the write lock
        lock.writeLock().lock();

        try {
            // The check and removal share one write lock, so no other thread can replace or remove
            // the same view in between; an unknown qualifier is ignored.
            if (openedViews.containsKey(viewQualifier)) {
                // stopTransformationProcess() runs while the write lock is held, so every reader
                // and writer waits for it; if it throws, the view stays stored.
                openedViews.get(viewQualifier).stopTransformationProcess();
                openedViews.remove(viewQualifier);
            }
        }
        finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * This method will create a new transformation for a document view.
     *
     * @param publicationIdentifier    {@link com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier}
     * that identify the publication
     * @param viewQualifier {@link DocumentViewQualifier} that identify the documentView
     * @param target                   {@link DocumentViewTarget} that represents the target to be extracted
     * @param userEnvironment          {@link com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment}
     * representing the consultation environment (profil & config)
     * @param consultationProperties   {@link ConsultationProperties} containing the ui-lang plus the information to be
     * transmitted to the ICS when doing an href
     * @param highlightInfo            {@link HighlightInfo} about the search that should be done on the view
     * @param replaceInfoSet           List of {@link Restriction} to be applied on the view
     * @param textParameters           Map<String, String> that correspond to String parameters
     * @param objectParameters         Map<String, Object> that correspond to object parameters
     * @param label                    {@link String} corresponding to the label of the document
     * @param additionalStream         {@link AdditionalStream} the additional stream to be displayed for consultation
     * @param formQualifier            {@link FormQualifier} corresponding to the form qualifier concerned by the document view
     */
    public void createView(PublicationIdentifier publicationIdentifier,
                           DocumentViewQualifier viewQualifier,
                           DocumentViewTarget target,
                           UserEnvironment userEnvironment,
                           ConsultationProperties consultationProperties,
                           HighlightInfo highlightInfo,
                           List<Restriction> replaceInfoSet,
                           Map<String, String> textParameters,
                           Map<String, Object> objectParameters,
                           String label,
                           AdditionalStream additionalStream,
                           FormQualifier formQualifier) {

        // The view is built before the lock is taken, keeping the locked section short.
        final DocumentView documentView = new DocumentView(viewQualifier, target, userEnvironment,
                consultationProperties, highlightInfo, replaceInfoSet, textParameters,
                objectParameters, label, additionalStream, formQualifier);

        // we acquire the write lock
        lock.writeLock().lock();
        try {
            // A view already stored under an equal qualifier is replaced, and its transformation
            // is not stopped here.
            openedViews.put(viewQualifier, documentView);
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * This method returns true if the view for a specific identifier was already opened
     *
     * @param viewQualifier {@link DocumentViewQualifier} that represents the the document view qualifier
     * @return boolean true if the view is already opened
     */
    public boolean doesViewExist(DocumentViewQualifier viewQualifier) {

        boolean viewExist = false;

        // we acquire the read lock
        lock.readLock().lock();

        try {

            // The result may be stale once the lock is released: another thread can close or
            // create the view before the caller acts on it.
            if (openedViews.containsKey(viewQualifier)) {
                viewExist = true;
            }

        }
        finally {
            lock.readLock().unlock();
        }

        return viewExist;
    }

    /**
     * This method returns all the informations related to a DocumentView.
     *
     * @param viewQualifier {@link DocumentViewQualifier} that represents the document view qualifier
     * @return {@link DocumentView} stored for this id or null.
     */
    public DocumentView getOpenedView(DocumentViewQualifier viewQualifier) {

        DocumentView view = null;

        // we acquire the read lock
        lock.readLock().lock();

        try {
            // containsKey and get run under the same read lock, so the view cannot be removed
            // between them.
            if (openedViews.containsKey(viewQualifier)) {
                // When a view is found, the session properties are replaced with the view's own;
                // when none is found, the session is left unchanged.
                view = openedViews.get(viewQualifier);

                // we update the session properties with those of the view
                ICSSessionManager.setProperties(view.getProperties());
            }

        }
        finally {

            // we finish the process by releasing the read lock
            lock.readLock().unlock();
        }

        // Null when no view is stored for the qualifier.
        return view;
    }

    // -------------------------- Initialization ----------------------------------------

    public void initialize() {
        // Views are keyed by DocumentViewQualifier, so lookups rely on its equals and hashCode.
        // Calling this again replaces the map and the lock, dropping stored views without stopping
        // them.
        this.openedViews = new HashMap<DocumentViewQualifier, DocumentView>();
        lock = LockFactory.getLock();
    }
}
