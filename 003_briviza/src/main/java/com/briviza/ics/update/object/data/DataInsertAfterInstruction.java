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
 * Insert after a part of the Engineering document in the document's database from a given data
 * 
 */
public class DataInsertAfterInstruction extends AbstractNodeInstruction {
    
	/**
	 * Define logger for the data instructions.  
	 */
	private static Logger logger = Logger.getLogger(DataInsertAfterInstruction.class);
	
	/**
	 * DataInsertAfterInstruction constructor.
	 * @param identifier is the identifier representing the DataInsertAfterInstruction (unique identifier of the table dat_update_instruction)
	 * The identifier is not defined for an Instruction included in an UnitaryUpdate (not a complex one)
	 * @param resource is the resource representing the new data to be updated.
	 * @param targetNodesQuery is the XPath query used to extract the target element(s) of the engineering document
	 */
	public DataInsertAfterInstruction(InstructionIdentifier identifier, UpdateResource resource, XQuery targetNodesQuery) {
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
	 * Executes this DataInsertAfterInstruction instruction.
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
		
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_754, ICSMessageInfoRetriever.getInstance(), null));
		int nbNodeUpdated = 0;

		//import the new data
		Node xmlSourceNode = null;
		Node nodeToAdd = null;
		
		// Null means no target result and fails with error 562 and update message 40. An empty
		// list inserts nothing yet ends as SUCCESS with a count of 0.
		List targetNodes = getTargetNodes(); 
		if (targetNodes != null) {
			Iterator targetIterator = targetNodes.iterator();
			Node node = null;
			while (targetIterator.hasNext()) {
				try {
					// Each target gets its own copy right after it. For adjacent sibling targets A
					// and B, the result is A, new, B, new.
					node = (Node) targetIterator.next();
					
					// The resource is resolved and imported again for each target, so every target
					// gets a separate copy.
					xmlSourceNode = getUpdateResource().getResourceAsNode(
								sourceDocument, getDeclareVariables(documentId), documentId);
					// Import a copy of the node into the target document.
					nodeToAdd = node.getOwnerDocument().importNode(
										xmlSourceNode, true);
					
					// The target must have a parent, and the Document node or an attribute has
					// none. When the target is the last child, getNextSibling() is null and
					// insertBefore appends, which still places the node right after the target.
					nodeToAdd = node.getParentNode().insertBefore(nodeToAdd,
									node.getNextSibling());
				
					// Counted only after the insertion succeeded, once per target.
					nbNodeUpdated = nbNodeUpdated + 1;
					// The node returned by insertBefore is the one now in the document, and that
					// is the node registered.
					addNewNode(nodeToAdd);
				} catch (ApiException ex) {
					// A resolution failure (560) or an insertion failure (561 below) stops the
					// remaining targets. Copies already inserted after earlier targets stay in
					// place.
					logger.error(new LogMessage(ICSLogEventConstants.LOG_755, ICSMessageInfoRetriever.getInstance(), new Object[] {getTargetNodesQuery().getQuery()}), ex);
					
					Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(560, getTargetNodesQuery().getQuery()), MessageFactory.getInstance().getErrorSolution(560));
					
					throw new InstructionException(UpdateException.Error.DATA_INSERT_AFTER_ERROR, errorMessage, ex, MessageFactory.getInstance().getUpdateMessage(41));
				} catch (DOMException ex) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_755, ICSMessageInfoRetriever.getInstance(), new Object[] {getTargetNodesQuery().getQuery()}), ex);
					
					Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(561, getTargetNodesQuery().getQuery()), MessageFactory.getInstance().getErrorSolution(561));
					
					throw new InstructionException(UpdateException.Error.DATA_INSERT_AFTER_ERROR, errorMessage, ex, MessageFactory.getInstance().getUpdateMessage(41));
				}
			}

			logger.info(new LogMessage(ICSLogEventConstants.LOG_756, ICSMessageInfoRetriever.getInstance(), new Object[] {String.valueOf(nbNodeUpdated)}));
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS, MessageFactory.getInstance().getUpdateMessage(14, String.valueOf(nbNodeUpdated)));
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_757, ICSMessageInfoRetriever.getInstance(), null));
		}else {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_733, ICSMessageInfoRetriever.getInstance(), null));
			
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(562), MessageFactory.getInstance().getErrorSolution(562, getTargetNodesQuery().getQuery()));
			
			throw new InstructionException(UpdateException.Error.DATA_INSERT_AFTER_ERROR, errorMessage, MessageFactory.getInstance().getUpdateMessage(40));
		}
	}

	/**
	 * Retrieves this instruction operation
	 * 
	 * @return the INSERT_AFTER operation
	 */
	public UpdateInstruction.Operation getOperation() {
		return UpdateInstruction.Operation.INSERT_AFTER;
	}
}
