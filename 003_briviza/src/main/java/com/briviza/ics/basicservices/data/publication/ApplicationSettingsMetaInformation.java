/*
 * Tracks which publications share one ApplicationSettings instance, keeping their identifiers in a
 * list guarded by a read-write lock obtained from LockFactory. The first identifier is registered
 * at construction and more are added through addPublication. removePublication and isEmpty let a
 * caller find out when no publication uses these settings any more. clear empties both the list
 * and the settings.
 */
package com.briviza.ics.basicservices.data.publication;

import com.briviza.ics.basicservices.data.settings.ApplicationSettings;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.util.lock.LockFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;

public class ApplicationSettingsMetaInformation {

	/**
	 * Identifiers of the publications using these settings; it may hold duplicates, since
	 * addPublication does not check for an existing entry.
	 */
	private final List<PublicationIdentifier> publicationsIdentifier;

	private final ApplicationSettings applicationSettings;

	/**
	 * Changes (add, remove, clear) take the write lock and queries take the read lock, so lookups
	 * can run together while changes are exclusive.
	 */
	private final ReadWriteLock applicationsSettingsLock = LockFactory.getLock();

	public ApplicationSettingsMetaInformation(ApplicationSettings appSettings, PublicationIdentifier publicationsIdentifier,
            File publicationsFolderPath) {
		this.publicationsIdentifier = new ArrayList<PublicationIdentifier>();
		this.publicationsIdentifier.add(publicationsIdentifier);
		this.applicationSettings = appSettings;
	}

	public final void addPublication(PublicationImpl publicationImpl) {

		applicationsSettingsLock.writeLock().lock();

		try {

			publicationsIdentifier.add(publicationImpl.getIdentifier());

		} finally {

			applicationsSettingsLock.writeLock().unlock();

		}
	}

    /**
     * Clears the publication list and the application settings.
     */
	public void clear() {
		applicationsSettingsLock.writeLock().lock();
		try {
			this.publicationsIdentifier.clear();
		} finally {
			applicationsSettingsLock.writeLock().unlock();
		}
		// The settings are cleared after the write lock is released, so this step is not covered
		// by applicationsSettingsLock.
		this.applicationSettings.clear();
	}

	public boolean containsPublication(PublicationIdentifier publicationIdentifier) {

		boolean result = false;

		applicationsSettingsLock.readLock().lock();

		try {

			result = publicationsIdentifier.contains(publicationIdentifier);

		} finally {

			applicationsSettingsLock.readLock().unlock();

		}
		
		return result;

	}

	/**
	 * @return the applicationSettings
	 */
	public final ApplicationSettings getApplicationSettings() {
		return applicationSettings;
	}

    /**
     * @return true if last publication have been removed.
     */
	public boolean isEmpty() {

		boolean result = false;

		applicationsSettingsLock.readLock().lock();

		try {

			result = publicationsIdentifier.size() == 0;

		} finally {

			applicationsSettingsLock.readLock().unlock();

		}

		return result;
	}

	public final void removePublication(PublicationIdentifier publicationIdentifier) {

		applicationsSettingsLock.writeLock().lock();

		try {

			// List.remove(Object) drops only the first equal entry and does nothing when the
			// identifier is absent.
			publicationsIdentifier.remove(publicationIdentifier);
		} finally {
			applicationsSettingsLock.writeLock().unlock();
		}

	}

}
