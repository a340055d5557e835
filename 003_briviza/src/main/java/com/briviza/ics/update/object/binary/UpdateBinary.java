/*
 * Replaces the content of an existing unattached blob while keeping its id. executeInstruction
 * requires the blob to exist, which is the reverse of AddBinary's check. It then removes the blob
 * and adds it again from the resource with the new type, location and titles, logs the change,
 * appends a success text to message and sets SUCCESS. Unlike AddBinary, it records no display
 * settings. An ApiException becomes an InstructionException with BLOB_UPDATE_ERROR, and a
 * BlobPersistenceException one with SYSTEM_UPDATE.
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
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import org.apache.log4j.Logger;

public class UpdateBinary extends AbstractBinaryInstruction {
	/** log4j logger. */
	private static Logger logger = Logger.getLogger(UpdateBinary.class);

	/**
	 * Six-argument form: it sets both titles, while detailed display stays false.
	 */
	public UpdateBinary(InstructionIdentifier id, BlobIdentifier blobId, String blobType, String blobLocation,
			String mainTitle, String secondaryTitle) {
		super(id, blobId, blobType, blobLocation, mainTitle, secondaryTitle);		
	}
	
	/**
	 * This form sets only the main title; secondaryTitle stays null.
	 */
	public UpdateBinary(InstructionIdentifier id, BlobIdentifier blobId, String blobType, String blobLocation,
			String mainTitle, UpdateManager.UpdateMode updateMode) {
		super(id, blobId, blobType, blobLocation, mainTitle);
	}

	/**
	 * Update the binary referenced by getBlobId() if it exists
	 */
	@Override
	public void executeInstruction(Resource resource, PublicationIdentifier pubId)
			throws InstructionException {
		try {
			BlobHandler handler=getBlobHandler(pubId);
			// Updating requires an existing unattached blob with this id; a missing one ends the
			// instruction before anything is removed.
			if (!handler.isUnattachedBlobExist(getBlobId())) {			
				logger.error( new LogMessage( ICSLogEventConstants.LOG_726, ICSMessageInfoRetriever.getInstance(), new Object[] { getBlobId().getIdentifier()} ));
				Message msg = new Message(MessageFactory.getInstance().getErrorMessage(546, 
						getBlobId().getIdentifier()),MessageFactory.getInstance().getErrorSolution(546));
				throw new InstructionException(UpdateException.Error.BLOB_UPDATE_ERROR, msg, MessageFactory.getInstance().getUpdateMessage(33));
			}
			// Delete old blob and add new one
			handler.removeBlob(getBlobId());
			
			// As in AddBinary, a false result means the store failed and is turned into an error.
			if (!handler.addUnattachedBlob(getBlobId(), getMimeType(), getBlobLocation(), resource,getMainTitle(),getSecondaryTitle(),
					isDetailedDisplayEnabled())) {			
				logger.error( new LogMessage( ICSLogEventConstants.LOG_726, ICSMessageInfoRetriever.getInstance(), new Object[] { getBlobId().getIdentifier()} ));
				Message msg = new Message(MessageFactory.getInstance().getErrorMessage(547,
						getBlobId().getIdentifier()),MessageFactory.getInstance().getErrorSolution(547));
				throw new UpdateException(UpdateException.Error.BLOB_UPDATE_ERROR, msg);
			}			
			logger.info( new LogMessage( ICSLogEventConstants.LOG_727, ICSMessageInfoRetriever.getInstance(), 
					new Object[] { getBlobId().getIdentifier(),getMimeType(),getBlobLocation(),getMainTitle(),getSecondaryTitle()} ));
			// Appended to message directly, like AddBinary, so earlier text such as a
			// missing-title warning is kept ahead of it.
			this.message += MessageFactory.getInstance().getUpdateMessage(24, 
					getBlobId().getIdentifier(),getMimeType(),getBlobLocation(),getMainTitle(),getSecondaryTitle());

			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS, null);
		} catch (ApiException e) {
			logger.error( new LogMessage( ICSLogEventConstants.LOG_726, ICSMessageInfoRetriever.getInstance(), new Object[] { getBlobId().getIdentifier()}));
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(548,getBlobId().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(548));
			throw new InstructionException(UpdateException.Error.BLOB_UPDATE_ERROR, msg, e, MessageFactory.getInstance().getUpdateMessage(33));			
		} catch (BlobPersistenceException e) {
			// Persistence failures map to SYSTEM_UPDATE with a general message, like the one
			// RemoveBinary uses.
			logger.error( new LogMessage( ICSLogEventConstants.LOG_724, ICSMessageInfoRetriever.getInstance(), null), e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(817),
					MessageFactory.getInstance().getErrorSolution(817));
			throw new InstructionException(UpdateException.Error.SYSTEM_UPDATE, msg, e, MessageFactory.getInstance().getUpdateMessage(52));	
		}
	}

	/**
	 * UPDATE marks this as replacing an existing blob rather than appending one.
	 */
	public UpdateInstruction.Operation getOperation() {
		return UpdateInstruction.Operation.UPDATE;
	}
}
