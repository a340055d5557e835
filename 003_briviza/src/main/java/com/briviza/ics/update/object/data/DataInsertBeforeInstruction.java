package com.briviza.ics.update.object.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.resource.UpdateResource;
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
 * Insert before a part of the Engineering document in the document's database
 * from a given data
 */
public class DataInsertBeforeInstruction extends AbstractNodeInstruction {
    
	/**
	 * Define logger for the data instructions.  
	 */
	private static Logger logger = Logger.getLogger(DataInsertBeforeInstruction.class);
	
	/**
	 * DataInsertBeforeInstruction constructor.
	 * @param identifier is the identifier representing the DataInsertBeforeInstruction (unique identifier of the table dat_update_instruction)
	 * The identifier is not defined for an Instruction included in an UnitaryUpdate (not a complex one)
	 * @param resource is the resource representing the new data to be updated.
	 * @param targetNodesQuery is the XPath query used to extract the target element(s) of the engineering document
	 */
	public DataInsertBeforeInstruction(InstructionIdentifier identifier, UpdateResource resource, XQuery targetNodesQuery) {
		super(identifier, resource, targetNodesQuery);
	}

	/**
	 * Updates the status of the instruction and its message after execution
	 * according to the updates DAT_MARKS and annexes if the operation
	 * was successfully executed.
	 * 
	 * @param sourceDocument is the document on which is executed the instruction.
	 * @param documentId is the identifier of the source document.
	 */
	public void afterInstruction(Resource sourceDocument,
			PublicationIdentifier documentId) throws InstructionException {
		// Base processing runs first and marks are updated next. The message is updated last so it
		// reflects both.
		super.afterInstruction(sourceDocument, documentId);

		// update marks (comments) only (annexes are updated during process)
		super.afterAppendInstruction(sourceDocument, documentId);
		
		//update the update message
		updateMessageAndStatusForAnnexOperations();
	}
	
	/**
	 * Executes this DataInsertBeforeInstruction instruction.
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
		
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_758, ICSMessageInfoRetriever.getInstance(), null));
		int nbNodeUpdated = 0;

		//import the new data
		Node xmlSourceNode = null;
		Node nodeToAdd = null;
		
		// Null means no target result and ends in error 565 with update message 43. An empty list
		// inserts nothing and still reports SUCCESS with a count of 0.
		List targetNodes = getTargetNodes(); 
		if (targetNodes != null) {
			Iterator targetIterator = targetNodes.iterator();
			Node node = null;
			while (targetIterator.hasNext()) {
				try {
					node = (Node) targetIterator.next();
					// Resolved and imported per target, so each target gets its own copy and
					// earlier copies are not moved.
					xmlSourceNode = getUpdateResource()
							.getResourceAsNode(sourceDocument, getDeclareVariables(documentId), documentId);
					// Import a copy of the node into the target document.
					nodeToAdd = node.getOwnerDocument().importNode(
							xmlSourceNode, true);
					
					// The target must have a parent, and the Document node or an attribute has
					// none. Passing the target as reference puts the copy immediately before it.
					// For targets B and C in A, B, C the result is A, new, B, new, C.
					nodeToAdd = node.getParentNode().insertBefore(nodeToAdd,
							node);

					// Counted only after a successful insertion.
					nbNodeUpdated = nbNodeUpdated + 1;
					// Registers the node returned by insertBefore, which is the one attached in
					// the document.
					addNewNode(nodeToAdd);
				} catch (ApiException ex) {
					// A resolution failure (563) or a DOM failure (564) stops the loop, and copies
					// inserted before earlier targets remain. The update message carries the
					// target query.
					logger.error(new LogMessage(ICSLogEventConstants.LOG_759, ICSMessageInfoRetriever.getInstance(), new Object[] {getTargetNodesQuery().getQuery()}), ex);
					
					Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(563, getTargetNodesQuery().getQuery()), MessageFactory.getInstance().getErrorSolution(563));
					
					throw new InstructionException(UpdateException.Error.DATA_INSERT_BEFORE_ERROR, errorMessage, ex, MessageFactory.getInstance().getUpdateMessage(42, getTargetNodesQuery().getQuery()));
				} catch (DOMException ex) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_759, ICSMessageInfoRetriever.getInstance(), new Object[] {getTargetNodesQuery().getQuery()}), ex);
					
					Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(564, getTargetNodesQuery().getQuery()), MessageFactory.getInstance().getErrorSolution(564));
					
					throw new InstructionException(UpdateException.Error.DATA_INSERT_BEFORE_ERROR, errorMessage, ex, MessageFactory.getInstance().getUpdateMessage(42, getTargetNodesQuery().getQuery()));
				}
			}

			logger.info(new LogMessage(ICSLogEventConstants.LOG_760, ICSMessageInfoRetriever.getInstance(), new Object[] {String.valueOf(nbNodeUpdated)}));
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS, MessageFactory.getInstance().getUpdateMessage(15, String.valueOf(nbNodeUpdated)));
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_762, ICSMessageInfoRetriever.getInstance(), null));
		}else {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_761, ICSMessageInfoRetriever.getInstance(), null));
			
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(565), MessageFactory.getInstance().getErrorSolution(565, getTargetNodesQuery().getQuery()));
			
			throw new InstructionException(UpdateException.Error.DATA_INSERT_BEFORE_ERROR, errorMessage, MessageFactory.getInstance().getUpdateMessage(43, getTargetNodesQuery().getQuery()));
		}
	}

	/**
	 * Retrieves this instruction operation
	 * 
	 * @return the INSERT_BEFORE operation
	 */
	public UpdateInstruction.Operation getOperation() {
		return UpdateInstruction.Operation.INSERT_BEFORE;
	}
}
