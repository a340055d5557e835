/*
 * Adds a file from the update resource to a publication as a new unattached blob.
 * executeInstruction gets the publication's blob handler and refuses an id that already exists as
 * an unattached blob. It then stores the blob, records its display settings, logs the result,
 * appends a success text to message and sets the SUCCESS status. An ApiException raised during
 * these steps becomes an InstructionException with BLOB_UPDATE_ERROR. A BlobPersistenceException
 * becomes one with SYSTEM_UPDATE.
 */
package com.briviza.ics.update.object.binary;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import org.apache.log4j.Logger;

public class AddBinary extends AbstractBinaryInstruction {
	/** log4j logger. */
	private static Logger logger = Logger.getLogger(AddBinary.class);
	
	/**
	 * No AddBinary constructor takes the detailed-display flag or the TOC parameter, so these stay
	 * false and null, and this form also leaves secondaryTitle null.
	 */
	public AddBinary(InstructionIdentifier id, BlobIdentifier blobId, String blobType, String blobLocation,
			String mainTitle) {
		super(id, blobId, blobType, blobLocation, mainTitle);

	}
	
	public AddBinary(InstructionIdentifier id, BlobIdentifier blobId, String blobType, String blobLocation,
			String mainTitle, String secondaryTitle) {
		super(id, blobId, blobType, blobLocation, mainTitle, secondaryTitle);
	}
	/**
	 * Add a binary in the publication as an unattached blob. Check this blob doesn't already exists
	 */
	@Override
	public void executeInstruction(Resource resource, PublicationIdentifier pubId)
			throws InstructionException {
		try {
			BlobHandler handler=getBlobHandler(pubId);
			//Check if binary already exists in the publication.
			if (handler.isUnattachedBlobExist(getBlobId())) {			
				logger.error( new LogMessage( ICSLogEventConstants.LOG_719, ICSMessageInfoRetriever.getInstance(), new Object[] { getBlobId().getIdentifier()} ));
				Message msg = new Message(MessageFactory.getInstance().getErrorMessage(540, 
						getBlobId().getIdentifier()),MessageFactory.getInstance().getErrorSolution(540));
				throw new UpdateException(UpdateException.Error.BLOB_UPDATE_ERROR, msg);
			}
			// addUnattachedBlob reports failure by returning false rather than throwing, so the
			// result has to be checked and turned into an error here.
			if (!handler.addUnattachedBlob(getBlobId(), getMimeType(), 
					getBlobLocation(), resource,getMainTitle(),getSecondaryTitle(),isDetailedDisplayEnabled())) {			
				logger.error( new LogMessage( ICSLogEventConstants.LOG_719, ICSMessageInfoRetriever.getInstance(), new Object[] { getBlobId().getIdentifier()} ));
				Message msg = new Message(MessageFactory.getInstance().getErrorMessage(541,
						getBlobId().getIdentifier()),MessageFactory.getInstance().getErrorSolution(541));
				throw new UpdateException(UpdateException.Error.BLOB_UPDATE_ERROR, msg);
			}
			// Runs only after the blob has been stored, so a refused or failed add leaves no
			// display settings behind.
			handler.addUnattachedBlobDisplaySettings(getBlobId(), getMainTitle(),
					getSecondaryTitle(), this.getMimeType(),
					isDetailedDisplayEnabled(),
					getParameterizedTocSynchronization());
			logger.info( new LogMessage( ICSLogEventConstants.LOG_720, ICSMessageInfoRetriever.getInstance(), 
					new Object[] { getBlobId().getIdentifier(),getMimeType(),getBlobLocation(),getMainTitle(),getSecondaryTitle()} ));
			// The success text is appended to message directly, so it adds to any earlier text,
			// such as the missing-title warning from checkInstruction; the status is then set with
			// no extra message.
			this.message += MessageFactory.getInstance().getUpdateMessage(23, 
					getBlobId().getIdentifier(),getMimeType(),getBlobLocation(),getMainTitle(),getSecondaryTitle());
			
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS, null);
		} catch (ApiException e) {
			logger.error( new LogMessage( ICSLogEventConstants.LOG_721, ICSMessageInfoRetriever.getInstance(), new Object[] { getBlobId().getIdentifier()}), e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(542, 
					getBlobId().getIdentifier()),MessageFactory.getInstance().getErrorSolution(542));
			throw new InstructionException(UpdateException.Error.BLOB_UPDATE_ERROR, msg, e, MessageFactory.getInstance().getUpdateMessage(30));			
		} catch (BlobPersistenceException e) {
			// Persistence failures are reported against the publication id rather than the blob
			// and are classed as SYSTEM_UPDATE instead of a blob error.
			logger.error( new LogMessage( ICSLogEventConstants.LOG_722, ICSMessageInfoRetriever.getInstance(), new Object[] { pubId.getIdentifier()} ), e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(543, pubId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(543));
			throw new InstructionException(UpdateException.Error.SYSTEM_UPDATE, msg, e, MessageFactory.getInstance().getUpdateMessage(31));			
		}			
		
	}

	/**
	 * APPEND marks this as adding a new blob, in contrast to UpdateBinary's UPDATE.
	 */
	public UpdateInstruction.Operation getOperation() {
		return UpdateInstruction.Operation.APPEND;
	}

}
