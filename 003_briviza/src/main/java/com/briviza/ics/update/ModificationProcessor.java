/*
 * Runs one modification of an update against one publication and reports each stage to a
 * PublicationUpdateListener. executeModification logs around processModification.
 * processModification rebuilds the description, fires REQUEST_PENDING and checks that the
 * publication exists, holds the write lock and is read-write. Then, under the publication's class
 * loader, it checks expiry and update rules, runs the binaries, data, doc and publication
 * instruction lists, and may refresh applicability items. The steps share state through
 * ModificationInfo: its result (SUCCESS, WARNING or ERROR), which updateModificationResult only
 * ever raises, and an attached exception, which makes the modification skip execution. Service
 * failures go through fail, which marks ERROR, attaches a ModificationException and throws it, and
 * once REQUEST_PENDING has been fired, FINISHED is fired on every exit with a status derived from
 * the result.
 */
package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.AircraftsIdentificationManager;
import com.briviza.ics.applicabilities.ApplicabilityItemsManager;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.basicservices.data.publication.PublicationFactory;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.administration.AircraftsIdentification;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItems;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AircraftsIdentificationException;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener;
import com.briviza.ics.basicservices.interfaces.listener.UpdateInterruptionListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.exception.ModificationException;
import com.briviza.ics.update.object.ModificationInfo;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class provides the default behavior for processing a modification
 */
public final class ModificationProcessor {

    private static Logger logger = Logger.getLogger(ModificationProcessor.class);

    /**
     * Single shared instance. The class has no instance fields, so all per-call state travels in
     * the arguments and in the ModificationInfo passed in.
     */
    private static final ModificationProcessor MODIF_PROC = new ModificationProcessor();

    private ModificationProcessor() {
    }

    public static ModificationProcessor getInstance() {
        return MODIF_PROC;
    }

    /**
     * This method processes the modification
     * 
     * @param identifier
     * @param modificationInfo
     * @param updateRules
     * @param resource
     * @param refreshApplicability
     * @param instructionsProgressListener
     * @param publicationUpdateListener local
     *            listener of the publication update
     * @param updateInterruptionListener local
     *            listener of the update status
     * @param alreadySuccessfullExecutedInstructionIdentifiers list of instruction identifiers already successfully
     *        executed
     * @throws ModificationException
     * @throws InstructionException
     * @throws InterruptedUpdateException
     */
    public void executeModification(PublicationIdentifier identifier, ModificationInfo modificationInfo,
            UpdateRules updateRules, Resource resource, boolean refreshApplicability,
            InstructionsProgressListener instructionsProgressListener,
            PublicationUpdateListener publicationUpdateListener,
            UpdateInterruptionListener updateInterruptionListener,
            List<InstructionIdentifier> alreadySuccessfullExecutedInstructionIdentifiers)
            throws ModificationException, InstructionException, InterruptedUpdateException {

        // The thread id tags the start, result and end log lines, so modifications processed on
        // different threads can be told apart in the log.
        long threadId = Thread.currentThread().getId();
        // Read before processing, so the description and its update identifier must be non-null on
        // entry.
        String updateIdentifier =
                modificationInfo.getModificationDescription().getUpdateIdentifier().getIdentifier();

        logger.debug(new LogMessage(ICSLogEventConstants.LOG_701, ICSMessageInfoRetriever.getInstance(), new Object[] {
                threadId, modificationInfo.getModificationDescription().getTitle(), updateIdentifier, }));

        // If processing throws, the result and end lines below are not logged, but
        // processModification has already fired FINISHED from its finally block.
        processModification(identifier, modificationInfo, updateRules, resource, refreshApplicability,
                instructionsProgressListener, publicationUpdateListener, updateInterruptionListener,
                alreadySuccessfullExecutedInstructionIdentifiers);

        // The result can still be null here, for instance when an exception was already attached
        // and nothing had set a result, and then only the end line is logged.
        if (modificationInfo.getResult() != null) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_702, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { threadId, this, modificationInfo.getResult().name() }));
        }
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_703, ICSMessageInfoRetriever.getInstance(), new Object[] {
                threadId, this }));
    }

    /**
     * Notify the update listener that the modification is finished without being executed
     * 
     * @param identifier
     * @param modificationInfo
     * @param updateListener
     */
    public void notExecuted(PublicationIdentifier identifier, ModificationInfo modificationInfo,
            PublicationUpdateListener updateListener) {
        ModificationIdentifier modifId = modificationInfo.getModificationDescription().getModificationIdentifier();

        UpdateIdentifier updateIdentifier = modificationInfo.getModificationDescription().getUpdateIdentifier();

        // Only FINISHED is sent, with no REQUEST_PENDING or IN_PROGRESS before it. The error
        // status comes from the current result, so a modification whose result was never set is
        // reported as NOT_APPLICABLE.
        updateListener.modificationStatusChanged(modifId, identifier,
                PublicationListenerInterface.EventStatus.FINISHED, getListenerErrorStatus(modificationInfo),
                updateIdentifier);
    }

    /**
     * Warn the user that the modification has already been executed once
     * 
     * @param modificationInfo
     */
    public void processModificationAlreadyExecuted(ModificationInfo modificationInfo) {
        ModificationIdentifier modifId = modificationInfo.getModificationDescription().getModificationIdentifier();

        // Marked WARNING rather than ERROR, so listeners later see ErrorStatus.WARNING for a
        // repeated modification.
        modificationInfo.setModificationResult(UpdateManager.ModificationResult.WARNING);

        logger.warn(new LogMessage(ICSLogEventConstants.LOG_704, ICSMessageInfoRetriever.getInstance(), new Object[] {
                modifId.getIdentifier(), }));

        Message alreadyExecuted =
                new Message(MessageFactory.getInstance().getErrorMessage(527,
                        modifId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
                        527));
        // Attaching this exception makes processModification skip the modification, because
        // constraints and instructions are only run when no exception is attached.
        modificationInfo.setModificationException(new ModificationException(
                UpdateException.Error.ALREADY_DONE_MODIFICATION, alreadyExecuted));

        // Rebuilds the description the same way processModification does before it fires any
        // event.
        this.setDescription(modificationInfo);
    }

    /**
     * This method verifies the constraints other than those from the Java interface.
     * 
     * 
     * @param identifier
     * @param modificationInfo
     * @param updateRules
     * @return false if one of the constraints are not satisfied, otherwise true
     * @throws ModificationException
     */
    private boolean checkConstraints(PublicationIdentifier identifier, ModificationInfo modificationInfo,
            UpdateRules updateRules) throws ModificationException {
        // Check expiration date
        if ((modificationInfo.getModificationDescription().getExpirationDate() != null)
                && (new Date().after(modificationInfo.getModificationDescription().getExpirationDate()))) {
            // Reached only when an expiration date is set and the current time is strictly after
            // it. A null date never expires, and an expiration equal to the current instant still
            // passes.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_707, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { modificationInfo.getModificationDescription().getModificationIdentifier()
                            .getIdentifier(), }));

            // Returning false instead of throwing lets processModification mark the modification
            // WARNING and skip its instructions without attaching an exception.
            return false;
        }

        // Check UpdateRules if rules are verified or ruleListener
        if (!updateRules.areRulesVerified(identifier)) {
            // The rules are asked about this publication only, and a false answer is treated like
            // expiry: a warning, not an error.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_708, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { modificationInfo.getModificationDescription().getModificationIdentifier()
                            .getIdentifier(), }));
            return false;
        }
        return true;
    }

    /**
     * 
     * @param identifier
     * @return the publication
     * @throws PublicationException
     */
    private PublicationImpl checkPublicationExists(PublicationIdentifier identifier) throws PublicationException {
        // Any PublicationException from this lookup reaches processModification's catch, which
        // clears the command lists and fails the modification.
        return ServiceFactoryImpl.getInstance().getPublication(identifier);
    }

    /**
     * Check whether the publication is write locked.
     * 
     * @param publication
     * @throws PublicationException
     */
    private void checkPublicationIsWriteLocked(PublicationImpl publication) throws PublicationException {
        // Nothing here acquires the lock, so the write lock must already be held when processing
        // starts, otherwise the modification fails with NOT_LOCKED and message 530.
        if (!publication.getLockManager().isWriteLockHeld()) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_706, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { publication.getIdentifier().getIdentifier(), }));

            Message accessByAnotherSession =
                    new Message(MessageFactory.getInstance().getErrorMessage(
                            530,
                            publication.getIdentifier().getIdentifier()), MessageFactory.getInstance()
                            .getErrorSolution(530));
            throw new PublicationException(PublicationException.Error.NOT_LOCKED, accessByAnotherSession);
        }
    }

    private boolean checkPublicationRW(PublicationImpl publication) {
        // Any access other than READ_WRITE sends processModification into its second failure
        // branch, which builds message 528 naming both the modification and the publication.
        return publication.getAccess().equals(PublicationManager.PublicationAccess.READ_WRITE);
    }

    private void executeInstructions(PublicationIdentifier identifier, ModificationInfo modificationInfo,
            Resource resource, InstructionsProgressListener instructionsProgressListener,
            PublicationUpdateListener publicationUpdateListener, UpdateInterruptionListener updateInterruptionListener,
            List<InstructionIdentifier> alreadySuccessfullExecutedInstructionIdentifiers)
            throws InstructionException, InterruptedUpdateException {
        // The publication identifier is stored in ICSSessionManager before the IN_PROGRESS event
        // and before any instruction list runs.
        ICSSessionManager.setPublicationIdentifier(identifier);

        // Fire event : modification in progress
        fireModificationStatusChanged(identifier, modificationInfo, PublicationListenerInterface.EventStatus.IN_PROGRESS,
                publicationUpdateListener);

        // by default modification successful
        modificationInfo.setModificationResult(UpdateManager.ModificationResult.SUCCESS);

        // Holds only the first instruction error. Later lists still run and still raise the
        // result, but their errors are dropped. Example: binaries return error A and data return
        // error B, so A is thrown after the publication list has also run.
        InstructionException retException = null;

        try {
            UpdateInstructionsList instructions = null;

            // The lists run in a fixed order (binaries, data, doc, publication), and a null list
            // is skipped.
            if (modificationInfo.getBinariesUpdateCommands() != null) {
                instructions = modificationInfo.getBinariesUpdateCommands();
                // Every list receives the same progress listener, the same interruption listener
                // and the same shared list of identifiers of instructions already executed
                // successfully.
                prepareUpdateInstructionsToPerform(instructions, instructionsProgressListener,
                        updateInterruptionListener, alreadySuccessfullExecutedInstructionIdentifiers);
                // executeAllInstructions hands back an InstructionException as its return value
                // (null when there is none), and that value is held until every list has run.
                retException = instructions.executeAllInstructions(resource, identifier);
                // The result is folded in after each list, so a warning or failure from an early
                // list survives even when later lists succeed.
                updateModificationResult(modificationInfo, instructions);
            }

            if (modificationInfo.getDataUpdateCommands() != null) {
                instructions = modificationInfo.getDataUpdateCommands();
                prepareUpdateInstructionsToPerform(instructions, instructionsProgressListener,
                        updateInterruptionListener, alreadySuccessfullExecutedInstructionIdentifiers);
                // If the update has previously failed, continue to validate all instructions in data
                if (retException == null) {
                    retException = instructions.executeAllInstructions(resource, identifier);
                } else {
                    // An error is already held, so this list still runs, but the exception it
                    // returns is discarded and the first one is kept.
                    instructions.executeAllInstructions(resource, identifier);
                }
                updateModificationResult(modificationInfo, instructions);
            }

            if (modificationInfo.getDocUpdateCommands() != null) {
                instructions = modificationInfo.getDocUpdateCommands();
                prepareUpdateInstructionsToPerform(instructions, instructionsProgressListener,
                        updateInterruptionListener, alreadySuccessfullExecutedInstructionIdentifiers);

                if (retException == null) {
                    retException = instructions.executeAllInstructions(resource, identifier);
                } else {
                    instructions.executeAllInstructions(resource, identifier);
                }
                updateModificationResult(modificationInfo, instructions);
            }

            if (modificationInfo.getPublicationUpdateCommands() != null) {
                instructions = modificationInfo.getPublicationUpdateCommands();
                prepareUpdateInstructionsToPerform(instructions, instructionsProgressListener,
                        updateInterruptionListener, alreadySuccessfullExecutedInstructionIdentifiers);

                if (retException == null) {
                    retException = instructions.executeAllInstructions(resource, identifier);
                } else {
                    instructions.executeAllInstructions(resource, identifier);
                }
                updateModificationResult(modificationInfo, instructions);
            }

        }
        // This Exception is different than the others, it is thrown because
        // the update is cancelled
        catch (InterruptedUpdateException e) {
            // ERROR is set before rethrowing, so the FINISHED event fired by processModification
            // reports an error. Lists after the interrupted one are not run.
            modificationInfo.setModificationResult(UpdateManager.ModificationResult.ERROR);

            // Exception for cancelling the update has to be thrown,
            // message is displayed in update method
            throw e;
        }

        // If an exception has occurred during the validation of the instructions, throw it
        if (retException != null) {
            // Thrown only after every non-null list has run. By then the result already reflects
            // each list's status through updateModificationResult.
            throw retException;
        }
    }

    /**
     * Never returns normally. It marks the modification ERROR, stores the ModificationException it
     * builds on the ModificationInfo, and then throws that same exception, so code after a call to
     * fail does not run.
     */
    private void fail(ApiException cause, ModificationInfo modificationInfo) throws ModificationException {
        modificationInfo.setModificationResult(UpdateManager.ModificationResult.ERROR);

        // The log line carries the cause with its stack trace, while the user-facing message 529
        // carries only the update identifier.
        logger.error(new LogMessage(ICSLogEventConstants.LOG_248, ICSMessageInfoRetriever.getInstance(),
                new Object[] { modificationInfo.getModificationDescription().getUpdateIdentifier().getIdentifier() }),
                cause);

        Message unexpectedError =
                new Message(MessageFactory.getInstance().getErrorMessage(529,
                        modificationInfo.getModificationDescription().getUpdateIdentifier().getIdentifier()),
                        MessageFactory.getInstance().getErrorSolution(529));
        // Every cause becomes UNEXPECTED_ERROR, whatever its own error code, and the original
        // stays reachable as the cause.
        ModificationException exc =
                new ModificationException(UpdateException.Error.UNEXPECTED_ERROR, unexpectedError, cause);
        modificationInfo.setModificationException(exc);

        throw exc;
    }

    private void fireModificationStatusChanged(PublicationIdentifier identifier, ModificationInfo modificationInfo,
            PublicationListenerInterface.EventStatus eventStatus, PublicationUpdateListener publicationUpdateListener) {
        UpdateIdentifier updateIdentifier = modificationInfo.getModificationDescription().getUpdateIdentifier();
        // The error status is computed when the event fires. One modification can therefore be
        // reported NOT_APPLICABLE at REQUEST_PENDING while its result is null, and ERROR at
        // FINISHED after fail.
        publicationUpdateListener.modificationStatusChanged(modificationInfo.getModificationDescription()
                .getModificationIdentifier(), identifier, eventStatus, getListenerErrorStatus(modificationInfo),
                updateIdentifier);
    }

    /**
     * Null gives NOT_APPLICABLE, ERROR and WARNING map to their namesakes, and any other result,
     * such as SUCCESS, gives NO_ERROR.
     */
    private PublicationStatusListener.ErrorStatus getListenerErrorStatus(ModificationInfo modificationInfo) {
        if (modificationInfo.getResult() != null) {
            switch (modificationInfo.getResult()) {
                case ERROR:
                    return PublicationStatusListener.ErrorStatus.ERROR;
                case WARNING:
                    return PublicationStatusListener.ErrorStatus.WARNING;
                default:
                    return PublicationStatusListener.ErrorStatus.NO_ERROR;
            }
        }

        return PublicationStatusListener.ErrorStatus.NOT_APPLICABLE;
    }

    /**
     * prepares the updateInstructionList for the execution
     */
    private void prepareUpdateInstructionsToPerform(UpdateInstructionsList instructionsToPerform,
            InstructionsProgressListener instructionsProgressListener,
            UpdateInterruptionListener updateInterruptionListener,
            List<InstructionIdentifier> successfullExecutedInstructionIdentifiers) {
        // prepare listeners on the update instructions
        if (instructionsToPerform != null) {
            // define the progress listener where to send the progress
            instructionsToPerform.setInstructionsProgressListener(instructionsProgressListener);
            // define the listener for getting informed
            // about a request to interrupt the update
            instructionsToPerform.setUpdateInterruptionListener(updateInterruptionListener);
            // define the list of already performed instructions
            instructionsToPerform.setSuccessfullExecutedInstructionList(successfullExecutedInstructionIdentifiers);
        }
    }

    /**
     * On a normal return the result is SUCCESS, WARNING or left as it was. Otherwise it throws a
     * ModificationException from fail, the InstructionException held from the lists, or an
     * InterruptedUpdateException. In every case the inner finally restores the class loader before
     * the outer finally fires FINISHED.
     */
    private void processModification(PublicationIdentifier identifier, ModificationInfo modificationInfo,
            UpdateRules updateRules, Resource resource, boolean refreshApplicability,
            InstructionsProgressListener instructionsProgressListener,
            PublicationUpdateListener publicationUpdateListener,
            UpdateInterruptionListener updateInterruptionListener,
            List<InstructionIdentifier> alreadySuccessfullExecutedInstructionIdentifiers)
            throws ModificationException, InstructionException, InterruptedUpdateException {

        // Create a description for the modifications
        setDescription(modificationInfo);

        // Fire event : request sent
        fireModificationStatusChanged(identifier, modificationInfo,
                PublicationListenerInterface.EventStatus.REQUEST_PENDING, publicationUpdateListener);
        // check pre requisites before executing the modification
        boolean access = false;
        // Stays null if the lookup throws, but that path ends in fail, so the null is never used
        // below.
        PublicationImpl publication = null;

        boolean continueCheck = true;
        try {

            try {
                // The read-write flag is computed before the lock check, yet a missing write lock
                // throws first. An unlocked publication that is not read-write therefore fails as
                // NOT_LOCKED, wrapped in UNEXPECTED_ERROR, rather than with message 528.
                publication = checkPublicationExists(identifier);
                access = checkPublicationRW(publication);
                checkPublicationIsWriteLocked(publication);
            } catch (PublicationException e) {
                // remove previous revisions if any
                if (modificationInfo.getDataUpdateCommands() != null)
                    modificationInfo.getDataUpdateCommands().resetLists();
                if (modificationInfo.getBinariesUpdateCommands() != null)
                    modificationInfo.getBinariesUpdateCommands().resetLists();
                if (modificationInfo.getDocUpdateCommands() != null)
                    modificationInfo.getDocUpdateCommands().resetLists();
                if (modificationInfo.getPublicationUpdateCommands() != null)
                    modificationInfo.getPublicationUpdateCommands().resetLists();
                continueCheck = false;
                // fail throws here, so a failed publication check ends the modification with ERROR
                // and an UNEXPECTED_ERROR exception wrapping the PublicationException. FINISHED
                // then comes from the outer finally.
                fail(e, modificationInfo);
            }
            if (continueCheck) {

                if (access) {
                    // get current class loader
                    ClassLoader appClassLoader = Thread.currentThread().getContextClassLoader();
                    // A SettingsException from the settings-cache lookup is thrown before the
                    // loader is switched, and it is caught by the outer catch below.
                    try {
                        // Need the publication's class loader to have the instructions' class and resources loaded
                        DataSettings settings =
                                ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publication);
                        // The thread's context class loader is switched to the publication's for
                        // the whole check-and-execute phase and put back in the finally below.
                        // This way later work on the same thread does not inherit it, even when
                        // this phase throws.
                        Thread.currentThread().setContextClassLoader(settings.getClassloader());

                        // If no exception is attached to the modification already
                        if (modificationInfo.getException() == null) {

                            // A false check gives WARNING with no exception attached and no
                            // instructions run. The query-parameter recalculation is skipped as
                            // well, since it sits in the else branch.
                            if (!checkConstraints(identifier, modificationInfo, updateRules)) {
                                modificationInfo.setModificationResult(UpdateManager.ModificationResult.WARNING);
                            } else {
                                // The attached exception is checked again inside this try. If one
                                // is present, instructions and the applicability refresh are
                                // skipped, but the query parameters below are still recalculated.
                                try {
                                    // Check again if the modification can be made, there may be new errors after the
                                    // last checkModification
                                    // If no exception was found again
                                    if (modificationInfo.getException() == null) {
                                        // Check and execute update instructions
                                        executeInstructions(identifier, modificationInfo, resource,
                                                instructionsProgressListener, publicationUpdateListener,
                                                updateInterruptionListener, alreadySuccessfullExecutedInstructionIdentifiers);
                                        // Reached only if executeInstructions returned without
                                        // throwing. A held instruction error or an interruption
                                        // therefore skips both the applicability refresh and the
                                        // recalculation below.
                                        refreshApplicabilityItems(publication, identifier, modificationInfo,
                                                refreshApplicability);
                                    }
                                } catch (ApplicabilityException e) {
                                    // Each of these five exception types ends the modification
                                    // through fail, which throws, so the recalculation below runs
                                    // only when this block completed without an exception.
                                    fail(e, modificationInfo);
                                } catch (PublicationException e) {
                                    fail(e, modificationInfo);
                                } catch (StorageException e) {
                                    fail(e, modificationInfo);
                                } catch (SettingsException e) {
                                    fail(e, modificationInfo);
                                } catch (ConcurrentAccessException e) {
                                    fail(e, modificationInfo);
                                }

                                try {
                                    // Runs after instructions and the applicability refresh have
                                    // completed, or when the second check found an attached
                                    // exception. An ApiException from it fails the modification.
                                    PublicationFactory.getInstance().recalculateQueryParameters(publication);
                                } catch (ApiException e) {
                                    fail(e, modificationInfo);
                                }
                            }
                        } // end if modificationInfo.getException
                    } catch (SettingsException e) {
                        fail(e, modificationInfo);
                    } finally {
                        Thread.currentThread().setContextClassLoader(appClassLoader);
                    }
                } else {
                    // remove previous revisions if any
                    if (modificationInfo.getDataUpdateCommands() != null)
                        modificationInfo.getDataUpdateCommands().resetLists();
                    if (modificationInfo.getBinariesUpdateCommands() != null)
                        modificationInfo.getBinariesUpdateCommands().resetLists();
                    if (modificationInfo.getDocUpdateCommands() != null)
                        modificationInfo.getDocUpdateCommands().resetLists();
                    if (modificationInfo.getPublicationUpdateCommands() != null)
                        modificationInfo.getPublicationUpdateCommands().resetLists();

                    // The lists are cleared as in the lookup-failure branch. Then message 528,
                    // naming the modification and the publication, is wrapped in an ERROR_STATUS
                    // PublicationException, and fail turns that into UNEXPECTED_ERROR.
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_705, ICSMessageInfoRetriever.getInstance(),
                            new Object[] {
                                    modificationInfo.getModificationDescription().getModificationIdentifier()
                                            .getIdentifier(), identifier.getIdentifier(), }));

                    Message notReadWriteAccess =
                            new Message(MessageFactory.getInstance().getErrorMessage(
                                    528,
                                    modificationInfo.getModificationDescription().getModificationIdentifier()
                                            .getIdentifier(), identifier.getIdentifier()), MessageFactory
                                    .getInstance().getErrorSolution(528));
                    fail(new PublicationException(PublicationException.Error.ERROR_STATUS, notReadWriteAccess),
                            modificationInfo);
                }
            }
        } finally {
            // Fire event : modification finished
            fireModificationStatusChanged(identifier, modificationInfo,
                    PublicationListenerInterface.EventStatus.FINISHED, publicationUpdateListener);
        }
    }

    /**
     * Any Throwable while collecting the applicable aircraft, errors included, is only logged, and
     * generation then proceeds with a null identification.
     */
    private void refreshAircraftsIdentification(PublicationIdentifier identifier, ApplicabilityItems applicabilityItems)
            throws AircraftsIdentificationException {
        AircraftsIdentification aircraftsIdentification = null;
        try {
            // The isDebugEnabled guards avoid building LogMessage objects when debug logging is
            // off.
            if (logger.isDebugEnabled()) {
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_1337, ICSMessageInfoRetriever.getInstance(), null));
            }
            aircraftsIdentification = applicabilityItems.getAllApplicableAircrafts();
            if (logger.isDebugEnabled()) {
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_1338, ICSMessageInfoRetriever.getInstance(), null));
            }
        } catch (Throwable t) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_1339, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { identifier.getIdentifier() }), t);
        }
        // Called on both paths, so after a collection failure it receives null. An
        // AircraftsIdentificationException from it is left to refreshApplicabilityItems, which
        // resets the timestamps.
        AircraftsIdentificationManager.getInstance().generateAircraftsIdentification(identifier,
                aircraftsIdentification);
    }

    /**
     * Does nothing unless refreshApplicability is true. On either branch, an
     * AircraftsIdentificationException clears the persisted and cached timestamps instead of
     * failing the modification. The other declared exceptions reach processModification, where
     * fail handles them.
     */
    private void refreshApplicabilityItems(PublicationImpl publication, PublicationIdentifier identifier,
            ModificationInfo modificationInfo, boolean refreshApplicability) throws PublicationException,
            ApplicabilityException, ConcurrentAccessException, SettingsException, StorageException {
        if (refreshApplicability) {
            ApplicabilityItemsManager applicabilityItemsManager = ApplicabilityItemsManager.getInstance();
            ApplicabilityItems appItems = applicabilityItemsManager.getApplicabilityItems(identifier);

            if (appItems == null) {
                try {
                    AircraftsIdentificationManager.getInstance().flagPublicationHasNoAircraftsIdentification(identifier);
                    if (logger.isDebugEnabled())
                        logger.debug(new LogMessage(ICSLogEventConstants.LOG_1340, ICSMessageInfoRetriever
                                .getInstance(), new Object[] { identifier }));
                } catch (AircraftsIdentificationException e) {
                    if (logger.isDebugEnabled())
                        logger.debug(new LogMessage(ICSLogEventConstants.LOG_1341, ICSMessageInfoRetriever
                                .getInstance(), new Object[] { identifier }));
                    // Clears the timestamp both in the publication metadata and in the manager.
                    publication.getPublicationMetaInformation().persistAircraftsIdentificationTimestamp(null);
                    AircraftsIdentificationManager.getInstance().resetTimestamp(identifier);
                }
            } else {
                // The session's administration factory must be an AdministrationFactoryImpl for
                // this cast. Its publication manager is wrapped in a proxy before being handed to
                // the applicability items.
                PublicationManagerImpl publiManagerImpl =
                        ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance().getAdministrationFactory(
                                ICSSessionManager.getSession())).getPublicationManagerImpl();
                PublicationManagerProxyForApplicabilityImplementation publicationManager =
                        new PublicationManagerProxyForApplicabilityImplementation(publiManagerImpl);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // When this returns false, the stored table is left untouched, but the
                    // aircraft identification below is refreshed anyway.
                    boolean updated = appItems.initializeAndSerializeApplicabilityItems(publicationManager, out);
                    if (updated) {
                        // An empty serialization deletes the stored table rather than storing zero
                        // bytes, and any other length replaces the table with these bytes.
                        if (out.toByteArray().length == 0) {
                            applicabilityItemsManager.deleteSerializedTable(identifier);
                        } else {
                            applicabilityItemsManager.updateApplicabilityItems(identifier, out.toByteArray());
                        }
                    }
                    try {
                        refreshAircraftsIdentification(identifier, appItems);
                    } catch (AircraftsIdentificationException e) {
                        if (logger.isDebugEnabled())
                            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1358, ICSMessageInfoRetriever
                                    .getInstance(), new Object[] { identifier }));
                        publication.getPublicationMetaInformation().persistAircraftsIdentificationTimestamp(null);
                        AircraftsIdentificationManager.getInstance().resetTimestamp(identifier);
                    }
                } finally {
                    try {
                        // Runs even when serialization or storage throws. A close failure is only
                        // logged and never fails the modification.
                        out.close();
                    } catch (IOException e) {
                        logger.error(new LogMessage(ICSLogEventConstants.LOG_2, ICSMessageInfoRetriever.getInstance(),
                                new Object[] { identifier.getIdentifier() }), e);
                    }
                }
            }
        }
    }

    /**
     * Replaces the description with an UpdateModificationDescription built from the current
     * identifiers, title, criticity and expiration date. A description with non-null update and
     * modification identifiers is required, since both are dereferenced when the new one is built.
     */
    private void setDescription(ModificationInfo modificationInfo) {
        String title = "";
        UpdateModificationDescription.CRITICITY crit = null;
        Date dte = null;
        ModificationIdentifier modifId = null;
        UpdateIdentifier updateId = null;
        if (modificationInfo.getModificationDescription() != null) {
            modifId = modificationInfo.getModificationDescription().getModificationIdentifier();
            title = modificationInfo.getModificationDescription().getTitle();
            crit = modificationInfo.getModificationDescription().getCriticity();
            dte = modificationInfo.getModificationDescription().getExpirationDate();
            updateId = modificationInfo.getModificationDescription().getUpdateIdentifier();
        }
        modificationInfo.setModificationDescription(new UpdateModificationDescription(updateId.getIdentifier(), modifId
                .getIdentifier(), title, crit, dte));
    }

    /**
     * update the modification result from the update instruction result
     */
    private void updateModificationResult(ModificationInfo modificationInfo, UpdateInstructionsList procesedInstructions) {
        // Results only move toward ERROR: a failed list sets ERROR, a warning sets WARNING unless
        // the result is already ERROR, and a clean list leaves it unchanged. Example: a binaries
        // warning gives WARNING, clean data keep WARNING, failed docs give ERROR, and a later
        // warning keeps ERROR.
        if (procesedInstructions.getStatus().isFailed()) {
            modificationInfo.setModificationResult(UpdateManager.ModificationResult.ERROR);
        } else {
            if (modificationInfo.getResult().equals(UpdateManager.ModificationResult.ERROR)
                    && procesedInstructions.getStatus().isWarning()) {
                modificationInfo.setModificationResult(UpdateManager.ModificationResult.ERROR);
            } else {
                if (procesedInstructions.getStatus().isWarning())
                    modificationInfo.setModificationResult(UpdateManager.ModificationResult.WARNING);
            }
        }

    }

}
