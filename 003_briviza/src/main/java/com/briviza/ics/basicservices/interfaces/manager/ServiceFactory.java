/*
 * Entry point of the ICS service, as the host application sees it. initialize receives a
 * Configuration, a DataSource for the tables and its DatabaseType; one overload also registers a
 * PublicationsListener for status changes. Most operations take a Session: creating the
 * consultation and administration factories, filtering publications, registering and unregistering
 * repositories, reloading the configuration, stopping the service, and closeSession.
 * Publication-level accessors are keyed by PublicationIdentifier and declare PublicationException.
 * setStatsListener and removeStatsListener attach and detach a StatsListener for database request
 * timings.
 */
package com.briviza.ics.basicservices.interfaces.manager;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.FilteringReport;
import com.briviza.ics.basicservices.interfaces.data.administration.PublicationsRepository;
import com.briviza.ics.basicservices.interfaces.data.administration.RepositoryRegistrationReport;
import com.briviza.ics.basicservices.interfaces.data.administration.RepositoryUnregistrationReport;
import com.briviza.ics.basicservices.interfaces.data.basic.AdditionalCriteriaPublicationFilter;
import com.briviza.ics.basicservices.interfaces.data.basic.PublicationCriteria;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.BlobRetriever;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationsListener;
import com.briviza.ics.basicservices.interfaces.listener.RepositoryListener;
import com.briviza.ics.basicservices.interfaces.listener.StatsListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.AdministrationFactory;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ConsultationFactory;
import java.util.List;
import javax.sql.DataSource;

/**
 * Entry point of the ICS service: initialization, repositories and publications, and the administration and consultation factories.
 */
public interface ServiceFactory {

    /**
     * The database holding the ICS tables.
     */
    enum DatabaseType {
        /**
         * This value is passed to initialize together with the DataSource, so it has to match the
         * database behind that DataSource.
         */
        H2, ORACLE
    }

    /**
     * The publication identifier variables the publication criteria filter on, in the order they
     * are applied: the publications are grouped by customer, model and service before the rev-date
     * position (first, last) is taken.
     */
    String[] PUB_CRITERIA_POSSIBLE_VALUES = { "cus", "model", "service", "rev-date", "version-iterator" };

    void closeSession(Session session);

    /**
     * Returns a factory bound to one publication and one session, and declares
     * PublicationException.
     */
    ConsultationFactory createConsultationFactory(PublicationIdentifier publicationIdentifier, Session session) throws PublicationException;

    /**
     * This is the fullest filterPublications overload: criteria, an additional filter, the
     * session, a target PublicationStatus, and whether unregistrable publications are included.
     */
    FilteringReport filterPublications(List<PublicationCriteria> criteria, AdditionalCriteriaPublicationFilter filter, Session session, PublicationManager.PublicationStatus publicationStatus, boolean includesUnregistrablePublication) throws SystemException, ConcurrentAccessException;

    /**
     * Same as the full filterPublications form, without the AdditionalCriteriaPublicationFilter
     * argument.
     */
    FilteringReport filterPublications(List<PublicationCriteria> criteria, Session session, PublicationManager.PublicationStatus publicationStatus, boolean includesUnregistrablePublication) throws SystemException, ConcurrentAccessException;

    /**
     * This overload takes no criteria list and filters only by session, status and the
     * unregistrable flag.
     */
    FilteringReport filterPublications(Session session, PublicationManager.PublicationStatus publicationStatus, boolean includesUnregistrablePublication) throws SystemException, ConcurrentAccessException;

    AdministrationFactory getAdministrationFactory(Session session);

    BlobRetriever getBlobRetriever(PublicationIdentifier identifier) throws PublicationException;

    Configuration getConfiguration();

    Object getPDOMRetriever(PublicationIdentifier identifier) throws PublicationException;

    /**
     * Returns the concrete PublicationImpl type, not the Publication interface that
     * listPublications returns.
     */
    PublicationImpl getPublication(PublicationIdentifier identifier) throws PublicationException;

    /**
     * Declares SystemException, as do all the repository and listing operations of this interface.
     */
    void initialize(Configuration configuration, DataSource datasource, DatabaseType databasetype) throws SystemException;

    /**
     * Same as initialize, and also takes a PublicationsListener that is given publication status
     * changes.
     */
    void initialize(Configuration configuration, DataSource datasource, DatabaseType databasetype, PublicationsListener publicationsListener) throws SystemException;

    boolean isInitialized();

    boolean isPrintSizeLimited(PublicationIdentifier identifier) throws PublicationException;

    List<Publication> listPublications(PublicationsRepository publicationsRepository) throws SystemException;

    List<PublicationsRepository> listRepositories();

    /**
     * Takes a list of repositories and returns a single report for all of them.
     */
    RepositoryRegistrationReport registerRepositories(List<PublicationsRepository> repositories, Session session) throws SystemException, ConcurrentAccessException;

    /**
     * Takes the new Configuration as configuration2, together with the session.
     */
    void reloadConfiguration(Session session, Configuration configuration2);

    void removeStatsListener();

    /**
     * The two flags choose whether marks and update history are removed for a publication that is
     * no longer registered; the declared MarkException and UpdateException match those two kinds
     * of content.
     */
    void removeUserBaseContentForUnregisteredPublication(Session session, PublicationIdentifier publicationIdentifier, boolean removeMarks, boolean removeUpdateHistory) throws PublicationException, MarkException, UpdateException;

    /**
     * The StatsListener is given each database request with its RequestType and duration;
     * removeStatsListener takes no argument.
     */
    void setStatsListener(StatsListener statsListener);

    void stop(Session session);

    /**
     * The RepositoryListener passed here has closePublication, which is called with the identifier
     * of an open publication that must be closed before its repository is unregistered.
     */
    RepositoryUnregistrationReport unregisterRepositories(List<PublicationsRepository> repositories, Session session, RepositoryListener listener) throws SystemException;
}
