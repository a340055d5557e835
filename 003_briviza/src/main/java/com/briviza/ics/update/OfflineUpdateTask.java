package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.BaseInconsistencyException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.concurrent.LockManager.ICSServices;
import com.briviza.ics.concurrent.LockManager.LockMode;
import com.briviza.ics.defragmentation.DefragUtils;
import com.briviza.ics.defragmentation.PublicationCopyUtils;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.exception.ModificationException;
import com.briviza.ics.update.object.publication.PublicationRevDateUpdateInstruction;
import com.briviza.ics.update.utils.PublicationLockFilesUtils;
import com.briviza.ics.update.utils.exceptions.PublicationCopyLockFileException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.util.List;
import java.util.Queue;

import org.apache.log4j.Logger;

/**
 * Update task to execute offline modifications
 * 
 */
public class OfflineUpdateTask extends AbstractModificationListUpdateTask implements CopiedPublicationIdListener {

	/** LOGGER */
	private static Logger logger = Logger.getLogger(OfflineUpdateTask.class);

	/** progress listener for publication copy */
	private final OfflineInstructionProgressListener copyProgressListener;

	/** the new revision date of the publication */
	private String newRevDate;

	/** the identifier of the copied target publication */
	private PublicationIdentifier copiedPublicationId;

	/** True if the update is resumable. */
	private boolean isCurrentUpdateResumable;
	
	/** True if this is the first update task */
	private final boolean isFirstUpdateTask;

	/** True if this is the last task */
	private final boolean isLastUpdateTask;

	/**
	 * Creates a new OfflineUpdateTask.
	 * 
	 * @param inputModificationList
	 *            list of modifications to execute
	 * @param updateTaskQueue
	 *            the task queue
	 * @param processActionListener
	 *            the listener for processing user actions
	 * @param callback
	 *            the callback for notifying user of progress
	 * @param copyProgressListener
	 *            the copy progress listener
	 * @param isFirstUpdateTask true for the first task of the update
	 * @param isLastUpdateTask true for the last task of the update
	 * @param publicationUpdate
	 *            correspond publication update
	 * @param updateId
	 * 			  the id of the original update
	 */
	public OfflineUpdateTask(List<Modification> inputModificationList, Queue<UpdateTask> updateTaskQueue,
			ProcessActionListener processActionListener, PublicationUpdateListener callback,
			OfflineInstructionProgressListener copyProgressListener, boolean isFirstUpdateTask,
			boolean isLastUpdateTask, PublicationUpdate publicationUpdate, String updateId) {
		super(inputModificationList, PRIORITY.NORMAL, updateTaskQueue, processActionListener, callback,
				publicationUpdate, updateId);
		this.copyProgressListener = copyProgressListener;
		newRevDate = null;
		this.isFirstUpdateTask = isFirstUpdateTask;
		this.isLastUpdateTask = isLastUpdateTask;
		// This stays false until execute finds an interrupted copy to resume.
		isCurrentUpdateResumable = false;
		for (Modification modification : inputModificationList) {
			if ((modification.getPublicationUpdateCommands() != null)
					&& !modification.getPublicationUpdateCommands().isEmpty()) {
				// Only the first modification with non-empty update commands sets the revision
				// date, and later ones are ignored. Its first instruction must be a
				// PublicationRevDateUpdateInstruction, or the cast throws. If no modification has
				// commands, newRevDate stays null.
				newRevDate = ((PublicationRevDateUpdateInstruction) modification.getPublicationUpdateCommands()
						.getInstructions().get(0)).getNewRevDateValue();
				break;
			}
		}
	}

	@Override
	public void copiedPublicationIdChanged(PublicationIdentifier newCopiedPublicationIdentifier) {
		// Receives the copy identifier from the first task of the same update. Tasks that do not
		// copy rely on this being called before they execute.
		copiedPublicationId = newCopiedPublicationIdentifier;
	}

	@Override
	public void execute(UpdateTaskBlockingQueue updateTaskQueue) throws UpdateException, CanceledActionException,
			BaseInconsistencyException, InterruptedUpdateException {

		boolean isPublicationToUpdateLocked = false;

		Configuration config = ServiceFactoryImpl.getInstance().getConfiguration();
		
		try {
			// Lock the publication (original)
			tryLockOriginalPublication(publicationIdentifier);
			
			//check if the update can be resumed
			if (config != null && config.isUpdateResumable()) {
								
				// Check if the database is compatible with the update resumable mechanism
				ResumableUpdateRules.checkDBCompliantWithResumableUpdate();
				
				//get the last copied version
				PublicationIdentifier lastCopiedPublication = PublicationCopyUtils
						.getLastExistingCopiedPublicationIdentifier(publicationIdentifier);
				
				// check if there is an existing copied publication and if it is resumable
				if (lastCopiedPublication != null && isUpdateRunningFileExist(lastCopiedPublication)) {
					
					//check that that the update is consistent
					ResumableUpdateRules.checkResumableUpdateConsistent(updateId, lastCopiedPublication);
					
					//the current update is a resuamble one
					this.isCurrentUpdateResumable = true;
					
					//Set the copiedPublicationId
					this.copiedPublicationId = lastCopiedPublication;
					
					//the update is resumbale -> set the successfulExecutedInstructionList
					for (Modification modification : this.modificationList) {
						// On resume, each modification is given the instructions that already
						// succeeded on the previous copy, so they are not executed a second time
						// on that copy.
						modification.setSuccessfulExecutedInstructionList(Modification
								.getSuccessfulInstructionList(lastCopiedPublication,
										modification.getModificationInfo()));
					}

					//delete the UPDATE_RUNNING
					this.deleteUpdateRunningFile(copiedPublicationId);
				} 
			}
				
			// Only the first task of an update copies the publication, and only when no
			// interrupted run is being resumed. Later tasks reuse the copy identifier that the
			// first task passes to them through copiedPublicationIdChanged. When resuming, the
			// identifier comes from the last existing copy.
			if (isFirstUpdateTask && !this.isCurrentUpdateResumable) {
				// Copy the publication
				copiedPublicationId = copyPublication();

				// Inform listeners of new copied publication identifier
				if (copiedPublicationIdListeners != null) {
					// Every registered task learns the new copy identifier before any of them
					// locks or modifies it.
					for (CopiedPublicationIdListener listener : copiedPublicationIdListeners) {
						listener.copiedPublicationIdChanged(copiedPublicationId);
					}
				}

				// Create control file
				createUpdatePendingFile(copiedPublicationId);
			}

			// Lock the copied publication
			tryLockPublication(copiedPublicationId);
			// This flag is set only after the copy is locked. The catch blocks pass it on, so the
			// copy is unlocked and its pending file deleted only when the lock was really taken.
			isPublicationToUpdateLocked = true;

			
			// Process modification list
			processModificationList(copiedPublicationId);
			

			// Update is successful, should delete control file
			deleteUpdatePendingFile(copiedPublicationId);
			// Awaiting-switch sentinels and defragmentation statistics are only produced once
			// every task has run. Earlier tasks leave the copy with only its pending file removed.
			if (isLastUpdateTask) {
				// create sentinels
				createAwaitingSwitchLockFiles(publicationIdentifier, copiedPublicationId);

				// Update defragmentation statistics
				DefragUtils.updateFragmentationRate(copiedPublicationId);
			}

			// The copy's WRITE access and the original's READ access are released only on success.
			// Every failure path releases through its own handler instead.
			unlockLockedElements(publicationIdentifier, copiedPublicationId);

		} catch (UpdateException ue) {
			processNoExecutedModification(ue);
			unlockPublications(publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);

			// Rethrown unchanged after unlocking, so the caller sees the original update error.
			throw ue;
		} catch (PublicationCopyLockFileException pclfe) {
			UpdateException updateException = lockFileFailAndUnlock(pclfe, publicationIdentifier, copiedPublicationId,
					isPublicationToUpdateLocked);
			// Marks the unexecuted modifications with the wrapped exception, the same one that is
			// thrown.
			processNoExecutedModification(updateException);
			throw updateException;
		} catch (PublicationCopyException pce) {
			// Unlike the other handlers, this one throws the UpdateException built by
			// copyFailAndUnlock rather than the copy exception itself.
			throw copyFailAndUnlock(pce, publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);
		} catch (PublicationException pe) {
			processNoExecutedModification(pe);
			failAndUnlock(pe, publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);
		} catch (ConcurrentAccessException cae) {
			processNoExecutedModification(cae);
			failAndUnlock(cae, publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);
		} catch (StorageException se) {
			processNoExecutedModification(se);
			failAndUnlock(se, publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);
		} catch (SettingsException se) {
			processNoExecutedModification(se);
			failAndUnlock(se, publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);
		} catch (CanceledActionException cae) {
			processNoExecutedModification(cae);
			cancel(cae, publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);
		} catch (InterruptedUpdateException iue) {
			processNoExecutedModification(iue);
			// create control file
			try {
				// Leaves an update-running sentinel on the copy, stamped with this updateId. A
				// later run with resumable updates enabled looks for this file to resume, and
				// checks that the update stays consistent with this updateId.
				createUpdateRunningFile(copiedPublicationId);
			} catch (PublicationCopyLockFileException pclfe) {
				UpdateException updateException = lockFileFailAndUnlock(pclfe, publicationIdentifier,
						copiedPublicationId, isPublicationToUpdateLocked);
				throw updateException;

			} catch (PublicationException pe) {
				// failAndUnlock always throws, so the interrupt call below is not reached when the
				// running file cannot be written.
				failAndUnlock(pe, publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);
			}
			// Update was interrupted
			interrupt(iue, publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);
		} catch (RuntimeException re) {
			failAndUnlock(re, publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);
		} catch (Error error) {
			embeddedError = error;
			endStatus = END_STATUS.ERROR;
			failAndUnlock(error, publicationIdentifier, copiedPublicationId, isPublicationToUpdateLocked);
		} finally {
			// Runs on every exit, including the rethrown exceptions, so the update result always
			// reflects how this task ended.
			updateUpdateResult();
		}
	}

	/**
	 * Offline updates work on a copy, so invalidation has nothing to roll back.
	 */
	@Override
	public void invalidate(ApiException ae, UpdateTaskBlockingQueue updateTaskQueue) throws UpdateException {
		// nothing to do for offline updates
	}

	@Override
	protected PublicationUpdateListener.UpdateStatus getUpdateStatus() {
		return PublicationUpdateListener.UpdateStatus.OFFLINE_COPY_AND_UPDATE;
	}

	@Override
	protected synchronized void lock(LockManager lockManager) throws ConcurrentAccessException {
		// Offline updates hold WRITE access under UPDATE_OFFLINE. unlock(PublicationImpl) releases
		// the same service and mode.
		lockManager.requestAccess(ICSServices.UPDATE_OFFLINE, LockMode.WRITE);
	}

	@Override
	protected boolean processModification(Modification modification, PublicationIdentifier targetPublicationIdentifier)
			throws ModificationException, InterruptedUpdateException {
		try {
			// Returns true when the modification was skipped as already executed, and false when
			// it ran on the target.
			boolean alreadyExecuted = Modification.hasModificationBeenExecuted(publicationIdentifier,
					modification.getModificationInfo());
			if (!alreadyExecuted) {
				// execute all the instructions on the temporary published
				// publication
				modification.execute(targetPublicationIdentifier);
			} else {
				modification.processAlreadyExecutedModification();
			}
			return alreadyExecuted;
		} catch (InstructionException ie) {
			// Keeps the instruction's error code and message, so callers only handle
			// ModificationException.
			throw new ModificationException(ie.getErrorCode(), ie.getErrorMessage(), ie);
		}

	}

	@Override
	protected synchronized void unlock(PublicationImpl publication) {
		// Releases the same service and mode that lock requests.
		publication.getLockManager().releaseAccess(ICSServices.UPDATE_OFFLINE, LockMode.WRITE);
	}

	/**
	 * Handles a cancellation of the create switchable update and copy
	 * 
	 * @param cae
	 *            cancel exception
	 * @param currentOriginalPublicationIdentifier
	 *            the current original publication identifier
	 * @param currentCopiedPublicationIdentifier
	 *            the current copied publication identifier (tmp)
	 * @param isPublicationToUpdateLocked
	 *            true if the publication to update was locked
	 */
	private void cancel(CanceledActionException cae, PublicationIdentifier currentOriginalPublicationIdentifier,
			PublicationIdentifier currentCopiedPublicationIdentifier, boolean isPublicationToUpdateLocked)
			throws CanceledActionException {
		try {
			// unlock all
			PublicationImpl impl = getPublication(currentOriginalPublicationIdentifier);
			// Release is forced because cancellation can arrive before the READ access on the
			// original was granted.
			unlockOriginalPublication(impl, true);
			if ((currentCopiedPublicationIdentifier != null) && isPublicationToUpdateLocked) {
				unlock(currentCopiedPublicationIdentifier);
			}

		} catch (ConcurrentAccessException cacae) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_814, ICSMessageInfoRetriever.getInstance(), null), cacae);
		} catch (PublicationException pe) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_814, ICSMessageInfoRetriever.getInstance(), null), pe);
		}
		// Unlock failures are only logged. The cancellation is always rethrown unchanged.
		throw cae;
	}

	/**
	 * Failure of Copy PublicationException
	 * 
	 * @param pce
	 *            publication exception
	 * @param currentOriginalPublicationIdentifier
	 *            the current original publication identifier
	 * @param currentCopiedPublicationIdentifier
	 *            the current copied publication identifier
	 * @param isPublicationToUpdateLocked
	 *            true if the publication to update was locked
	 * @return the UpdateException to raise
	 */
	private UpdateException copyFailAndUnlock(PublicationCopyException pce,
			PublicationIdentifier currentOriginalPublicationIdentifier,
			PublicationIdentifier currentCopiedPublicationIdentifier, boolean isPublicationToUpdateLocked)
			throws UpdateException {
		try {
			// Unlocking happens before the original publication is looked up again for the log
			// message. A lookup failure here therefore still leaves the locks released.
			unlockPublications(currentOriginalPublicationIdentifier, currentCopiedPublicationIdentifier,
					isPublicationToUpdateLocked);
			PublicationImpl impl = getPublication(currentOriginalPublicationIdentifier);
			File currentPublication = new File(impl.getUri());
			logger.error(new LogMessage(ICSLogEventConstants.LOG_812, ICSMessageInfoRetriever.getInstance(),
					new Object[] {pce.getPublicationId().getIdentifier(), currentPublication.getAbsolutePath(),
							pce.getCopiedPublicationDirectoryPath() }), pce);
			// The user message takes the same three arguments as the log entry above it:
			// publication id, original path and copy directory.
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					592,
					pce.getPublicationId().getIdentifier(), currentPublication.getAbsolutePath(),
					pce.getCopiedPublicationDirectoryPath()), MessageFactory.getInstance().getErrorSolution(
					592));
			return new UpdateException(UpdateException.Error.OFFLINE_UPDATE_PUBLICATION_COPY_ERROR, message, pce);
		} catch (PublicationException pe) {
			fail(pe);
			// fail always throws, so this return only satisfies the compiler and null is never
			// handed back.
			return null;
		}
	}

	/**
	 * Copy the publication
	 * 
	 * @return the copied publication id
	 * @throws PublicationCopyException
	 *             an exception occurred during the publication copy
	 * @throws CanceledActionException
	 *             action to copy the publication has been canceled
	 * @throws PublicationException
	 *             an exception occurred while copying the publication
	 * @throws BaseInconsistencyException
	 *             the base db and the publication have been detected as
	 *             inconsistent
	 */
	private PublicationIdentifier copyPublication() throws PublicationCopyException, CanceledActionException,
			PublicationException, BaseInconsistencyException {

		// instantiate the copy delegate
		PublicationCopyDelegate copyDelegate = new PublicationCopyDelegate(publicationIdentifier, updateListener,
				processActionListener, copyProgressListener, newRevDate);

		// copy the publication
		return copyDelegate.copyPublication();
	}

	/**
	 * Creates sentinels files for normal update process
	 * 
	 * @param sourcePublicationIdentifier
	 *            the identifier of the source publication
	 * @param copiedPublicationIdentifier
	 *            the identifier of the target publication of the offline copy
	 * @throws PublicationException
	 *             an exception occurred while querying the publication
	 * @throws PublicationCopyLockFileException
	 *             the lock file for the copied publication could not be
	 *             created/updated
	 */
	private void createAwaitingSwitchLockFiles(PublicationIdentifier sourcePublicationIdentifier,
			PublicationIdentifier copiedPublicationIdentifier) throws PublicationException,
			PublicationCopyLockFileException {
		PublicationImpl copiedPublicationImpl = getPublication(copiedPublicationIdentifier);
		File copiedPublicationFile = new File(copiedPublicationImpl.getUri());
		PublicationImpl sourcePublicationImpl = getPublication(sourcePublicationIdentifier);
		File sourcePublicationFile = new File(sourcePublicationImpl.getUri());
		// The sentinel is written next to both the source and the copy. If the second write fails,
		// the source keeps its sentinel.
		PublicationLockFilesUtils.createAwaitingSwitchFile(sourcePublicationIdentifier, sourcePublicationFile);
		PublicationLockFilesUtils.createAwaitingSwitchFile(copiedPublicationIdentifier, copiedPublicationFile);
	}

	/**
	 * Create a Update pending sentinel for the given publicationIdentifier
	 * 
	 * @param publicationIdentifier
	 *            the publication's identifier
	 * @throws PublicationCopyLockFileException
	 *             the lock file for the copied publication could not be
	 *             created/updated
	 */
	private void createUpdatePendingFile(PublicationIdentifier publicationIdentifier)
			throws PublicationCopyLockFileException, PublicationException {
		PublicationImpl copiedPublicationImpl = getPublication(publicationIdentifier);
		File copiedPublicationFile = new File(copiedPublicationImpl.getUri());
		PublicationLockFilesUtils.createUpdatePendingFile(publicationIdentifier, copiedPublicationFile);
	}

	/**
	 * Create a Update running sentinel for the given publicationIdentifier
	 * 
	 * @param publicationIdentifier
	 *            the publication's identifier
	 * @throws PublicationCopyLockFileException
	 *             the lock file for the copied publication could not be
	 *             created/updated
	 * @throws PublicationException
	 *             an exception occurred while querying the publication
	 */
	private void createUpdateRunningFile(PublicationIdentifier publicationIdentifier)
			throws PublicationCopyLockFileException, PublicationException {
		PublicationImpl copiedPublicationImpl = getPublication(publicationIdentifier);
		File copiedPublicationFile = new File(copiedPublicationImpl.getUri());
		// Unlike the pending sentinel, the running sentinel records the updateId, which is the
		// value the resume check compares against.
		PublicationLockFilesUtils.createUpdateRunningFile(this.updateId, copiedPublicationFile);
	}

	/**
	 * Delete a Update pending sentinel for the given publicationIdentifier
	 * 
	 * @param publicationIdentifier
	 *            the publication's identifier
	 */
	private void deleteUpdatePendingFile(PublicationIdentifier publicationIdentifier) {
		// Works from the identifier alone with no publication lookup, so it cannot fail with a
		// PublicationException.
		PublicationLockFilesUtils.deleteUpdatePendingFile(publicationIdentifier);
	}

	/**
	 * Delete a Update running sentinel for the given publicationIdentifier
	 * 
	 * @param publicationIdentifier
	 *            the publication's identifier
	 */
	private void deleteUpdateRunningFile(PublicationIdentifier publicationIdentifier) throws PublicationException {
		PublicationImpl copiedPublicationImpl = getPublication(publicationIdentifier);
		File copiedPublicationFile = new File(copiedPublicationImpl.getUri());
		PublicationLockFilesUtils.deleteUpdateRunningFile(copiedPublicationFile);
	}

	/**
	 * Logs the failure and raises an unexpected error
	 * 
	 * @param ae
	 *            api exception
	 * @throws UpdateException
	 *             the actions have been canceled
	 */
	private void fail(ApiException ae) throws UpdateException {
		logger.error(new LogMessage(ICSLogEventConstants.LOG_811, ICSMessageInfoRetriever.getInstance(), null), ae);
		throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, ae.getErrorMessage(), ae);
	}

	/**
	 * Failure
	 * 
	 * @param ae
	 *            api exception
	 * @param currentOriginalPublicationIdentifier
	 *            the current original publication identifier
	 * @param currentCopiedPublicationIdentifier
	 *            the current copied publication identifier
	 * @param isPublicationToUpdateLocked
	 *            true if the publication to update was locked
	 * @throws UpdateException
	 *             the actions have been canceled
	 */
	private void failAndUnlock(ApiException ae, PublicationIdentifier currentOriginalPublicationIdentifier,
			PublicationIdentifier currentCopiedPublicationIdentifier, boolean isPublicationToUpdateLocked)
			throws UpdateException {
		unlockPublications(currentOriginalPublicationIdentifier, currentCopiedPublicationIdentifier,
				isPublicationToUpdateLocked);
		logger.error(new LogMessage(ICSLogEventConstants.LOG_811, ICSMessageInfoRetriever.getInstance(), null), ae);
		// Always throws. Every ApiException reaching here is reported as UNEXPECTED_ERROR, after
		// the publications have been unlocked.
		throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, ae.getErrorMessage(), ae);
	}

	/**
	 * Failure
	 * 
	 * @param error
	 *            the error
	 * @param currentOriginalPublicationIdentifier
	 *            the current original publication identifier
	 * @param currentCopiedPublicationIdentifier
	 *            the current copied publication identifier
	 * @param isPublicationToUpdateLocked
	 *            true if the publication to update was locked
	 * @throws UpdateException
	 *             the actions have been canceled
	 */
	private void failAndUnlock(Error error, PublicationIdentifier currentOriginalPublicationIdentifier,
			PublicationIdentifier currentCopiedPublicationIdentifier, boolean isPublicationToUpdateLocked)
			throws UpdateException {
		unlockPublications(currentOriginalPublicationIdentifier, currentCopiedPublicationIdentifier,
				isPublicationToUpdateLocked);
		// The Error is rethrown as-is after unlocking. Nothing is logged for it here.
		throw error;
	}

	/**
	 * Failure
	 * 
	 * @param re
	 *            runtime exception
	 * @param currentOriginalPublicationIdentifier
	 *            the current original publication identifier
	 * @param currentCopiedPublicationIdentifier
	 *            the current copied publication identifier
	 * @param isPublicationToUpdateLocked
	 *            true if the publication to update was locked
	 * @throws UpdateException
	 *             the actions have been canceled
	 */
	private void failAndUnlock(RuntimeException re, PublicationIdentifier currentOriginalPublicationIdentifier,
			PublicationIdentifier currentCopiedPublicationIdentifier, boolean isPublicationToUpdateLocked)
			throws UpdateException {
		unlockPublications(currentOriginalPublicationIdentifier, currentCopiedPublicationIdentifier,
				isPublicationToUpdateLocked);
		logger.error(new LogMessage(ICSLogEventConstants.LOG_811, ICSMessageInfoRetriever.getInstance(), null), re);
		// The RuntimeException is logged and then rethrown unchanged. It is not wrapped in an
		// UpdateException.
		throw re;
	}

	/**
	 * Handles an interrupted update
	 * 
	 * @param iue
	 *            InterruptedUpdateException
	 * @param currentOriginalPublicationIdentifier
	 *            the current original publication identifier
	 * @param currentCopiedPublicationIdentifier
	 *            the current copied publication identifier (tmp)
	 * @param isPublicationToUpdateLocked
	 *            true if the publication to update was locked
	 */
	private void interrupt(InterruptedUpdateException iue, PublicationIdentifier currentOriginalPublicationIdentifier,
			PublicationIdentifier currentCopiedPublicationIdentifier, boolean isPublicationToUpdateLocked)
			throws InterruptedUpdateException {
		try {
			// unlock all
			PublicationImpl impl = getPublication(currentOriginalPublicationIdentifier);
			unlockOriginalPublication(impl, true);
			if ((currentCopiedPublicationIdentifier != null) && isPublicationToUpdateLocked) {
				unlock(currentCopiedPublicationIdentifier);
			}

		} catch (ConcurrentAccessException cacae) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_814, ICSMessageInfoRetriever.getInstance(), null), cacae);
		} catch (PublicationException pe) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_814, ICSMessageInfoRetriever.getInstance(), null), pe);
		}
		// Unlock failures are only logged. The interruption is always rethrown unchanged, which
		// lets the caller tell an interrupted update apart from a failed one.
		throw iue;
	}

	/**
	 * Check if updateRunning.txt file exist
	 * 
	 * @param publicationIdentifier
	 *            the publication's identifier
	 * @return boolean true if sentinel file exists
	 * @throws PublicationException
	 *             an exception occurred while querying the publication
	 */
	private boolean isUpdateRunningFileExist(PublicationIdentifier publicationIdentifier) throws PublicationException
			 {
		// The running sentinel lives beside the given publication's files, so the publication must
		// be resolvable first.
		PublicationImpl copiedPublicationImpl = getPublication(publicationIdentifier);
		File copiedPublicationFile = new File(copiedPublicationImpl.getUri());
		return PublicationLockFilesUtils.updateRunningFileExists(copiedPublicationFile);
	}

	/**
	 * Failure of creation lock file
	 * 
	 * @param pclfe
	 *            a PublicationCopyLockFileException
	 * @param currentOriginalPublicationIdentifier
	 *            the current original publication identifier
	 * @param currentCopiedPublicationIdentifier
	 *            the current copied publication identifier
	 * @param isPublicationToUpdateLocked
	 *            true if the publication to update was locked
	 * @return the UpdateException to raise
	 */
	private UpdateException lockFileFailAndUnlock(PublicationCopyLockFileException pclfe,
			PublicationIdentifier currentOriginalPublicationIdentifier,
			PublicationIdentifier currentCopiedPublicationIdentifier, boolean isPublicationToUpdateLocked)
			throws UpdateException {
		unlockPublications(currentOriginalPublicationIdentifier, currentCopiedPublicationIdentifier,
				isPublicationToUpdateLocked);
		File lockFile = pclfe.getLockFile();
		logger.error(new LogMessage(ICSLogEventConstants.LOG_813, ICSMessageInfoRetriever.getInstance(),
				new Object[] { lockFile.getAbsolutePath(), lockFile.getParentFile().getAbsolutePath() }), pclfe);
		Message message = new Message(MessageFactory.getInstance().getErrorMessage(
				593,
				lockFile.getAbsolutePath(), lockFile.getParentFile().getAbsolutePath()),
				MessageFactory.getInstance().getErrorSolution(
						593));
		return new UpdateException(UpdateException.Error.OFFLINE_UPDATE_PUBLICATION_COPY_ERROR, message, pclfe);
	}

	/**
	 * Locks the given publication using the LockManager synchronized method
	 * only if possible
	 * 
	 * @param publicationToLockIdentifier
	 *            the identifier of the publication to lock
	 * @throws PublicationException
	 *             an exception occurred while trying to get access to the
	 *             publication
	 * @throws ConcurrentAccessException
	 *             the resource is already locked
	 */
	private synchronized void tryLockOriginalPublication(PublicationIdentifier publicationToLockIdentifier)
			throws PublicationException, ConcurrentAccessException {

		PublicationImpl publicationToLock = getPublication(publicationToLockIdentifier);

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_808, ICSMessageInfoRetriever.getInstance(),
				new Object[] { publicationToLockIdentifier.getIdentifier() }));
		// check the publication status before locking
		checkPublicationStatus(publicationToLock);
		// throws a ConcurrentAccessException (lock failed)
		publicationToLock.getLockManager().requestAccess(ICSServices.UPDATE_OFFLINE, LockMode.READ);
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_809, ICSMessageInfoRetriever.getInstance(),
				new Object[] { publicationToLockIdentifier.getIdentifier() }));
	}

	/**
	 * Unlock publications
	 * 
	 * @param currentOriginalPublicationIdentifier
	 *            the current original publication identifier
	 * @param currentCopiedPublicationIdentifier
	 *            the current copied publication identifier
	 * @throws UpdateException
	 *             an exception occured when unlocking the publication
	 */
	private void unlockLockedElements(PublicationIdentifier currentOriginalPublicationIdentifier,
			PublicationIdentifier currentCopiedPublicationIdentifier) throws UpdateException {
		try {
			// unlock all
			PublicationImpl copiedPublication = getPublication(currentCopiedPublicationIdentifier);
			// The copy is released before the original. If looking up the copy fails, the
			// original's READ access is not released here.
			copiedPublication.getLockManager().releaseAccess(ICSServices.UPDATE_OFFLINE, LockMode.WRITE, true);
			PublicationImpl originalPublication = getPublication(currentOriginalPublicationIdentifier);
			originalPublication.getLockManager().releaseAccess(ICSServices.UPDATE_OFFLINE, LockMode.READ, true);
		} catch (PublicationException pe) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_810, ICSMessageInfoRetriever.getInstance(),
					new Object[] { currentCopiedPublicationIdentifier.getIdentifier() }), pe);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					591, currentCopiedPublicationIdentifier
							.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
							591,
							currentCopiedPublicationIdentifier.getIdentifier()));
			throw new UpdateException(UpdateException.Error.UNLOCK_ERROR, message, pe);
		}
	}

	/**
	 * Unlocks the given publication
	 * 
	 * @param publicationToUnlock
	 *            the publication to unlock
	 * @param forceUnlock
	 *            True for unlocking anyway even if no lock was granted.
	 */
	private void unlockOriginalPublication(PublicationImpl publicationToUnlock, boolean forceUnlock) {
		// release access
		publicationToUnlock.getLockManager().releaseAccess(ICSServices.UPDATE_OFFLINE, LockMode.READ, forceUnlock);
	}

	/**
	 * Unlock publications
	 * 
	 * @param currentOriginalPublicationIdentifier
	 *            the current original publication identifier
	 * @param currentCopiedPublicationIdentifier
	 *            the current copied publication identifier
	 * @param isPublicationToUpdateLocked
	 *            true if the publication to update was locked
	 * @throws UpdateException
	 *             an exception occured when unlocking the publication
	 */
	private void unlockPublications(PublicationIdentifier currentOriginalPublicationIdentifier,
			PublicationIdentifier currentCopiedPublicationIdentifier, boolean isPublicationToUpdateLocked)
			throws UpdateException {
		try {
			// unlock all
			PublicationImpl impl = getPublication(currentOriginalPublicationIdentifier);
			unlockOriginalPublication(impl, true);
			// The pending sentinel is removed before the copy is unlocked. Both steps are skipped
			// when there is no copy yet or its lock was never taken.
			if ((currentCopiedPublicationIdentifier != null) && isPublicationToUpdateLocked) {
				PublicationLockFilesUtils.deleteUpdatePendingFile(currentCopiedPublicationIdentifier);
				unlock(currentCopiedPublicationIdentifier);
			}
		} catch (ConcurrentAccessException cacae) {
			// A failure while unlocking is turned into an UNEXPECTED_ERROR UpdateException. That
			// exception replaces the one that started the cleanup.
			fail(cacae);
		} catch (PublicationException pe) {
			fail(pe);
		}
	}
}
