package com.briviza.ics.concurrent;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Describe a repository lock manager.<br>
 * A repository lock manager handles a collection of #LockManager (one per publication).
 */
public class RepositoryLockManager {
	private static Logger logger = Logger.getLogger(RepositoryLockManager.class);

	/**
	 * collections of services that currently run on this repository.
	 */
	private Collection<LockManager.ICSServices> currentRunningServices = new ArrayList<LockManager.ICSServices>();

	/*
	 * maintain the set of Publication LockManager attached to this class
	 */
	private final Collection<LockManager> publicationsLockManagers;

	/**
	 * Public Constructor
	 */
	public RepositoryLockManager() {
		currentRunningServices = new ArrayList<LockManager.ICSServices>();
		// The LockManager shown defines no equals or hashCode, so this set keeps distinct
		// instances by identity. Adding the same instance twice keeps one.
		publicationsLockManagers = new HashSet<LockManager>();
	}

	/**
	 * Adds a new publication lockManager to this repository.
	 * 
	 * @param lockManager the publication lockManager to add
	 */
	public void addPublicationLockManager(final LockManager lockManager) {
		publicationsLockManagers.add(lockManager);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RepositoryLockManager other = (RepositoryLockManager) obj;
		// Equality and hash code follow the mutable contents. Registering services or lock
		// managers changes both while the instance may already sit in a hashed collection.
		if (currentRunningServices == null) {
			if (other.currentRunningServices != null) {
				return false;
			}
		} else if (!currentRunningServices.equals(other.currentRunningServices)) {
			return false;
		}
		if (publicationsLockManagers == null) {
			if (other.publicationsLockManagers != null) {
				return false;
			}
		} else if (!publicationsLockManagers.equals(other.publicationsLockManagers)) {
			return false;
		}
		return true;
	}

	/**
	 * Gets a collection containing the lockmanagers attached to this repository.<br>
	 * The collection cant be modified
	 * 
	 * @return the collection of lockmanagers
	 */
	public Collection<LockManager> getLockManagers() {
		// This is a read-only view, not a copy. Later additions and removals show through it.
		return Collections.unmodifiableCollection(publicationsLockManagers);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((currentRunningServices == null) ? 0 : currentRunningServices.hashCode());
		result = (prime * result) + ((publicationsLockManagers == null) ? 0 : publicationsLockManagers.hashCode());
		return result;
	}

	/**
	 * Release a service on the repository and on each of the publications of the repository.
	 * 
	 * @param service service to release
	 * @throws ConcurrentAccessException if the service was not running on one of the publications
	 */
	public void releaseAccess(final LockManager.ICSServices service) throws ConcurrentAccessException {
		// The repository entry goes first, and goes even if a publication release below fails.
		// Only one occurrence is removed.
		currentRunningServices.remove(service);

		ConcurrentAccessException exceptionToThrow = null;

		// Every publication is released even after a failure. Only the last exception is rethrown;
		// earlier ones are lost.
		for (final LockManager lockManager : publicationsLockManagers) {
			try {
				lockManager.releaseAccess(service);
			} catch (final ConcurrentAccessException e) {
				exceptionToThrow = e;
			}
		}

		if (exceptionToThrow != null) {
			throw exceptionToThrow;
		}
	}

	/**
	 * Deletes a #LockManager of this repository.
	 * <p>
	 * This method can be called when closing/preparing to close the publication
	 * <p>
	 * 
	 * @param lockManager the lockmanager to remove
	 */
	public void removePublicationLockManager(final LockManager lockManager) {
		publicationsLockManagers.remove(lockManager);
	}

	/**
	 * Registers a service on each publication of the repository, without acquiring any lock.
	 * On failure, the service is released from the publications already accessed.
	 * 
	 * @param service service to start
	 * @throws ConcurrentAccessException if the service cannot run on one of the publications
	 */
	public void requestAccess(final LockManager.ICSServices service) throws ConcurrentAccessException {
		// This records the publications that accepted the service, so a failure undoes exactly
		// those.
		final Set<LockManager> lockManagerAccessed = new HashSet<LockManager>();

		try {
			for (final LockManager lockManager : publicationsLockManagers) {
				// A null mode registers without locking, so rollback only has to unregister.
				lockManager.requestAccess(service, null);
				lockManagerAccessed.add(lockManager);
			}
		} catch (final ConcurrentAccessException e) {
			for (final LockManager lockManager : lockManagerAccessed) {
				try {
					lockManager.releaseAccess(service);
				} catch (final ConcurrentAccessException eCannotUnlocked) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_420, ICSMessageInfoRetriever.getInstance(),
							new Object[] { service.toString(), lockManager.getPublicationIdentifier().getIdentifier() }));
				}
			}

			throw e;
		}

		// Registered at repository level only once every publication accepted. There is no access
		// check at this level itself.
		currentRunningServices.add(service);
	}
}
