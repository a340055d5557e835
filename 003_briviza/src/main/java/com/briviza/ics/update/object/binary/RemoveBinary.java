/*
 * Deletes a blob from a publication and then deletes the marks that pointed to it.
 * checkInstruction replaces the base check and requires only a non-empty id, since removal needs
 * no type, location or file. executeInstruction calls removeBlob on the publication's blob handler
 * and sets SUCCESS with a message naming the blob. afterInstruction runs the inherited hook and
 * then removes the attached marks, adding them to removedMarks. A PublicationException during that
 * cleanup only lowers the status to WARNING_ANNEX_OPERATIONS and is not rethrown.
 */
package com.briviza.ics.update.object.binary;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.utils.MarksUpdateReport;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import org.apache.log4j.Logger;

public class RemoveBinary extends AbstractBinaryInstruction {
	/** log4j logger. */
	private static Logger logger = Logger.getLogger(RemoveBinary.class);


	/**
	 * Only the id is set; type, location and titles stay null, which is why checkInstruction is
	 * overridden.
	 */
	public RemoveBinary(InstructionIdentifier id, BlobIdentifier blobId) {
		super(id, blobId);

	}
	
	/**
	 * Remove marks that were referencing the binary.
	 */
	@Override
	public void afterInstruction(Resource resource, PublicationIdentifier pubId)
			throws InstructionException {
		// The inherited post-processing runs before the mark cleanup.
		super.afterInstruction(resource, pubId);
		try {

			// The report comes from the blob update utilities, working through the publication's
			// marks handler.
			MarksUpdateReport report = getBlobUpdateUtils(pubId).removeMarksAttachedToBlob(getMarksHandler(pubId),
					getBlobId());			
			// Appends to the inherited list so that getRemovedMarks includes the marks removed
			// here.
			removedMarks.addAll(report.getMarksRemoved());
			updateMessageAndStatusForAnnexOperations();
		} catch (PublicationException e) {
			// A failure here is logged and turned into a warning, not thrown, so the blob removal
			// already done in executeInstruction stands.
			logger.error( new LogMessage( ICSLogEventConstants.LOG_723, ICSMessageInfoRetriever.getInstance(), new Object[] { getBlobId().getIdentifier()}), e);
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, 
					MessageFactory.getInstance().getUpdateMessage(3, getBlobId().getIdentifier(),getBlobId().getIdentifier()));
		}
	}
	

	@Override
	public void checkInstruction(Resource resource, PublicationIdentifier pubId)
			throws InstructionException {
		// Same id test as the base check, but it reports BLOB_REMOVAL_ERROR instead of
		// BLOB_UPDATE_ERROR.
		if (getBlobId() == null || getBlobId().getIdentifier().equals("")) {			
			logger.error( new LogMessage( ICSLogEventConstants.LOG_725, ICSMessageInfoRetriever.getInstance(), null));
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(545),
					MessageFactory.getInstance().getErrorSolution(545));
			throw new InstructionException(UpdateException.Error.BLOB_REMOVAL_ERROR, msg, MessageFactory.getInstance().getUpdateMessage(32));
		}
		
	}
	

	@Override
	public void executeInstruction(Resource resource, PublicationIdentifier pubId)
			throws InstructionException {
		try {			
			// No existence check comes first, unlike UpdateBinary; the result depends only on what
			// removeBlob does.
			getBlobHandler(pubId).removeBlob(getBlobId());
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS, 
					MessageFactory.getInstance().getUpdateMessage(11, getBlobId().getIdentifier()));
		} catch (ApiException e) {
			logger.error( new LogMessage( ICSLogEventConstants.LOG_723, ICSMessageInfoRetriever.getInstance(), new Object[] { getBlobId().getIdentifier()}), e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(544, 
					getBlobId().getIdentifier(),getBlobId().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(544));
			throw new InstructionException(UpdateException.Error.BLOB_REMOVAL_ERROR, msg, e, MessageFactory.getInstance().getUpdateMessage(34));			
		} catch (BlobPersistenceException e) {
			logger.error( new LogMessage( ICSLogEventConstants.LOG_724, ICSMessageInfoRetriever.getInstance(), null ), e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(816),
					MessageFactory.getInstance().getErrorSolution(816));
			throw new InstructionException(UpdateException.Error.SYSTEM_UPDATE, msg, e, MessageFactory.getInstance().getUpdateMessage(52));			
		}				
	}

	/**
	 * REMOVE matches the deletion done in executeInstruction.
	 */
	public UpdateInstruction.Operation getOperation() {
		return UpdateInstruction.Operation.REMOVE;
	}
}
