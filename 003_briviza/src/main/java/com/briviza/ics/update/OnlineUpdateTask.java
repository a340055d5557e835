package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.PublicationUtils;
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
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.defragmentation.DefragUtils;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.Date;
import java.util.List;
import java.util.Queue;

import org.apache.log4j.Logger;

/**
 * Implements an online update task. It consists of a list of modifications.
 */
public class OnlineUpdateTask extends AbstractModificationListUpdateTask {
	/**
	 * The logger to be used.
	 */
	private final Logger logger = Logger.getLogger(OnlineUpdateTask.class);

	/**
	 * Creates a new {@link OnlineUpdateTask} instance for the given
	 * modification list.
	 * 
	 * @param modificationList
	 *            The modification list.
	 * @param updateTaskQueue
	 *            The queue of update tasks this instance will be added to.
	 * @param processActionListener
	 *            The process operation listener.
	 * @param listener
	 *            The update listener.
	 * @param publicationUpdate
	 *            The parent {@link PublicationUpdate} object.
	 * @param publicationName
	 *            the name of the publication in which the modification list
	 *            will apply
	 */
	public OnlineUpdateTask(final List<Modification> modificationList, final Queue<UpdateTask> updateTaskQueue,
					final ProcessActionListener processActionListener,
					final PublicationUpdateListener listener, final PublicationUpdate publicationUpdate,
					final String publicationName) {
		// Online tasks are always queued with normal priority.
		super(modificationList, UpdateTask.PRIORITY.NORMAL, updateTaskQueue, processActionListener, listener,
						publicationUpdate, publicationName);
	}

	@Override
	protected PublicationUpdateListener.UpdateStatus getUpdateStatus() {
		return PublicationUpdateListener.UpdateStatus.ONLINE;
	}

	@Override
	protected void lock(final LockManager lockManager) throws ConcurrentAccessException {
		// The online update takes the write lock on its own service entry. The unlock method
		// releases the same service and mode pair.
		lockManager.requestAccess(LockManager.ICSServices.UPDATE_ONLINE, LockManager.LockMode.WRITE);
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_818, ICSMessageInfoRetriever.getInstance(),
				new Object[] { this.publicationIdentifier.getIdentifier() }));
	}

	@Override
	protected synchronized void unlock(final PublicationImpl publication) {
		publication.getLockManager().releaseAccess(LockManager.ICSServices.UPDATE_ONLINE,
				LockManager.LockMode.WRITE);
	}

	/*******************************************************************************************************************
	 * Callback interface
	 ******************************************************************************************************************/

	@Override
	public void copiedPublicationIdChanged(final PublicationIdentifier oldPublicationID) {
		// This method is not relevant, because this is an online update task
		// (no copy is made).
	}

	/*******************************************************************************************************************
	 * Methods called by task executor
	 ******************************************************************************************************************/

	@Override
	public void execute(final UpdateTaskBlockingQueue queue) throws UpdateException, CanceledActionException,
					BaseInconsistencyException, InterruptedUpdateException {
		Throwable cause = null;
		PublicationImpl publication = null;
		// A single start time is taken before any work, so the publication metadata and the marks
		// record the same value.
		final Date updateStarted = new Date();
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_815, ICSMessageInfoRetriever.getInstance(),
				new Object[] { toString() }));

		try {
			publication = this.getPublication(publicationIdentifier);

			/* Try to lock the publication */
			this.tryLockPublication(publicationIdentifier);

			/* start update */
			publication.getPublicationMetaInformation().persistTimestamps(updateStarted);

			// Runs only after the lock is obtained and the start time is persisted. Any failure
			// after that point goes through the finally block.
			processModificationList(publication);

			/* After processing of modifications: update fragmentation rate */
			DefragUtils.updateFragmentationRate(publicationIdentifier);

			logger.debug(new LogMessage(ICSLogEventConstants.LOG_816, ICSMessageInfoRetriever.getInstance(),
					new Object[] { toString() }));
		} catch (final PublicationException e) {
			/*
			 * A modification could not be executed because an error occurred:
			 * log the exception.
			 */
			processNoExecutedModification(e);
		} catch (final ConcurrentAccessException e) {
			/*
			 * A modification could not be executed, because the publication is
			 * already used by another task: log the exception.
			 */
			processNoExecutedModification(e);
		} catch (final StorageException e) {
			/*
			 * A modification could not be executed because of a storage error:
			 * log the exception.
			 */
			processNoExecutedModification(e);
		} catch (final SettingsException e) {
			/*
			 * A modification could not be executed because of a settings error:
			 * log the exception.
			 */
			processNoExecutedModification(e);
		} catch (final RuntimeException ex) {
			// Unchecked failures are not handled here. They are kept so the finally block can
			// release the lock first and then rethrow them as a BaseInconsistencyException.
			cause = ex;
		} catch (final Error ex) {
			// Errors are captured for the same reason, so the lock is still released before the
			// failure propagates.
			cause = ex;
		} finally {
			// The publication stays null only if getPublication failed. In that case there is
			// nothing to unlock and no consistency to update.
			if (publication != null) {
				unlock(publication);
			}

			updateUpdateResult();

			// Reached on success and after any checked failure caught above. Both mark timestamps
			// take the same start time, and a PublicationException here is recorded like the other
			// failures instead of being thrown.
			if (cause == null) {
				try {
					ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier)
									.persistTimestamps(updateStarted, updateStarted);
					if (publication != null) {
						PublicationUtils.updateDatabaseConsistency(publication);
					}
				} catch (final PublicationException no) {
					processNoExecutedModification(no);
				}
			} else {
				/* Set base consistent to false. */
				if (publication != null) {
					// A runtime failure may have left the modification list half applied, so the
					// base is flagged inconsistent before the exception is thrown.
					publication.setMarkBaseConsistent(false);
				}

				logger.error(new LogMessage(ICSLogEventConstants.LOG_817, ICSMessageInfoRetriever.getInstance(),
						new Object[] { publicationIdentifier.getIdentifier() }));
				/* Define message. */
				final Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(594, publicationIdentifier.getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(594));
				/* Throw exception. */
				throw new BaseInconsistencyException(BaseInconsistencyException.Error.BASE_INCONSISTENCY_DETECTED,
						message, cause);
			}
		}
	}

	/**
	 * The task is dropped without running. The supplied exception is recorded as the reason its
	 * modifications were not executed, and the queue is not used.
	 */
	@Override
	public void invalidate(final ApiException exceptionToReplay, final UpdateTaskBlockingQueue queue)
					throws UpdateException {
		processNoExecutedModification(exceptionToReplay);
	}
}
