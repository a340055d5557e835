/*
 * Defines the common execution sequence for one update instruction on a publication; subclasses
 * supply the parameter check, preparation and main work. execute runs checkInstruction, then
 * beforeInstruction and executeInstruction, then afterInstruction, stopping at the first
 * InstructionException and returning it rather than throwing it. processError turns each failure
 * into a status, stores the exception, and for persistence-related causes tries to mark the
 * publication CORRUPTED. The status only moves to values of greater weight, and each such move can
 * append a line to the message. The blob handler, blob utilities, mark manager and publication are
 * created on first request and then shared by the subclass's steps.
 */
package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.mark.ICSMarkManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.utils.BlobsUpdateUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractUpdateInstruction implements UpdateInstructionInterface
{
    private static Logger logger = Logger.getLogger(AbstractUpdateInstruction.class);

    /**
     * Holds the friendly messages, one per line, that came with each rise in status.
     */
    protected String message = "";

    protected final InstructionIdentifier instructionIdentifier;

    /**
     * May stay null; afterInstruction checks for null before reporting progress.
     */
    private InstructionsProgressListener instructionsProgressListener;

    /**
     * Stays null when no variables were set, and getDeclareVariables then returns an empty map.
     */
    private List<Variable> variables = null;

    /**
     * Starts at NOT_EXECUTED and is only replaced by a status of strictly greater weight.
     */
    private INSTRUCTION_STATUS status = INSTRUCTION_STATUS.NOT_EXECUTED;

    /**
     * Holds the last error recorded by processError and is returned by getException; it stays null
     * while no step has failed.
     */
    private Exception exception;

    /**
     * The lazily created helpers below are built for the publication identifier passed on the
     * first request and reused afterwards, even if a later call passes another identifier.
     */
    private BlobsUpdateUtils blobUpdateUtils;

    private BlobHandler blobHandler;

    private ICSMarkManager icsMarksManager;

    private PublicationImpl publication;

    /**
     * Instructions must be constructed giving an identifier
     */
    protected AbstractUpdateInstruction(InstructionIdentifier instructionIdentifier)
    {
        this.instructionIdentifier = instructionIdentifier;
    }

    /**
     * A failure here is recorded as ERROR_PARAMETERS, and execute then stops before
     * beforeInstruction runs.
     */
    public abstract void checkInstruction(Resource localResource, PublicationIdentifier publicationIdentifier)
            throws InstructionException;

    /**
     * Execute global organized process : check instruction parameters if ok before instruction if ok instruction
     * execution catch an exception if throws
     */
    @Override
    public InstructionException execute(Resource localResource, PublicationIdentifier publicationIdentifier)
            throws InterruptedUpdateException
    {
        // Errors are returned, not thrown; only InterruptedUpdateException, declared by
        // executeInstruction, and unchecked exceptions leave this method.
        InstructionException exception = null;

        // Check instruction
        try
        {
            checkInstruction(localResource, publicationIdentifier);
        }
        catch (InstructionException instructionError)
        {
            exception = instructionError;

            processError(INSTRUCTION_STATUS.ERROR_PARAMETERS, exception, publicationIdentifier);

            return exception;
        }

        // The status can already be ERROR_PARAMETERS from an earlier call to
        // updateStatusAndMessage, even though the check passed; execution is then skipped and null
        // is returned with no new error recorded.
        if (!status.equals(INSTRUCTION_STATUS.ERROR_PARAMETERS))
        {
            // Instruction execution
            try
            {
                // Both steps share one try, so a failure in either is recorded as ERROR_EXECUTION,
                // and afterInstruction is then not run.
                beforeInstruction(localResource, publicationIdentifier);

                executeInstruction(localResource, publicationIdentifier);
            }
            catch (InstructionException instructionError2)
            {
                exception = instructionError2;

                processError(INSTRUCTION_STATUS.ERROR_EXECUTION, exception, publicationIdentifier);

                return exception;
            }

            try
            {
                // A failure here comes after the main work has run, so it is recorded separately
                // as ERROR_SYSTEM_UPDATE.
                afterInstruction(localResource, publicationIdentifier);
            }
            catch (InstructionException instructionError3)
            {
                exception = instructionError3;

                processError(INSTRUCTION_STATUS.ERROR_SYSTEM_UPDATE, exception, publicationIdentifier);

                return exception;
            }
        }

        // Null means no step failed; warnings raised during execution can still be seen through
        // getStatus and getMessage.
        return null;
    }

    /*
     * Getters / Setters
     */

    @Override
    public Exception getException()
    {
        return exception;
    }

    @Override
    public InstructionIdentifier getInstructionIdentifier()
    {
        return instructionIdentifier;
    }

    @Override
    public InstructionsProgressListener getInstructionsProgressListener()
    {
        return instructionsProgressListener;
    }

    @Override
    public abstract UpdateInstruction.Type getInstructionType();

    public abstract String getLocation();

    @Override
    public String getMessage()
    {
        return message;
    }

    @Override
    public abstract UpdateInstruction.Operation getOperation();

    @Override
    public INSTRUCTION_STATUS getStatus()
    {
        return status;
    }

    @Override
    public boolean isToPersistInDatabase()
    {
        // By default every instruction is marked for database persistence; subclasses may override
        // this.
        return true;
    }

    @Override
    public void setInstructionsProgressListener(InstructionsProgressListener instructionsProgressListener)
    {
        this.instructionsProgressListener = instructionsProgressListener;
    }

    @Override
    public void setVariables(List<Variable> variables)
    {
        this.variables = variables;
    }

    /**
     * This method is called to update the status and message if the new status has more weight
     */
    @Override
    public void updateStatusAndMessage(INSTRUCTION_STATUS newStatus, String messageToAdd)
    {
        // The comparison is strict, so a status of equal weight neither replaces the current one
        // nor adds its message. For example, once the status is WARNING_ANNEX_OPERATIONS, a second
        // warning of that same status is dropped.
        if (status.getWeight() < newStatus.getWeight())
        {
            status = newStatus;

            if (messageToAdd != null)
            {
                // Each accepted message ends with a newline, so the text builds up as one line per
                // status rise.
                message = message + messageToAdd + "\n";
            }
        }
    }

    /*
     * Special implementations
     */

    /**
     * Called in the execution of each instruction after execution
     */
    protected void afterInstruction(Resource localResource, PublicationIdentifier publicationIdentifier)
            throws InstructionException
    {
        // Each completed instruction advances the shared progress listener by one step; when no
        // listener was set, no progress is reported.
        if (getInstructionsProgressListener() != null)
        {
            getInstructionsProgressListener().progressStatusChanged();
        }
    }

    /**
     * Called in the execution of each instruction before execution
     */
    protected abstract void beforeInstruction(Resource localResource, PublicationIdentifier publicationIdentifier)
            throws InstructionException;

    /**
     * Does a check on static query before executing instruction
     */
    protected void checkQueryStatic(XQuery xQueryImpl) throws InstructionException
    {
        // Rejects a missing query object, a null query text or an empty one; a query made only of
        // spaces passes this check.
        if (xQueryImpl == null || xQueryImpl.getQuery() == null || xQueryImpl.getQuery().equals(""))
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_687, ICSMessageInfoRetriever.getInstance(), null));

            throw new InstructionException(UpdateException.Error.UPDATE_ERROR, new Message(MessageFactory.getInstance()
                    .getErrorMessage(515), MessageFactory.getInstance().getErrorSolution(515)), MessageFactory
                    .getInstance().getUpdateMessage(25));
        }
    }

    /**
     * Main method for executing instruction
     */
    protected abstract void executeInstruction(Resource localResource, PublicationIdentifier publicationIdentifier)
            throws InstructionException, InterruptedUpdateException;

    /*
     * Returns
     */

    protected BlobHandler getBlobHandler(PublicationIdentifier publicationIdentifier) throws ApiException
    {
        // Built once from the factory on first use and then returned for every later call.
        if (blobHandler == null)
        {
            blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(publicationIdentifier);
        }

        return blobHandler;
    }

    protected BlobsUpdateUtils getBlobUpdateUtils(PublicationIdentifier publicationIdentifier)
    {
        if (blobUpdateUtils == null)
        {
            blobUpdateUtils = new BlobsUpdateUtils(publicationIdentifier);
        }

        return blobUpdateUtils;
    }

    /**
     * Method that calculates the values of the declared variables
     */
    protected Map<String, Object> getDeclareVariables(PublicationIdentifier publicationIdentifier)
            throws XQueryException, InstructionException
    {
        // Variables are evaluated in list order and keyed by name, so a later variable with the
        // same name replaces the earlier value in the map.
        Map<String, Object> declaredVariables = new HashMap<String, Object>();

        if (variables != null)
        {
            for (Variable variable : variables)
            {
                // An XQueryException raised while computing the value is passed on to the caller
                // unchanged.
                Object value = variable.getValue(publicationIdentifier);

                if (value != null)
                {
                    declaredVariables.put(variable.getName(), value);
                }
                else
                {
                    // One variable evaluating to null aborts the whole calculation; the variables
                    // that were already computed are discarded along with the map.
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_688, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { variable.getName() }));

                    throw new InstructionException(UpdateException.Error.VARIABLE_CALCULATION_ERROR, new Message(
                            MessageFactory.getInstance().getErrorMessage(516, variable.getName()),
                            MessageFactory.getInstance().getErrorSolution(516)), MessageFactory.getInstance()
                            .getUpdateMessage(26, variable.getName()));
                }
            }
        }

        return declaredVariables;
    }

    protected ICSMarkManager getMarksHandler(PublicationIdentifier publicationIdentifier)
    {
        if (icsMarksManager == null)
        {
            icsMarksManager = ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier);
        }

        return icsMarksManager;
    }

    protected PublicationImpl getPublication(PublicationIdentifier publicationIdentifier) throws PublicationException
    {
        if (publication == null)
        {
            publication = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);
        }

        return publication;
    }

    protected List<Variable> getVariables()
    {
        return variables;
    }

    /**
     * Logs the marks and annexes operations and updates the status with a warning if some were not removed
     */
    protected void updateMessageAndStatusForAnnexOperations()
    {
        // Passing null makes the other overload read the mark and annex lists of this instruction.
        updateMessageAndStatusForAnnexOperations(null);
    }

    protected void updateMessageAndStatusForAnnexOperations(UpdateInstructionInterface uii)
    {
        UpdateInstructionInterface uiUsed;

        // When another instruction is given, its mark and annex lists are read and logged, but any
        // warning is still recorded on this instruction's status and message.
        if (uii != null)
        {
            uiUsed = uii;
        }
        else
        {
            uiUsed = this;
        }

        // Check updated marks
        if (uiUsed.getUpdatedMarks() != null && uiUsed.getUpdatedMarks().size() > 0)
        {
            // Info if some updated marks
            logger.info(new LogMessage(ICSLogEventConstants.LOG_689, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { uiUsed.getUpdatedMarks().toString() }));
        }

        // Check removed marks
        if (uiUsed.getRemovedMarks() != null && uiUsed.getRemovedMarks().size() > 0)
        {
            // Info if some removed marks
            logger.info(new LogMessage(ICSLogEventConstants.LOG_690, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { uiUsed.getRemovedMarks().toString() }));
        }

        // Check added annexes
        if (uiUsed.getAddedAttachedBlobs() != null && uiUsed.getAddedAttachedBlobs().size() > 0)
        {
            // Info if some added annex
            logger.info(new LogMessage(ICSLogEventConstants.LOG_691, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { uiUsed.getAddedAttachedBlobs().toString() }));
        }

        // Check deleted annexes
        if (uiUsed.getRemovedAttachedBlobs() != null && uiUsed.getRemovedAttachedBlobs().size() > 0)
        {
            // Info if some deleted annex
            logger.info(new LogMessage(ICSLogEventConstants.LOG_692, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { uiUsed.getRemovedAttachedBlobs().toString() }));
        }

        // Check if some annexes were not removed
        if (uiUsed.getNotRemovedAttachedBlobs() != null && uiUsed.getNotRemovedAttachedBlobs().size() > 0)
        {
            // Warning if some annexes were not removed
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_693, ICSMessageInfoRetriever.getInstance(), null));

            // Not-removed annexes only raise a warning; they do not turn the result into an error.
            updateStatusAndMessage(INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory.getInstance()
                    .getUpdateMessage(20));
        }

        // Check if some marks were not removed
        if (uiUsed.getNotRemovedMarks() != null && uiUsed.getNotRemovedMarks().size() > 0)
        {
            // Warning if some marks were not removed
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_694, ICSMessageInfoRetriever.getInstance(), null));

            // This uses the same status as the annex warning above, so when both conditions hold,
            // only the first message is added. With a NOT_EXECUTED status, message 20 is appended
            // and message 21 is dropped.
            updateStatusAndMessage(INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory.getInstance()
                    .getUpdateMessage(21));
        }
    }

    /**
     * Called when an error occurs in an instruction
     */
    private void processError(INSTRUCTION_STATUS status, InstructionException instructionError,
            PublicationIdentifier publicationIdentifier)
    {
        // The status and message are updated first, so the error text is recorded even if the
        // publication handling below fails.
        updateStatusAndMessage(status, instructionError.getFriendlyMessage());

        exception = instructionError;

        /*
         * Process error : in case of persistency or blob persistence error -> corrupted publication, in the other
         * cases, don't change publication status
         */
        if (instructionError.getCause() != null && PDOMException.class.isInstance(instructionError.getCause()))
        {
            // Only a PDOMException whose cause is PERSISTENCY marks the publication CORRUPTED,
            // through the cached PublicationImpl; other PDOM causes leave the publication status
            // unchanged.
            try
            {
                if (((PDOMException) instructionError.getCause()).getPdomCause().equals(
                        ExceptionSource.CAUSE.PERSISTENCY))
                {
                    // Any ApiException from loading or updating the publication is logged as a
                    // warning and not rethrown, so the caller still receives the original
                    // instruction error.
                    getPublication(publicationIdentifier).setStatus(PublicationManager.PublicationStatus.CORRUPTED);
                }
            }
            catch (ApiException e)
            {
                if (getStatus().equals(PublicationManager.PublicationStatus.CORRUPTED))
                {
                    logger.warn(
                            new LogMessage(ICSLogEventConstants.LOG_684, ICSMessageInfoRetriever.getInstance(),
                                    new Object[] { publicationIdentifier.getIdentifier() }), e);
                }
                else
                {
                    logger.warn(
                            new LogMessage(ICSLogEventConstants.LOG_685, ICSMessageInfoRetriever.getInstance(),
                                    new Object[] { publicationIdentifier.getIdentifier() }), e);
                }
            }
        }
        else if (instructionError.getCause() != null
                && BlobPersistenceException.class.isInstance(instructionError.getCause()))
        {
            // This branch runs only when the cause is not a PDOMException. Its status change goes
            // through the publication manager of the current session rather than the cached
            // publication, and the factory that getAdministrationFactory returns must be an
            // AdministrationFactoryImpl for the cast to succeed. Any other cause leaves the
            // publication status unchanged.
            logger.error(
                    new LogMessage(ICSLogEventConstants.LOG_679, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { publicationIdentifier.getIdentifier() }));

            // A blob persistence failure always tries to mark the publication CORRUPTED, through
            // the manager of the current session. If that fails, it is logged as a warning.
            PublicationManagerImpl publicationManagerImpl = ((AdministrationFactoryImpl) ServiceFactoryImpl
                    .getInstance().getAdministrationFactory(ICSSessionManager.getSession()))
                    .getPublicationManagerImpl();
            try
            {
                publicationManagerImpl.setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED,
                        publicationIdentifier);
            }
            catch (PublicationException e)
            {
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_686, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { publicationIdentifier.getIdentifier() }), e);
            }
        }
    }
}
