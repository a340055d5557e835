package com.briviza.ics.basicservices.data.publication;

import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.interfaces.data.administration.DefragmentationStatus;
import com.briviza.ics.basicservices.interfaces.data.administration.PublicationsRepository;
import com.briviza.ics.basicservices.interfaces.data.administration.StructuralDocumentConfiguration;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateStatus;
import com.briviza.ics.basicservices.interfaces.data.consultation.ADManager;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.BlobRetriever;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.administration.AirlineCommentsAnchoringHandler;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.S1000DAirlineAttachmentAnchoringHandler;
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.concurrent.RepositoryLockManager;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetriever;
import com.briviza.pdom.repository.IPDOMRepository;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Implementation of the {@link Publication} interface.
 */
public class PublicationImpl implements Publication {
    /**
     * Enumeration of Possible states of Publication
     * 
     */
    public enum State {
        /**
         * The constructor starts every publication in IS_CLOSED. Only setState changes it, and no
         * order between states is enforced here.
         */
        IS_OPEN, IS_BEING_CLOSED, IS_CLOSED
    };

    /** The serial version UID. */
    private static final long serialVersionUID = -1747828523048405663L;

    // access
    private PublicationManager.PublicationAccess publicationAccess;

    // defragmentation status
    private DefragmentationStatus defragmentationStatus;

    // original publication identifier 
    private PublicationIdentifier originalPublicationIdentifier;
    // identifier
    private final PublicationIdentifier publicationIdentifier;
    //Publication initialisation status
    private PublicationListenerInterface.EventStatus initialisationStatus = PublicationListenerInterface.EventStatus.FINISHED;

    /**
     * The fields from locale through issueNumber are filled by
     * PublicationFactory.createPublication rather than by the constructor.
     */
    private Locale locale;
    private PublicationsRepository publicationsRepository;
    private PublicationManager.PublicationStatus publicationStatus;
    private String title;
    private String issueNumber;

    /**
     * Both queries stay null until the factory copies them from the publication settings. They are
     * read only when the title or issue number is null.
     */
    private String titleQuery = null;
    private String issueNumberQuery = null;

    // update status
    private UpdateStatus updateStatus = new UpdateStatus(PublicationListenerInterface.EventStatus.FINISHED,
            PublicationListenerInterface.EventStatus.FINISHED, PublicationListenerInterface.EventStatus.FINISHED);

    // location
    private URI uri;
    // mark situation
    private boolean isMarkExists;

    // repository is being initialized
    private boolean isInitializing = false;

    // signature for computation of the publication contained in the data and application settings
    private String dataSettingsSignature;
    /**
     * Both signatures start null and are nulled again together by resetSettingsSignatures.
     */
    private String applicationSettingsSignature;
    // whether the print size is limited
    private boolean isPrintSizeLimited = true;
    // publication meta information
    private PublicationMetaInformation publicationMetaInformation;

    // Current state of Publication.
    private State state;

    // map containing the directories where the containers are mounted
    private final Map<String, List<File>> containersDirectories;

    /**
     * These flags are plain fields with no synchronization in this class.
     */
    private boolean hasInitializationWarnings = false;

    private transient IPDOMRetriever pdomRetriever;

    private transient IPDOMRepository pdomRepository;

    private transient BlobRetriever blobRetriever;

    private transient LockManager lockManager;

    private transient RepositoryLockManager masterLockManager;

    private Properties publicationProperties;

    private StructuralDocumentConfiguration structuralDocumentConfiguration;

    /**
     * Properties for the binaries of this Publication.
     */
    private Properties binariesProperties;
    /**
     * These two fields are read and written only as a pair through setBinariesOpened and
     * setBinariesClosed.
     */
    private boolean hasBeenOpened; // true if the Publication has already been opened in memory
    /**
     * The value is meaningful only while hasBeenOpened is true. areBinariesOpened ignores it
     * otherwise.
     */
    private boolean isReadWriteOpened; // if has been opened, true if opened in RW mode

    private Map<String, String> entitiesProperties = null;

    /**
     * All three consistency flags start false. Only the marks and update-history flags take part
     * in isConsistentWithDatabase. The aircraft identification flag does not.
     */
    private boolean isUpdateHistoryBaseConsistent = false;
    private boolean isMarksBaseConsistent = false;
    private boolean isAircraftsIdentificationBaseConsistent = false;

    private transient AirlineCommentsAnchoringHandler airlineAttachmentsAnchoringHandlerATA;

    /** Airline Attachments Anchoring Handler for S1000D */
    private transient S1000DAirlineAttachmentAnchoringHandler airlineAttachmentsAnchoringHandlerS1000D;

    // AD manager used for AD services calls
    private transient ADManager adManagerModule;

    /**
     * Creates a new PublicationImpl.
     *
     * @param publicationIdentifier The {@link PublicationIdentifier}
     * @param originalPublicationIdentifier The original {@link PublicationIdentifier}, or null to use publicationIdentifier
     */
    public PublicationImpl(final PublicationIdentifier publicationIdentifier, final PublicationIdentifier originalPublicationIdentifier) {
        // Every new publication starts closed, so isOpen is false until setState(IS_OPEN) is
        // called.
        this.state = State.IS_CLOSED;
        this.containersDirectories = new HashMap<String, List<File>>();
        this.publicationIdentifier = publicationIdentifier;
        // Each publication gets its own lock manager, built from its identifier. The master lock
        // manager, by contrast, stays null until setMasterLockManager is called.
        this.lockManager = new LockManager(this.publicationIdentifier);
        this.hasBeenOpened = false;
        this.isReadWriteOpened = false;
        // With no original identifier given, the publication is its own original, so
        // getOriginalPublicationIdentifier never returns null unless publicationIdentifier is
        // null.
        if (originalPublicationIdentifier == null) {
            this.originalPublicationIdentifier = publicationIdentifier;
        } else {
            this.originalPublicationIdentifier = originalPublicationIdentifier;
        }
        // This must run after publicationIdentifier is assigned, because the configuration lookup
        // is keyed by it. It also requires ICS.getServiceFactory() to be available at construction
        // time.
        this.initializeStructuralDocumentConfiguration();
        this.blobRetriever = null;
        this.pdomRetriever = null;
    }

    @Override
    public boolean acceptsAirlineComments() {
        // Comments are accepted when either the ATA or the S1000D anchoring handler is set.
        return this.getAirlineAttachmentsAnchoringHandlerATA() != null || this.getAirlineAttachmentsAnchoringHandlerS1000D() != null;
    }

    /**
     * Adds the specified directories for the specified container to the collection of directories where the container is mounted.
     *
     * @param containerIdentifier the identifier of the container.
     * @param directories the directories where the container is mounted.
     */
    public void addContainerDirectories(final String containerIdentifier, final List<File> directories) {
        // Directories already present are skipped, using File.equals. For example, merging [a, b]
        // into [a] gives [a, b]. Duplicates inside the list passed in are not removed.
        if (this.containersDirectories.containsKey(containerIdentifier)) {
            final List<File> thisDirectories = this.containersDirectories.get(containerIdentifier);
            for (final File directory : directories) {
                if (!thisDirectories.contains(directory)) {
                    thisDirectories.add(directory);
                }
            }
        } else {
            // The caller's list is stored by reference, not copied. Later merges add to that same
            // list, so it must be mutable or add throws UnsupportedOperationException.
            this.containersDirectories.put(containerIdentifier, directories);
        }

    }

    /**
     * @return True if the binaries has not been opened
     */
    public boolean areBinariesClosed() {
        return !this.hasBeenOpened;
    }

    /**
     * @param isReadWrite true if binaries have to be opened in RW mode
     * @return true if the binaries has already been opened in the write mode given in the parameter
     */
    public boolean areBinariesOpened(final boolean isReadWrite) {
        if (!this.hasBeenOpened) {
            return false;
        }
        // This is an XNOR of the requested and current modes. Opened RW and asked RW gives true,
        // while opened RW and asked read-only gives false.
        return !(isReadWrite ^ this.isReadWriteOpened);
    }

    /**
     * Tests if another publication equals to this one. Two publications are equal when they have the same publication identifier.
     *
     * @param object the object to compare to.
     * @return true if both objects are equal.
     */
    @Override
    public boolean equals(final Object object) {
        // Equality and hashCode both use the identifier alone, so any Publication implementation
        // with the same identifier is equal. A null identifier makes both throw
        // NullPointerException.
        if (!(object instanceof Publication)) {
            return false;
        }
        final Publication publication = (Publication) object;
        return this.publicationIdentifier.equals(publication.getIdentifier());
    }

    // Force the refresh of the publication status.
    public void forceStatusRefresh() throws PublicationException {
        // Without meta information this does nothing, and the cached status is left unchanged.
        if (this.publicationMetaInformation != null) {
            this.publicationMetaInformation.forceStatusRefresh();
            this.publicationStatus = this.publicationMetaInformation.getPublicationStatus();
        }
    }

    @Override
    public PublicationManager.PublicationAccess getAccess() {
        return this.publicationAccess;
    }

    /**
     * Gets the AD manager interface module @see {@link #adManagerModule}
     *
     * @return
     */
    public ADManager getAdManagerModule() {
        return this.adManagerModule;
    }

    /**
     * @return the airlineAttachmentsAnchoringHandler
     */
    public AirlineCommentsAnchoringHandler getAirlineAttachmentsAnchoringHandlerATA() {
        return this.airlineAttachmentsAnchoringHandlerATA;
    }

    /**
     * Returns the AirlineCommentsAnchoringHandlerS1000D
     *
     * @return The {@link S1000DAirlineAttachmentAnchoringHandler}
     */
    public S1000DAirlineAttachmentAnchoringHandler getAirlineAttachmentsAnchoringHandlerS1000D() {
        return this.airlineAttachmentsAnchoringHandlerS1000D;
    }

    /**
     * Gets the application settings signature.
     *
     * @return the application settings signature.
     */
    public String getApplicationSettingsSignature() {
        return this.applicationSettingsSignature;
    }

    /**
     * @return the properties for the binaries of this Publication
     */
    public Properties getBinariesProperties() {
        return this.binariesProperties;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBlobBaseFragmentationRate() {
        // This delegates to the meta information and throws NullPointerException if none has been
        // set. The same applies to the other fragmentation-rate getters and setters.
        return this.publicationMetaInformation.getBlobBaseFragmentationRate();
    }

    /**
     * Returns the Blob retriever associated to this PublicationImpl.
     *
     * @return The {@link BlobRetriever}
     */
    public BlobRetriever getBlobRetriever() {
        return this.blobRetriever;
    }

    /**
     * Gets the directories where the container is mounted.
     *
     * @return the directories where the container is mounted.
     */
    public List<File> getContainersDirectories(final String containerIdentifier) {
        // This returns the stored list itself, so changes by the caller affect this publication.
        // An unknown container gives null, not an empty list.
        return this.containersDirectories.get(containerIdentifier);
    }

    /**
     * Gets the data settings signature.
     *
     * @return the data settings signature.
     */
    public String getDataSettingsSignature() {
        return this.dataSettingsSignature;
    }

    @Override
    public DefragmentationStatus getDefragmentationStatus() {
        return this.defragmentationStatus;
    }

    /**
     * Returns the entities properties.
     *
     * @return The entities properties.
     */
    public Map<String, String> getEntitiesProperties() {
        return this.entitiesProperties;
    }

    @Override
    public PublicationIdentifier getIdentifier() {
        return this.publicationIdentifier;
    }

    /**
     * @return Publication initialisation status
     */
    @Override
    public PublicationListenerInterface.EventStatus getInitializationStatus() {
        //Returns publication initialisation status to consumer software
        return this.initialisationStatus;
    }

    /**
     * @return the issueNumber
     */
    @Override
    public String getIssueNumber() {
        return this.issueNumber;
    }

    /**
     * @return The issueNumberQuery.
     */
    public String getIssueNumberQuery() {
        return this.issueNumberQuery;
    }

    @Override
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Returns the publication's location.
     *
     * @return The publication's location.
     */
    public String getLocation() {
        // new File(URI) accepts only an absolute, hierarchical file URI and throws
        // IllegalArgumentException otherwise. A null uri throws NullPointerException.
        return new File(this.uri).getAbsolutePath();
    }

    /**
     * Returns the lock manager.
     *
     * @return The lock manager.
     */
    public LockManager getLockManager() {
        return this.lockManager;
    }

    /**
     * Returns the master lock manager.
     *
     * @return The master lock manager.
     */
    public RepositoryLockManager getMasterLockManager() {
        return this.masterLockManager;
    }

    /**
     * @return publication identifier
     */
    public PublicationIdentifier getOriginalPublicationIdentifier() {
        return this.originalPublicationIdentifier;
    }

    public IPDOMRepository getPdomRepository() {
        return this.pdomRepository;
    }

    /**
     * Returns the PDOM retriever associated to this PublicationImpl.
     *
     * @return The PDOMRetriever
     */
    public IPDOMRetriever getPDOMRetriever() {
        return this.pdomRetriever;
    }

    /**
     * @return the publicationMetaInformation
     */
    public final PublicationMetaInformation getPublicationMetaInformation() {
        return this.publicationMetaInformation;
    }

    /**
     * @return the publicationProperties
     */
    public Properties getPublicationProperties() {
        return this.publicationProperties;
    }

    @Override
    public PublicationsRepository getPublicationsRepository() {
        return this.publicationsRepository;
    }

    @Override
    public PublicationManager.PublicationStatus getStatus() {
        return this.publicationStatus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getStructuralBaseFragmentationRate() {
        return this.publicationMetaInformation.getStructuralBaseFragmentationRate();
    }

    /**
     * @return the structuralDocumentConfiguration
     */
    @Override
    public StructuralDocumentConfiguration getStructuralDocumentConfiguration() {
        return this.structuralDocumentConfiguration;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * @return The titleQuery.
     */
    public String getTitleQuery() {
        return this.titleQuery;
    }

    /**
     * @return the updateStatus
     */
    @Override
    public UpdateStatus getUpdateStatus() {
        return this.updateStatus;
    }

    /**
     * @return URI
     */
    @Override
    public URI getUri() {
        return this.uri;
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return this.publicationIdentifier.hashCode();
    }

    /**
     * @return the hasInitializationWarnings
     */
    public boolean hasInitializationWarnings() {
        return this.hasInitializationWarnings;
    }

    /**
     * @return the isAircraftsIdentificationBaseConsistent
     */
    public boolean isAircraftsIdentificationConsistent() {
        return this.isAircraftsIdentificationBaseConsistent;
    }

    /**
     * @return true if the publication is being closed
     */
    public boolean isBeingClosed() {
        // The state is set in the constructor, so these checks only throw if setState(null) was
        // called.
        return this.state.equals(State.IS_BEING_CLOSED);
    }

    /**
     * @return true if the publication is closed
     */
    public boolean isClosed() {
        return this.state.equals(State.IS_CLOSED);
    }

    /**
     * @return true if the marks base and the update history base are consistent
     */
    @Override
    public boolean isConsistentWithDatabase() throws PublicationException {
        // The declared exception is never thrown by this body. Both flags must be true for a true
        // result.
        return this.isMarksBaseConsistent && this.isUpdateHistoryBaseConsistent;
    }

    /**
     * @return true if the publication is being initialized
     */
    public boolean isInitializing() {
        return this.isInitializing;
    }

    @Override
    public boolean isMarkExists() {
        return this.isMarkExists;
    }

    /**
     * @return the isMarksBaseConsistent
     */
    public boolean isMarksBaseConsistent() {
        return this.isMarksBaseConsistent;
    }

    /**
     * @return true if the publication is open
     */
    @Override
    public boolean isOpen() {
        return this.state.equals(State.IS_OPEN);
    }

    /**
     * Gets the isPrintSizeLimited property value.
     *
     * @return the isPrintSizeLimited property value.
     */
    public boolean isPrintSizeLimited() {
        return this.isPrintSizeLimited;
    }

    /**
     * @return the isUpdateHistoryBaseConsistent
     */
    public boolean isUpdateHistoryConsistent() {
        return this.isUpdateHistoryBaseConsistent;
    }

    /**
     * Resets the collection of directories where the containers are mounted.
     */
    public void resetContainerDirectories() {
        // Lists stored by reference through addContainerDirectories are dropped, not cleared.
        this.containersDirectories.clear();
    }

    /**
     * Resets the signatures.
     */
    public void resetSettingsSignatures() {
        this.dataSettingsSignature = null;
        this.applicationSettingsSignature = null;
    }

    /**
     * @param access the access to set
     */
    public void setAccess(final PublicationManager.PublicationAccess access) {
        this.publicationAccess = access;
    }

    /**
     * Sets the AD manager interface module @see {@link #adManagerModule}
     *
     * @param adManagerModule The {@link ADManager}
     */
    public void setAdManagerModule(final ADManager adManagerModule) {
        this.adManagerModule = adManagerModule;
    }

    /**
     * Mark the Aircrafts Identification Base as consistent.
     *
     * @param isAircraftsIdentificationConsistent the isAircraftsIdentificationConsistent to set
     */
    public void setAircraftsIdentificationConsistent(final boolean isAircraftsIdentificationConsistent) {
        this.isAircraftsIdentificationBaseConsistent = isAircraftsIdentificationConsistent;
    }

    /**
     * @param airlineAttachmentsAnchoringHandler the airlineAttachmentsAnchoringHandler to set
     */
    public void setAirlineAttachmentsAnchoringHandlerATA(final AirlineCommentsAnchoringHandler airlineAttachmentsAnchoringHandler) {
        this.airlineAttachmentsAnchoringHandlerATA = airlineAttachmentsAnchoringHandler;
    }

    /**
     * Sets the AirlineCommentsAnchoringHandlerS1000D
     *
     * @param airlineAttachmentsAnchoringHandlerS1000D The {@link S1000DAirlineAttachmentAnchoringHandler}
     */
    public void setAirlineAttachmentsAnchoringHandlerS1000D(final S1000DAirlineAttachmentAnchoringHandler airlineAttachmentsAnchoringHandlerS1000D) {
        this.airlineAttachmentsAnchoringHandlerS1000D = airlineAttachmentsAnchoringHandlerS1000D;
    }

    /**
     * Sets the application settings signature.
     *
     * @param applicationSettingsSignature the application settings signature for the computation of the publication.
     */
    public void setApplicationSettingsSignature(final String applicationSettingsSignature) {
        this.applicationSettingsSignature = applicationSettingsSignature;
    }

    /**
     * Close the binaries. Should be called when the binaries container are effectively closed.
     */
    public void setBinariesClosed() {
        // This resets both flags, so a later areBinariesOpened returns false for either mode.
        this.isReadWriteOpened = false;
        this.hasBeenOpened = false;
    }

    /**
     * Open the binaries. Should be called when the binaries container are effectively opened
     *
     * @param isReadWrite true if the binaries have to be opened in RW mode
     */
    public void setBinariesOpened(final boolean isReadWrite) {
        // Opening again simply overwrites the mode. There is no check that the binaries were
        // closed first.
        this.isReadWriteOpened = isReadWrite;
        this.hasBeenOpened = true;
    }

    /**
     * @param props The properties for the binaries of this Publication
     */
    public void setBinariesProperties(final Properties props) {
        this.binariesProperties = props;
    }

    /**
     * Sets the blob base fragmentation rate.
     *
     * @param fragmentationRate the fragmentation rate.
     */
    public void setBlobBaseFragmentationRate(final int fragmentationRate) {
        this.publicationMetaInformation.setBlobBaseFragmentationRate(fragmentationRate);
    }

    /**
     * Sets the Blob retriever associated to this PublicationImpl.
     *
     * @param blobRetriever The {@link BlobRetriever}
     */
    public void setBlobRetriever(final BlobRetriever blobRetriever) {
        this.blobRetriever = blobRetriever;
    }

    /**
     * Sets the data settings signature.
     *
     * @param dataSettingsSignature the data settings signature for the computation of the publication.
     */
    public void setDataSettingsSignature(final String dataSettingsSignature) {
        this.dataSettingsSignature = dataSettingsSignature;
    }

    /**
     * @param defragmentationStatus the defragmentationStatus to set
     */
    public void setDefragmentationStatus(final DefragmentationStatus defragmentationStatus) {
        this.defragmentationStatus = defragmentationStatus;
    }

    /**
     * @param entitiesProperties The Entities properties.
     */
    public void setEntitiesProperties(final Map<String, String> entitiesProperties) {
        this.entitiesProperties = entitiesProperties;
    }

    /**
     * Set the Publication initialisation status
     */
    public void setInitializationStatus(final PublicationListenerInterface.EventStatus initialisationStatus) {
        this.initialisationStatus = initialisationStatus;

    }

    /**
     * @param hasWarnings the hasInitializationWarnings to set
     */
    public void setInitializationWarnings(final boolean hasWarnings) {
        this.hasInitializationWarnings = hasWarnings;
    }

    /**
     * Set the repository is being initialized
     *
     * @param isInitializing the isInitializing to set
     */
    public void setInitializing(final boolean isInitializing) {
        this.isInitializing = isInitializing;
    }

    /**
     * @param issueNumber the issue number to set
     */
    public void setIssueNumber(final String issueNumber) {
        this.issueNumber = issueNumber;
    }

    /**
     * @param issueNumberQuery The issueNumberQuery to set.
     */
    public void setIssueNumberQuery(final String issueNumberQuery) {
        this.issueNumberQuery = issueNumberQuery;
    }

    /**
     * @param locale the locale to set
     */
    public void setLocale(final Locale locale) {
        this.locale = locale;
    }

    /**
     * Mark the Marks Base as consistent.
     *
     * @param isMarksConsistent set whether the Marks Base was created or not.
     */
    public void setMarkBaseConsistent(final boolean isMarksConsistent) {
        this.isMarksBaseConsistent = isMarksConsistent;
    }

    /**
     * @param isMarkExists the mark situation to set
     */
    public void setMarkExists(final boolean isMarkExists) {
        this.isMarkExists = isMarkExists;
    }

    /**
     * Sets the master lock manager
     *
     * @param lockManager The {@link RepositoryLockManager}
     */
    public void setMasterLockManager(final RepositoryLockManager lockManager) {
        this.masterLockManager = lockManager;
    }

    public void setPdomRepository(final IPDOMRepository pdomRepository) {
        this.pdomRepository = pdomRepository;
    }

    /**
     * Sets the PDOM retriever associated to this PublicationImpl.
     *
     * @param pdomRetriever The {@link IPDOMRetriever}
     */
    public void setPDOMRetriever(final IPDOMRetriever pdomRetriever) {
        this.pdomRetriever = pdomRetriever;
    }

    /**
     * Sets whether the print size is limited.
     *
     * @param isPrintSizeLimited whether the print size is limited.
     */
    public void setPrintSizeLimited(final boolean isPrintSizeLimited) {
        this.isPrintSizeLimited = isPrintSizeLimited;
    }

    /**
     * @param publicationMetaInformation the publicationMetaInformation to set
     */
    public void setPublicationMetaInformation(final PublicationMetaInformation publicationMetaInformation) {
        this.publicationMetaInformation = publicationMetaInformation;
    }

    /**
     * @param publicationProperties Sets the publication properties.
     */
    public void setPublicationProperties(final Properties publicationProperties) {
        this.publicationProperties = publicationProperties;
    }

    /**
     * @param publicationsRepository the publicationsRepository to set
     */
    public void setPublicationsRepository(final PublicationsRepository publicationsRepository) {
        this.publicationsRepository = publicationsRepository;
    }

    /**
     * Sets the state of the publication.
     *
     * @param state the state of the publication.
     */
    public void setState(final State state) {
        this.state = state;
    }

    /**
     * @param publicationStatus the status to set
     */
    public void setStatus(final PublicationManager.PublicationStatus publicationStatus) {
        this.publicationStatus = publicationStatus;
    }

    /**
     * Sets the structural base fragmentation rate.
     *
     * @param fragmentationRate the fragmentation rate.
     */
    public void setStructuralBaseFragmentationRate(final int fragmentationRate) {
        this.publicationMetaInformation.setStructuralBaseFragmentationRate(fragmentationRate);
    }

    /**
     * @param structuralDocumentConfiguration the structuralDocumentConfiguration to set.
     */
    @Override
    public void setStructuralDocumentConfiguration(final StructuralDocumentConfiguration structuralDocumentConfiguration) {
        this.structuralDocumentConfiguration = structuralDocumentConfiguration;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @param titleQuery The titleQuery to set.
     */
    public void setTitleQuery(final String titleQuery) {
        this.titleQuery = titleQuery;
    }

    /**
     * Mark the Update History Base as consistent
     *
     * @param isUpdatesHistoryConsistent set whether the Update History Base was updated or not with the snapshot. (true if consistent)
     */
    public void setUpdateHistoryBaseConsistent(final boolean isUpdatesHistoryConsistent) {
        this.isUpdateHistoryBaseConsistent = isUpdatesHistoryConsistent;
    }

    /**
     * @param updateStatus the updateStatus to set
     */
    public void setUpdateStatus(final UpdateStatus updateStatus) {
        this.updateStatus = updateStatus;
    }

    /**
     * Set the Uri
     */
    public void setUri(final URI uri) {
        this.uri = uri;

    }

    // object methods

    @Override
    public String toString() {
        // Only identifying fields are printed. Queries, signatures, lock managers and transient
        // handlers are left out.
        final StringBuilder result = new StringBuilder("(");
        result.append("title=").append(this.title);
        result.append(", identifier=").append(this.publicationIdentifier);    
        result.append(", status=").append(this.publicationStatus);
        result.append(", access=").append(this.publicationAccess);
        result.append(", issueNumber=").append(this.issueNumber);
        result.append(", uri=").append(this.uri);
        result.append(", locale=").append(this.locale);
        result.append(", markExists=").append(this.isMarkExists());
        result.append(")");
        return result.toString();
    }

    /**
     * Initialize the structural document configuration that will be used by this publication.
     */
    private void initializeStructuralDocumentConfiguration() {
        final Configuration configurationService = ICS.getServiceFactory().getConfiguration();
        // Precedence is the publication-specific configuration first, then the standard
        // configuration. The SPEED default is used only when neither exists.
        if (configurationService.hasStructuralDocumentConfiguration(this.publicationIdentifier)) {
            this.structuralDocumentConfiguration = configurationService.getStructuralDocumentConfiguration(this.publicationIdentifier);
        } else if (configurationService.getStandardConfiguration() != null) {
            this.structuralDocumentConfiguration = configurationService.getStandardConfiguration();
        } else {
            // set default strategy if nothing is defined
            this.structuralDocumentConfiguration =
                    new StructuralDocumentConfiguration(StructuralDocumentConfiguration.OptimisationStrategy.SPEED);
        }
    }

}
