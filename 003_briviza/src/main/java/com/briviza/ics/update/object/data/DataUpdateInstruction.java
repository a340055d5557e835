/*
 * Replaces the nodes selected by the instruction's target query with the content of its update
 * resource, then tidies up attached blobs and marks. beforeInstruction reuses the parent's
 * remove-side preparation, and executeInstruction rewrites the DOM. afterInstruction deletes the
 * blobs queued in the inherited blobsToRemove collection, runs the parent's append-side
 * bookkeeping, reconciles the inherited added and removed blob lists, and finally removes or
 * re-anchors marks. Failures in the DOM step abort the instruction, while most failures after it
 * only set the status to WARNING_ANNEX_OPERATIONS.
 */
package com.briviza.ics.update.object.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.resource.UpdateResource;
import com.briviza.ics.update.utils.MarksUpdateReport;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Class representing a data update instruction.
 */
public class DataUpdateInstruction extends AbstractNodeInstruction {
	private static Logger logger = Logger.getLogger(DataUpdateInstruction.class);

	/**
	 * All three values are handed unchanged to the parent class; this class keeps no state of its
	 * own beyond the logger.
	 */
	public DataUpdateInstruction( InstructionIdentifier id, UpdateResource newChild, XQuery parentQuery ) {
		super( id, newChild, parentQuery );
	}

	/**
	 * Runs after executeInstruction. The order of steps matters because the blob lists are filled
	 * by the removal loop and by afterAppendInstruction before they are reconciled.
	 */
	@Override
	public void afterInstruction( Resource inputSet, PublicationIdentifier publicationId ) throws InstructionException {
		logger.debug( new LogMessage( ICSLogEventConstants.LOG_774, ICSMessageInfoRetriever.getInstance(), null ) );
		super.afterInstruction( inputSet, publicationId );

		try {
			// A blob that the handler fails to delete with a BlobException is recorded as not
			// removed, and the loop goes on with the next one, so one bad blob does not stop the
			// others.
			for ( BlobIdentifier blobId : blobsToRemove ) {
				try {
					getBlobHandler( publicationId ).removeBlob( blobId );
					removedAttachedBlobs.add( blobId );
				}
				catch ( BlobException e ) {
					notRemovedAttachedBlobs.add( blobId );
				}
			}
		}
		catch ( BlobPersistenceException e ) {
			// Failing to get a blob handler for the publication is fatal and is rethrown as an
			// InstructionException, unlike the ApiException case below, which only lowers the
			// status.
			logger.error( new LogMessage( ICSLogEventConstants.LOG_679, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationId.getIdentifier() } ), e );

			Message errorMessage = new Message( MessageFactory.getInstance().getErrorMessage( 820,
					publicationId.getIdentifier() ), MessageFactory.getInstance().getErrorSolution( 820 ) );
			throw new InstructionException( UpdateException.Error.DATA_APPEND_ERROR, errorMessage,
					e, MessageFactory.getInstance().getUpdateMessage( 55, publicationId.getIdentifier() ) );
		}
		catch ( ApiException e ) {
			// Any other API failure during the removals is logged and turns the status into a
			// warning; processing continues with the append-side bookkeeping.
			logger.error( new LogMessage( ICSLogEventConstants.LOG_737, ICSMessageInfoRetriever.getInstance(), (Object[])null ), e );
			updateStatusAndMessage( UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory.getInstance().getUpdateMessage(
					1 ) );
		}

		// update list of added and removed blobs
		super.afterAppendInstruction( inputSet, publicationId );

		try {
			// remove elements from removedBlobs which are in addedBlobs
			Set<BlobIdentifier> removedBlobs = new HashSet<BlobIdentifier>( removedAttachedBlobs );
			// A blob that appears in both lists was removed and added again in the same update, so
			// it is dropped from both; for example, removed {A, B} and added {B, C} become removed
			// {A} and added {C}.
			removedBlobs.removeAll( addedAttachedBlobs );

			Set<BlobIdentifier> addedBlobs = new HashSet<BlobIdentifier>( addedAttachedBlobs );
			// This subtraction must still use the original removed list, which is why both results
			// are computed into copies before either list is cleared and refilled.
			addedBlobs.removeAll( removedAttachedBlobs );

			removedAttachedBlobs.clear();
			removedAttachedBlobs.addAll( removedBlobs );

			addedAttachedBlobs.clear();
			addedAttachedBlobs.addAll( addedBlobs );

			MarksUpdateReport marksReport = null;
			// remove marks which are attached to removed blobs
			for ( BlobIdentifier blobId : removedAttachedBlobs ) {
				// Marks are looked up only for blobs still in the removed list after
				// reconciliation, so a blob that was re-added keeps its marks; each report adds to
				// the removed and not-removed mark lists.
				marksReport = getBlobUpdateUtils( publicationId ).removeMarksAttachedToBlob( getMarksHandler(
						publicationId ), blobId );

				removedMarks.addAll( marksReport.getMarksRemoved() );
				notRemovedMarks.addAll( marksReport.getMarksNotRemoved() );
			}

			// refresh mark anchor ids of the updated documents
			marksReport = null;
			// Each document returned by getUpdatedDocuments has its mark anchors refreshed, and
			// the report's updated, removed and not-removed marks are merged into this
			// instruction's lists.
			for ( String updatedDocumentId : getUpdatedDocuments() ) {
				marksReport = getBlobUpdateUtils( publicationId ).refreshMarkAnchorID( updatedDocumentId );
				updatedMarks.addAll( marksReport.getMarksUpdated() );
				removedMarks.addAll( marksReport.getMarksRemoved() );
				notRemovedMarks.addAll( marksReport.getMarksNotRemoved() );
			}

			// Reached only when every annex step above completed without an exception; the catch
			// blocks set the warning status instead.
			updateMessageAndStatusForAnnexOperations();
		}
		catch ( ApiException e ) {
			logger.error( new LogMessage( ICSLogEventConstants.LOG_737, ICSMessageInfoRetriever.getInstance(), (Object[])null ), e );
			updateStatusAndMessage( UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory.getInstance().getUpdateMessage(
					1 ) );
		}
		catch ( SQLException e ) {
			logger.error( new LogMessage( ICSLogEventConstants.LOG_737, ICSMessageInfoRetriever.getInstance(), (Object[])null ), e );
			updateStatusAndMessage( UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory.getInstance().getUpdateMessage(
					1 ) );
		}

		logger.debug( new LogMessage( ICSLogEventConstants.LOG_775, ICSMessageInfoRetriever.getInstance(), (Object[])null ) );
	}

	/**
	 * Delegates to the parent's remove-side preparation, matching the fact that executeInstruction
	 * removes each replaced node.
	 */
	@Override
	public void beforeInstruction( Resource inputSet, PublicationIdentifier publicationId ) throws InstructionException {
		super.beforeRemoveInstruction( inputSet, publicationId );
	}

	@Override
	public void executeInstruction( Resource inputSet, PublicationIdentifier publicationId ) throws InstructionException {
		logger.debug( new LogMessage( ICSLogEventConstants.LOG_770, ICSMessageInfoRetriever.getInstance(), (Object[])null ) );

		// A null list is an error handled at the end, while an empty list passes through and
		// reports success with a count of zero.
		List<Node> targetNodesList = getTargetNodes();
		if ( targetNodesList != null ) {
			// processes on all target nodes
			int i = 0;
			for ( Node node : targetNodesList ) {
				Node importedNode, parentNode, newNode;
				try {
					// An attribute cannot be replaced by a subtree, so only its value is
					// overwritten with the resource evaluated as a string.
					if ( node.getNodeType() == Node.ATTRIBUTE_NODE ) {
						node.setNodeValue( getUpdateResource().getResourceAsString( inputSet,
								getDeclareVariables( publicationId ), publicationId ) );
					}
					else {
						// The resource node is deep-imported into the target's document because
						// DOM insertion requires nodes owned by the same document.
						importedNode = node.getOwnerDocument().importNode(
								getUpdateResource().getResourceAsNode( inputSet, getDeclareVariables( publicationId ),
										publicationId ), true );
						parentNode = node.getParentNode();
						// The new node is inserted before the old one is removed, using the old
						// node as the position marker; removing first would lose where the
						// replacement belongs.
						newNode = parentNode.insertBefore( importedNode, node );
						addNewNode( newNode );
						parentNode.removeChild( node );
					}
				}
				catch ( ApiException e ) {
					// Failing on one node ends the whole instruction at once; nodes replaced
					// earlier in the loop stay replaced in the DOM.
					logger.error( new LogMessage( ICSLogEventConstants.LOG_771, ICSMessageInfoRetriever.getInstance(),
							new Object[] { getTargetNodesQuery().getQuery() } ), e );

					Message errorMessage = new Message( MessageFactory.getInstance().getErrorMessage( 568,
							getTargetNodesQuery().getQuery() ), MessageFactory.getInstance().getErrorSolution( 568 ) );
					throw new InstructionException( UpdateException.Error.DATA_APPEND_ERROR, errorMessage, e,
							MessageFactory.getInstance().getUpdateMessage( 45 ) );
				}
				catch ( DOMException e ) {
					logger.error( new LogMessage( ICSLogEventConstants.LOG_771, ICSMessageInfoRetriever.getInstance(),
							new Object[] { getTargetNodesQuery().getQuery() } ), e );

					Message errorMessage = new Message( MessageFactory.getInstance().getErrorMessage( 569,
							getTargetNodesQuery().getQuery() ), MessageFactory.getInstance().getErrorSolution( 569 ) );
					throw new InstructionException( UpdateException.Error.DATA_APPEND_ERROR, errorMessage, e,
							MessageFactory.getInstance().getUpdateMessage( 45 ) );
				}
				// Counts the nodes processed so far; the total goes into the success log entry and
				// message.
				i++;
			}

			logger.info( new LogMessage( ICSLogEventConstants.LOG_772, ICSMessageInfoRetriever.getInstance(),
					new Object[] { String.valueOf( i ) } ) );
			updateStatusAndMessage( UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS, MessageFactory.getInstance().getUpdateMessage( 17,
					String.valueOf( i ) ) );
		}
		else {
			// getTargetNodes returned null, so nothing could be updated and the instruction fails.
			logger.error( new LogMessage( ICSLogEventConstants.LOG_761, ICSMessageInfoRetriever.getInstance(), (Object[])null ) );

			Message errorMessage = new Message( MessageFactory.getInstance().getErrorMessage( 570 ),
					MessageFactory.getInstance().getErrorSolution( 570, getTargetNodesQuery().getQuery() ) );
			throw new InstructionException( UpdateException.Error.DATA_APPEND_ERROR, errorMessage,
					MessageFactory.getInstance().getUpdateMessage( 43 ) );
		}

		logger.debug( new LogMessage( ICSLogEventConstants.LOG_773, ICSMessageInfoRetriever.getInstance(), (Object[])null ) );
	}

	@Override
	public UpdateInstruction.Operation getOperation() {
		return UpdateInstruction.Operation.UPDATE;
	}
}
