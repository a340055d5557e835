/*
 * Holds an ordered list of update instructions together with shared variables, a progress
 * listener, an interruption listener and a list of instruction identifiers to treat as already
 * successful. executeAllInstructions walks the list in insertion order. It gives each instruction
 * the listener and variables, skips those whose identifier is listed, checks for a requested
 * interruption and runs the rest, returning the first error. getStatus and getNbOfSuccessfulInstr
 * then summarise the statuses the instructions hold. Listeners and the skip list must be set
 * before execution to take effect.
 */
package com.briviza.ics.update.object;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.listener.UpdateInterruptionListener;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.InstructionsProgressListener;
import com.briviza.ics.update.Variable;
import com.briviza.ics.update.object.UpdateInstructionInterface.INSTRUCTION_STATUS;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UpdateInstructionsList {
	private static Logger logger = Logger.getLogger(UpdateInstructionsList.class);

	/**
	 * Null until addVariable or setVariables is called, and instructions then receive null from
	 * getVariables.
	 */
	private List<Variable> variables;
	private final List<UpdateInstructionInterface> instructions = new ArrayList<UpdateInstructionInterface>();
	private InstructionsProgressListener instructionsProgressListener;
	private UpdateInterruptionListener updateInterruptionListener;

	/**
	 * Identifiers to skip during execution; null means nothing is skipped.
	 */
	private List<InstructionIdentifier> successfullExecutedInstructionList;

	public void addCommand(UpdateInstructionInterface command) {
		this.instructions.add(command);
	}

	public void addVariable(Variable var) {
		// Created on first use, so a list with no variables keeps null.
		if (this.variables == null) {
			this.variables = new ArrayList<Variable>();
		}
		this.variables.add(var);
	}

	/**
	 * An error does not stop the loop: every remaining instruction still runs, and only the first
	 * non-null InstructionException is returned. For example, if the second and third of three
	 * instructions both return errors, the second one's error is returned. An interruption, by
	 * contrast, throws out of the loop and leaves the later instructions unexecuted.
	 */
	public InstructionException executeAllInstructions(Resource representation, PublicationIdentifier publicationIdentifier)
			throws InterruptedUpdateException {
		InstructionException executionException = null;
		for (UpdateInstructionInterface uic : this.instructions) {
			// Listener and variables are set on every instruction, skipped ones included, before
			// the skip check.
			uic.setInstructionsProgressListener(this.instructionsProgressListener);
			uic.setVariables(getVariables());
			if (!instructionHasAlreadyBeenExecuted(uic.getInstructionIdentifier())) {
				// Checked before each execution, so an interruption stops at the next unexecuted
				// instruction and earlier results stand.
				checkInterruptionHasBeenRequested(uic);

				// Only the first error is kept; errors returned by later instructions are ignored.
				if (executionException == null) {
					executionException = uic.execute(representation, publicationIdentifier);
				} else {
					uic.execute(representation, publicationIdentifier);
				}
			} else {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_994, ICSMessageInfoRetriever.getInstance(), null));

				// Skipped instructions are marked SUCCESS, so getNbOfSuccessfulInstr counts them.
				uic.updateStatusAndMessage(INSTRUCTION_STATUS.SUCCESS, MessageFactory.getInstance().getUpdateMessage(
						10));
			}
		}

		return executionException;
	}

	public List<UpdateInstructionInterface> getInstructions() {
		return this.instructions;
	}

	public InstructionsProgressListener getInstructionsProgressListener() {
		return this.instructionsProgressListener;
	}

	public int getNbOfSuccessfulInstr() {
		int ret = 0;
		for (UpdateInstructionInterface uic : this.instructions) {
			// Counts only top-level instructions whose status is exactly SUCCESS; instructions
			// nested inside a set are not counted one by one.
			if (uic.getStatus().equals(INSTRUCTION_STATUS.SUCCESS)) {
				ret += 1;
			}
		}
		return ret;
	}

	/**
	 *
	 * @return The status with the largest weight in the command list
	 */
	public INSTRUCTION_STATUS getStatus() {
		// Starting at NOT_EXECUTED (weight 0) means an empty list reports NOT_EXECUTED.
		INSTRUCTION_STATUS status = INSTRUCTION_STATUS.NOT_EXECUTED;

		// The running status is tested only between top-level entries. For example, statuses
		// SUCCESS, ERROR_EXECUTION, ERROR_SYSTEM_UPDATE: SUCCESS (1) is taken, then
		// ERROR_EXECUTION (8) is failed, so the loop ends and ERROR_EXECUTION is returned without
		// reading the third.
		for (int i = 0; (i < this.instructions.size()) && !status.isFailed(); i++) { // As soon as an error is encountered, leave the
			// method
			if (this.instructions.get(i).isInstructionSet()) {
				// For a set, the statuses of its nested instructions replace the set's own, one
				// level deep only, and every nested entry is compared even after a failure is
				// found.
				for (UpdateInstructionInterface instruction : this.instructions.get(i).getInstructionSet().getInstructions()) {
					if (status.getWeight() < instruction.getStatus().getWeight()) {
						status = instruction.getStatus();
					}
				}

			} else {
				if (status.getWeight() < this.instructions.get(i).getStatus().getWeight()) {
					status = this.instructions.get(i).getStatus();
				}
			}
		}

		return status;
	}

	public int getTotalNbOfInstr() {
		return this.instructions.size();
	}

	public UpdateInterruptionListener getUpdateInterruptionListener() {
		return this.updateInterruptionListener;
	}

	public List<Variable> getVariables() {
		return this.variables;
	}

	public boolean isEmpty() {
		return this.instructions.isEmpty();
	}

	/**
	 * Clears the contents but keeps the listeners and the skip list. A variables list given
	 * through setVariables is the caller's own list, so it is cleared too.
	 */
	public void resetLists() {
		if (this.variables != null) {
			this.variables.clear();
		}
		this.instructions.clear();
	}

	public void setInstructionsProgressListener(InstructionsProgressListener instructionsProgressListener) {
		this.instructionsProgressListener = instructionsProgressListener;
	}

	/**
	 * Stored by reference, so identifiers the caller adds later also affect skipping.
	 */
	public void setSuccessfullExecutedInstructionList(List<InstructionIdentifier> successfullExecutedInstructionList) {
		this.successfullExecutedInstructionList = successfullExecutedInstructionList;
	}

	public void setUpdateInterruptionListener(UpdateInterruptionListener updateInterruptionListener) {
		this.updateInterruptionListener = updateInterruptionListener;
	}

	public void setVariables(List<Variable> variables) {
		this.variables = variables;
	}

	/**
	 * Throws only when the configuration allows resumable updates, a listener is set and it
	 * reports an interrupt. The instruction is marked INTERRUPTED and the event logged before the
	 * exception is thrown.
	 */
	private void checkInterruptionHasBeenRequested(UpdateInstructionInterface uic) throws InterruptedUpdateException {
		if ((ServiceFactoryImpl.getInstance().getConfiguration().isUpdateResumable()) && (this.updateInterruptionListener != null)
				&& (this.updateInterruptionListener.isInterruptAsked())) {
			uic.updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.INTERRUPTED, MessageFactory.getInstance()
					.getUpdateMessage(8, uic.getInstructionIdentifier()));

			logger.info(new LogMessage(ICSLogEventConstants.LOG_807, ICSMessageInfoRetriever.getInstance(), new Object[] {
					uic.getInstructionIdentifier(), uic.getInstructionType(), uic.getOperation() }));

			Message message = new Message("User has interrupted current update [" + uic.getInstructionIdentifier() + "] command type: ["
					+ uic.getInstructionType() + "] operation: [" + uic.getOperation() + "].", "N/A");
			throw new InterruptedUpdateException(InterruptedUpdateException.Error.INTERRUPTED_UPDATE, message);
		}
	}

	private boolean instructionHasAlreadyBeenExecuted(InstructionIdentifier instructionId) {
		boolean ret = false;

		// A null list or a null identifier both count as not executed, so instructions without an
		// identifier always run. The match uses contains, which relies on the identifier's equals.
		if ((this.successfullExecutedInstructionList != null) && (instructionId != null)) {
			ret = this.successfullExecutedInstructionList.contains(instructionId);
		}
		return ret;
	}
}
