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
import org.w3c.dom.NodeList;

/**
 * Modifies or not a part of the Engineering document in the document's database
 * from a given data
 */
public class DataAppendInstruction extends AbstractNodeInstruction {

	/**
	 * Define logger for the data instructions.
	 */
	private static Logger logger = Logger
			.getLogger(DataAppendInstruction.class);

	/**
	 * Position where modify the DataAppend is, default is the last.
	 */
	private java.lang.Integer positionInt = null;
	/**
	 * True means append after the last child. The constructor clears it only together with setting
	 * positionInt, so a false value always comes with a non-null position.
	 */
	private boolean appendInLastPosition = true;

	/**
	 * Compared with the upper-cased position, so "first" or "First" also select the first
	 * position.
	 */
	private final static String FIRST_POS = "FIRST";

	/**
	 * DataAppendInstruction constructor.
	 * 
	 * @param identifier
	 *            is the identifier representing the DataAppendInstruction
	 *            (unique identifier of the table dat_update_instruction) The
	 *            identifier is not defined for an Instruction included in an
	 *            UnitaryUpdate (not a complex one)
	 * @param resource
	 *            is the resource representing the new data to be updated.
	 * @param targetNodesQuery
	 *            is the XPath query used to extract the target element(s) of
	 *            the engineering document
	 */
	public DataAppendInstruction(InstructionIdentifier identifier,
			UpdateResource resource, XQuery targetNodesQuery) {
		super(identifier, resource, targetNodesQuery);
	}

	/**
	 * DataAppendInstruction constructor with an append position.
	 * 
	 * @param position
	 *            is the position where append the DataAppend. Could be a FIRST
	 *            or a specific position.
	 */
	public DataAppendInstruction(InstructionIdentifier identifier,
			UpdateResource resource, XQuery targetNodesQuery, String position) {
		super(identifier, resource, targetNodesQuery);

		// A null position keeps the default of appending after the last child.
		if (position != null) {
			try {
				// Accepts an optional sign and digits only. A negative value is kept here and
				// rejected later by checkInstruction.
				positionInt = new Integer(position);
				appendInLastPosition = false;
			} catch (NumberFormatException nfe) {
				// Text that is neither a number nor FIRST is ignored, so the new node is appended
				// after the last child.
				if (position.toUpperCase().equals(FIRST_POS)) {
					// Position 0 inserts before the current first child.
					positionInt = 0;
					appendInLastPosition = false;
				}
			}
		}
	}

	/**
	 * Updates the status of the instruction and its message after execution
	 * according to the updates DAT_MARKS and annexes if the operation was
	 * successfully executed.
	 * 
	 * @param sourceDocument
	 *            is the document on which is executed the instruction.
	 * @param publicationIdentifier
	 *            is the identifier of the source document.
	 */
	public void afterInstruction(Resource sourceDocument,
			PublicationIdentifier publicationIdentifier)
			throws InstructionException {
		// Base processing runs first and marks are updated next. The message is updated last so it
		// reflects both.
		super.afterInstruction(sourceDocument, publicationIdentifier);

		// update marks (comments) only (annexes are updated during process)
		super.afterAppendInstruction(sourceDocument, publicationIdentifier);

		// update the update message
		updateMessageAndStatusForAnnexOperations();
	}

	/**
	 * Rejects a negative position with error 818 after the base checks. A position larger than the
	 * number of children passes here, and executeInstruction appends in that case.
	 */
	public void checkInstruction(Resource sourceDocument,
			PublicationIdentifier documentId) throws InstructionException {
		super.checkInstruction(sourceDocument, documentId);

		// Null when no position or an unrecognised one was given, so there is nothing to check.
		if (positionInt != null) {
			if (positionInt.intValue() < 0) {
				logger.error(new LogMessage(
						ICSLogEventConstants.LOG_748,
						ICSMessageInfoRetriever.getInstance(),
						new Object[] { positionInt.toString(),
								getTargetNodesQuery().getQuery() }));

				Message errorMessage = new Message(MessageFactory
						.getInstance().getErrorMessage(818,
								positionInt.toString(),
								getTargetNodesQuery().getQuery()),
						MessageFactory.getInstance().getErrorSolution(818));

				throw new InstructionException(
						UpdateException.Error.DATA_RESOURCE_ERROR,
						errorMessage, MessageFactory.getInstance()
								.getUpdateMessage(53));
			} else {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_749,
						ICSMessageInfoRetriever.getInstance(), null));
			}
		}
	}

	/**
	 * Executes this DataAppend minimal instruction. This method will be called
	 * by the processor later. Therefore, the caller will not use the same
	 * params to allow him to add some controls.
	 * 
	 * @param sourceDocument
	 *            is the document on which is executed the instruction. The node
	 *            are updated directly in the document given.
	 * @param documentId
	 *            is the image of the current execution. This document will not
	 *            be updated.
	 * @throws InstructionException
	 *             If no target node findings or API errors occurs
	 */
	public void executeInstruction(Resource sourceDocument,
			PublicationIdentifier documentId) throws InstructionException {
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_750,
				ICSMessageInfoRetriever.getInstance(), null));
		int nbNodeUpdated = 0;
		Node childNode = null;
		NodeList childList = null;

		// A null list means no target result and fails with error 559. An empty list runs no
		// iteration and still reports SUCCESS with a count of 0.
		List targetNodes = getTargetNodes();
		if (targetNodes != null) {
			Iterator targetIterator = targetNodes.iterator();
			Node node = null;
			while (targetIterator.hasNext()) {
				try {
					node = (Node) targetIterator.next();
					childList = node.getChildNodes();
					
					// Resolved again for every target with the variables declared for documentId,
					// so each target receives its own imported copy.
					Node xmlSourceNode = getUpdateResource().getResourceAsNode(
							sourceDocument, getDeclareVariables(documentId), documentId);
					// Import a copy of the node into the target document.
					Node nodeToAdd = node.getOwnerDocument().importNode(xmlSourceNode, true);
					
					// Positional insertion applies only when the constructor accepted a position.
					if (childList != null && !appendInLastPosition) {
						if (positionInt != null) {

							// Positions start at 0 and count every child node, including text and
							// comment nodes. With 3 children, position 0 inserts before the first
							// child. Position 3 gives item(3) == null, so insertBefore appends.
							// Position 5 takes this branch and appends too.
							if (childList.getLength() < positionInt.intValue()) {
								nodeToAdd = node.appendChild(nodeToAdd);
							} else {
								childNode = childList.item(positionInt
										.intValue());
								nodeToAdd = node.insertBefore(nodeToAdd, childNode);
							}

						} else
							nodeToAdd = node.appendChild(nodeToAdd);

					} else {
						nodeToAdd = node.appendChild(nodeToAdd);
					}
					nbNodeUpdated = nbNodeUpdated + 1;
					// Registers the node returned by the DOM call, which is the one now attached
					// under the target, not the source node.
					addNewNode(nodeToAdd);
				} catch (ApiException ex) {
					logger.error(new LogMessage(
							ICSLogEventConstants.LOG_751,
							ICSMessageInfoRetriever.getInstance(),
							new Object[] { getTargetNodesQuery().getQuery() }),
							ex);
					Message errorMessage = new Message(MessageFactory
							.getInstance().getErrorMessage(557,
									getTargetNodesQuery().getQuery()),
							MessageFactory.getInstance().getErrorSolution(557));
					throw new InstructionException(
							UpdateException.Error.DATA_APPEND_ERROR,
							errorMessage, ex, MessageFactory.getInstance()
									.getUpdateMessage(39));
				} catch (DOMException ex) {
					logger.error(new LogMessage(
							ICSLogEventConstants.LOG_751,
							ICSMessageInfoRetriever.getInstance(),
							new Object[] { getTargetNodesQuery().getQuery() }),
							ex);
					Message errorMessage = new Message(MessageFactory
							.getInstance().getErrorMessage(558,
									getTargetNodesQuery().getQuery()),
							MessageFactory.getInstance().getErrorSolution(558));
					throw new InstructionException(
							UpdateException.Error.DATA_APPEND_ERROR,
							errorMessage, ex, MessageFactory.getInstance()
									.getUpdateMessage(39));
				}

			}

			// nbNodeUpdated equals the number of targets handled, with one inserted node each.
			logger.info(new LogMessage(ICSLogEventConstants.LOG_752,
					ICSMessageInfoRetriever.getInstance(), new Object[] { String
							.valueOf(nbNodeUpdated) }));
			updateStatusAndMessage(
					UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS,
					MessageFactory.getInstance().getUpdateMessage(13,
							String.valueOf(nbNodeUpdated)));
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_753,
					ICSMessageInfoRetriever.getInstance(), null));
		}

		else {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_733,
					ICSMessageInfoRetriever.getInstance(), null));

			Message errorMessage = new Message(MessageFactory.getInstance()
					.getErrorMessage(559), MessageFactory.getInstance()
					.getErrorSolution(559, getTargetNodesQuery().getQuery()));

			throw new InstructionException(
					UpdateException.Error.DATA_APPEND_ERROR,
					errorMessage, MessageFactory.getInstance()
							.getUpdateMessage(40));
		}
	}

	/**
	 * Retrieves this instruction operation
	 * 
	 * @return the APPEND operation
	 */
	public UpdateInstruction.Operation getOperation() {
		return UpdateInstruction.Operation.APPEND;
	}

}
