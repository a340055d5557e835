package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener;
import com.briviza.ics.basicservices.interfaces.listener.UpdateInterruptionListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.exception.ModificationException;
import com.briviza.ics.update.history.UpdateHistoryManager;
import com.briviza.ics.update.object.ModificationInfo;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.util.resource.Resource;

import java.util.Date;
import java.util.List;

/**
 * 
 * An instance of this class is able to execute a Modification.
 * A Modification is a list of update instructions.
 * <br/><br/>
 * This class can be compared to a proxy.
 * Its main methods are:
 * {@link #execute(PublicationIdentifier)} : executes the modification
 * {@link #notExecuted(PublicationIdentifier)} : informs that this modification will not be executed
 * <code>execute</code> calls the internal <code>com.briviza.ics.update.ModificationProcessor.executeModification</code> method
 * <code>notExecuted</code> calls the internal <code>com.briviza.ics.update.ModificationProcessor.notExecuted</code> method
 * 
 */
public class Modification {

	/** See {@link com.briviza.ics.update.UpdateRules}. */
	protected final UpdateRules updateRules;

	/** Resource associated with this modification. */
	protected Resource resource;

	/** See {@link #getUniqueId()}. */
	protected long uniqueId;

	/** See {@link InstructionsProgressListener}. */
	protected InstructionsProgressListener instructionsProgressListener;

	/** See {@link com.briviza.ics.update.object.ModificationInfo}. */
	protected ModificationInfo modificationInfo;

	/**
	 * Boolean that indicates if the generation of the ApplicabilityItems should be refresh.
	 */
	protected boolean refreshApplicabilityItems;

	/** User (login) who asked for publication update creation. */
	private String user;

	/**
	 * Listener associated with this modification.
	 */
	private PublicationUpdateListener updateListener;

	/** See {@link com.briviza.ics.basicservices.interfaces.listener.UpdateInterruptionListener}. */
	private UpdateInterruptionListener updateInterruptionListener;

	/**
	 * List of instructions that were already executed during previous session.
	 * If this field is set, the first successful instructions are skipped during the execution.
	 * @see #setSuccessfulExecutedInstructionList(List)
	 */
	private List<InstructionIdentifier> successfulExecutedInstructionList;

	/**
	 * The four lists are wrapped into one ModificationInfo in this order: pre, main, clean
	 * publication, clean file dump.
	 */
	public Modification(UpdateModificationDescription aDescription,
						Date anUpdateDate,
						UpdateInstructionsList preInstructions,
						UpdateInstructionsList someInstructions,
						UpdateInstructionsList aCleanPublicationInstructions,
						UpdateInstructionsList aCleanFileDumpInstructions,
						UpdateRules theUpdateRules,
						Resource aResource,
						long uniqueId,
						boolean refreshApplicabilityItems) {
		this(new ModificationInfo(aDescription,
								  anUpdateDate,
								  preInstructions,
								  someInstructions,
								  aCleanPublicationInstructions,
								  aCleanFileDumpInstructions),
			 theUpdateRules,
			 aResource,
			 uniqueId,
			 refreshApplicabilityItems);
	}

	/**
	 * Object creation.
	 * 
	 * @param aDescription Modification's description.
	 * @param anUpdateDate Update date.
	 * @param theUpdateRules Update rules for this modification.
	 * @param aResource Resource associated with this modification.
	 * @param uniqueId unique id of the {@code Modification}.
	 */
	public Modification(UpdateModificationDescription aDescription,
						Date anUpdateDate,
						UpdateRules theUpdateRules,
						Resource aResource,
						long uniqueId) {
		// Each of the four instruction lists is a separate empty instance, so filling one never
		// alters another. The applicability items refresh is off.
		this(aDescription,
			 anUpdateDate,
			 new UpdateInstructionsList(),
			 new UpdateInstructionsList(),
			 new UpdateInstructionsList(),
			 new UpdateInstructionsList(),
			 theUpdateRules,
			 aResource,
			 uniqueId,
			 false);
	}

	/**
	 * The given info is stored by reference, not copied, so the caller and this object share it.
	 * The user, the listeners and the already-executed list stay null until their setters are
	 * called.
	 */
	protected Modification(ModificationInfo aModificationInfo, UpdateRules theUpdateRules, Resource aResource, long uniqueId, boolean refreshApplicabilityItems) {
		this.modificationInfo = aModificationInfo;
		this.updateRules = theUpdateRules;
		this.resource = aResource;
		this.uniqueId = uniqueId;
		this.refreshApplicabilityItems = refreshApplicabilityItems;
	}

	/**
	 * The update and modification identifiers both come from the info's description, so neither
	 * the info nor its description may be null. Together with the publication they select the
	 * history entry.
	 */
	public static List<InstructionIdentifier> getSuccessfulInstructionList(PublicationIdentifier aPublicationIdentifier, ModificationInfo aModificationInfo) throws UpdateException {
		final UpdateModificationDescription description = aModificationInfo.getModificationDescription();
		final UpdateIdentifier updateIdentifier = description.getUpdateIdentifier();
		final ModificationIdentifier modificationIdentifier = description.getModificationIdentifier();
		return UpdateHistoryManager.getInstance().getSuccessfulInstructionList(aPublicationIdentifier, updateIdentifier, modificationIdentifier);
	}

	/**
	 * This uses the same lookup triple as getSuccessfulInstructionList. It is true only when the
	 * history holds this modification for the publication and marks it successful.
	 */
	public static boolean hasModificationBeenExecuted(PublicationIdentifier aPublicationIdentifier, ModificationInfo aModificationInfo) throws ModificationException {
		final UpdateModificationDescription description = aModificationInfo.getModificationDescription();
		final UpdateIdentifier updateIdentifier = description.getUpdateIdentifier();
		final ModificationIdentifier modificationIdentifier = description.getModificationIdentifier();
		return UpdateHistoryManager.getInstance().doesModificationIdExistAndIsSuccessful(aPublicationIdentifier, updateIdentifier, modificationIdentifier);
	}

	/**
	 * Executes this Modification.
	 * 
	 * @param aPublicationIdentifier identifier of the publication.
	 * @throws ModificationException when an exception occured.
	 * @throws InstructionException
	 * @throws InterruptedUpdateException 
	 */
	public void execute(PublicationIdentifier aPublicationIdentifier) throws ModificationException, InstructionException, InterruptedUpdateException {
		// Listeners and the already-executed list are read when this call is made, so their
		// setters must be called first. Any that were never set are passed as null.
		ModificationProcessor.getInstance().executeModification(aPublicationIdentifier,
																modificationInfo,
																updateRules,
																resource,
																refreshApplicabilityItems,
																instructionsProgressListener,
																updateListener,
																updateInterruptionListener,
																successfulExecutedInstructionList);
	}

	/**
	 * The exception and the result are held by the shared ModificationInfo rather than by this
	 * object.
	 */
	public ModificationException getException() {
		return modificationInfo.getException();
	}

	public UpdateModificationDescription getModificationDescription() {
		return modificationInfo.getModificationDescription();
	}

	/**
	 * This returns the live info object. Changes made through it show up in getResult,
	 * getException and every other getter that delegates to it.
	 */
	public ModificationInfo getModificationInfo() {
		return modificationInfo;
	}

	public UpdateInstructionsList getPublicationUpdateCommands() {
		return modificationInfo.getPublicationUpdateCommands();
	}

	public UpdateManager.ModificationResult getResult() {
		return modificationInfo.getResult();
	}

	/**
	 * Gets the unique id of this {@code Modification}.
	 * @return the unique id of this {@code Modification}.
	 */
	public long getUniqueId(){
		return uniqueId;
	}
	
	public Date getUpdateDate() {
		return modificationInfo.getUpdateDate();
	}

	/**
	 * Gets the user (login) who asked for publication update creation.
	 * 
	 * @return the user (login) who asked for publication update creation.
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Informs this Modification that it will not be executed.
	 * 
	 * @param aPublicationIdentifier identifier of the publication.
	 */
	public void notExecuted(PublicationIdentifier aPublicationIdentifier) {
		// Only the update listener is passed here; the progress and interruption listeners are not
		// used for a modification that is not executed.
		ModificationProcessor.getInstance().notExecuted(aPublicationIdentifier,
														modificationInfo,
														updateListener);
	}

	/**
	 * Persists this modification into the update history.
	 * 
	 * @param aPublicationIdentifier identifier of the publication.
	 * @param commit commit flag passed to the update history manager.
	 * @throws UpdateException containing the initial Exception.
	 */
	public void persistModificationIntoDb(PublicationIdentifier aPublicationIdentifier, boolean commit) throws UpdateException {
		// The user is passed as stored, so it is null unless setUser was called before persisting.
		UpdateHistoryManager.getInstance().addModification(modificationInfo,
														   user,
														   commit,
														   aPublicationIdentifier);
	}

	/**
	 * Only the info is passed here; no publication identifier, resource or listener is involved.
	 */
	public void processAlreadyExecutedModification() {
		ModificationProcessor.getInstance().processModificationAlreadyExecuted(modificationInfo);
	}

	/**
	 * Sets the {@link InstructionsProgressListener}.
	 * 
	 * @param listener encloses the callback method for the interface {@link InstructionsProgressListener}.
	 */
	public void setInstructionsProgressListener(InstructionsProgressListener listener) {
		this.instructionsProgressListener = listener;
	}

	public void setModificationException(ModificationException anException) {
		modificationInfo.setModificationException(anException);
	}

	public void setModificationResult(UpdateManager.ModificationResult aresult) {
		this.modificationInfo.setModificationResult(aresult);
	}

	/**
	 * Sets the list of instructions that were already executed during previous session and are successful.
	 * If this list is set, the successful instructions during the execution are skipped during the execution of the {@link Modification}.
	 * @param aList the already executed instruction list.
	 */
	public void setSuccessfulExecutedInstructionList(List<InstructionIdentifier> aList){
		// The list is kept by reference, so later changes to it by the caller reach the next
		// execute call.
		this.successfulExecutedInstructionList = aList;
	}
	
	/**
	 * @param listener The updateInterruptionListener to set.
	 */
	public void setUpdateInterruptionListener(UpdateInterruptionListener listener) {
		this.updateInterruptionListener = listener;
	}

	/**
	 * Sets the PublicationUpdateListener.
	 * 
	 * @param listener encloses the callback method for the interface {@link com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener}.
	 */
	public void setUpdateListener(PublicationUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Sets the user (login) who asked for publication update creation.
	 * 
	 * @param aUser the user (login) who asked for publication update creation.
	 */
	public void setUser(String aUser) {
		user = aUser;
	}
}
