/*
 * Defines the contract for one executable update instruction and the status scale used to rank
 * outcomes. A caller gives an instruction its progress listener and variables, then runs execute
 * against a resource for a publication. Execute returns an InstructionException instead of
 * throwing it, and its only declared checked exception is InterruptedUpdateException. Afterwards
 * callers read the status, the message and the blobs and marks the instruction added, removed or
 * failed to remove. An instruction can itself be a set that exposes a nested
 * UpdateInstructionsList.
 */
package com.briviza.ics.update.object;

import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.InstructionsProgressListener;
import com.briviza.ics.update.Variable;
import com.briviza.ics.util.resource.Resource;

import java.util.List;

public interface UpdateInstructionInterface {
	/**
	 * Weights run from 0 to 9 in declaration order, and a higher weight means a worse outcome.
	 */
	enum INSTRUCTION_STATUS {
		NOT_EXECUTED(0), SUCCESS(1), INTERRUPTED(2), CONDITION_NOT_SATISFIED(3), WARNING_PARAMETERS(4), WARNING_ANNEX_OPERATIONS(5), WARNING_EXECUTION(6), ERROR_PARAMETERS(
				7), ERROR_EXECUTION(8), ERROR_SYSTEM_UPDATE(9);

		/**
		 * Weight of the instruction status, usefull to find the worst status
		 */
		private final int weight;

		private INSTRUCTION_STATUS(int weight) {
			this.weight = weight;
		}

		public int getWeight() {
			return this.weight;
		}

		/**
		 * @return true if the status is a kind of failure
		 */
		public boolean isFailed() {
			boolean ret = false;

			// Only ERROR_PARAMETERS, ERROR_EXECUTION and ERROR_SYSTEM_UPDATE (weights 7 to 9)
			// count as failures.
			if (this.weight >= ERROR_PARAMETERS.getWeight()) {
				ret = true;
			}

			return ret;
		}

		/**
		 * @return true if the status is a kind of warning
		 */
		public boolean isWarning() {
			boolean ret = false;

			// Weights 3 to 6 count as warnings, so CONDITION_NOT_SATISFIED is a warning, while
			// NOT_EXECUTED, SUCCESS and INTERRUPTED are neither warning nor failure.
			if ((this.weight >= CONDITION_NOT_SATISFIED.getWeight()) && (this.weight <= WARNING_EXECUTION.getWeight())) {
				ret = true;
			}

			return ret;
		}

	}

	/**
	 * UpdateInstructionsList keeps the first non-null value returned here as the error of the
	 * whole list.
	 */
	InstructionException execute(Resource representation, PublicationIdentifier publicationIdentifier) throws InterruptedUpdateException;

	public List<BlobIdentifier> getAddedAttachedBlobs();

	public Exception getException();

	public InstructionIdentifier getInstructionIdentifier();
	public UpdateInstructionsList getInstructionSet();
	public InstructionsProgressListener getInstructionsProgressListener();
	public UpdateInstruction.Type getInstructionType();

	public String getMessage();

	public List<BlobIdentifier> getNotRemovedAttachedBlobs();
	public List<MarkIdentifier> getNotRemovedMarks();
	public UpdateInstruction.Operation getOperation();
	public List<BlobIdentifier> getRemovedAttachedBlobs();
	public List<MarkIdentifier> getRemovedMarks();
	public INSTRUCTION_STATUS getStatus();
	public List<String> getUpdatedDocuments();

	public List<MarkIdentifier> getUpdatedMarks();

	/**
	 * When true, UpdateInstructionsList.getStatus reads the statuses of the instructions in
	 * getInstructionSet in place of this instruction's own status.
	 */
	public boolean isInstructionSet();

	public boolean isToPersistInDatabase();

	public void setInstructionsProgressListener(InstructionsProgressListener p);

	public void setVariables(List<Variable> variables);

	/**
	 * UpdateInstructionsList uses this to mark skipped instructions SUCCESS and interrupted ones
	 * INTERRUPTED without executing them.
	 */
	public void updateStatusAndMessage(INSTRUCTION_STATUS status, String pMessage);
}
