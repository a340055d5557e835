/*
 * Carries one update modification: its description, the update date, four instruction lists
 * (binaries, data, documents, publications) and the outcome recorded afterwards as a result and an
 * exception. The first constructor starts every list empty, while the second stores lists given by
 * the caller, which may be null. Result and exception start as null and change only through their
 * setters, so readers must handle a null outcome until one is recorded. All fields are mutable,
 * and getters return the stored references, so changes made to a returned list reach this object.
 */
package com.briviza.ics.update.object;

import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.exception.ModificationException;
import com.briviza.ics.update.UpdateModificationDescription;

import java.util.Date;

public class ModificationInfo {
	private UpdateModificationDescription modificationDescription;
	private Date updateDate;

	/**
	 * Stays null until setModificationResult is called; subclasses can override that setter to
	 * change what is stored.
	 */
	private UpdateManager.ModificationResult modificationResult = null;
	private ModificationException modificationException = null;

	private UpdateInstructionsList binariesUpdateCommands;
	private UpdateInstructionsList dataUpdateCommands;
	private UpdateInstructionsList docUpdateCommands;
	private UpdateInstructionsList publicationUpdateCommands;

	public ModificationInfo(UpdateModificationDescription modificationDescription, Date updateDate) {
		super();
		// Fresh empty lists let callers add commands without null checks.
		this.binariesUpdateCommands = new UpdateInstructionsList();
		this.dataUpdateCommands = new UpdateInstructionsList();
		this.docUpdateCommands = new UpdateInstructionsList();
		this.publicationUpdateCommands = new UpdateInstructionsList();
		this.modificationDescription = modificationDescription;
		this.updateDate = updateDate;
	}

	/**
	 * Stores the given lists as they are, with no copy; WarningModificationInfo uses this to share
	 * lists with another instance.
	 */
	public ModificationInfo(UpdateModificationDescription modificationDescription, Date updateDate, UpdateInstructionsList binariesUpdateCommands,
			UpdateInstructionsList dataUpdateCommands, UpdateInstructionsList docUpdateCommands, UpdateInstructionsList publicationUpdateCommands)
	{
		super();
		this.binariesUpdateCommands = binariesUpdateCommands;
		this.dataUpdateCommands = dataUpdateCommands;
		this.docUpdateCommands = docUpdateCommands;
		this.modificationDescription = modificationDescription;
		this.updateDate = updateDate;
		this.publicationUpdateCommands = publicationUpdateCommands;

	}

	public UpdateInstructionsList getBinariesUpdateCommands() {
		return binariesUpdateCommands;
	}

	public UpdateInstructionsList getDataUpdateCommands() {
		return dataUpdateCommands;
	}

	public UpdateInstructionsList getDocUpdateCommands() {
		return docUpdateCommands;
	}

	/**
	 * Returns null unless setModificationException has been called.
	 */
	public ModificationException getException() {
		return modificationException;
	}
	public UpdateModificationDescription getModificationDescription() {
		return modificationDescription;
	}
	public UpdateInstructionsList getPublicationUpdateCommands() {
		return publicationUpdateCommands;
	}
	public UpdateManager.ModificationResult getResult() {
		return modificationResult;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setBinariesUpdateCommands(UpdateInstructionsList binariesUpdateCommands) {
		this.binariesUpdateCommands = binariesUpdateCommands;
	}
	public void setDataUpdateCommands(UpdateInstructionsList dataUpdateCommands) {
		this.dataUpdateCommands = dataUpdateCommands;
	}
	public void setDocUpdateCommands(UpdateInstructionsList docUpdateCommands) {
		this.docUpdateCommands = docUpdateCommands;
	}
	public void setModificationDescription(UpdateModificationDescription modificationDescription) {
		this.modificationDescription = modificationDescription;
	}
	public void setModificationException(ModificationException modificationException) {
		this.modificationException = modificationException;
	}

	/**
	 * Overridable: WarningModificationInfo stores WARNING here for every value other than ERROR.
	 */
	public void setModificationResult(UpdateManager.ModificationResult modificationResult) {
		this.modificationResult = modificationResult;
	}
	public void setPublicationUpdateCommands(UpdateInstructionsList publicationUpdateCommands) {
		this.publicationUpdateCommands = publicationUpdateCommands;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
