package com.briviza.ics.settings.applicability;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.ApplicabilityItemsManager;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityFormatProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItems;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.file.StreamUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * This extension is linked to the applicability condition.
 * <p/>
 * The extension provides the following functionality:<br/>
 * <ul><li>initialization of the applicability condition with the entities
 * identifier (occurrence, item, etc...),</li>
 * <li>formatting of the applicability condition into a human-readable string,
 * </li>
 * <li>evaluation of the applicability condition against the current user
 * applicability selection. It returns true if it is applicable, false
 * otherwise.</li>
 * </ul>
 * 
 */
public class Applicability {

    /** The logger. */
    private static Logger logger = Logger.getLogger(Applicability.class);

    /** The format properties. */
    private static final ApplicabilityFormatProperties APP_FORMAT_PROPERTIES = new ApplicabilityFormatProperties(
        true, true, true, true, false);

    /** The applicability condition. */
    private final ApplicabilityCondition applicabilityCondition;

    /**
     * Builds the applicability extension object.
     * 
     * @param node
     *            The node holding the applicability expression.
     * @throws ApplicabilityException
     *             An applicability exception.
     * @throws PublicationException
     *             A publication exception.
     * @throws ConcurrentAccessException
     *             A concurrency access exception.
     */
    public Applicability(final Node node) throws ApplicabilityException,
        PublicationException, ConcurrentAccessException {

        // get the publication identifier found in the session
        final PublicationIdentifier publicationIdentifier = ICSSessionManager
            .getPublicationIdentifier();

        final Session session = ICSSessionManager.getSession();
        // The casts require the service factory and its administration factory to be the Impl
        // classes. Any other implementation fails here with a ClassCastException.
        final AdministrationFactoryImpl administrationFactory = (AdministrationFactoryImpl) ((ServiceFactoryImpl) ICS
            .getServiceFactory()).getAdministrationFactory(session);
        final PublicationManagerImpl appPublicationManager = administrationFactory
            .getPublicationManagerImpl();
        // The condition reaches the publication manager only through this proxy, both during
        // initialization and during evaluation.
        final PublicationManagerProxyForApplicabilityImplementation publicationManagerProxy = new PublicationManagerProxyForApplicabilityImplementation(
            appPublicationManager);

        // The manager can return no instance for this publication. The field then stays null, and
        // both format methods return null.
        applicabilityCondition = appPublicationManager
            .createApplicabilityConditionInstance(publicationIdentifier);

        // Binds the condition to the expression held by the node. Lookups go through the proxy
        // over the session's publication manager, so they resolve against the publication in
        // session at construction time.
        if (applicabilityCondition != null) {
            // Initialization
            applicabilityCondition.initialize(publicationManagerProxy, node);
        }
    }

    /**
     * Check if an applicability item with the given name and textual
     * representation exists for the current publication.
     * 
     * @param applicabiblityItemName
     *            Applicability item name.
     * @param applicabiblityItemTextualRepresentation
     *            Applicability item textual representation.
     * @return True if the applicability item is defined, false otherwise.
     * @throws SettingsException
     *             If not possible to check if an applicability item with the
     *             given name and textual representation exists for the publication
     */
    public static boolean
        doesApplicabilityItemExists(final String applicabiblityItemName,
                                    final String applicabiblityItemTextualRepresentation)
                                                                                         throws SettingsException {
        boolean result;

        final int number = 0;

        // get the publication identifier found in the session
        final PublicationIdentifier publicationIdentifier = ICSSessionManager
            .getPublicationIdentifier();
        // A missing publication identifier is a hard error. A publication whose item set cannot be
        // found only logs and answers false.
        if (publicationIdentifier != null) {
            final ApplicabilityItems applicabilityItems = ApplicabilityItemsManager
                .getInstance().getApplicabilityItems(publicationIdentifier);

            if (applicabilityItems != null) {
                result = applicabilityItems.doesApplicabilityItemExists(
                    applicabiblityItemName, applicabiblityItemTextualRepresentation);
            } else {
                // Logged at info level only; the caller just sees false, as if the item were
                // undefined.
                logger.info(new LogMessage(ICSLogEventConstants.LOG_921,
                    ICSMessageInfoRetriever.getInstance(), null));
                result = false;
            }
        } else {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_922,
                ICSMessageInfoRetriever.getInstance(), null));

            final Message message = new Message(
                "There is no publication identifier in session.",
                "Set the publication identifier in session.");
            // Always thrown when the session holds no publication identifier, so callers must set
            // it first.
            throw new SettingsException(message, SettingsException.Error.INVALID_PUBLICATION_ID);
        }

        return result;
    }

    /**
     * Formats the applicability condition as readable string.
     * 
     * @return The formatted applicability expression.
     */
    public String format() {
        String formatedApplicabilityCondition = null;

        if (applicabilityCondition != null) {
            // The shared format properties are used for every condition, so all conditions render
            // with the same options.
            formatedApplicabilityCondition = applicabilityCondition
                .formatToText(APP_FORMAT_PROPERTIES);
        }

        return formatedApplicabilityCondition;
    }

    /**
     * Formats the applicability condition as stream and reads it into a string.
     * 
     * @return The formatted applicability expression.
     */
    public String formatToString() {
        String formattedApplicabilityCondition = null;

        if (applicabilityCondition != null) {
            // format the applicability condition as stream
            try {
                final InputStream applicabilityIS = applicabilityCondition
                    .formatToStream();
                // The formatted stream is decoded as UTF-8.
                formattedApplicabilityCondition = StreamUtils.read(applicabilityIS, "UTF-8");
            } catch (IOException e) {
                logger.error(new LogMessage(
                    ICSLogEventConstants.LOG_923,
                    ICSMessageInfoRetriever.getInstance(), null), e);
                // A read failure yields null, the same result as having no condition, so callers
                // cannot tell the two apart.
                formattedApplicabilityCondition = null;
            }
        }

        return formattedApplicabilityCondition;
    }

    /**
     * To know if the applicability is applicable with user selection.
     * 
     * @return The validated applicability.
     * @throws ApplicabilityException
     *             An applicability exception.
     * @throws ConcurrentAccessException
     *             A concurrency access exception.
     */
    public boolean isApplicable() throws ApplicabilityException,
        ConcurrentAccessException {
        // Defaults to true, so a session without a user environment or without a current selection
        // filters nothing out.
        boolean applicable = true;
        if (ICSSessionManager.getUserEnvironment() != null) {
            // get the user environment found in the session
            final ApplicabilityCondition application = ICSSessionManager
                .getUserEnvironment().getCurrentApplicability();

            if (application != null && applicabilityCondition != null) {
                final Session session = ICSSessionManager.getSession();
                final AdministrationFactoryImpl administrationFactory = (AdministrationFactoryImpl) ((ServiceFactoryImpl) ICS
                    .getServiceFactory()).getAdministrationFactory(session);
                final PublicationManagerImpl appPublicationManager = administrationFactory
                    .getPublicationManagerImpl();
                final PublicationManagerProxyForApplicabilityImplementation publicationManagerProxy = new PublicationManagerProxyForApplicabilityImplementation(
                    appPublicationManager);

                // The manager and proxy are looked up again from the current session on every
                // call. The result therefore follows the session in force at evaluation time, not
                // at construction.
                applicable = applicabilityCondition.isApplicable(
                    publicationManagerProxy, application);
            }
        }

        return applicable;
    }

}
