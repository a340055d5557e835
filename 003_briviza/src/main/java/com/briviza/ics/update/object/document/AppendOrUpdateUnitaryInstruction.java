/*
 * Holds the result of a single document append or update that has already been carried out
 * elsewhere. The constructor fixes the container, document name, exception, operation and starting
 * status. Callers then add blob and mark identifier lists through the add methods. execute does no
 * work and returns null, so the object only carries results. updateStatusAndMessage can move the
 * status only to an equal or higher weight, appending text as it does. getUpdatedDocuments names
 * the document only while that weight stays at or below WARNING_EXECUTION.
 */
package com.briviza.ics.update.object.document;

import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.InstructionsProgressListener;
import com.briviza.ics.update.Variable;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.util.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implement the UpdateInstruction interface, a unitary update instruction (no recursive call to multiple executeInstruction()).<br>
 * 
 *
 */
public class AppendOrUpdateUnitaryInstruction implements UpdateInstructionInterface {
	/**
	 * The six result lists are final and start empty. They only grow through the add methods, and
	 * the getters hand out these same list objects.
	 */
	private final List<BlobIdentifier> addedAttachedBlobs = new ArrayList<>();
	private final List<BlobIdentifier> removedAttachedBlobs = new ArrayList<>();
	private final List<BlobIdentifier> notRemovedAttachedBlobs = new ArrayList<>();
	private final List<MarkIdentifier> removedMarks = new ArrayList<>();
	private final List<MarkIdentifier> notRemovedMarks = new ArrayList<>();
	private final List<MarkIdentifier> updatedMarks = new ArrayList<>();
	private final Exception exception;
	private final String containerName;
	private final String documentUpdated;
	/**
	 * Message describing the packet (warnings, exceptions...)
	 */
	protected String message = "";
	/**
	 * Stays null until setInstructionsProgressListener is called; the constructor never sets it.
	 */
	private InstructionsProgressListener instructionsProgressListener;
	/**
	 * Raw informations from update file for the current update instruction
	 */
	private final InstructionIdentifier instructionIdentifier;
	/**
	 * The execution status of this instruction
	 */
	private INSTRUCTION_STATUS status;
	/**
	 * The type of builtin operation appliable to a document
	 */
	private final UpdateInstruction.Operation operation;
	/**
	 * Status must not be null: both getUpdatedDocuments and updateStatusAndMessage call getWeight
	 * on it.
	 */
	public AppendOrUpdateUnitaryInstruction(InstructionIdentifier instructionIdentifier, String containerName, String documentUpdated, 
			Exception exception, String message, UpdateInstruction.Operation operation, INSTRUCTION_STATUS status) {
		this.instructionIdentifier = instructionIdentifier;
		this.containerName = containerName;
		this.documentUpdated = documentUpdated;
		this.exception = exception;
		this.message = message;
		this.operation = operation;
		this.status = status;
	}
	/**
	 * addAll appends, so calling twice with the same blobs keeps duplicates; a null argument makes
	 * addAll throw NullPointerException.
	 */
	public void addAddedAttachedBlobs(List<BlobIdentifier> blobsAddedOrUpdated) {
		this.addedAttachedBlobs.addAll(blobsAddedOrUpdated);
	}
	public void addNotRemovedAttachedBlobs(List<BlobIdentifier> blobsNotRemoved) {
		this.notRemovedAttachedBlobs.addAll(blobsNotRemoved);
	}
	public void addNotRemovedMarks(List<MarkIdentifier> notRemovedMarks) {
		this.notRemovedMarks.addAll(notRemovedMarks);
	}
	public void addRemovedAttachedBlobs(List<BlobIdentifier> blobsRemoved) {
		this.removedAttachedBlobs.addAll(blobsRemoved);
	}
	public void addRemovedMarks(List<MarkIdentifier> removedMarks) {
		this.removedMarks.addAll(removedMarks);
	}
	public void addUpdatedMarks(List<MarkIdentifier> updatedMarks) {
		this.updatedMarks.addAll(updatedMarks);
	}
	/**
	 * A null return means no exception; the work this object reports was done before it was built.
	 */
	@Override
	public InstructionException execute(Resource ticket, PublicationIdentifier publicationIdentifier) {
		// nothing to do
		return null;
	}
	@Override
	public List<BlobIdentifier> getAddedAttachedBlobs() {
		return addedAttachedBlobs;
	}
	public String getContainerName() {
		return containerName;
	}
	public String getDocumentUpdated() {
		return documentUpdated;
	}
	@Override
	public Exception getException() {
		return exception;
	}
	@Override
	public InstructionIdentifier getInstructionIdentifier() {
		return instructionIdentifier;
	}
	@Override
	public UpdateInstructionsList getInstructionSet() {
		return null;
	}
	@Override
	public InstructionsProgressListener getInstructionsProgressListener() {
		return instructionsProgressListener;
	}
	@Override
	public UpdateInstruction.Type getInstructionType() {
		return UpdateInstruction.Type.DOCUMENT;
	}
	@Override
	public String getMessage() {
		return message;
	}
	@Override
	public List<BlobIdentifier> getNotRemovedAttachedBlobs() {
		return notRemovedAttachedBlobs;
	}
	@Override
	public List<MarkIdentifier> getNotRemovedMarks() {
		return notRemovedMarks;
	}
	@Override
	public UpdateInstruction.Operation getOperation() {
		return operation;
	}
	@Override
	public List<BlobIdentifier> getRemovedAttachedBlobs() {
		return removedAttachedBlobs;
	}
	@Override
	public List<MarkIdentifier> getRemovedMarks() {
		return removedMarks;
	}
	@Override
	public UpdateInstructionInterface.INSTRUCTION_STATUS getStatus() {
		return status;
	}
	@Override
	public List<String> getUpdatedDocuments() {
		List<String> documentsUpdated = new ArrayList<>();
		// With status WARNING_EXECUTION the weights are equal, so the list holds the one document
		// name. Any status of greater weight returns an empty list.
		if (status.getWeight() <= UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_EXECUTION.getWeight()) {
			documentsUpdated.add(documentUpdated);
		}
		return documentsUpdated;
	}
	@Override
	public List<MarkIdentifier> getUpdatedMarks() {
		return updatedMarks;
	}
	@Override
	public boolean isInstructionSet() {
		return false;
	}
	@Override
	public boolean isToPersistInDatabase() {
		// Always true, so this result is stored even though execute does nothing.
		return true;
	}
	@Override
	public void setInstructionsProgressListener(InstructionsProgressListener instructionsProgressListener) {
		this.instructionsProgressListener = instructionsProgressListener;
	}
	@Override
	public void setVariables(List<Variable> variables) {}
	@Override
	public void updateStatusAndMessage(INSTRUCTION_STATUS status, String message) {
		// The status only changes when the new weight is at least the current one. A lower-weight
		// status and its message are dropped, so a later lighter status cannot hide an earlier
		// heavier one.
		if (this.status.getWeight() <= status.getWeight()) {
			this.status = status;
			// A null message still lets the status change but adds no text; each accepted message
			// is appended with a trailing newline.
			if ((message != null)) {
				this.message += message + "\n";
			}
		}
	}
}
