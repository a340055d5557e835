package com.briviza.ics.basicservices.manager;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.AircraftsIdentificationManager;
import com.briviza.ics.applicabilities.ApplicabilityItemsManager;
import com.briviza.ics.attachment.AttachmentDefinitionManager;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.data.publication.PublicationComparator;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.PublicationMetaInformation;
import com.briviza.ics.basicservices.data.publication.PublicationRules;
import com.briviza.ics.basicservices.data.settings.PublicationSettings;
import com.briviza.ics.basicservices.data.settings.SettingsCache;
import com.briviza.ics.basicservices.interfaces.data.administration.FilteringReport;
import com.briviza.ics.basicservices.interfaces.data.administration.PublicationsRepository;
import com.briviza.ics.basicservices.interfaces.data.administration.RepositoryRegistrationReport;
import com.briviza.ics.basicservices.interfaces.data.administration.RepositoryUnregistrationReport;
import com.briviza.ics.basicservices.interfaces.data.basic.AdditionalCriteriaPublicationFilter;
import com.briviza.ics.basicservices.interfaces.data.basic.PublicationCriteria;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.consultation.PublicationRejected;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.BlobRetriever;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.RepositoryException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationsListener;
import com.briviza.ics.basicservices.interfaces.listener.RepositoryListener;
import com.briviza.ics.basicservices.interfaces.listener.StatsListener;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.basicservices.interfaces.manager.administration.AdministrationFactory;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ConsultationFactory;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.basicservices.manager.consultation.ConsultationFactoryImpl;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.blobs.settings.BlobTypesAdapter;
import com.briviza.ics.blobs.types.TypesLst;
import com.briviza.ics.concurrent.ConcurrentAccessesMatrix;
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.concurrent.RepositoryLockManager;
import com.briviza.ics.dbservices.DbMarkServices;
import com.briviza.ics.dbservices.DbMiscServices;
import com.briviza.ics.dbservices.DbPublicationServices;
import com.briviza.ics.dbservices.DbUpdateHistoryServices;
import com.briviza.ics.document.SDataMappingLoader;
import com.briviza.ics.extraction.ExtractionManager;
import com.briviza.ics.mark.ICSMarkInformationManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.query.URIResolverCache;
import com.briviza.ics.query.cache.CachedQueryHandlerFactory;
import com.briviza.ics.update.history.UpdateHistoryManager;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.file.JarUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;
import com.briviza.ics.utils.xml.DocumentBuilderManagerPool;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Implementation of ServiceFactory.
 */
public final class ServiceFactoryImpl implements ServiceFactory {

    /**
     * Eager singleton. The constructor only builds the three maps; locks, logger, caches and
     * listeners stay null until initialize.
     */
    private static final ServiceFactoryImpl INSTANCE = new ServiceFactoryImpl();

    /**
     * Path to the version properties file.
     */
    private static final String VERSION_FILE = "/ics.version.properties";

    /**
     * ICS Version number.
     */
    private static String icsVersion;

    /**
     * Log4j logger. It is only set at initialization.
     */
    private Logger logger = null;

    /**
     * A boolean stating whether the component is initialized.
     */
    private boolean initialized = false;

    private final Map<PublicationIdentifier, PublicationImpl> publicationsMap;

    private final Map<String, AdministrationFactory> administrationFactoryMap;

    /**
     * A key-value map associating a repository and its corresponding lock manager.
     */
    private final Map<PublicationsRepository, RepositoryLockManager> repositories;
    private ReadWriteLock repositoriesAccessLock;

    private SettingsCache settingsCache;

    private boolean initializing = false;

    private Configuration configuration;

    private ReadWriteLock publicationsMapLock;

    private ReadWriteLock administrationFactoryMapLock;

    private TypesLst blobTypes;

    private Map<String, String> sDataEntities;

    private DataSource dataSource;

    private ServiceFactory.DatabaseType databasetype;

    private StatsListener statsListener;

    private PublicationsListener publicationsListener;

    private ServiceFactoryImpl() {
        publicationsMap = new HashMap<>();
        administrationFactoryMap = new HashMap<>();
        repositories = new HashMap<>();
    }

    /**
     * @return ICS version obtained from the properties version file
     */
    public static String getIcsVersion() {
        // Null until the first initialize reads the version file; stop() does not clear it.
        return icsVersion;
    }

    public static ServiceFactoryImpl getInstance() {
        return INSTANCE;
    }

    /**
     * A repository already present keeps its existing RepositoryLockManager and the publication
     * lock managers attached to it. The one created here is then discarded.
     */
    public void addPublicationRepository(PublicationsRepository repository) {
        RepositoryLockManager lockManager = new RepositoryLockManager();
        repositoriesAccessLock.readLock().lock();
        try {
            if (repositories.containsKey(repository)) {
                return;
            }
        } finally {
            repositoriesAccessLock.readLock().unlock();
        }
        repositoriesAccessLock.writeLock().lock();
        try {
            if (!repositories.containsKey(repository)) {
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_316, ICSMessageInfoRetriever.getInstance(),
                                            new Object[] {repository.getRepositoryURI().toString()}));
                repositories.put(repository, lockManager);
            }
        } finally {
            repositoriesAccessLock.writeLock().unlock();
        }
    }

    /**
     * Associates a publication to a repository.
     *
     * @param repository
     *            The repository to which the publication will be associated.
     * @param publication
     *            The publication to add to the repository.
     */
    public void addPublicationToRepository(PublicationsRepository repository, PublicationImpl publication) {
        // add the repository if it does not exist
        addPublicationRepository(repository);
        // getLockManager returns null for an unknown repository, so the repository must be added
        // first, as the call above does. The publication's lock manager is then attached to the
        // repository's, and the repository's becomes its master.
        publication.setPublicationsRepository(repository);

        LockManager publicationLockManager = publication.getLockManager();

        RepositoryLockManager repositoryLockManager = getLockManager(repository);
        repositoryLockManager.addPublicationLockManager(publicationLockManager);
        publication.setMasterLockManager(repositoryLockManager);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Whatever super.clone does, the method ends in CloneNotSupportedException, so the
        // singleton cannot be copied.
        super.clone();
        throw new CloneNotSupportedException();
    }

    @Override
    public void closeSession(Session session) {
        String sessionId = session.getVariableValue(getConfiguration().getRelevantVariableSession());
        // Only drops the cached factory; the next getAdministrationFactory call for this id builds
        // a new one.
        administrationFactoryMapLock.writeLock().lock();
        try {
            this.administrationFactoryMap.remove(sessionId);
        } finally {
            administrationFactoryMapLock.writeLock().unlock();
        }
    }

    @Override
    public ConsultationFactory createConsultationFactory(PublicationIdentifier publicationIdentifier, Session session)
        throws PublicationException {
        if (!isPublicationRegistered(publicationIdentifier)) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_304, ICSMessageInfoRetriever.getInstance(),
                                        new Object[] {publicationIdentifier.getIdentifier()}));
            Message message =
                new Message(MessageFactory.getInstance().getErrorMessage(191, publicationIdentifier.getIdentifier()),
                            MessageFactory.getInstance().getErrorSolution(191));
            throw new PublicationException(PublicationException.Error.UNKNOWN_PUBLICATION, message);
        }

        // A registered publication still yields null when the system is neither initialized nor
        // initializing.
        ConsultationFactoryImpl consultationFactory = null;
        // if the system is neither initialized nor initializing, return null
        if (this.initialized || this.initializing) {
            consultationFactory = new ConsultationFactoryImpl(publicationIdentifier, session);
        }
        return consultationFactory;
    }

    /**
     * Filtering report, containing the publications filtered as well as the rejected (invalid) ones. The registered
     * publications are filtered in turn by the criteria (optional parameter criteria), by the publication status
     * (optional parameter publicationStatus) and by the additional MSN/ACN filter (optional parameter filter).
     *
     * @param criteria
     *            Publication criteria list.
     * @param filter
     *            Additional criteria publication filter to apply on the list of publications.
     * @param session
     *            A {@link Session} indicating the end-users' context.
     * @param publicationStatus
     *            publication status to apply when fetching the list of publications, or null for any status
     * @param includesUnregistrablePublication
     *            A boolean indicating whether publications that could not be registered should be reported as
     *            rejected.
     *
     * @return The filtering report of publications found and filtered.
     * @throws SystemException
     *             in case of system error: {@inheritDoc}
     * @throws ConcurrentAccessException
     *             in case of concurrent access on invoked methods: {@inheritDoc}
     */
    @Override
    public FilteringReport filterPublications(List<PublicationCriteria> criteria, AdditionalCriteriaPublicationFilter filter, Session session,
                                              PublicationManager.PublicationStatus publicationStatus,
                                              boolean includesUnregistrablePublication) throws SystemException,
        ConcurrentAccessException {

        checkSystemIsInitialised();

        // Rejected publications are collected before the read lock on publicationsMap is taken.
        // With includesUnregistrablePublication true, this rescans every known repository. That
        // rescan can also refresh statuses and unregister closed publications whose directory is
        // gone.
        List<PublicationRejected> publicationRejected = getRejectedPublication(session, includesUnregistrablePublication);
        List<Publication> registeredPublications;
        this.publicationsMapLock.readLock().lock();
        // The values are copied into a list because each step builds a new list and a position
        // criterion reorders it. The read lock stays held until all three steps are done.
        List<Publication> registeredPublicationsImpl = new ArrayList<>();
        registeredPublicationsImpl.addAll(this.publicationsMap.values());
        // Step order matters: the status filter keeps order and removes duplicates, so it runs
        // after any reordering by criteria, and the MSN/ACN step keeps the order it receives.
        try {
            // step 1: criteria
            registeredPublications = filterByPublicationCriteria(criteria, registeredPublicationsImpl);
            // step 2: publication status
            registeredPublications = filterByPublicationStatus(publicationStatus, registeredPublications);
            // step 3: MSN/ACN
            registeredPublications = filterByAdditionalCriteria(filter, registeredPublications);

        } finally {
            this.publicationsMapLock.readLock().unlock();
        }
        return new FilteringReport(registeredPublications, publicationRejected);
    }

    /**
     * Please refer to
     * {@link #filterPublications(List, AdditionalCriteriaPublicationFilter, Session, PublicationManager.PublicationStatus, boolean)}
     */
    @Override
    public FilteringReport filterPublications(List<PublicationCriteria> criteria, Session session,
                                              PublicationManager.PublicationStatus publicationStatus,
                                              boolean includesUnregistrablePublication) throws SystemException, ConcurrentAccessException {
        // A null filter skips the MSN/ACN step.
        return filterPublications(criteria, null, session, publicationStatus, includesUnregistrablePublication);
    }

    /**
     * Please refer to
     * {@link #filterPublications(List, AdditionalCriteriaPublicationFilter, Session, PublicationManager.PublicationStatus, boolean)}
     */
    @Override
    public FilteringReport filterPublications(Session session, PublicationManager.PublicationStatus publicationStatus,
                                              boolean includesUnregistrablePublication) throws SystemException, ConcurrentAccessException {
        // Null criteria keep every publication in the criteria step.
        return filterPublications(null, null, session, publicationStatus, includesUnregistrablePublication);
    }

    @Override
    public AdministrationFactory getAdministrationFactory(Session session) {
        AdministrationFactory administrationFactory = null;
        // Returns null before initialize starts and after stop. One factory is cached per value of
        // the configured session variable, so sessions with the same value share it. The write
        // lock covers the get-then-put, so two threads cannot create two factories for one id.
        if (this.initialized || this.initializing) {
            String sessionId = session.getVariableValue(getConfiguration().getRelevantVariableSession());
            this.administrationFactoryMapLock.writeLock().lock();
            try {
                administrationFactory = this.administrationFactoryMap.get(sessionId);
                if (administrationFactory == null) {
                    administrationFactory = new AdministrationFactoryImpl(session);
                    this.administrationFactoryMap.put(sessionId, administrationFactory);
                }

            } finally {
                this.administrationFactoryMapLock.writeLock().unlock();
            }
        }
        return administrationFactory;
    }

    /**
     * Return the blob retriever handled by a given publication.
     *
     * @param identifier
     *            The publication identifier.
     * @return A BlobRetriever.
     * @throws PublicationException
     *             If the publication is unknown to the system.
     */
    @Override
    public BlobRetriever getBlobRetriever(PublicationIdentifier identifier) throws PublicationException {
        return getPublication(identifier).getBlobRetriever();
    }

    public TypesLst getBlobTypes() {
        return this.blobTypes;
    }

    /**
     * Return the configuration handled by the service factory.
     *
     * @return A Configuration object, a default one being created if none is set.
     */
    @Override
    public final Configuration getConfiguration() {
        // Never returns null: before initialize or after stop, a default Configuration is created
        // and kept.
        if (configuration == null) {
            this.configuration = new Configuration();
        }
        return this.configuration;
    }

    public ServiceFactory.DatabaseType getDatabasetype() {
        return this.databasetype;
    }

    public final DataSource getDataSource() {
        return this.dataSource;
    }

    /**
     * Return the PDOM Retriever handled by a a given publication.
     *
     * @param identifier
     *            The publication identifier.
     * @return the PDOM Retriever.
     * @throws PublicationException
     *             If the publication is unknown to the system.
     */
    @Override
    public Object getPDOMRetriever(PublicationIdentifier identifier) throws PublicationException {
        return getPublication(identifier).getPDOMRetriever();
    }

    /**
     * @param identifier
     *            The publication identifier.
     * @return The PublicationImpl identified by the given identifier.
     * @throws PublicationException
     *             If the identifier identifies no known publication.
     */
    @Override
    public final PublicationImpl getPublication(PublicationIdentifier identifier) throws PublicationException {
        PublicationImpl publicationImpl = null;

        this.publicationsMapLock.readLock().lock();
        try {
            publicationImpl = this.publicationsMap.get(identifier);
        } finally {
            this.publicationsMapLock.readLock().unlock();
        }

        if (publicationImpl == null) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_304, ICSMessageInfoRetriever.getInstance(),
                                        new Object[] {identifier}));
            Message message =
                new Message(MessageFactory.getInstance().getErrorMessage(192, identifier),
                            MessageFactory.getInstance().getErrorSolution(192));
            throw new PublicationException(PublicationException.Error.UNKNOWN_PUBLICATION, message);
        }
        return publicationImpl;
    }

    /**
     * @param originalPublicationIdentifier
     *            The publication identifier.
     * @return The List<PublicationImpl> identified by the given originalPublicationIdentifier.
     * @throws PublicationException
     *             If there is no publication identifier for this original identifier.
     */
    public final List<PublicationImpl> getPublicationByOriginalIdentifier(PublicationIdentifier originalPublicationIdentifier) throws PublicationException {
        // Several publications can share one original identifier, so all matches are returned. An
        // empty result is thrown as UNKNOWN_PUBLICATION, never returned.
        List<PublicationImpl> publications = null;
        publications = new ArrayList<>();

        this.publicationsMapLock.readLock().lock();
        try {
            PublicationImpl publicationImpl;

            Set<PublicationIdentifier> identifiers = this.publicationsMap.keySet();
            Iterator<PublicationIdentifier> iterator = identifiers.iterator();
            while (iterator.hasNext()) {
                PublicationIdentifier currentPublicationIdentifier = iterator.next();
                publicationImpl = this.publicationsMap.get(currentPublicationIdentifier);
                if ((publicationImpl != null) && publicationImpl.getOriginalPublicationIdentifier().equals(originalPublicationIdentifier)) {
                    publications.add(publicationImpl);
                }
            }
        } finally {
            this.publicationsMapLock.readLock().unlock();
        }

        if (publications.size() == 0) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_304, ICSMessageInfoRetriever.getInstance(),
                                        new Object[] {originalPublicationIdentifier.getIdentifier()}));
            Message message =
                new Message(MessageFactory.getInstance().getErrorMessage(192, originalPublicationIdentifier.getIdentifier()),
                            MessageFactory.getInstance().getErrorSolution(192));
            throw new PublicationException(PublicationException.Error.UNKNOWN_PUBLICATION, message);
        }
        return publications;
    }

    public PublicationIdentifier getPublicationId(File directory) throws PublicationException, SettingsException {

        // Resolution order: the identifier from the meta information, then the original
        // identifier, then the publication settings of the directory. isPublicationRegistered(URI,
        // boolean) uses the same chain.
        PublicationMetaInformation publicationMetaInformation = new PublicationMetaInformation(directory.toURI());
        publicationMetaInformation.unmarshal();
        PublicationIdentifier pubIdentifier = publicationMetaInformation.getPublicationIdentifier();

        if (pubIdentifier == null) {
            // if there is no publication identifier in the meta information file we fall back to the original
            // identifier, then to the publication settings
            pubIdentifier = publicationMetaInformation.getOriginalPublicationIdentifier();
            if (pubIdentifier == null) {
                PublicationSettings publicationSettings = new PublicationSettings(directory);
                pubIdentifier = publicationSettings.getPublicationIdentifier();
            }
        }
        return pubIdentifier;
    }

    /**
     * This method is exactly like getPublication()
     * EXCEPT that it does not raise an exception if the publication is not found.
     *
     * @param identifier
     *            The publication identifier.
     * @return The PublicationImpl identified by the given identifier or null if there is no such publication (returned
     *         instead of a PublicationException).
     */
    public final PublicationImpl getPublicationNoFail(PublicationIdentifier identifier) {
        this.publicationsMapLock.readLock().lock();
        try {
            return this.publicationsMap.get(identifier);
        } finally {
            this.publicationsMapLock.readLock().unlock();
        }
    }

    public PublicationsListener getPublicationsListener() {
        return this.publicationsListener;
    }

    public Map<PublicationIdentifier, PublicationImpl> getPublicationsMap() {
        // Returns the live map, not a copy. Reads or writes through it do not take
        // publicationsMapLock.
        return this.publicationsMap;
    }

    public Map<String, String> getSDataEntities() {
        return sDataEntities;
    }

    /**
     * Return the settingsCache.
     *
     * @return the settingsCache .
     */
    public final SettingsCache getSettingsCache() {
        return settingsCache;
    }

    public StatsListener getStatsListener() {
        return statsListener;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SystemException
     *             If the component's definition fails. {@inheritDoc}
     */
    @Override
    public synchronized void initialize(Configuration configuration, DataSource datasource, DatabaseType databasetype)
        throws SystemException {
        initialize(configuration, datasource, databasetype, null);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SystemException
     *             If the component's definition fails. {@inheritDoc}
     */
    @Override
    public synchronized void initialize(Configuration configuration, DataSource datasource, DatabaseType databasetype,
                                        PublicationsListener publicationsListener)
        throws SystemException {

        // A second call is rejected until stop() has reset the component.
        if (this.initialized) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_309, ICSMessageInfoRetriever.getInstance(), null));
            Message message =
                new Message(MessageFactory.getInstance().getErrorMessage(194),
                            MessageFactory.getInstance().getErrorSolution(194));
            throw new SystemException(SystemException.Error.SYSTEM_ALREADY_INITIALIZED, message);
        }

        // While initializing is true, getAdministrationFactory and createConsultationFactory
        // already work, but checkSystemIsInitialised still refuses service calls.
        this.initializing = true;
        try {
            // Stored before the steps below; initializeBlobTypes reads this.configuration.
            this.configuration = configuration;
            this.dataSource = datasource;
            this.databasetype = databasetype;

            // get and store the ICS version's number
            initializeICSVersion();

            // create the database if needed before anything is done in the DB
            if (!DbMiscServices.createICSTablesIfNeeded()) {
                // or else upgrade the existing tables if needed
                DbMiscServices.upgradeICSTablesIfNeeded();
            }

            // get and store blob types
            initializeBlobTypes(this.configuration);

            // create a logger
            this.logger = Logger.getLogger(ServiceFactoryImpl.class);

            ConfigurationFile.getInstance().initialize();

            // These locks are created only here. Any method that takes them fails if called before
            // the first initialize.
            this.publicationsMapLock = LockFactory.getLock();
            this.administrationFactoryMapLock = LockFactory.getLock();
            this.repositoriesAccessLock = LockFactory.getLock();

            this.settingsCache = new SettingsCache();
            this.logger.info(new LogMessage(ICSLogEventConstants.LOG_310, ICSMessageInfoRetriever.getInstance(), null));

            initializeSDataEntities();

            // initialize the lock manager singleton
            ConcurrentAccessesMatrix.intialize();

            // initialize the attachment manager
            AttachmentDefinitionManager.getInstance().loadProperties();

            DbMiscServices.initialise(databasetype);
            DocumentBuilderManagerPool.getInstance().init();

            // May be null when the overload without a listener is used.
            this.publicationsListener = publicationsListener;

            this.logger.info(new LogMessage(ICSLogEventConstants.LOG_311, ICSMessageInfoRetriever.getInstance(), null));
            this.initialized = true;
        } finally {
            // initializing is cleared even when a step above throws; initialized is only set
            // once every step has succeeded.
            this.initializing = false;
        }

    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * {@inheritDoc}
     *
     * @param identifier
     *            The publication identifier.
     * @return A boolean stating if the print weight is limited.
     * @throws PublicationException
     *             if the identifier does not represent an opened publication.
     */
    @Override
    public boolean isPrintSizeLimited(PublicationIdentifier identifier) throws PublicationException {
        return getPublication(identifier).isPrintSizeLimited();
    }

    /**
     * @param identifier
     *            The identifier the publication to test the presence in the map for
     * @return true if the publication is registered, false otherwise
     */
    public boolean isPublicationRegistered(PublicationIdentifier identifier) {
        // A null identifier is reported as not registered without taking the lock.
        boolean registered = false;

        if (identifier != null) {
            this.publicationsMapLock.readLock().lock();
            try {
                registered = this.publicationsMap.containsKey(identifier);
            } finally {
                this.publicationsMapLock.readLock().unlock();
            }
        }

        return registered;
    }

    /**
     * @param uri
     *            The publication directory to check
     * @param updateStatus
     *            an indicator for wether publications status should be updated or not
     * @return true if the publication is registered, false otherwise
     */
    public boolean isPublicationRegistered(URI uri, boolean updateStatus) {
        // Any PublicationException or SettingsException yields false, even for a registered
        // publication. That covers the directory check, the meta information and the settings
        // check. The status is copied from the meta information only for a closed registered
        // publication, and only when updateStatus is true.
        PublicationImpl publicationImpl = null;
        try {
            PublicationIdentifier publicationIdentifier = null;
            PublicationMetaInformation publicationMetaInformation = null;
            File directory = new File(uri);

            PublicationRules.checkPublicationDirectory(directory);
            publicationMetaInformation = new PublicationMetaInformation(directory.toURI());
            publicationMetaInformation.unmarshal();
            // find the publication in the identifier -> publication map
            publicationIdentifier = publicationMetaInformation.getPublicationIdentifier();

            if (publicationIdentifier == null) {
                publicationIdentifier = publicationMetaInformation.getOriginalPublicationIdentifier();
                if (publicationIdentifier == null) {
                    // if no publication identifier from meta information nor original id => retrieve publication
                    // identifier from settings
                    PublicationSettings publicationSettings = new PublicationSettings(directory);
                    publicationIdentifier = publicationSettings.getPublicationIdentifier();
                }
            }
            PublicationManager.PublicationStatus publicationStatusMetaInformation = publicationMetaInformation.getPublicationStatus();
            // check the content of the data and maintenance settings files
            SettingsRules.checkApplicationSettings(directory);

            // update the status of a closed registered publication if it changed
            publicationImpl = getPublicationNoFail(publicationIdentifier);
            if ((publicationImpl != null) && updateStatus && publicationImpl.isClosed()
                && !publicationImpl.getStatus().equals(publicationStatusMetaInformation)) {
                publicationImpl.setStatus(publicationStatusMetaInformation);
            }
        } catch (PublicationException e) {
            return false;
        } catch (SettingsException e) {
            return false;
        }

        return (publicationImpl != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Publication> listPublications(PublicationsRepository publicationsRepository) throws SystemException {
        // Publications without a repository are skipped; matching uses
        // PublicationsRepository.equals.
        List<Publication> publications = new ArrayList<>();
        this.publicationsMapLock.readLock().lock();
        try {
            PublicationImpl publicationImpl = null;
            Set<PublicationIdentifier> identifiers = this.publicationsMap.keySet();
            Iterator<PublicationIdentifier> iterator = identifiers.iterator();
            while (iterator.hasNext()) {
                PublicationIdentifier currentPublicationIdentifier = iterator.next();
                publicationImpl = this.publicationsMap.get(currentPublicationIdentifier);
                if ((publicationImpl.getPublicationsRepository() != null)
                    && publicationImpl.getPublicationsRepository().equals(publicationsRepository)) {
                    publications.add(publicationImpl);
                }
            }
        } finally {
            this.publicationsMapLock.readLock().unlock();
        }
        return publications;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PublicationsRepository> listRepositories() {
        this.repositoriesAccessLock.readLock().lock();
        try {
            // Returns a copy, so later registrations or removals do not change it.
            return new ArrayList<>(repositories.keySet());
        } finally {
            this.repositoriesAccessLock.readLock().unlock();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param repositories
     *            Collection of repositories to be registered
     * @param session
     *            Session of the current user
     * @return the report of the registration
     * @throws SystemException
     *             {@inheritDoc}
     * @throws ConcurrentAccessException
     *             {@inheritDoc}
     */
    @Override
    public RepositoryRegistrationReport registerRepositories(List<PublicationsRepository> repositories, Session session)
        throws SystemException, ConcurrentAccessException {
        // The scan runs with register true. Every readable repository is put in repositories with
        // a fresh lock manager, and each of its entries is registered, known ones included.
        checkSystemIsInitialised();
        this.repositoriesAccessLock.writeLock().lock();
        try {
            return scanRepositories(repositories, session, true);
        } finally {
            this.repositoriesAccessLock.writeLock().unlock();
        }
    }

    @Override
    public void reloadConfiguration(Session session, Configuration configuration2) {

        // Only the stored reference changes, and the session is not used. Session ids are read
        // through getRelevantVariableSession of the current configuration. If that variable
        // changes, existing administration factories are no longer found under the new ids and new
        // ones are created.
        this.configuration = configuration2;
    }

    /**
     * Removes the PublicationImpl identified by the given identifier from the publication identifier -> publication
     * associative map.
     *
     * @param identifier
     *            The publication identifier.
     * @return The PublicationImpl identified by the given identifier.
     * @throws PublicationException
     *             If the identifier identifies no known publication.
     */
    public final PublicationImpl removePublication(PublicationIdentifier identifier, Session session)
        throws PublicationException {
        // Locks are taken publicationsMapLock first, then administrationFactoryMapLock, and
        // released in reverse. Marks and the caller session's factory state are cleared before the
        // lookup, so they are cleared even when getPublication then throws for an unknown
        // identifier. The map entry is removed only for a known identifier. Only the given
        // session's administration factory is cleared; other sessions keep theirs.
        PublicationImpl publicationImpl = null;
        // synchronize the access
        this.publicationsMapLock.writeLock().lock();
        this.administrationFactoryMapLock.writeLock().lock();
        try {
            // clear the marks kept for this publication
            ICSMarkManagerFactory.getInstance().clear(identifier);

            String sessionId = session.getVariableValue(getConfiguration().getRelevantVariableSession());
            if (this.administrationFactoryMap.containsKey(sessionId)) {
                AdministrationFactoryImpl administrationFactoryImpl =
                    (AdministrationFactoryImpl)this.administrationFactoryMap.get(sessionId);
                administrationFactoryImpl.clear(identifier);
            }

            // getPublication takes the read lock again while this thread holds the write lock.
            publicationImpl = this.getPublication(identifier);
            if (publicationImpl != null) {
                this.publicationsMap.remove(identifier);
            }

        } finally {
            // release the lock
            this.administrationFactoryMapLock.writeLock().unlock();
            this.publicationsMapLock.writeLock().unlock();

        }

        return publicationImpl;
    }

    @Override
    public void removeStatsListener() {
        this.statsListener = null;
    }

    /**
     * {@inheritDoc}
     *
     * @param session
     *            The {@link Session} of the current user.
     * @param publicationIdentifier
     *            The {@link PublicationIdentifier} of the unregistered publication.
     * @param removeMarks
     *            true to remove the marks base of the publication.
     * @param removeUpdateHistory
     *            true to remove the update history of the publication.
     * @throws MarkException
     *             If we ask to remove the mark content and an exception occurs. {@inheritDoc}
     * @throws PublicationException
     *             If the publication is still registered. {@inheritDoc}
     * @throws UpdateException
     *             If we ask to remove the update history and an exception occurs. {@inheritDoc}
     */
    @Override
    public void removeUserBaseContentForUnregisteredPublication(Session session, PublicationIdentifier publicationIdentifier,
                                                                boolean removeMarks, boolean removeUpdateHistory)
        throws PublicationException, MarkException, UpdateException {
        // The session and identifier are set in ICSSessionManager for the calls below and cleared
        // in finally, also when an exception is thrown. Marks are removed before the update
        // history, so a MarkException leaves the history untouched.
        ICSSessionManager.setSession(session);
        ICSSessionManager.setPublicationIdentifier(publicationIdentifier);
        try {
            // the publication must not be registered
            if (isPublicationRegistered(publicationIdentifier)) {
                this.logger.error(new LogMessage(ICSLogEventConstants.LOG_315, ICSMessageInfoRetriever.getInstance(),
                                                 new Object[] {publicationIdentifier.getIdentifier()}));
                Message message =
                    new Message(MessageFactory.getInstance().getErrorMessage(719, publicationIdentifier.getIdentifier()),
                                MessageFactory.getInstance().getErrorSolution(719));
                throw new PublicationException(PublicationException.Error.REGISTERED_PUBLICATION, message);
            }
            // remove the marks base
            if (removeMarks) {
                ICSMarkManagerFactory.getInstance().removeMarksBase(publicationIdentifier);
            }

            // remove the update history
            if (removeUpdateHistory) {
                UpdateHistoryManager.getInstance().removeUpdateHistory(publicationIdentifier);
            }
        } finally {
            ICSSessionManager.clearSession();
        }
    }

    public void setPublication(PublicationIdentifier identifier, PublicationImpl publication) {
        this.publicationsMapLock.writeLock().lock();
        try {
            // Replaces any publication already stored under the identifier.
            this.publicationsMap.put(identifier, publication);
        } finally {
            this.publicationsMapLock.writeLock().unlock();
        }
    }

    @Override
    public void setStatsListener(StatsListener statsListener) {
        this.statsListener = statsListener;

    }

    /**
     * {@inheritDoc}
     *
     * @param session
     *            {@inheritDoc}
     */
    @Override
    public synchronized void stop(Session session) {

        // Does nothing unless initialized. The data-settings jars are closed while publicationsMap
        // is still filled, since reset() clears it. A jar that fails to close is logged at debug
        // level and the loop goes on.
        if (this.initialized) {
            // close the data-settings.jar file of the publications using one, so that the access to it is released
            String settingsDirectoryPath = "";
            Collection<PublicationImpl> values = this.publicationsMap.values();
            for (PublicationImpl publicationImpl : values) {
                settingsDirectoryPath =
                    SettingsResourcesProvider.getSettingsDirectoryForPublication(new File(publicationImpl.getUri()).getAbsolutePath());
                File settingsDirectory = new File(settingsDirectoryPath);
                // check if the setting jar exist in this repository
                if (SettingsRules.existsDataSettingsJar(settingsDirectory)) {
                    try {
                        String pathJarFile = new File(settingsDirectoryPath, "data-settings.jar").getAbsolutePath();
                        JarUtils.closeJar(pathJarFile);
                    } catch (IOException e) {
                        this.logger.debug(new LogMessage(ICSLogEventConstants.LOG_305, ICSMessageInfoRetriever.getInstance(),
                                                         new Object[] {publicationImpl.getUri().toString()}));
                    }
                }
            }

            // first reset all the singletons, then clean up the service factory
            resetAllICSSingletons();

            // Runs after the singletons are reset and needs publicationsMap still filled to close
            // each open PDOM repository.
            reset();
        }
    }

    /**
     * Unregisters repositories listed in the original list. Create and fill a report with the repositories that could
     * not be unregistered.
     *
     * @param repositories
     *            the original list of repositories to be unregistered
     * @param session
     *            the session of the current user
     * @param listener
     *            used to ask the calling system to close the opened publications
     * @return the report of the unregistration for each repository
     * @throws SystemException
     */
    @Override
    public RepositoryUnregistrationReport unregisterRepositories(List<PublicationsRepository> repositories, Session session,
                                                                 RepositoryListener listener)
        throws SystemException {

        // Repositories are handled one by one, and a failure on one never stops the others.
        checkSystemIsInitialised();

        RepositoryUnregistrationReport report = new RepositoryUnregistrationReport();
        boolean success;
        Set<PublicationImpl> publicationList;

        for (PublicationsRepository repository : repositories) {
            // test if repository exists in ICS and if it remains in disk
            File directory = new File(repository.getRepositoryURI());
            if (directory.exists() && directory.isDirectory() && this.repositories.containsKey(repository)) {

                // tries to ask the application to close all the opened publication
                // of the repository and grab a write lock on each publication
                // we can not unregister the repository if we not obtain a write lock on each publication
                publicationList = tryLockPublications(report, repository, listener, session);

                // An empty set while the repository still has publication lock managers has two
                // causes. Either locking was rolled back and already reported, or none of its
                // publications are still listed in the directory. Either way the repository stays
                // registered. A repository with no publication lock managers goes on and is
                // removed.
                if ((this.repositories.get(repository).getLockManagers().size() != 0) && publicationList.isEmpty()) {
                    continue;
                }

                try {
                    // try to reset the repository by unregistering all the publications
                    success = true;
                    // Unregistration stops at the first ApiException. Publications unregistered
                    // before it stay unregistered, while the repository remains registered and is
                    // reported.
                    for (PublicationImpl publication : publicationList) {
                        try {
                            getPublicationManager(session).unregisterPublication(publication.getIdentifier(),
                                                                                 PublicationManager.UnregisterMode.BASIC_UNREGISTER);
                        } catch (ApiException e) {
                            success = false;
                            report.addRejectedRepository(repository, e);
                            break;
                        }
                    }

                    // everything was successful so we unregister the repository
                    if (success) {
                        // The repository entry is removed only after every locked publication was
                        // unregistered.
                        repositoriesAccessLock.writeLock().lock();
                        try {
                            this.repositories.remove(repository);
                        } finally {
                            repositoriesAccessLock.writeLock().unlock();
                        }
                    }

                } finally {
                    // releases all the locks
                    for (PublicationImpl publication : publicationList) {
                        // Write locks are released for every locked publication, including those
                        // already unregistered, whether or not the repository was removed.
                        publication.getLockManager().releaseAccess(LockManager.ICSServices.UNREGISTER_PUBLICATION,
                                                                   LockManager.LockMode.WRITE);
                    }
                }
            } else {
                // checks if the repository remains in cache
                if (this.repositories.containsKey(repository)) {
                    // A repository that is missing on disk, not a directory, or unknown is dropped
                    // from repositories if present, and reported as UNEXISTING_REPOSITORY. Its
                    // publications are not unregistered here.
                    this.repositories.remove(repository);
                }

                // inform user that the repository doesn't exist
                this.logger.warn(new LogMessage(ICSLogEventConstants.LOG_314, ICSMessageInfoRetriever.getInstance(),
                                                new Object[] {repository.getRepositoryURI().toString()}));

                Message message =
                    new Message(MessageFactory.getInstance().getErrorMessage(196, repository.getRepositoryURI().toString()),
                                MessageFactory.getInstance().getErrorSolution(196));
                RepositoryException exception = new RepositoryException(message, RepositoryException.Error.UNEXISTING_REPOSITORY);

                report.addRejectedRepository(repository, exception);
            }
        }

        return report;
    }

    /**
     * Returns exactly one criterion per entry of PUB_CRITERIA_POSSIBLE_VALUES, in that order.
     * Criteria whose name key is not in that array are dropped. When several criteria share a name
     * key, the last one in the input wins. Every absent key gets ".*", and a pattern criterion
     * rejects a publication with no value for its key. So any non-empty criteria list also drops
     * publications that lack a value for one of the possible keys.
     */
    private List<PublicationCriteria> addMissingPublicationCriteria(List<PublicationCriteria> pubCriteria) {
        // order the criteria elements according to the order of PUB_CRITERIA_POSSIBLE_VALUES
        List<PublicationCriteria> pubCriteriaWithMissingCriteria = new ArrayList<>();
        Map<String, PublicationCriteria> pubCriteriaMap = new HashMap<>();
        for (PublicationCriteria criteria : pubCriteria) {
            pubCriteriaMap.put(criteria.getNameKey(), criteria);
        }

        // Add empty pattern criteria for the ones that are not present in the filter
        PublicationCriteria criterion = null;
        for (String pubCriteriaKey : ServiceFactory.PUB_CRITERIA_POSSIBLE_VALUES) {
            if (pubCriteriaMap.containsKey(pubCriteriaKey)) {
                criterion = pubCriteriaMap.get(pubCriteriaKey);
                // Only the criterion at index 3 of PUB_CRITERIA_POSSIBLE_VALUES keeps its
                // position. For any other key, a position is rebuilt into a criterion whose
                // pattern is the name of the position's enum constant.
                if ((criterion.getPosition() != null) && !criterion.getNameKey().equals(ServiceFactory.PUB_CRITERIA_POSSIBLE_VALUES[3])) {
                    criterion = new PublicationCriteria(pubCriteriaKey, Pattern.compile(criterion.getPosition().name()));
                }
                Pattern pattern = criterion.getPattern();
                // An empty pattern is widened to ".*". With Pattern.matches, an empty pattern
                // would match only an empty value.
                if ((pattern != null) && "".equals(pattern.pattern())) {
                    criterion = new PublicationCriteria(pubCriteriaKey, Pattern.compile(".*"));
                }

                pubCriteriaWithMissingCriteria.add(criterion);
            } else {
                // add an empty pattern in this case
                criterion = new PublicationCriteria(pubCriteriaKey, Pattern.compile(".*"));
                pubCriteriaWithMissingCriteria.add(criterion);
            }
        }
        return pubCriteriaWithMissingCriteria;
    }

    /**
     * Checks if the system is initialized and not initializing. This method must be called at the beginning of every
     * service method (or service factory method) that can only be executed if the system is initialized.
     *
     * @throws SystemException
     */
    private void checkSystemIsInitialised() throws SystemException {
        // Also refuses service while initialize is running. logger is null before the first
        // initialize and after stop, hence the fallback to a class logger.
        if (!this.initialized || this.initializing) {
            Logger local = null;
            if (this.logger == null) {
                local = Logger.getLogger(ServiceFactoryImpl.class);
            } else {
                local = this.logger;
            }
            local.error(new LogMessage(ICSLogEventConstants.LOG_308, ICSMessageInfoRetriever.getInstance(), null));
            Message message =
                new Message(MessageFactory.getInstance().getErrorMessage(193),
                            MessageFactory.getInstance().getErrorSolution(193));
            throw new SystemException(SystemException.Error.SYSTEM_IS_NOT_INITIALIZED, message);
        }
    }

    /**
     * When both values are set, the MSN is used and the ACN is ignored. With neither set, the list
     * passes through unchanged. A null lookup result also keeps every publication, whereas an
     * empty lookup result keeps none.
     */
    private List<Publication> filterByAdditionalCriteria(AdditionalCriteriaPublicationFilter filter, List<Publication> publications) {
        List<Publication> filtered = publications;
        if (filter != null) {
            Integer msn = filter.getValueMSN();
            String acn = filter.getValueACN();
            if ((msn == null) && StringUtils.isEmpty(acn)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(new LogMessage(ICSLogEventConstants.LOG_1343, ICSMessageInfoRetriever.getInstance(), null));
                }
            } else {
                List<PublicationIdentifier> pubIdsFilters;
                if (msn != null) {
                    pubIdsFilters = AircraftsIdentificationManager.getInstance().getPublicationsByMSN(msn);
                } else {
                    pubIdsFilters = AircraftsIdentificationManager.getInstance().getPublicationsByACN(acn);
                }

                filtered = new ArrayList<>();
                if (pubIdsFilters != null) {
                    for (Publication pub : publications) {
                        if (pubIdsFilters.contains(pub.getIdentifier())) {
                            filtered.add(pub);
                        }
                    }
                } else {
                    filtered.addAll(publications);
                }
            }
        }
        return filtered;
    }

    /**
     * Performs the filtering by criteria.
     *
     * @param publicationCriteria
     *            list of publication criteria on which we have to filter
     * @param publications
     *            the list of publications in which we have to perform the search
     * @return A list of Publication.
     */
    private List<Publication> filterByPublicationCriteria(List<PublicationCriteria> publicationCriteria, List<Publication> publications) {
        // if publication criteria is empty => nothing to compute, all the publications are kept
        List<Publication> searchResults = new ArrayList<>();
        if ((publicationCriteria == null) || publicationCriteria.isEmpty()) {
            searchResults.addAll(publications);
        } else {
            // sort publications by criteria (that can be position or value of the variable)
            searchResults = sortByCriteria(publications, publicationCriteria);
        }
        return searchResults;
    }

    /**
     * Filter the list of publications given on the publication status, removing duplicates.
     *
     * @param publicationStatus
     *            the status to keep, or null to keep any status
     * @param pubs
     * @return the filtered list of publications
     */
    private List<Publication> filterByPublicationStatus(PublicationManager.PublicationStatus publicationStatus, List<Publication> pubs) {
        // Keeps the first occurrence of each publication by equals and preserves input order, so
        // an order set by a position criterion survives. The contains check makes this quadratic
        // in the list size.
        List<Publication> searchResults = new ArrayList<>();
        for (Publication pub : pubs) {
            if ((publicationStatus == null) || pub.getStatus().equals(publicationStatus)) {
                if (!searchResults.contains(pub)) {
                    searchResults.add(pub);
                }
            }
        }
        return searchResults;
    }

    /**
     * Get the lock manager attached to the repository.
     *
     * @param repository
     *            associated to a {@link RepositoryLockManager}
     * @return a {@link RepositoryLockManager}
     */
    private RepositoryLockManager getLockManager(PublicationsRepository repository) {
        // Returns null for a repository that was never added.
        repositoriesAccessLock.readLock().lock();
        try {
            return repositories.get(repository);
        } finally {
            repositoriesAccessLock.readLock().unlock();
        }
    }

    /**
     * Searches through all the publications to find the one with the corresponding URI.
     *
     * @param uri
     * @return the publication corresponding to the given URI and null if there is no such publication.
     */
    private PublicationImpl getPublicationFromURI(URI uri) {
        // Linear scan without taking publicationsMapLock; the first publication whose URI equals
        // the given one wins. Matching uses URI.equals, so stored URIs must have the form
        // File.toURI gives, which ends with "/" for an existing directory.
        Collection<PublicationImpl> publications = this.publicationsMap.values();
        PublicationImpl publication = null;
        for (PublicationImpl publicationImpl : publications) {
            if (publicationImpl.getUri().equals(uri)) {
                publication = publicationImpl;
                break;
            }
        }
        return publication;
    }

    private PublicationManagerImpl getPublicationManager(Session session) {
        PublicationManagerImpl publicationManager = null;
        AdministrationFactoryImpl manageFactory = (AdministrationFactoryImpl)getAdministrationFactory(session);
        publicationManager = manageFactory.getPublicationManagerImpl();
        return publicationManager;
    }

    /**
     * Compares the list of publications from repositories and the ones list in ICS. The unregistrable publications are
     * rejected and returned in the report.
     *
     * @param session
     *            The session of the current user
     * @param checkRepository
     *            a flag to indicates whether the repositories have to be scanned for rejected publications
     * @return the list of rejected unregistrable publications
     * @throws ConcurrentAccessException
     */
    private List<PublicationRejected> getRejectedPublication(Session session, boolean checkRepository)
        throws ConcurrentAccessException {
        // Returns an empty list when checkRepository is false, without touching the repositories.
        List<PublicationRejected> publicationRejected = new ArrayList<>();
        Set<PublicationsRepository> repositories = new HashSet<>(this.repositories.size());
        List<PublicationImpl> unregisteredPublications = new ArrayList<>();
        if (checkRepository) {
            this.publicationsMapLock.readLock().lock();
            try {
                for (PublicationImpl pubImpl : this.publicationsMap.values()) {
                    if (pubImpl.getPublicationsRepository() == null) {
                        unregisteredPublications.add(pubImpl);
                    }
                }
            } finally {
                this.publicationsMapLock.readLock().unlock();
            }
            // The known repositories are copied under the read lock and scanned with register
            // false, so no repository is added. The scan still refreshes publication statuses and
            // unregisters closed publications whose directory is missing or unreadable. Only its
            // rejected publications are kept from the report.
            this.repositoriesAccessLock.readLock().lock();
            try {
                for (PublicationsRepository repository : this.repositories.keySet()) {
                    repositories.add(repository);
                }
                publicationRejected = scanRepositories(repositories, session, false).getRejectedPublications();
            } finally {
                this.repositoriesAccessLock.readLock().unlock();
            }
        }
        return publicationRejected;
    }

    /**
     * Read the type file with each settings and build a Types object
     *
     * @param configuration
     *            the configuration
     */
    private void initializeBlobTypes(Configuration configuration) {
        BlobTypesAdapter blobTypeAdapteur = new BlobTypesAdapter();
        this.blobTypes = blobTypeAdapteur.read(configuration);
    }

    /**
     * Reads the ICS version number located in the /ics.version.properties file and store it.
     *
     * @throws SystemException
     *             if an exception occurs while loading the version field
     */
    private void initializeICSVersion() throws SystemException {
        // get ICS version from the property file
        Properties versionfile = new Properties();
        // Each property overwrites icsVersion, so only a single-entry file gives a determinate
        // value; with several keys, the value kept depends on set iteration order. icsVersion is
        // static and reset() does not clear it, so it survives stop().
        String key = "";
        try (InputStream versionStream = this.getClass().getResourceAsStream(VERSION_FILE)) {
            versionfile.load(versionStream);
            for (Iterator<?> iterator = versionfile.stringPropertyNames().iterator(); iterator.hasNext();) {
                key = (String)iterator.next();
                icsVersion = versionfile.getProperty(key);
            }
        } catch (IOException e) {
            Logger.getLogger(ServiceFactoryImpl.class).error(
                              new LogMessage(ICSLogEventConstants.LOG_312, ICSMessageInfoRetriever.getInstance(), null),
                              e);

            Message message =
                new Message(MessageFactory.getInstance().getErrorMessage(195),
                            MessageFactory.getInstance().getErrorSolution(195));
            throw new SystemException(SystemException.Error.ERROR_LOADING_VERSION_FILE, message, e);
        }
    }

    /**
     * Initialize the map sData correspondence.
     */
    private void initializeSDataEntities() {
        // A failed load is only logged. sDataEntities keeps its previous value, which is null if
        // it was never loaded.
        SDataMappingLoader sDataMappingLoader = new SDataMappingLoader();

        try {
            sDataEntities = sDataMappingLoader.load();
        } catch (IOException e) {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_307, ICSMessageInfoRetriever.getInstance(), null), e);
        }
    }

    /**
     * File.listFiles returns null when the path is not a directory or cannot be read. So this is
     * true only for an existing directory that can be listed.
     */
    private boolean isDirectoryAccessible(URI uri) {
        File directory = new File(uri);
        boolean accessible = false;
        if (directory.exists() && directory.isDirectory() && (directory.listFiles() != null)) {
            accessible = true;
        }
        return accessible;
    }

    private boolean matchesPattern(Pattern pattern, String criterionValue) {
        // Pattern.matches recompiles the pattern string and requires the whole value to match.
        // Flags set on the criterion's compiled Pattern are not carried over. Example: "A3.*"
        // keeps "A350" but not "XA350".
        return Pattern.matches(pattern.pattern(), criterionValue);
    }

    /**
     * Checks if the given publication belongs to the repository, i.e. if its lock manager is one of the repository's.
     *
     * @param publication
     * @param repository
     * @return a boolean that shows if the publication belongs to this repository
     */
    private boolean publicationBelongsToRepository(PublicationImpl publication, PublicationsRepository repository) {
        // Matches by publication identifier among the repository's publication lock managers. The
        // repository must be a key of repositories, otherwise get returns null.
        boolean status = false;
        Collection<LockManager> lockManagers = this.repositories.get(repository).getLockManagers();
        for (LockManager lockManager : lockManagers) {
            if (lockManager.getPublicationIdentifier().equals(publication.getIdentifier())) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Reset all the ICS data stored in memory
     */
    private void reset() {
        // An open PDOM repository has its URI resolver cache entry removed before it is closed. A
        // PDOMException is only logged, so the rest of the reset always runs. Afterwards logger
        // and configuration are null, which checkSystemIsInitialised and getConfiguration both
        // handle.
        if (this.publicationsMap != null) {
            Collection<PublicationImpl> publications = this.publicationsMap.values();
            IPDOMRepository pdomRepository = null;
            for (PublicationImpl publication : publications) {
                pdomRepository = publication.getPdomRepository();
                try {
                    if ((pdomRepository != null) && pdomRepository.isOpen()) {
                        URIResolverCache.getInstance().removeItemFromCache(publication.getIdentifier());
                        publication.getPdomRepository().close();
                    }
                } catch (PDOMException e) {
                    // Should never arrive because we only close already opened pdom repositories.
                    // if it is the case output a debug log
                    logger.debug(new LogMessage(ICSLogEventConstants.LOG_306, ICSMessageInfoRetriever.getInstance(),
                                                new Object[] {publication.getUri().toString(), e.getMessage()}));
                }

            }
        }
        this.publicationsMap.clear();
        this.repositories.clear();
        this.logger = null;
        if (this.settingsCache != null) {
            this.settingsCache.clear();
        }
        this.configuration = null;
        this.initialized = false;
        this.initializing = false;
        this.publicationsMapLock = null;
        this.administrationFactoryMapLock = null;
        if (this.administrationFactoryMap != null) {
            this.administrationFactoryMap.clear();
        }
        this.blobTypes = null;
        ConcurrentAccessesMatrix.delete();
    }

    /**
     * Resets or closes all the ICS singletons.
     */
    private void resetAllICSSingletons() {

        // reset the extraction manager singleton
        ExtractionManager.getInstance().initialize();

        // reset the applicabilty items singleton
        ApplicabilityItemsManager.getInstance().reset();

        // delete update history instances
        UpdateHistoryManager.close();

        // close and reset the attachment manager
        AttachmentDefinitionManager.getInstance().close();

        // delete the mark handler instances
        ICSMarkManagerFactory.getInstance().close();

        // reset information cache of marks
        ICSMarkInformationManager.getInstance().close();

        // delete the blob handler instances
        BlobHandlerFactory.getInstance().close();

        // delete the query handler instances
        CachedQueryHandlerFactory.getInstance().close();

        // delete the lock manager singleton
        ConcurrentAccessesMatrix.delete();

        // reset the marks service to reload its properties
        DbMarkServices.close();

        // reset the publication service to reload its properties
        DbPublicationServices.close();

        // reset the update history manager service to reload its properties
        DbUpdateHistoryServices.close();

        // clean Database handler
        DbMiscServices.reset();

        // reset the messages service to reload its properties
        MessageFactory.getInstance().clean();

    }

    /**
     * Scans the repository directories and registers the publications they contain, then unregisters the closed
     * publications whose directory no longer exists or is no longer accessible.
     *
     * @param repositories
     *            the repositories to scan
     * @param register
     *            true to add the repositories and register all their publications
     * @throws ConcurrentAccessException
     */
    private RepositoryRegistrationReport scanRepositories(Collection<PublicationsRepository> repositories, Session session,
                                                          boolean register)
        throws ConcurrentAccessException {

        // With register false, every repository passed must already be a key of repositories,
        // since its lock manager is fetched with get; getRejectedPublication passes only existing
        // keys. The clean-up after the loop covers every publication in publicationsMap, not only
        // those of the scanned repositories.
        List<PublicationsRepository> repositoryDirectoryRejected = new ArrayList<>();
        List<PublicationRejected> repositoryPublicationRejected = new ArrayList<>();
        List<PublicationImpl> orphanPublications = new ArrayList<>();
        PublicationImpl publicationImpl = null;
        File[] directories;

        // Requires the system to be initialized or initializing, otherwise
        // getAdministrationFactory returns null.
        AdministrationFactoryImpl manageFactory = (AdministrationFactoryImpl)getAdministrationFactory(session);
        PublicationManagerImpl publicationManagerImpl = manageFactory.getPublicationManagerImpl();

        for (PublicationsRepository repository : repositories) {
            URI repositoryURI = repository.getRepositoryURI();
            File directory = new File(repositoryURI);
            // if the directory is not readable => add it to the missing repositories and loop again
            if (!directory.exists() || !directory.isDirectory() || (directory.listFiles() == null)) {
                // A missing, non-directory or unlistable repository is reported as a new
                // PublicationsRepository built from its URI, not as the caller's instance.
                repositoryDirectoryRejected.add(new PublicationsRepository(repositoryURI));
            } else {
                // if the repositories are being registered => add it to the
                // repositories-lockmanger map
                if (register) {
                    // put replaces any entry already held for this repository with a new, empty
                    // RepositoryLockManager.
                    this.repositories.put(repository, new RepositoryLockManager());
                }

                // ask for access to the repository so that no publication
                // is unregistered
                this.repositories.get(repository).requestAccess(LockManager.ICSServices.SCAN_REPOSITORIES);
                try {
                    // get the publication directories
                    directories = directory.listFiles();
                    // Every entry is handled, plain files included. The orphan branch applies only
                    // while not registering, to a subdirectory that cannot be listed and matches a
                    // known publication's URI. Such publications are collected and unregistered
                    // after the scan if closed.
                    for (int i = 0; i < directories.length; i++) {
                        // an inaccessible directory of a known publication makes it an orphan to be unregistered
                        if (directories[i].isDirectory() && !isDirectoryAccessible(directories[i].toURI()) && !register
                            && ((publicationImpl = getPublicationFromURI(directories[i].toURI())) != null)) {
                            orphanPublications.add(publicationImpl);
                        } else {
                            PublicationImpl publicationExists = getPublicationFromURI(directories[i].toURI());
                            boolean alreadyRegistered = false;
                            if (publicationExists != null) {
                                alreadyRegistered = true;
                                // directly check a status change that may have happened
                                publicationExists.getLockManager().forcePublicationStatusRefreshSafe();
                            }
                            // A known publication is registered again only when register is true.
                            // An unknown entry is always passed to registerPublication, and an
                            // ApiException puts it in the rejected list instead of ending the
                            // scan.
                            if (!alreadyRegistered || register) {
                                try {
                                    PublicationIdentifier publicationIdentifier =
                                        publicationManagerImpl.registerPublication(directories[i].toURI(), false);

                                    publicationImpl = getPublication(publicationIdentifier);
                                    // add the publication to the correct repository-lock-manager
                                    addPublicationToRepository(repository, publicationImpl);

                                    // ask for access on the publication
                                    publicationImpl.getLockManager().requestAccess(LockManager.ICSServices.SCAN_REPOSITORIES, null);

                                } catch (ApiException apie) {
                                    // add the publication to the rejected list and loop to next
                                    repositoryPublicationRejected.add(new PublicationRejected(directories[i].toURI(), apie, null));

                                }
                            }
                        }
                    }

                } finally {
                    // release the scanning access on the repository
                    this.repositories.get(repository).releaseAccess(LockManager.ICSServices.SCAN_REPOSITORIES);
                }
            }
        }

        // some publications have to be removed from ICS because their corresponding directory does not exist anymore
        Collection<PublicationImpl> values = this.publicationsMap.values();
        // Iterating a copy keeps the loop valid if unregisterPublication changes publicationsMap.
        Set<PublicationImpl> publications = new HashSet<>(values.size());

        for (PublicationImpl publication : values) {
            publications.add(publication);
        }

        for (PublicationImpl publication : publications) {
            File directory = new File(publication.getUri());
            if (!directory.exists()) {
                // Only closed publications are unregistered here. Open ones stay registered even
                // though their directory is gone, and failures are only logged.
                if (publication.isClosed()) {
                    // don't need to close because the directory does not exist
                    try {
                        publicationManagerImpl.unregisterPublication(publication.getIdentifier(),
                                                                     PublicationManager.UnregisterMode.BASIC_UNREGISTER);
                    } catch (ApiException e) {
                        this.logger.warn(new LogMessage(ICSLogEventConstants.LOG_313, ICSMessageInfoRetriever.getInstance(),
                                                        new Object[] {publication.getIdentifier().getIdentifier()}));
                    }
                }
            }
        }

        // for the publications that have to be unregistered from ICS, it's time to do it
        for (PublicationImpl publication : orphanPublications) {
            try {
                // Orphans that are open at this point are skipped in the same way.
                if (publication.isClosed()) {
                    publicationManagerImpl.unregisterPublication(publication.getIdentifier(),
                                                                 PublicationManager.UnregisterMode.BASIC_UNREGISTER);
                }
            } catch (ApiException e) {
                this.logger.warn(new LogMessage(ICSLogEventConstants.LOG_313, ICSMessageInfoRetriever.getInstance(),
                                                new Object[] {publication.getIdentifier().getIdentifier()}));
            }
        }

        return new RepositoryRegistrationReport(repositoryDirectoryRejected, repositoryPublicationRejected);
    }

    /**
     * Treatment that apply the list of PublicationCriteria objects to an existing list of Publication objects. At the
     * end, the method returns the list of valid results.
     *
     * @param publications
     *            The collection of publications to filter
     * @param criterionVariables
     *            The list of criterion variables
     * @return the list of valid publication
     */
    private List<Publication> sortByCriteria(Collection<Publication> publications, List<PublicationCriteria> criterionVariables) {
        List<Publication> searchResults = new ArrayList<>();
        List<String> keysFound = new ArrayList<>();

        searchResults.addAll(publications);

        // add an empty pattern criteria for the ones that are not present in the filter
        List<PublicationCriteria> completeCriterionVariables = addMissingPublicationCriteria(criterionVariables);

        // filter on each criterion keyword
        PublicationCriteria criterion = null;
        // Criteria run in the order of ServiceFactory.PUB_CRITERIA_POSSIBLE_VALUES, not in the
        // caller's order, and the loop stops as soon as no publication is left. Each applied key
        // is added to keysFound, so a later position criterion sorts within groups that share the
        // values of every key applied before it.
        for (int i = 0; (searchResults.size() > 0) && (i < completeCriterionVariables.size()); i++) {
            criterion = completeCriterionVariables.get(i);
            if (criterion.getPosition() != null) {
                // sort search results on position ==> change the searchResult list order
                searchResults = sortByPositionCriteria(searchResults, criterion, keysFound);
            } else {
                // keep search results whose conditional variable value matches the pattern
                searchResults = sortByPatternCriteria(searchResults, criterion);
            }
            keysFound.add(criterion.getNameKey());
        }

        return searchResults;
    }

    /**
     * For the given criterion 'name-key', keeps the publications whose conditional variable value matches the pattern
     * stored in the criterion.
     *
     * @param results
     *            The list of publications
     * @param criterion
     *            The criterion to apply
     * @return the list of valid publication
     */
    private List<Publication> sortByPatternCriteria(List<Publication> results, PublicationCriteria criterion) {
        // A publication with no value for the criterion's key is always dropped, even when the
        // pattern is ".*".
        List<Publication> searchResults = new ArrayList<>();
        String variableValue = null;
        for (Publication pub : results) {
            variableValue = pub.getIdentifier().getVariableValue(criterion.getNameKey());
            if ((variableValue != null) && matchesPattern(criterion.getPattern(), variableValue)) {
                searchResults.add(pub);
            }
        }
        return searchResults;
    }

    /**
     * For the given criterion 'name-key', sort the results list according to the conditional 'position' (first or
     * last):
     * <ol>
     * <li>if no previous key: sort the entire results list
     * <li>if previous key: group the publications by previous key-values, and sort each subgroup by position. The
     * comparison is made on the key-value corresponding to the criterion 'name-key'
     * <li>returning a list searchResults as a flatten list of the group(s) (that is a list of Publication)
     * </ol>
     *
     * @param results
     *            The list of publications
     * @param criterion
     *            The position criterion
     * @param keysFound
     *            The keys of the criteria already applied
     * @return the list of valid publication
     */
    private List<Publication> sortByPositionCriteria(List<Publication> results, PublicationCriteria criterion, List<String> keysFound) {

        ArrayList<Publication> searchResults = new ArrayList<>();

        if (keysFound.isEmpty()) {
            // first key as no previous => sort directly
            searchResults.addAll(sortPublicationsByPosition(results, criterion));
        } else {
            // group the publications by the values of the previous keys
            Map<List<String>, List<Publication>> pubsToSortMap = new HashMap<>();
            List<Publication> pubsDetail;
            List<String> pubsKey2;
            for (Publication resultOfSearch : results) {
                pubsKey2 = new ArrayList<>(keysFound.size());
                for (String keyFound : keysFound) {
                    String variableValue = resultOfSearch.getIdentifier().getVariableValue(keyFound);
                    if (variableValue != null) {
                        pubsKey2.add(variableValue);
                    }
                }

                // A publication joins an existing group when that group's key list contains all of
                // its own values, in any order. The last matching group in HashMap iteration order
                // is used. Null values are left out of the key, so a publication missing a
                // previous key can join any group holding its other values. Grouping therefore
                // depends on arrival order. Example: with keysFound ["a","b"] and a group keyed
                // ["X","1"], a publication with a = "X" and no b has key ["X"] and joins that
                // group. In the opposite arrival order, ["X"] does not contain ["X","1"], so two
                // groups form.
                List<String> oldKey2 = null;
                for (List<String> key : pubsToSortMap.keySet()) {
                    if (key.containsAll(pubsKey2)) {
                        oldKey2 = key;
                    }
                }
                if (oldKey2 == null) {
                    pubsDetail = new ArrayList<>();
                    pubsDetail.add(resultOfSearch);
                    pubsToSortMap.put(pubsKey2, pubsDetail);
                } else {
                    pubsToSortMap.get(oldKey2).add(resultOfSearch);
                }
            }
            // sort each group according to the keyword 'name-key' value

            for (List<Publication> values : pubsToSortMap.values()) {
                // Groups are emitted in HashMap iteration order, so the order of groups in the
                // result is unspecified. Only the order inside each group comes from the position
                // sort.
                searchResults.addAll(sortPublicationsByPosition(values, criterion));
            }

        }
        return searchResults;
    }

    /**
     * Sort a list of Publication objects according to the position criterion (last or first) and return the
     * publications sharing the first or last value of the criterion variable.
     * <p>
     * Example: we have two publications:
     * <ul>
     * <li>P1 with ips-version number 01.01.XX-00.00.00
     * <li>P2 with ips-version number 01.02.XX-00.00.00
     * </ul>
     * When we search the first we expect to give back p1. When we search the last, we expect to have p2.
     *
     * @param list
     *            list of publication to filter according to the search position (first or last)
     * @param position
     *            the name key and the position (first or last) of the search
     * @return the list of filtered publications. Empty if the list to filter is empty.
     */
    private List<Publication> sortPublicationsByPosition(List<Publication> list, PublicationCriteria position) {
        // Keeps only the publications tied at the extreme value, not the whole sorted list.
        // Example: values "01.01", "01.02", "01.02" with _LAST sort ascending and then reverse to
        // "01.02", "01.02", "01.01", so the two "01.02" publications are returned. The order
        // itself comes from PublicationComparator's natural ordering.
        List<Publication> searchResults = new ArrayList<>();
        String variabletriee = null;
        if ((list != null) && !list.isEmpty()) {
            List<PublicationComparator> comparators = new ArrayList<>();

            // sort the list on the criterion variable
            for (Publication pub : list) {
                comparators.add(new PublicationComparator(position.getNameKey(), pub));
            }
            // Collections.sort is stable. Publications with equal values keep their input order
            // here, and appear in reverse input order after the reverse for _LAST.
            Collections.sort(comparators);

            // if position identify is last, reverse the sort. If first, let as-is
            if (PublicationCriteria.SearchPosition._LAST.equals(position.getPosition())) {
                Collections.reverse(comparators);
            }

            // get the first one after sort + reverse if needed
            Publication firstPub = comparators.get(0).getPublication();
            variabletriee = firstPub.getIdentifier().getVariableValue(position.getNameKey());
            searchResults.add(firstPub);
            comparators.remove(0);

            // add the following publications while they have the same variable value as the first one
            for (PublicationComparator current : comparators) {
                if (variabletriee.equals(current.getPublication().getIdentifier().getVariableValue(position.getNameKey()))) {
                    searchResults.add(current.getPublication());
                } else {
                    // The list is sorted, so the first differing value ends the run of ties.
                    return searchResults;
                }
            }

        }

        return searchResults;
    }

    /**
     * Tries to ask the application to close all the opened publication of the repository and grab a write lock on each
     * publication. We can not unregister the repository if we not obtain a write lock on each publication.
     *
     * @param report
     *            the report of the repository to set the failure if the closing of the application or the publications
     *            locks fail
     * @param repository
     *            the repository on which to lock the publications
     * @param listener
     * @param session
     * @return the set of the publications on which we obtained a write lock
     */
    private Set<PublicationImpl> tryLockPublications(RepositoryUnregistrationReport report, PublicationsRepository repository,
                                                     RepositoryListener listener, Session session) {

        // Only entries that match a registered publication's URI and belong to this repository are
        // considered. An open publication is first closed through the listener, then write-locked.
        // On the first failure, from either the listener or the lock request, all locks taken so
        // far are released. The repository is then reported as rejected and an empty set is
        // returned, so the caller never gets a partial set.
        Set<PublicationImpl> publicationList;
        publicationList = new HashSet<>();
        File currentRepositoryDirectory = new File(repository.getRepositoryURI());
        File[] listOfPublications = currentRepositoryDirectory.listFiles();
        PublicationIdentifier loopPublicationIdentifier;
        PublicationImpl loopPublication = null;
        // request locks on all the publications and return the publications locked in the result
        // close the open publications too
        for (File loopFile : listOfPublications) {
            loopPublication = getPublicationFromURI(loopFile.toURI());
            // verifies that the publication is registered in ICS and that it belongs to this repository
            if ((loopPublication != null) && publicationBelongsToRepository(loopPublication, repository)) {
                loopPublicationIdentifier = loopPublication.getIdentifier();

                if (loopPublication.isOpen()) {
                    try {
                        listener.closePublication(loopPublicationIdentifier);
                    } catch (Exception ex) {
                        // if an exception occurs we rollback all the changes (locks)
                        for (PublicationImpl publication : publicationList) {
                            publication.getLockManager().releaseAccess(LockManager.ICSServices.UNREGISTER_PUBLICATION,
                                                                       LockManager.LockMode.WRITE);
                        }
                        this.logger.error(new LogMessage(ICSLogEventConstants.LOG_16, ICSMessageInfoRetriever.getInstance(),
                                                         new Object[] {loopPublicationIdentifier.getIdentifier()}),
                                          ex);
                        publicationList.clear();
                        report.addRejectedRepository(repository, ex);
                        return publicationList;
                    }
                }

                try {
                    // requests a write lock on the publication
                    loopPublication.getLockManager().requestAccess(LockManager.ICSServices.UNREGISTER_PUBLICATION,
                                                                   LockManager.LockMode.WRITE);
                    publicationList.add(loopPublication);
                } catch (ConcurrentAccessException ex) {
                    // if an exception occurs we rollback all the changes (locks)
                    for (PublicationImpl publication : publicationList) {
                        publication.getLockManager().releaseAccess(LockManager.ICSServices.UNREGISTER_PUBLICATION,
                                                                   LockManager.LockMode.WRITE);
                    }
                    publicationList.clear();
                    report.addRejectedRepository(repository, ex);
                    return publicationList;
                }
            }
        }

        return publicationList;
    }
}
