/*
 * Models a conditional block of update instructions: a boolean XQuery plus a nested list of
 * instructions that executeAllCommands runs against the same input set and publication.
 * checkInstruction validates the query statically and requires a non-empty list, and
 * executeAllCommands repeats that check before passing this block's variables down and running the
 * list. The block changes no data itself, so its getters for blobs, marks and operation return
 * null, and its status combines the nested list's status with its own.
 */
package com.briviza.ics.update.object.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.List;

import org.apache.log4j.Logger;

public class IfCondition extends AbstractUpdateCondition {
	private static Logger logger = Logger.getLogger( IfCondition.class );

	/**
	 * May be null, in which case isConditionVerified treats the condition as false.
	 */
	private final XQuery conditionQuery;

	private final UpdateInstructionsList instructions;

	public IfCondition( XQuery conditionQuery, UpdateInstructionsList instructions ) {
		super( null ); // no location
		this.conditionQuery = conditionQuery;
		this.instructions = instructions;
	}

	@Override
	protected void afterInstruction( Resource inputSet, PublicationIdentifier publicationId ) throws InstructionException {
		// Advances the progress listener once per nested instruction, as counted by
		// getTotalNbOfInstr, so the listener sees one step for each instruction the list holds.
		if ( getInstructionsProgressListener() != null ) {
			for ( int i = 0; i < instructions.getTotalNbOfInstr(); i++ ) {
				getInstructionsProgressListener().progressStatusChanged();
			}
		}
	}

	@Override
	public void beforeInstruction( Resource inputSet, PublicationIdentifier publicationId ) throws InstructionException {
		// nothing to do
	}

	@Override
	public void checkInstruction( Resource inputSet, PublicationIdentifier publicationId ) throws InstructionException {
		this.checkQueryStatic( conditionQuery );

		// A null or empty list is rejected after the static query check, so a query error is
		// reported before a missing-body error.
		if ( instructions == null || instructions.isEmpty() ) {
			logger.error( new LogMessage( ICSLogEventConstants.LOG_776, ICSMessageInfoRetriever.getInstance(), (Object[])null ) );

			Message errorMessage = new Message( MessageFactory.getInstance().getErrorMessage( 574 ),
					MessageFactory.getInstance().getErrorSolution( 574 ) );
			throw new InstructionException( UpdateException.Error.UPDATE_ERROR, errorMessage,
					MessageFactory.getInstance().getUpdateMessage( 46 ) );
		}
	}

	@Override
	public void executeAllCommands( Resource inputSet, PublicationIdentifier publicationId )
			throws InstructionException, InterruptedUpdateException {
		// Running the check here means a direct call fails with an InstructionException on a null
		// or empty list rather than on a null reference below.
		checkInstruction( inputSet, publicationId );
		instructions.setVariables( getVariables() );
		// The list returns its failure instead of throwing it; rethrowing it here makes the caller
		// see the nested error as this block's error.
		InstructionException executionException = instructions.executeAllInstructions( inputSet, publicationId );
		if ( executionException != null ) {
			throw executionException;
		}
	}

	@Override
	public List<BlobIdentifier> getAddedAttachedBlobs() {
		return null;
	}

	@Override
	public UpdateInstructionsList getInstructions() {
		return instructions;
	}

	@Override
	public UpdateInstruction.Type getInstructionType() {
		return UpdateInstruction.Type.NODE;
	}

	/**
	 * Returns an empty string rather than the null location passed to the parent in the
	 * constructor.
	 */
	@Override
	public String getLocation() {
		return "";
	}

	@Override
	public List<BlobIdentifier> getNotRemovedAttachedBlobs() {
		return null;
	}

	@Override
	public List<MarkIdentifier> getNotRemovedMarks() {
		return null;
	}

	/**
	 * No operation is reported for the block itself, only for the instructions it contains.
	 */
	@Override
	public UpdateInstruction.Operation getOperation() {
		return null;
	}

	@Override
	public List<BlobIdentifier> getRemovedAttachedBlobs() {
		return null;
	}

	@Override
	public List<MarkIdentifier> getRemovedMarks() {
		return null;
	}

	@Override
	public List<MarkIdentifier> getUpdatedMarks() {
		return null;
	}

	@Override
	public boolean isConditionVerified( PublicationIdentifier publicationId ) throws InstructionException {
		// Starts as false, which is also the answer when no condition query is set.
		boolean result = false;

		if ( conditionQuery != null ) {
			SingleTargetExtendedXQuery conditionSingleTargetQuery;
			try {
				// The query is evaluated with no context item and with the publication's declared
				// variables, expecting a single value back.
				conditionSingleTargetQuery = new SingleTargetExtendedXQuery( conditionQuery.getQuery(), publicationId,
						null );
				// A result that is not a Boolean, or no result at all, is reported as an
				// InstructionException.
				Object value = conditionSingleTargetQuery.evaluateSingle( null,
						getDeclareVariables( publicationId ) );
				if ( !( value instanceof Boolean ) ) {
					logger.error( new LogMessage( ICSLogEventConstants.LOG_777, ICSMessageInfoRetriever.getInstance(),
							(Object[])null ) );

					Message errorMessage = new Message( MessageFactory.getInstance().getErrorMessage( 575 ),
							MessageFactory.getInstance().getErrorSolution( 575 ) );
					throw new InstructionException( UpdateException.Error.UPDATE_ERROR, errorMessage,
							MessageFactory.getInstance().getUpdateMessage( 47 ) );
				}
				// The instanceof check above guarantees a non-null Boolean, so the unboxing cannot
				// fail.
				result = (Boolean)value;
			}
			catch ( XQueryException e ) {
				// A query that fails to evaluate is reported with the same message as a
				// non-Boolean result, but keeps the cause.
				logger.error( new LogMessage( ICSLogEventConstants.LOG_777, ICSMessageInfoRetriever.getInstance(),
						(Object[])null ), e );

				Message errorMessage = new Message( MessageFactory.getInstance().getErrorMessage( 575 ),
						MessageFactory.getInstance().getErrorSolution( 575 ) );
				throw new InstructionException( UpdateException.Error.UPDATE_ERROR, errorMessage, e,
						MessageFactory.getInstance().getUpdateMessage( 47 ) );
			}
		}

		return result;
	}

	@Override
	public void updateStatusAndMessage( UpdateInstructionInterface.INSTRUCTION_STATUS status, String message ) {
		// First applies the nested list's status with no message, then the given status and
		// message; how the two are combined is left to the parent class.
		super.updateStatusAndMessage( instructions.getStatus(), null );
		super.updateStatusAndMessage( status, message );
	}
}
