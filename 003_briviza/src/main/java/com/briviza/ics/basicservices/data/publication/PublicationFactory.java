package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.settings.PublicationSettings;
import com.briviza.ics.basicservices.interfaces.data.administration.DefragmentationStatus;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateStatus;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.mark.ICSMarkInformationManager;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.net.URI;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Factory responsible for creating and initializing {@link PublicationImpl}.
 */
public final class PublicationFactory {

    private static final Logger LOGGER = Logger.getLogger(PublicationFactory.class);

    private static final PublicationFactory INSTANCE = new PublicationFactory();

    private PublicationFactory() {
        //Singleton
    }

    /**
     * Returns the factory.
     *
     * @return The factory.
     */
    public static final PublicationFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Creates a {@link PublicationImpl}.
     *
     * @param publicationFolderPath {@link URI} .
     * @param publicationMetaInformation {@link PublicationMetaInformation}.
     * @param publicationSettings {@link PublicationSettings}.
     * @param publicationAccess {@link PublicationManager.PublicationAccess}.
     * @return The {@link PublicationImpl} created.
     */
    public PublicationImpl createPublication(final URI publicationFolderPath, final PublicationMetaInformation publicationMetaInformation,
                                             final PublicationSettings publicationSettings, final PublicationManager.PublicationAccess publicationAccess) {

        // create all the other important objects of the publication
        PublicationIdentifier id = publicationMetaInformation.getPublicationIdentifier();
        // The identifier stored in the meta information takes precedence. The settings identifier
        // is used only when the meta information has none, and the resolved id is the one used for
        // the mark lookup below.
        if(id == null) {
            id = publicationSettings.getPublicationIdentifier();            
        }
        // A new publication starts with all three defragmentation statuses FINISHED, the same
        // starting value as the update status below.
        final DefragmentationStatus defragmentationStatus =
                new DefragmentationStatus(PublicationListenerInterface.EventStatus.FINISHED, PublicationListenerInterface.EventStatus.FINISHED,
                        PublicationListenerInterface.EventStatus.FINISHED);

        // The locale is built from the language setting alone, with no country. A null language
        // makes the Locale constructor throw NullPointerException.
        final Locale locale = new Locale(publicationSettings.getLanguage());
        final PublicationManager.PublicationStatus publicationStatus = publicationMetaInformation.getPublicationStatus();
        final UpdateStatus updateStatus = new UpdateStatus(PublicationListenerInterface.EventStatus.FINISHED,
                PublicationListenerInterface.EventStatus.FINISHED, PublicationListenerInterface.EventStatus.FINISHED);

        // create the publication
        final PublicationImpl publication = new PublicationImpl(id, publicationMetaInformation.getOriginalPublicationIdentifier());
        publication.setAccess(publicationAccess);
        publication.setDefragmentationStatus(defragmentationStatus);
        publication.setPublicationMetaInformation(publicationMetaInformation);
        publication.setStatus(publicationStatus);
        publication.setIssueNumber(publicationMetaInformation.getPublicationIssueNumber());
        publication.setLocale(locale);
        // The repository is explicitly left unset, so getPublicationsRepository returns null until
        // a caller sets one.
        publication.setPublicationsRepository(null);
        publication.setTitle(publicationMetaInformation.getPublicationTitle());
        publication.setUpdateStatus(updateStatus);
        publication.setUri(publicationFolderPath);

        // calculate the mark exists flag
        publication.setMarkExists(
                ICSMarkInformationManager.getInstance().isMarkExist(id));

        // Only the query strings are copied here. They are evaluated in initialize or
        // recalculateQueryParameters, never in this method. Both settings entries must be non-null
        // or this line throws.
        publication.setTitleQuery(publicationSettings.getPublicationTitle().getQuery());
        publication.setIssueNumberQuery(publicationSettings.getPublicationIssueNumber().getQuery());

        return publication;
    }

    /**
     * Computes the title and issue number of a created publication and stores them in its meta information.
     *
     * @param publication The {@link PublicationImpl} to initialize.
     * @throws SettingsException
     * @throws PublicationException
     */
    public void initialize(final PublicationImpl publication) throws SettingsException, PublicationException {
        // Title and issue number are queried only when still null. Values already taken from the
        // meta information in createPublication are kept as they are.
        LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_50, ICSMessageInfoRetriever.getInstance(), null));

        // compute issue number and title
        computeTitle(publication);
        // If computeTitle throws, the issue number is not computed and nothing is written back or
        // created.
        computeIssueNumber(publication);
        // save issue number and title in the publication meta information
        final PublicationMetaInformation metaInformation = publication.getPublicationMetaInformation();
        metaInformation.setPublicationTitle(publication.getTitle());
        metaInformation.setPublicationIssueNumber(publication.getIssueNumber());
        // create() runs only after both values have been copied, so it sees the computed title and
        // issue number.
        metaInformation.create();
    }

    /**
     * Recalculates the title and issue number of the publication from its queries.
     *
     * @param publication
     * @throws SettingsException
     */
    public synchronized void recalculateQueryParameters(final PublicationImpl publication) throws SettingsException {
        // recompute issue number and title
        publication.setIssueNumber(null);
        // Both values are cleared first because the compute methods skip non-null values. Without
        // this, nothing would be re-evaluated. If a query fails, the value stays null.
        publication.setTitle(null);
        // The method is synchronized on the single shared factory, so recalculations are
        // serialized across all publications, not per publication.
        computeTitle(publication);
        computeIssueNumber(publication);
    }

    /**
     * Computes the current issue number.
     *
     * @param publication The {@link PublicationImpl}.
     * @throws SettingsException
     */
    private void computeIssueNumber(final PublicationImpl publication) throws SettingsException {
        // A non-null issue number is never overwritten here. A null query result leaves the field
        // null, so the next call evaluates the query again.
        if (publication.getIssueNumber() == null) {
            final String issueNumber = evaluateXQuery(publication.getIssueNumberQuery(), publication.getIdentifier());
            publication.setIssueNumber(issueNumber);
        }
    }

    /**
     * Computes the current title.
     *
     * @param publication The {@link PublicationImpl}.
     * @throws SettingsException
     */
    private void computeTitle(final PublicationImpl publication) throws SettingsException {
        // A non-null title is never overwritten here. A null query result leaves the field null,
        // so the next call evaluates the query again.
        if (publication.getTitle() == null) {
            final String title = evaluateXQuery(publication.getTitleQuery(), publication.getIdentifier());
            publication.setTitle(title);
        }
    }

    /**
     * Evaluates the query and return the query result.
     *
     * @param query a string representing the query.
     * @param identifier The publication identifier
     * @return a string representing the query result.
     * @throws SettingsException
     */
    private String evaluateXQuery(final String query, final PublicationIdentifier identifier) throws SettingsException {
        // This empty default is always replaced or discarded. The method either returns the query
        // result or throws.
        String valueString = "";
        try {
            final SingleTargetExtendedXQuery xquery = new SingleTargetExtendedXQuery(query, identifier, null);
            // A result that is not a String fails the cast with ClassCastException, which is not
            // converted below.
            valueString = (String) xquery.evaluateSingle(null, null);
        }
        catch (final XQueryException exception) {
            // Only XQueryException is logged and turned into a SettingsException that names the
            // failing query. Other runtime exceptions propagate unchanged.
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_51, ICSMessageInfoRetriever.getInstance(), new Object[] { query }), exception);
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(684, query),
                MessageFactory.getInstance().getErrorSolution(684, "publication.xml")); //$NON-NLS-1$
            throw new SettingsException(SettingsException.Error.SETTINGS_QUERY_EXEC_ERROR, message);
        }
        return valueString;
    }
}
