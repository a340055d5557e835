package com.briviza.ics.util.publicationlock;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ServerIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.InvalidMarshalledFormException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Publication locking. Client services should use this class for locking with TREC mechanism. This current implementation uses lock files.
 * Only one publication cannot be shared on the network. Consequently, the publication is accessed either by a resource not accessible directly
 * by the graphical interface of this server or it carries all logical resources interesting the network (clients see several services but the communication 
 * proxies are created on all of them and we need so a communication proxy locking this lot).
 */
public final class LockManager {

	/**
	 * The lock meta file name. Its existing means that the locking (spread on the network)
	 * business logic cannot be changed.
	 */
	protected static final String META_LOCK_FILE_NAME = "server.meta.lock";

	/**
	 * Max trial number of a lock action in case of first fail.
	 */
	protected static final int MAX_LOCK_ACTION_TRIAL_NUMBER = 5;

	/**
	 * Sleep time in ms between two trials at locking action.
	 */
	protected static final long LOCK_ACTION_SLEEP_TIME = 100;

	/**
	 * The static instance of the lock manager.
	 */
	private static LockManager lockManager = null;

	/**
	 * Private attribute for logging.
	 */
	private static Logger logger = Logger.getLogger(LockManager.class);

	/**
	 * The lock file adapter used in this implementation.
	 */
	private LockFileAdapter lockFileAdapter = new LockFileAdapter();

	/**
	 * Private constructor forced by singleton pattern.
	 */
	private LockManager() {
		//nothing to do
	}

	/**
	 * Provides a singleton instance of the manager which is used for accessing locking features.
	 * @return singleton instance
	 */
	public static synchronized LockManager getLockManager() {
		// The synchronized method guards lazy creation, so concurrent first calls get the same
		// instance.
		if (lockManager == null) {
			lockManager = new LockManager();
		}
		return lockManager;
	}

	/**
	 * Determines if the publication identified by identifier can be locked by the given server.
	 * @param iDataPublicationIdentifier publication identifier to be locked.
	 * @param lockingServer server whose locking is tested.
	 * @return true if the publication is not locked or it is locked by the given server. false otherwise.
	 * @throws PublicationException in case of problem on getting publication information
	 */
	public boolean canLockPublication(PublicationIdentifier iDataPublicationIdentifier, ServerIdentifier lockingServer) throws PublicationException {
		boolean result = false;
		LockFileAdapter lockAdapter = getLockFileAdapter();
		File lockFile = lockAdapter.getLockFile(iDataPublicationIdentifier);
		File metaLockFile = getMetaLockFile(iDataPublicationIdentifier);
		// While the meta lock exists, another process is creating or removing the lock file, so
		// the answer is false rather than a guess.
		if (metaLockFile.exists()) {
			// The locking policy cannot be applied. Not possible to determine if locking is possible or not.
			result = false;
		} else {
			if (lockFile.exists()) {
				try {
					// Only the identifier in the file is compared. A lock already held by this
					// same server counts as lockable.
					if (lockAdapter.isLocking(lockFile, lockingServer)) {
						result = true;
					} else {
						result = false;
					}
				} catch (FileNotFoundException exception) {
					// This situation occurs when a concurrent process (from different instance of a same publication for exemple)
					// already removed the lock. Then the publication can be locked.
					result = true;
				} catch (IOException exception) {
					// Read or parse errors give false instead of being thrown, unlike
					// hasLockedPublication.
					result = false;
				} catch (InvalidMarshalledFormException exception) {
					result = false;
				}
			} else {
				// No lock file and no meta lock means the publication is free. The state can
				// change before lockPublication, which checks again.
				result = true;
			}
		}
		return result;
	}

	/**
	 * Determines if a publication is locked.
	 * @param iDataPublicationIdentifier identifier of the publication which is tested
	 * @param emptyLockingServerInstance an empty locking server identifier instance which allow to determine
	 * the type of the result to be returned. Should not be modified.
	 * @return the server identifier locking the publication or null if not locked.
	 * @throws PublicationException in case of trouble to determine the publication content location
	 * @throws CorruptedLockException in case of trouble for determining the locking server
	 */
	public ServerIdentifier getLockerServerIdentifier(PublicationIdentifier iDataPublicationIdentifier,
			ServerIdentifier emptyLockingServerInstance) throws PublicationException, CorruptedLockException {
		// Unlike canLockPublication, this ignores the meta lock. A lock file vanishing between
		// exists() and the read ends as CorruptedLockException, since FileNotFoundException is an
		// IOException.
		ServerIdentifier result = null;
		LockFileAdapter lockAdapter = getLockFileAdapter();
		File lockFile = lockAdapter.getLockFile(iDataPublicationIdentifier);
		try {
			if (lockFile.exists()) {
				result = lockAdapter.getLockingServer(lockFile, emptyLockingServerInstance);
			}
		} catch (InvalidMarshalledFormException exception) {
			throw new CorruptedLockException(exception);
		} catch (IOException exception) {
			throw new CorruptedLockException(exception);
		}
		return result;
	}

	/**
	 * Provides the meta lock file related to a publication.
	 * @param iDataPublicationIdentifier identifier of the publication for which meta lock is searched
	 * @return the meta lock file related to a publication (the file itself may not exist).
	 * @throws PublicationException in case of problem on getting publication information
	 */
	public File getMetaLockFile(PublicationIdentifier iDataPublicationIdentifier) throws PublicationException {
		// Same folder as LockFileAdapter.getLockFile, so the meta lock and the lock file sit side
		// by side.
		Publication dataPublication = ServiceFactoryImpl.getInstance().getPublication(iDataPublicationIdentifier);
		File shardFolderFile = new File(dataPublication.getUri());
		return new File(shardFolderFile, META_LOCK_FILE_NAME);
	}

	/**
	 * Determines if the publication identified by identifier is locked by the given lockingServer.
	 * @param iDataPublicationIdentifier publication identifier to test.
	 * @param lockingServer server whose locking is tested.
	 * @return true if the publication is locked by the given server. false otherwise.
	 * @throws PublicationException in case of problem on getting publication information
	 * @throws CorruptedLockException in case of trouble for reading the lock
	 */
	public boolean hasLockedPublication(PublicationIdentifier iDataPublicationIdentifier, ServerIdentifier lockingServer) throws PublicationException, CorruptedLockException  {
		boolean result = false;
		LockFileAdapter lockAdapter = getLockFileAdapter();
		File lockFile = lockAdapter.getLockFile(iDataPublicationIdentifier);
		if (lockFile.exists()) {
			try {
				if (lockAdapter.isLocking(lockFile, lockingServer)) {
					result = true;
				}
			} catch (FileNotFoundException e) {
				// This situation occurs when a concurrent process (from different instance of a same publication for exemple)
				// already removed the lock.
				// It may occurs after lock file existence test and before reading of the content of the file.
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_867, ICSMessageInfoRetriever.getInstance(), null));
			} catch (IOException ioException) {
				// FileNotFoundException must stay caught before IOException, its superclass, or a
				// vanished lock file would be reported as corrupted instead of unlocked.
				throw new CorruptedLockException(ioException);
			} catch (InvalidMarshalledFormException e) {
				throw new CorruptedLockException(e);
			} 
		}
		return result;
	}
	
	/**
	 * Locks the publication for the given server.
	 * @param iDataPublicationIdentifier the publication to be locked.
	 * @param lockingServer the locking server (owner of the data locking)
	 * @param assumeDeleteExistingLocks if it is not certainly OK to delete lock files, set it to false.
	 * @throws LockedPublicationException if the publication cannot be locked because it is already locked by another server.
	 * @throws CorruptedLockException in case of technical problems for locking.
	 * @throws PublicationException in case of problem for getting components
	 */
	public void lockPublication(PublicationIdentifier iDataPublicationIdentifier, ServerIdentifier lockingServer,
			boolean assumeDeleteExistingLocks) throws LockedPublicationException, CorruptedLockException, PublicationException {
		LockFileAdapter lockAdapter = getLockFileAdapter();
		// When true, any lock file and meta lock are removed first, whoever holds them. The code
		// below then sees no lock file and takes the creation path.
		boolean deleteExistingLocks = assumeDeleteExistingLocks;
		File lockFile = lockAdapter.getLockFile(iDataPublicationIdentifier);
		File metaLockFile = getMetaLockFile(iDataPublicationIdentifier);
		if (deleteExistingLocks) {
			if (lockFile.exists()) {
				deleteFile(lockFile);
			}
			if (metaLockFile.exists()) {
				deleteFile(metaLockFile);
			}
		}
		if (lockFile.exists()) {
			// An existing lock held by this server is accepted without rewriting it. If the file
			// vanishes before reading, locking is attempted again.
			try {
				if (!lockAdapter.isLocking(lockFile, lockingServer)) {
					// exception if the other server hold tha lock
					throw new LockedPublicationException();
				}
			} catch (FileNotFoundException e) {
				// This situation occurs when a concurrent process already removed the lock.
				// It may occurs after lock file existence test and before reading of the content of the file.
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_867, ICSMessageInfoRetriever.getInstance(), null));
				lockPublication(iDataPublicationIdentifier, lockingServer, false);
			} catch (IOException ioException) {
				throw new CorruptedLockException(ioException);
			} catch (InvalidMarshalledFormException invalidFormException) {
				throw new CorruptedLockException(invalidFormException);
			}
		} else {
			// Creation is two steps. The meta lock, made atomically by createNewFile, lets only
			// one creator proceed to make the lock file. Failure at either step means another
			// process holds or is taking the lock.
			try {
				// Case of lock file does not exists
				// The first step is to lock the policy of locking file creation.
				if (metaLockFile.createNewFile()) {
					// The lock meta file have been created by the method in an atomic manner.
					// We want this meta file being removed (implicitly at JVM exit) in order to avoid the case of a process crash 
					// where we have to manually do the ultimate clean job of removing the file.
					metaLockFile.deleteOnExit();
					// False if the lock file appeared after the exists() check above.
					if (lockFile.createNewFile()) {
						// Here we are able to lock the publication by creating the lock file.
						try {
							lockAdapter.applyLock(lockFile, lockingServer);
						} catch (IOException firstException) {
							// a problem occurs to lock it (but we have the meta lock until 
							// lock file is deleted).
							// we try again a limited number of times.
							int trialNumber = 0;
							// Up to MAX_LOCK_ACTION_TRIAL_NUMBER retries 100 ms apart: at most 6
							// writes and about 500 ms of waiting.
							IOException lastException = null;
							boolean applyLockOK = false;
							while (!applyLockOK && (trialNumber < MAX_LOCK_ACTION_TRIAL_NUMBER)) {
								// trying again to apply the lock
								try {
									// An interrupt abandons the attempt with
									// CorruptedLockException. The meta lock then remains until JVM
									// exit.
									Thread.sleep(LOCK_ACTION_SLEEP_TIME);
								} catch (InterruptedException exceptionOnSleep) {
									// thrown by Thread if we can't sleep (interruption). Cannot continue in good health.
									throw new CorruptedLockException();
								}
								try {
									lockAdapter.applyLock(lockFile, lockingServer);
									applyLockOK = true;
								} catch (IOException exceptionOnTrial) {
									// The exception kept for rethrow is the first failure, not the
									// latest one.
									lastException = firstException;
								}
								trialNumber++;
							}
							if (!applyLockOK) {
								// we did all the trials but finally we couldn't determine clearly (all were in trouble) if 
								// the lock could be applied
								lockFile.delete();
								metaLockFile.delete();
								if (lastException != null) {
									// The outer handler wraps this in CorruptedLockException. The
									// empty lock file and the meta lock have been removed.
									throw lastException;
								} else {
									throw new CorruptedLockException();
								}
							}
						}
						// The meta lock is released only after the lock file holds its content, so
						// canLockPublication answers false during the whole write.
						if (!metaLockFile.delete()) {
							// Locking has been OK, and we created the lock file ok, but something went wrong when removing the 
							// meta lock. It is still removed at JVM exit.
							throw new CorruptedLockException();
						}
					} else {
						// Even if the meta lock could be applied the lock file could not be created.
						metaLockFile.delete();
						throw new LockedPublicationException();
					}  
				} else {
					// meta lock already applied
					throw new LockedPublicationException();
				}
			} catch (IOException ioException) {
				// Covers failures of either createNewFile and the rethrown write failure.
				throw new CorruptedLockException(ioException);
			}
		}
	}

	/**
	 * Unlocks the publication from the given server.
	 * @param iDataPublicationIdentifier the publication to be unlocked.
	 * @param lockingServer server whose locking is deleted.
	 * @throws LockedPublicationException if the publication cannot be unlocked because it is locked by another server.
	 * @throws PublicationException in case of problem on getting publication information
	 * @throws CorruptedLockException in case of technical problems for unlocking.
	 */
	public void unlockPublication(PublicationIdentifier iDataPublicationIdentifier, ServerIdentifier lockingServer) throws LockedPublicationException, PublicationException, CorruptedLockException {
		LockFileAdapter lockAdapter = getLockFileAdapter();
		File lockFile = lockAdapter.getLockFile(iDataPublicationIdentifier);
		// Without a lock file there is nothing to unlock and no exception is thrown.
		if (lockFile.exists()) {
			try {
				// Only the holder may unlock. The meta lock keeps creators out while both
				// deletions run.
				if (lockAdapter.isLocking(lockFile, lockingServer)) {
					File metaLockFile = getMetaLockFile(iDataPublicationIdentifier);
					if (metaLockFile.createNewFile()) {
						metaLockFile.deleteOnExit();
						// The lock file and the meta lock file are not deleted atomically.
						deleteFile(lockFile);
						// The lock file is deleted before the meta lock, so no creator can start
						// until it is gone. If the first deletion fails, the meta lock remains
						// until JVM exit.
						deleteFile(metaLockFile);
					} else {
						// Meta lock held by a concurrent lock or unlock, reported as locked.
						throw new LockedPublicationException();
					}
				} else {
					throw new LockedPublicationException();
				}
			} catch (FileNotFoundException e) {
				// This situation occurs when a concurrent process already removed the lock.
				// It may occurs after lock file existence test and before reading of the content of the file.
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_867, ICSMessageInfoRetriever.getInstance(), null));
			} catch (IOException ioException) {
				throw new CorruptedLockException(ioException);
			} catch (InvalidMarshalledFormException invalidFormException) {
				throw new CorruptedLockException(invalidFormException);
			}
		}
	}

	/**
	 * Provides the lock file adapter to be used.<br>
	 * This protected method is here for test purpose only.
	 * @return the lock file adapter used.
	 */
	protected LockFileAdapter getLockFileAdapter() {
		return lockFileAdapter;
	}

	/**
	 * Sets the locking file adapter. For test purposes.
	 * @param newLockFileAdapter state changing parameter
	 */
	protected void setLockFileAdapter(LockFileAdapter newLockFileAdapter) {
		// The manager is a singleton, so this replaces the adapter for every user.
		lockFileAdapter = newLockFileAdapter;
	}

	/**
	 * Deletes a file. Provides several try in case of beggining problem (may occurs sometimes).
	 * @param fileToDelete the file to be deleted.
	 * @throws CorruptedLockException if deleting the file fails after several trials.
	 */
	private void deleteFile(File fileToDelete) throws CorruptedLockException {
		// One immediate try plus up to MAX_LOCK_ACTION_TRIAL_NUMBER retries 100 ms apart, about
		// 500 ms at worst. A missing file also makes delete() return false, so callers check
		// exists() first.
		if (!fileToDelete.delete()) {
			// further tries
			boolean success = false;
			int trialNumber = 0;
			while (!success && (trialNumber < MAX_LOCK_ACTION_TRIAL_NUMBER)) {
				try {
					// waiting before trying again to delete
					Thread.sleep(LOCK_ACTION_SLEEP_TIME);
				} catch (InterruptedException exceptionOnSleep) {
					// thrown by Thread if we can't sleep (interruption). Cannot continue in good health.
					throw new CorruptedLockException();
				}
				success =  fileToDelete.delete();
				trialNumber++;
			}		
			if (!success) {
				// all the trials failed
				throw new CorruptedLockException();
			}
		}
	}
}
