/*
 * Builds the applicability objects configured for one publication from that publication's data
 * settings, reached through the ServiceFactoryImpl settings cache. Both methods treat a missing
 * class descriptor as nothing configured and return null. The condition path instantiates the
 * configured class by reflection and passes it the ApplicabilityItems that
 * ApplicabilityItemsManager holds for the same publication. The items path returns createCopy() of
 * those managed items. Every checked failure is logged and rethrown as an ApplicabilityException
 * that carries a numbered error message and solution. The class keeps no state other than a static
 * logger, so its methods can be called in any order.
 */
package com.briviza.ics.basicservices.manager.administration.publicationdelegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.ApplicabilityItemsManager;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItems;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.document.ClassDescriptor;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;

public class PublicationManagerApplicabilityDelegate {

    /**
     * Log4j Logger.
     */
    private static Logger logger = Logger.getLogger(PublicationManagerApplicabilityDelegate.class);

    /**
     * Method to create the Applicability Condition instance defined in the
     * publication settings.
     * 
     * @param identifier
     *            Identifier of the publication
     * @return Instance of the Applicability Condition defined in the settings
     *         or null if not defined.
     * @throws ApplicabilityException
     *             If any error occurs while creating the instance of
     *             Applicability Condition
     */
    public ApplicabilityCondition createApplicabilityConditionInstance(
            PublicationIdentifier identifier) throws ApplicabilityException, PublicationException {
        final ApplicabilityCondition applicabilityCondition;

        ClassDescriptor applicabilityConditionClassDescriptor = null;

        // When the settings lookup fails there is no descriptor yet, so the log and the message
        // (code 100) name the ApplicabilityCondition interface rather than a configured class.
        try {
            applicabilityConditionClassDescriptor = ServiceFactoryImpl.getInstance()
                    .getSettingsCache().getDataSettings(identifier).getApplicabilityCondition();
        } catch (SettingsException ex) {
            // Log message and create error message for SettingsException
            logger.error(new LogMessage(ICSLogEventConstants.LOG_169, ICSMessageInfoRetriever
                    .getInstance(), new Object[] { ApplicabilityCondition.class.getName() }), ex);
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(100,
                    ApplicabilityCondition.class.getName()), MessageFactory.getInstance()
                    .getErrorSolution(100));
            throw new ApplicabilityException(
                    ApplicabilityException.Error.APP_CONDITION_INSTANCE_CREATION_ERROR,
                    errorMessage, ex);
        }

        // A null descriptor means the publication configures no condition: the method returns null
        // and still writes the debug log below.
        if (applicabilityConditionClassDescriptor == null) {
            applicabilityCondition = null;
        } else {
            try {
                // The descriptor's class is instantiated with the publication's managed
                // ApplicabilityItems passed to newInstance. The cast is checked only at runtime,
                // and none of the catches below handle a ClassCastException.
                applicabilityCondition = (ApplicabilityCondition) applicabilityConditionClassDescriptor
                        .newInstance(ApplicabilityItemsManager.getInstance().getApplicabilityItems(
                                identifier));

            } catch (InstantiationException ex) {
                // Log message and create error message for
                // InstantiationException
                logger.error(new LogMessage(ICSLogEventConstants.LOG_169, ICSMessageInfoRetriever
                        .getInstance(), new Object[] { applicabilityConditionClassDescriptor
                        .getClassName() }), ex);
                // Each reflective failure gets its own message code, from 101 to 105. All of them
                // share LOG_169 and the same error enum value, so only the message text tells the
                // causes apart.
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                        101, applicabilityConditionClassDescriptor.getClassName()),
                        MessageFactory.getInstance().getErrorSolution(101));
                throw new ApplicabilityException(
                        ApplicabilityException.Error.APP_CONDITION_INSTANCE_CREATION_ERROR,
                        errorMessage, ex);
            } catch (IllegalAccessException ex) {
                // Log message and create error message for
                // IllegalAccessException
                logger.error(new LogMessage(ICSLogEventConstants.LOG_169, ICSMessageInfoRetriever
                        .getInstance(), new Object[] { applicabilityConditionClassDescriptor
                        .getClassName() }), ex);
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                        102, applicabilityConditionClassDescriptor.getClassName()),
                        MessageFactory.getInstance().getErrorSolution(102));
                throw new ApplicabilityException(
                        ApplicabilityException.Error.APP_CONDITION_INSTANCE_CREATION_ERROR,
                        errorMessage, ex);
            } catch (SettingsException ex) {
                // Log message and create error message for SettingsException
                logger.error(new LogMessage(ICSLogEventConstants.LOG_169, ICSMessageInfoRetriever
                        .getInstance(), new Object[] { applicabilityConditionClassDescriptor
                        .getClassName() }), ex);
                // This SettingsException comes from one of the calls inside the instantiation try,
                // not from the earlier settings lookup, so it names the configured class and uses
                // code 103.
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                        103, applicabilityConditionClassDescriptor.getClassName()),
                        MessageFactory.getInstance().getErrorSolution(103));
                throw new ApplicabilityException(
                        ApplicabilityException.Error.APP_CONDITION_INSTANCE_CREATION_ERROR,
                        errorMessage, ex);
            } catch (ClassNotFoundException ex) {
                // Log message and create error message for
                // ClassNotFoundException
                logger.error(new LogMessage(ICSLogEventConstants.LOG_169, ICSMessageInfoRetriever
                        .getInstance(), new Object[] { applicabilityConditionClassDescriptor
                        .getClassName() }), ex);
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                        104, applicabilityConditionClassDescriptor.getClassName()),
                        MessageFactory.getInstance().getErrorSolution(104));
                throw new ApplicabilityException(
                        ApplicabilityException.Error.APP_CONDITION_INSTANCE_CREATION_ERROR,
                        errorMessage, ex);
            } catch (InvocationTargetException ex) {
                // Log message and create error message for
                // InvocationTargetException
                logger.error(new LogMessage(ICSLogEventConstants.LOG_169, ICSMessageInfoRetriever
                        .getInstance(), new Object[] { applicabilityConditionClassDescriptor
                        .getClassName() }), ex);
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                        105, applicabilityConditionClassDescriptor.getClassName()),
                        MessageFactory.getInstance().getErrorSolution(105));
                throw new ApplicabilityException(
                        ApplicabilityException.Error.APP_CONDITION_INSTANCE_CREATION_ERROR,
                        errorMessage, ex);
            }
        }

        // The guard means the LogMessage is built only when debug is enabled. It records the
        // publication identifier whether a condition was created or null was returned.
        if (logger.isDebugEnabled()) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_170, ICSMessageInfoRetriever
                    .getInstance(), new Object[] { identifier.getIdentifier() }));
        }

        // Null means no condition is configured. Failures never reach this line because every
        // catch above throws.
        return applicabilityCondition;
    }

    /**
     * Method to create the Applicability Items instance defined in the
     * publication settings.
     * 
     * @param identifier
     *            Identifier of the publication
     * @return Instance of the Applicability Items defined in the settings or
     *         null if not defined.
     * @throws ApplicabilityException
     *             If any error occurs while creating the instance of
     *             Applicability Items
     */
    public ApplicabilityItems createApplicabilityItemsInstance(PublicationIdentifier identifier)
            throws ApplicabilityException, PublicationException {
        // This variable is assigned exactly once on each branch below, and the compiler rejects
        // any path that leaves it unset.
        final ApplicabilityItems applicabilityItems;

        ClassDescriptor applicabilityItemsClassDescriptor = null;
        try {
            // This method only checks whether the descriptor is present; it never instantiates the
            // class the descriptor names.
            applicabilityItemsClassDescriptor = ServiceFactoryImpl.getInstance().getSettingsCache()
                    .getDataSettings(identifier).getApplicabilityItems();
        } catch (SettingsException ex) {
            // Log message and create error message for
            // SettingsException
            logger.error(new LogMessage(ICSLogEventConstants.LOG_1, ICSMessageInfoRetriever
                    .getInstance(), new Object[] { ApplicabilityItems.class.getName() }), ex);
            // This path logs under LOG_1 instead of the LOG_169 used for conditions, and pairs
            // message code 106 with the items-specific error value.
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(106,
                    ApplicabilityItems.class.getName()), MessageFactory.getInstance()
                    .getErrorSolution(106));
            throw new ApplicabilityException(
                    ApplicabilityException.Error.APP_ITEMS_INSTANCE_CREATION_ERROR, errorMessage,
                    ex);
        }

        // With no descriptor configured the method returns null, in the same way as the condition
        // method.
        if (applicabilityItemsClassDescriptor == null) {
            applicabilityItems = null;
        } else {
            // The result is createCopy() of the manager's items for this publication, rather than
            // the managed instance that the condition method hands to newInstance.
            applicabilityItems = ApplicabilityItemsManager.getInstance()
                    .getApplicabilityItems(identifier).createCopy();
        }

        // This debug log is written on both branches, so it records the request even when null is
        // returned.
        if (logger.isDebugEnabled()) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_171, ICSMessageInfoRetriever
                    .getInstance(), new Object[] { identifier.getIdentifier() }));
        }

        // The result is either null or the copy; the settings lookup is the only failure this
        // method wraps itself.
        return applicabilityItems;
    }

}
