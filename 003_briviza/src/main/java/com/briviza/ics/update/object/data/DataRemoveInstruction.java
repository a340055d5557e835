package com.briviza.ics.update.object.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.utils.BlobIdMarkIdList;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Class used to remove a part of Engineering document in the document's database
 */
public class DataRemoveInstruction extends AbstractNodeInstruction {

	/**
	 * Define logger for the data instructions.  
	 */
	private static Logger logger = Logger.getLogger(DataRemoveInstruction.class);
	
	/**
	 * DataRemoveInstruction constructor. 
	 * @param identifier is the identifier representing the DataRemoveInstruction (unique identifier of the table dat_update_instruction)
	 * The identifier is not defined for an Instruction included in an UnitaryUpdate (not a complex one)
	 * @param targetNodesQuery is the XPath query used to extract the target element(s) of the engineering document
	 */
	public DataRemoveInstruction(InstructionIdentifier identifier, XQuery targetNodesQuery) {
		// No update resource is given, because removal needs only the target query.
		super(identifier, targetNodesQuery);
	}

	
	/**
	 * Fills the updatedDocuments list of this instruction
	 * Remove the annex (blob and mark) and the instruction (data) associated. 
	 *
	 * @param sourceDocument is the document on which is executed the instruction.
	 * @param documentId is the identifier of the source document.
	 */
	public void afterInstruction(Resource sourceDocument,
						PublicationIdentifier documentId) throws InstructionException {
		// Base processing runs before any annex cleanup.
		super.afterInstruction(sourceDocument, documentId);
		
		// Annex cleanup runs only when targets were found. With a null list nothing happens beyond
		// the base processing.
		if (getTargetNodes() != null) {
			try {
				// Updated documents are computed before any blob or mark is removed.
				updatedDocuments = computeUpdatedDocuments( documentId);
				//Remove the blob (annex) associated with.
	
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_767, ICSMessageInfoRetriever.getInstance(), null));
				// The returned report splits blobs and marks into removed and not removed. Both
				// sides are recorded, and a not-removed entry does not fail the instruction.
				BlobIdMarkIdList blobsRemoved =  getBlobUpdateUtils(documentId)
						.removeBlobsAndMarks(getBlobHandler(documentId),
											getMarksHandler(documentId),
											blobsToRemove,
											marksToRemove
											);
				
				// update the blobs and marks removed and not removed
				removedAttachedBlobs.addAll(blobsRemoved.getBlobsUpdateReport().getBlobsRemoved());
				removedMarks.addAll(blobsRemoved.getMarksUpdateReport().getMarksRemoved());
				
				notRemovedAttachedBlobs.addAll(blobsRemoved.getBlobsUpdateReport().getBlobsNotRemoved());
				notRemovedMarks.addAll(blobsRemoved.getMarksUpdateReport().getMarksNotRemoved());
				
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_768, ICSMessageInfoRetriever.getInstance(), null));
	
				//Remove marks attached to the removed nodes
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_769, ICSMessageInfoRetriever.getInstance(), null));
				
				// Runs after the blob and mark removal above, and only if that removal did not
				// throw.
				removeMarksAttachedToNodesRemoved(documentId);
	
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_746, ICSMessageInfoRetriever.getInstance(), null));
	
				//update the update message
				updateMessageAndStatusForAnnexOperations();
			} catch (BlobPersistenceException ex) {
				// A blob persistence failure fails the instruction with error 819 and update
				// message 54.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_744, ICSMessageInfoRetriever.getInstance(), null), ex);
				
				Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(819), MessageFactory.getInstance().getErrorSolution(819));
				
				throw new InstructionException(UpdateException.Error.BLOB_REMOVAL_ERROR, errorMessage, ex, MessageFactory.getInstance().getUpdateMessage(54));
			}catch (ApiException ex) {
				// Other API failures only set the status to WARNING_ANNEX_OPERATIONS. The node
				// removal done in executeInstruction stands, and
				// updateMessageAndStatusForAnnexOperations is skipped.
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_736, ICSMessageInfoRetriever.getInstance(), null), ex);
	
				updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, "An error has occurred while updating the system. See embedded error for more details.");
			}
		}
	}


	/**
	 * Runs the remove-specific preparation before the instruction is executed
	 * @param sourceDocument The resource being updated
	 */
	public void beforeInstruction(Resource sourceDocument, PublicationIdentifier documentId) throws InstructionException {
		// Uses the remove-specific preparation of the base class rather than its default
		// beforeInstruction.
		super.beforeRemoveInstruction(sourceDocument, documentId);
	}

	/**
	 * Executes this DataRemove instruction.
	 * This method will be called by the processor later.
	 * Therefore, the caller will not use the same params to allow him to add some 
	 * controls.
	 *
	 * @param sourceDocument is the document on which is executed the instruction.
	 * The node are updated directly in the document given.
	 * @param documentId is the image of the current execution. This document will not be updated.
	 * @throws InstructionException If no target node findings or API errors occurs
	 */
	public void executeInstruction(Resource sourceDocument,
			PublicationIdentifier documentId) throws InstructionException {

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_763, ICSMessageInfoRetriever.getInstance(), null));
		        
		int nbNodeDeleted = 0;
        List targetNodes = getTargetNodes(); 
        
        // Null means no target result and gives error 567 with update message 43. An empty list
        // removes nothing and still ends in SUCCESS with a count of 0.
        if (targetNodes != null) {
          // One DOMException handler covers the whole loop. A failure stops the remaining
          // removals, while nodes already removed stay removed.
          try {
          	Iterator targetIterator = targetNodes.iterator();
			Node node = null;
			while (targetIterator.hasNext()) {
				node = (Node)targetIterator.next();
				
				// Each target must have a parent, and the Document node or an attribute has none.
				// A target nested in an already removed target keeps that detached node as parent,
				// so it is removed from the subtree and still counted. A query matching an element
				// and its child therefore gives a count of 2.
				node.getParentNode().removeChild(node);

                nbNodeDeleted = nbNodeDeleted + 1;
			
            }
					
         } catch (DOMException ex) {
           logger.error(new LogMessage(ICSLogEventConstants.LOG_764, ICSMessageInfoRetriever.getInstance(), new Object[] {getTargetNodesQuery().getQuery()}), ex);
           
           Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(566, getTargetNodesQuery().getQuery()), MessageFactory.getInstance().getErrorSolution(566));
           
           throw new InstructionException(UpdateException.Error.DATA_REMOVE_ERROR, errorMessage, ex, MessageFactory.getInstance().getUpdateMessage(44, getTargetNodesQuery().getQuery()));
         }

         logger.info(new LogMessage(ICSLogEventConstants.LOG_765, ICSMessageInfoRetriever.getInstance(), new Object[] {String.valueOf(nbNodeDeleted)}));
         updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS, MessageFactory.getInstance().getUpdateMessage(16, String.valueOf(nbNodeDeleted)));
         logger.debug(new LogMessage(ICSLogEventConstants.LOG_766, ICSMessageInfoRetriever.getInstance(), null));
        }
        
         else {
        	 logger.error(new LogMessage(ICSLogEventConstants.LOG_733, ICSMessageInfoRetriever.getInstance(), null));
        	 
        	 Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(567), MessageFactory.getInstance().getErrorSolution(567, getTargetNodesQuery().getQuery()));
        	 
        	 throw new InstructionException(UpdateException.Error.DATA_REMOVE_ERROR, errorMessage, MessageFactory.getInstance().getUpdateMessage(43));
        }
      
	}

	/**
	 * Retrieves this instruction operation
	 * 
	 * @return the REMOVE operation
	 */
	public UpdateInstruction.Operation getOperation() {
		return UpdateInstruction.Operation.REMOVE;
	}
}
