/*
 * Records a revision-date change for a publication without changing any data in the shown code.
 * The check and preparation hooks do nothing. The execute step only logs the output publication,
 * the new date value and the old publication, then marks the instruction successful with a
 * numbered update message naming both identifiers. The other getters return null or false, so the
 * instruction reports no location, nested set, blobs, marks or documents. Other code can read the
 * date through getNewRevDateValue.
 */
package com.briviza.ics.update.object.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Instruction updating the revision date of a publication.
 */
public class PublicationRevDateUpdateInstruction extends AbstractPublicationInstruction
{
	private static Logger logger = Logger.getLogger(PublicationRevDateUpdateInstruction.class);
	/**
	 * Kept exactly as given; nothing here parses or validates it, and null is accepted.
	 */
	private final String newRevDateValue;
	/**
	 * Used only in the log entry and the status message, and must be non-null before execution
	 * because its identifier is read there.
	 */
	private final PublicationIdentifier oldPublicationIdentifier;

	public PublicationRevDateUpdateInstruction(InstructionIdentifier insId, String newRevDateValue, PublicationIdentifier oldPublicationIdentifier)
	{
		super(insId);
		this.newRevDateValue = newRevDateValue;
		this.oldPublicationIdentifier = oldPublicationIdentifier;
	}

	/**
	 * No precondition is tested, so any resource and output identifier pass.
	 */
	@Override
	public void checkInstruction(Resource resource, PublicationIdentifier pubIdOut) throws InstructionException
	{
	}

	@Override
	protected void beforeInstruction(Resource resource, PublicationIdentifier pubIdOut) throws InstructionException
	{
	}

	/**
	 * Both pubIdOut and oldPublicationIdentifier are dereferenced. A null newRevDateValue only
	 * appears as null in the log arguments.
	 */
	@Override
	protected void executeInstruction(Resource resource, PublicationIdentifier pubIdOut) throws InstructionException
	{
		logger.info(new LogMessage(ICSLogEventConstants.LOG_800,
		ICSMessageInfoRetriever.getInstance(),new Object[]{pubIdOut.getIdentifier(),newRevDateValue,oldPublicationIdentifier.getIdentifier()}));

		// The status is set after logging. The message arguments are the output identifier first
		// and the old identifier second.
		this.updateStatusAndMessage(
			UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS,
			MessageFactory.getInstance().getUpdateMessage(
				19,
				pubIdOut.getIdentifier(),
				oldPublicationIdentifier.getIdentifier()));

	}


	@Override
	public UpdateInstruction.Operation getOperation()
	{
		return UpdateInstruction.Operation.UPDATE;
	}

	/**
	 * Null here matches isInstructionSet returning false.
	 */
	@Override
	public UpdateInstructionsList getInstructionSet()
	{
		return null;
	}

	@Override
	public boolean isInstructionSet()
	{
		return false;
	}

	@Override
	public String getLocation()
	{
		return null;
	}


	/**
	 * This and the list getters below return null, not an empty list, so a caller that iterates
	 * must test for null first.
	 */
	@Override
	public List<BlobIdentifier> getAddedAttachedBlobs()
	{
		return null;
	}

	@Override
	public List<BlobIdentifier> getRemovedAttachedBlobs()
	{
		return null;
	}

	@Override
	public List<BlobIdentifier> getNotRemovedAttachedBlobs()
	{
		return null;
	}

	@Override
	public List<MarkIdentifier> getNotRemovedMarks()
	{
		return null;
	}

	@Override
	public List<String> getUpdatedDocuments()
	{
		return null;
	}

	@Override
	public List<MarkIdentifier> getUpdatedMarks()
	{
		return null;
	}

	@Override
	public List<MarkIdentifier> getRemovedMarks()
	{
		return null;
	}

	/**
	 * Raw string as passed to the constructor.
	 */
	public String getNewRevDateValue()
	{
		return newRevDateValue;
	}
}
