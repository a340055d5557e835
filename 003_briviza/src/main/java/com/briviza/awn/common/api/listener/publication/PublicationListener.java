package com.briviza.awn.common.api.listener.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.update.CurrentUpdateProperties;
import com.briviza.awn.common.api.exception.AWNSerializableException;

import java.util.List;

/**
 * Class used to give information to the client about the current update.
 */
public interface PublicationListener {

    /**
     * Start to update information of the publications.
     *
     * @param publicationsProperties the set of all publication's properties.
     */
    void updateStart(
    		final CurrentUpdateProperties publicationsProperties);

    /**
     * End to update information of the publications.
     *
     * @param publicationsProperties the set of all publication's properties.
     */
    void updateEnd(
    		final CurrentUpdateProperties publicationsProperties);

    /**
     * Send a pending status to inform the client about information
     * of the publications.
     *
     * @param publicationsProperties the set of all publication's properties.
     */
    void updatePending(
    		final CurrentUpdateProperties publicationsProperties);

    /**
     * Send an error to inform the client about information of the publications.
     *
     * @param exception the exception raised during an update.
     */
    void updateError(
    		final AWNSerializableException exception);

    /**
     * Defining a publication.
     *
     * @param publicationProperties set of a
     * publication's information.
     */
    void defined(
    		final PublicationProperties publicationProperties);

    /**
     * Setting a publication valid.
     *
     * @param publicationProperties set of a
     * publication's information.
     */
    void valid(
    		final PublicationProperties publicationProperties);

    /**
     * Setting a publication invalid.
     *
     * @param publicationProperties set of a
     * publication's information.
     */
    void invalid(
    		final PublicationProperties publicationProperties);

    /**
     * Starting to update a set of publications.
     *
     * @param awnUpdateMode the update mode (online or offline).
     * @param publicationProperties Set of a publication's properties.
     */
    void publicationUpdateStart(
    		final AWNUpdateMode awnUpdateMode,
                                final PublicationProperties publicationProperties);

    /**
     * Ending to update a set of publications.
     *
     * @param publicationPropertiesList
     *            list for the publication's properties.
     */
    void publicationUpdatesEnd(
    		final List<PublicationProperties> publicationPropertiesList);

    /**
     * Starting to update a publication.
     *
     * @param awnUpdateMode the update mode (online or offline).
     * @param publicationProperties
     *        properties of the publication.
     *
     */
    void publicationUpdatePending(
    		final AWNUpdateMode awnUpdateMode,
                                  final PublicationProperties publicationProperties);

    /**
     * Giving progress status of a publication update in progress.
     *
     * @param awnUpdateMode value informing if the connected mode is local
     *        (offline) or remote (online).
     * @param publicationProperties
     *             publication's properties.
     * @param progress
     *             progression information for the current publication.
     */
    void publicationUpdateInProgress(
    		final AWNUpdateMode awnUpdateMode,
                                     final PublicationProperties publicationProperties,
                                     final int progress);

    /**
     * Giving end status of a publication update event.
     *
     * @param publicationProperties
     *      properties of the Publication that has just been updated.
     */
    void publicationUpdateEnd(
    		final PublicationProperties publicationProperties);

    /**
     * Giving error status of a publication update event.
     *
     * @param publicationProperties
     *            properties of a publication that is in error.
     * @param exception
     *            current exception related to an update.
     */
    void publicationUpdateError(
    		final PublicationProperties publicationProperties,
                                   	final AWNSerializableException exception);

    /**
     * Update of a publication has been canceled.
     *
     * @param publicationProperties
     *                the set of publication's information.
     */
    void publicationUpdateCanceled(final PublicationProperties publicationProperties);

    /**
     * Starting to initialize a publication.
     *
     * @param publicationProperties
     *      properties of the publication.
     */
    void initializationStart(
    		final PublicationProperties publicationProperties);

    /**
     * Ending to initialize a publication.
     *
     * @param publicationProperties
     *            properties of the publication.
     */
    void initializationEnd(
    		final PublicationProperties publicationProperties);

    /**
     * Initialization of a publication is pending.
     *
     * @param publicationProperties
     *           properties of the publication.
     *
     */
    void initializationPending(
    		final PublicationProperties publicationProperties);

    /**
     * Initialization of a publication has been canceled.
     *
     * @param publicationProperties
     *                the set of publication's information.
     */
    void initializationCanceled(
    		final PublicationProperties publicationProperties);

    /**
     * Giving error status of a publication initialisation event.
     *
     * @param publicationProperties
     *            properties of a publication that is in error.
     * @param exception
     *            current exception related to an update.
     */
    void initializationError(
    		final PublicationProperties publicationProperties,
                                    final AWNSerializableException exception);

    /**
     * Giving progress status of a publication initialisation in progress.
     *
     * @param publicationProperties
     *          the set of all publication's properties.
     * @param progress
     *            progression information for the current publication initialisation.
     */
    void initializationInProgress(
    		final PublicationProperties publicationProperties,
                                         	final int progress);

    /**
     * Starting to defragment a publication.
     *
     * @param publicationProperties
     *      properties of the publication.
     */
    void defragmentationStart(
    		final PublicationProperties publicationProperties);

    /**
     * Ending to defragment a publication.
     *
     * @param publicationProperties
     *            properties of the publication.
     */
    void defragmentationEnd(
    		final PublicationProperties publicationProperties);

    /**
     * Defragmentation of a publication is pending.
     *
     * @param publicationProperties
     *           properties of the publication.
     *
     */
    void defragmentationPending(
    		final PublicationProperties publicationProperties);

    /**
     * Giving error status of a publication defragmentation event.
     *
     * @param publicationProperties
     *            properties of a publication that is in error.
     * @param exception
     *            current exception related to an update.
     */
    void defragmentationError(
    		final PublicationProperties publicationProperties,
                                   final AWNSerializableException exception);

    /**
     * Giving progress status of a publication defragmentation in progress.
     *
     * @param publicationProperties
     *          the set of all publication's properties.
     * @param progress
     *            progression information for the current publication defragmentation.
     */
    void defragmentationInProgress(
    		final PublicationProperties publicationProperties,
                                   final int progress);

    /**
     * Defragmentation of a publication has been canceled.
     *
     * @param publicationProperties
     *      properties of the publication.
     */
    void defragmentationCanceled(
    		final PublicationProperties publicationProperties);
}
