/*
 * Removes one named document from a publication's repository in three phases. beforeInstruction
 * finds the document's container and the blobs attached to it, because that lookup needs the
 * document to still exist. executeInstruction deletes the document. afterInstruction then either
 * deletes those blobs together with the marks on them and on the document, or only detaches the
 * blobs, depending on the removeMarksAndBlobs flag. The blob and mark lists inherited from
 * AbstractDocumentInstruction carry the data between phases and end up as the report. Lookup
 * failures before the removal only lower the status to a warning, while failures during the
 * removal, and most failures after it, are thrown as InstructionException with
 * DOCUMENT_REMOVE_ERROR.
 */
package com.briviza.ics.update.object.document;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.dbservices.DbMarkServices;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.mark.ICSMarkManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.resource.UpdateResource;
import com.briviza.ics.update.utils.BlobIdMarkIdList;
import com.briviza.ics.update.utils.MarksUpdateReport;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * This class represent a remove instruction for a document in a publication.<br>
 * 
 *
 */
public class DocumentRemoveInstruction extends AbstractDocumentInstruction {
    /**
     * The logger for this class.
     */
    private static Logger logger = Logger.getLogger(DocumentRemoveInstruction.class);
    /**
     * Name of document to remove
     */
    private final String docNameToRemove;
    /**
     * True deletes attached blobs and marks after the removal; false only clears the blobs' link
     * to the removed document.
     */
    private final boolean removeMarksAndBlobs;
    /**
     * Filled in beforeInstruction and used there to look up the attached blobs; it stays null if
     * the repository lookup throws.
     */
    private String containerName;
    /**
     * Only the identifier, document name and flag are kept; the UpdateResource argument is not
     * stored.
     */
    public DocumentRemoveInstruction(InstructionIdentifier instructionIdentifier, UpdateResource aResource, String docAttribute, boolean removeMarksAndBlobs) {
        super(instructionIdentifier);
        this.docNameToRemove = docAttribute;
        this.removeMarksAndBlobs = removeMarksAndBlobs;
    }
    @Override
    public void afterInstruction(Resource ticket, PublicationIdentifier publicationIdentifier) throws InstructionException {
        // The listener is told the progress changed before any after-removal work begins, and only
        // if one has been set.
        if (getInstructionsProgressListener() != null) {
            getInstructionsProgressListener().progressStatusChanged();
        }
        try {
            BlobHandler blHandler = getBlobHandler(publicationIdentifier);
            // Both branches read removedAttachedBlobs, which beforeInstruction filled; if that
            // lookup failed, the list is still empty and no blob is touched.
            if (removeMarksAndBlobs) {
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_798, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }));
                ICSMarkManager icsMarkManager = ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier);
                // remove marks and blobs attached to this document
                BlobIdMarkIdList listsRemoved = getBlobUpdateUtils(publicationIdentifier).removeBlobsAndMarksAttachedToBlobs(blHandler, icsMarkManager, this.removedAttachedBlobs);
                // The three lists are replaced by the report's lists, so from here they describe
                // what was actually removed rather than what was found.
                this.removedAttachedBlobs = listsRemoved.getBlobsUpdateReport().getBlobsRemoved();
                this.notRemovedAttachedBlobs = listsRemoved.getBlobsUpdateReport().getBlobsNotRemoved();
                // notRemovedMarks is not replaced here, so it keeps its earlier contents and only
                // gains the document's unremoved marks below.
                this.removedMarks = listsRemoved.getMarksUpdateReport().getMarksRemoved();
                //remove marks attached to the document
                MarksUpdateReport updateReport = DbMarkServices.getInstance().removeMarksInfoAttachedToADocument(publicationIdentifier, docNameToRemove);
                // Marks attached directly to the document are appended after the blob marks. The
                // combined report therefore covers both sources, including when the blob step
                // removed nothing.
                this.removedMarks.addAll(updateReport.getMarksRemoved());
                this.notRemovedMarks.addAll(updateReport.getMarksNotRemoved());
                updateMessageAndStatusForAnnexOperations();
                
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_799, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }));
            } else {
                // remove the attachment of the blobs deleted
                for (BlobIdentifier blobId : this.removedAttachedBlobs) {
                    // A null node identifier detaches the blob from the deleted document without
                    // deleting the blob itself.
                    blHandler.updateNodeIdentifierOfBlob(blobId, null);
                }
            }
        } catch (ApiException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_796, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }), e);
            // An ApiException is not thrown: it lowers the instruction to
            // WARNING_ANNEX_OPERATIONS, so the document removal that already succeeded still
            // counts.
            updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory.getInstance().getUpdateMessage(4, docNameToRemove));
        } catch (BlobPersistenceException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_796, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }), e);
            Message msg = new Message(MessageFactory.getInstance().getErrorMessage(581, docNameToRemove), MessageFactory.getInstance().getErrorSolution(581));
            // Blob persistence, SQL, query and parse failures are each rethrown with
            // DOCUMENT_REMOVE_ERROR and their own error number and solution text, with update
            // message 50 as the summary.
            throw new InstructionException(UpdateException.Error.DOCUMENT_REMOVE_ERROR, msg, e, MessageFactory.getInstance().getUpdateMessage(50, docNameToRemove));
        } catch (SQLException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_796, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }), e);
            Message msg = new Message(MessageFactory.getInstance().getErrorMessage(582, docNameToRemove), MessageFactory.getInstance().getErrorSolution(582));
            throw new InstructionException(UpdateException.Error.DOCUMENT_REMOVE_ERROR, msg, e, MessageFactory.getInstance().getUpdateMessage(50, docNameToRemove));
        } catch (QueryNotFoundException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_796, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }), e);
            // The query failure supplies its own error message instead of one built from
            // MessageFactory.
            throw new InstructionException(UpdateException.Error.DOCUMENT_REMOVE_ERROR, e.getErrorMessage(), e, MessageFactory.getInstance().getUpdateMessage(50, docNameToRemove));
        } catch (ParseException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_796, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }), e);
            Message msg = new Message(MessageFactory.getInstance().getErrorMessage(583, docNameToRemove), MessageFactory.getInstance().getErrorSolution(583));
            throw new InstructionException(UpdateException.Error.DOCUMENT_REMOVE_ERROR, msg, e, MessageFactory.getInstance().getUpdateMessage(50, docNameToRemove));
        }
    }
    @Override
    public void beforeInstruction(Resource ticket, PublicationIdentifier publicationIdentifier) throws InstructionException {
        try {
            // The container must be read before executeInstruction deletes the document, because
            // the attached-blob lookup needs both names.
            containerName = getPublication(publicationIdentifier).getPdomRepository().getContainerName(docNameToRemove);
            // This list is what afterInstruction later deletes or detaches, so it must be gathered
            // in this phase.
            removedAttachedBlobs = getBlobUpdateUtils(publicationIdentifier).getAttachedBlobs(containerName, docNameToRemove);
        } catch (PDOMException e) {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_793, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }), e);
            // Each of the three lookup failures only records WARNING_ANNEX_OPERATIONS with update
            // message 4, so the document is still removed.
            updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory.getInstance().getUpdateMessage(4, docNameToRemove));
        } catch (ApiException e) {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_793, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }), e);
            updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory.getInstance().getUpdateMessage(4, docNameToRemove));
        } catch (XPathException e) {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_793, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }), e);
            updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory.getInstance().getUpdateMessage(4, docNameToRemove));
        }
    }
    @Override
    public void executeInstruction(Resource ticket, PublicationIdentifier publicationIdentifier) throws InstructionException {
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_794, ICSMessageInfoRetriever.getInstance(), null));
        //delete the document
        try {
            // This is the single step that deletes the document. The SUCCESS status and message 18
            // are recorded only if it returns without an exception.
            getPublication(publicationIdentifier).getPdomRepository().removeDocument(docNameToRemove);
            logger.info(new LogMessage(ICSLogEventConstants.LOG_795, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }));
            updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS, MessageFactory.getInstance().getUpdateMessage(18, docNameToRemove));
        } catch (PublicationException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_796, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }), e);
            Message msg = new Message(MessageFactory.getInstance().getErrorMessage(579, docNameToRemove), MessageFactory.getInstance().getErrorSolution(579));
            // Publication and repository failures during deletion are rethrown with different
            // error numbers, 579 and 580, so the cause stays distinguishable.
            throw new InstructionException(UpdateException.Error.DOCUMENT_REMOVE_ERROR, msg, e, MessageFactory.getInstance().getUpdateMessage(50, docNameToRemove));
        } catch (PDOMException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_796, ICSMessageInfoRetriever.getInstance(), new Object[] { docNameToRemove }), e);
            Message msg = new Message(MessageFactory.getInstance().getErrorMessage(580, docNameToRemove), MessageFactory.getInstance().getErrorSolution(580));
            throw new InstructionException(UpdateException.Error.DOCUMENT_REMOVE_ERROR, msg, e, MessageFactory.getInstance().getUpdateMessage(50, docNameToRemove));
        }
        // Reached only when deletion succeeded, since both catch blocks throw.
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_797, ICSMessageInfoRetriever.getInstance(), null));
    }
    @Override
    public UpdateInstruction.Operation getOperation() {
        // Fixed to REMOVE, replacing the null from the parent class.
        return UpdateInstruction.Operation.REMOVE;
    }
    @Override
    public List<BlobIdentifier> getRemovedAttachedBlobs() {
        // Returns whichever list object the fields hold now: the found blobs after
        // beforeInstruction, then the report's list after afterInstruction.
        return removedAttachedBlobs;
    }
    @Override
    public List<MarkIdentifier> getRemovedMarks() {
        return removedMarks;
    }
    @Override
    public List<String> getUpdatedDocuments() {
        List<String> documentsUpdated = new ArrayList<>();
        // The removed name is reported while the status weight is at or below WARNING_EXECUTION's.
        // A heavier status gives an empty list.
        if (getStatus().getWeight() <= UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_EXECUTION.getWeight()) {
            documentsUpdated.add(docNameToRemove);
        }
        return documentsUpdated;
    }
    @Override
    public boolean isToPersistInDatabase() {
        // Always true, so every document removal is stored in the database.
        return true;
    }
}
