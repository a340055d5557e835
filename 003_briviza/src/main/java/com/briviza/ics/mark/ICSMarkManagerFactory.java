package com.briviza.ics.mark;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.util.lock.LockFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * This class aims to store all instances of {@link ICSMarkManager} classes for
 * all the opened publications. It is implemented as a singleton.
 * 
 */
public final class ICSMarkManagerFactory {

	/**
	 * The singleton instance.
	 */
	private static final ICSMarkManagerFactory INSTANCE = new ICSMarkManagerFactory();
	
	/**
	 * The map containing an instance of {@link ICSMarkManager} for each
	 * publication.
	 */
	private Map<PublicationIdentifier, ICSMarkManager> icsMarkManagers = new HashMap<PublicationIdentifier, ICSMarkManager>();

	/**
	 * The synchronization lock.
	 */
	private final ReadWriteLock lock = LockFactory.getLock();

	/**
	 * This constructor is provided to prevent the creation of instances.
	 */
	private ICSMarkManagerFactory() {
		// prevent instances creation
	}

	/**
	 * Load this singleton.
	 * 
	 * @return the unique instance of this singleton
	 */
	public static ICSMarkManagerFactory getInstance() {
		// Every caller shares this one instance, so all callers see one map of mark managers per
		// publication.
		return INSTANCE;
	}

	/**
	 * Clear the stored mark manager for this publication.
	 * 
	 * @param publicationIdentifier
	 *            the publication to be cleared.
	 */
	public void clear(final PublicationIdentifier publicationIdentifier) {

		// The write lock is needed because the map is modified. Removing a publication that has no
		// stored manager leaves the map unchanged.
		lock.writeLock().lock();
		try {
			/*
			 * If the mark manager for the given publication was loaded.
			 */
			icsMarkManagers.remove(publicationIdentifier);
		} finally {
			lock.writeLock().unlock();
		}

	}

	/**
	 * Clear all the stored mark managers.
	 */
	public void close() {
		lock.writeLock().lock();
		try {
			icsMarkManagers.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Get or create an instance of {@link ICSMarkManager}.
	 * 
	 * @param publicationIdentifier
	 *            identify the publication
	 * @return the mark manager for the specified publication
	 */
	public ICSMarkManager getICSMarkManager(
			final PublicationIdentifier publicationIdentifier) {

		// The write lock is taken even for a lookup, because a missing manager is created and
		// stored here. Holding it keeps two threads from creating two managers for the same
		// publication.
		lock.writeLock().lock();
		try {
			/*
			 * If the mark manager for the given publication was not loaded.
			 */
			ICSMarkManager icsMarkManager = icsMarkManagers.get(publicationIdentifier);
			if (icsMarkManager == null) {
				// Managers are created lazily, so the map only holds publications that have been
				// asked for. Each call for the same identifier returns the same instance until it
				// is cleared.
				icsMarkManager = new ICSMarkManager(publicationIdentifier);
				icsMarkManagers.put(publicationIdentifier, icsMarkManager);
			}
			return icsMarkManager;
		} finally {
			lock.writeLock().unlock();
		}

	}

	/**
	 * Remove the marks base associated to the specified publication.
	 * 
	 * @param publicationIdentifier
	 *            the publication identifier.
	 * @throws MarkException
	 *             if impossible to remove the marks
	 * @throws PublicationException
	 *             if a publication error occurs
	 */
	public void removeMarksBase(
			final PublicationIdentifier publicationIdentifier)
			throws MarkException, PublicationException {

		// The nested getICSMarkManager call takes this write lock again, so the same thread must
		// be able to re-acquire it.
		lock.writeLock().lock();
		try {
			/*
			 * Get the associated mark manager for the specified publication.
			 */
			ICSMarkManager icsMarkManager = INSTANCE
					.getICSMarkManager(publicationIdentifier);
			// The lookup creates and stores a manager when none exists. The remove below then
			// drops the manager from memory after its base has been removed.
			if (icsMarkManager != null) {
				icsMarkManager.removeBase();
				// remove it from memory
				icsMarkManagers.remove(publicationIdentifier);
			}
		} finally {
			lock.writeLock().unlock();
		}

	}

}
