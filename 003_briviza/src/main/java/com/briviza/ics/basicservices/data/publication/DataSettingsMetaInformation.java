/*
 * Keeps one DataSettings instance together with the publications that share it. Two parallel lists
 * hold each publication's identifier and folder at the same index, and one read-write lock guards
 * them. Adding a publication appends to both lists and extends the settings' class loader with its
 * folder. Removing one drops the entries at its index and tells the settings which class-loader
 * position to remove. Index 0 is the folder that getPublicationFolder returns, and when it is
 * removed its XSL folder is first copied to the next publication's folder.
 */
package com.briviza.ics.basicservices.data.publication;

import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.util.lock.LockFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * This class allows to keep information about a DataSettings object : <li>the DataSettings instance <li>the
 * related publications and their folders.
 * 
 */
public class DataSettingsMetaInformation {

	private final List<PublicationIdentifier> publicationsIdentifier;

	private final List<File> publicationsFolderPath;

	private final DataSettings dataSettings;

	/**
	 * Also handed out by getDataSettingsLock, so code outside this class can lock on the same
	 * instance.
	 */
	private final ReadWriteLock dataSettingsLock;

	public DataSettingsMetaInformation(DataSettings dataSettings, PublicationIdentifier publicationsIdentifier,
            File publicationsFolderPath) {
		super();
		this.publicationsIdentifier = new ArrayList<PublicationIdentifier>();
		this.publicationsFolderPath = new ArrayList<File>();
		this.publicationsIdentifier.add(publicationsIdentifier);
		this.publicationsFolderPath.add(publicationsFolderPath);
		this.dataSettings = dataSettings;
		dataSettingsLock = LockFactory.getLock();
	}

	public final void addPublication(PublicationImpl publicationImpl) {

		dataSettingsLock.writeLock().lock();

		try {

			// The folder is built from the publication's URI, and the same URI is also passed to
			// the settings.
			File folder = new File(publicationImpl.getUri());
			publicationsIdentifier.add(publicationImpl.getIdentifier());
			publicationsFolderPath.add(folder);
			dataSettings.updateClassLoaderToAddSettingsFoler(folder, publicationImpl.getUri());

		} finally {

			dataSettingsLock.writeLock().unlock();

		}
	}

    /**
     * Clears the data settings and the publication lists.
     */
	public void clear() {
		dataSettingsLock.writeLock().lock();
		try {
			// The settings are cleared inside the write lock, together with both lists.
			dataSettings.clear();
			this.publicationsIdentifier.clear();
			this.publicationsFolderPath.clear();
		} finally {
			dataSettingsLock.writeLock().unlock();
		}
	}

	public boolean containsPublication(PublicationIdentifier publicationIdentifier) {

		boolean result = false;

		dataSettingsLock.readLock().lock();

		try {

			result = publicationsIdentifier.contains(publicationIdentifier);

		} finally {

			dataSettingsLock.readLock().unlock();

		}

		return result;
	}

	/**
	 * @return the dataSettings
	 */
	public final DataSettings getDataSettings() {
		return dataSettings;
	}

	/**
	 * @return the lock
	 */
	public ReadWriteLock getDataSettingsLock() {
		return dataSettingsLock;
	}

    /**
     * @return first path added to DataSettingsMetaInformation.
     */
	public File getPublicationFolder() {

		File result = null;

		dataSettingsLock.readLock().lock();

		try {

			// Returns the folder at index 0, which belongs to the earliest publication still
			// registered; on an empty list get(0) throws IndexOutOfBoundsException.
			result = publicationsFolderPath.get(0);

		} finally {

			dataSettingsLock.readLock().unlock();

		}

		return result;

	}

    /**
     * @return true if last publication have been removed.
     */
	public boolean isEmpty() {

		boolean result = false;

		dataSettingsLock.readLock().lock();

		try {

			result = publicationsIdentifier.size() == 0;

		} finally {

			dataSettingsLock.readLock().unlock();

		}

		return result;
	}

	public final void removePublication(PublicationImpl publicationImpl) throws SettingsException {

		dataSettingsLock.writeLock().lock();

		try {

			// The first entry needs extra work because its folder is the one getPublicationFolder
			// reports. For example, with [A, B], removing A copies A's XSL folder into B's folder,
			// after which B is first.
			if (publicationsIdentifier.indexOf(publicationImpl.getIdentifier()) == 0) {

				// folder of the publication being closed
				File currentProjectRoot = publicationsFolderPath.get(0);
				// hand the XSL folder over to the next open publication
				if (publicationsIdentifier.size() > 1) {
                    File publicationOpen =  publicationsFolderPath.get(1);
					dataSettings.copyXSLFolderFromPublicationClosedToPublicationOpen(currentProjectRoot, publicationOpen);
                }

				// The class loader is told to drop position 0, the same index that is removed from
				// both lists below.
				dataSettings.updateClassLoaderToRemoveSettingsFoler(0);

				// remove publication and publication data settings
				publicationsIdentifier.remove(0);
				publicationsFolderPath.remove(0);

			} else {

				// The index is taken before removal. For example, with [A, B, C], removing B gives
				// index 1, which is then removed from the folder list and passed to the class
				// loader.
				int index = publicationsIdentifier.indexOf(publicationImpl.getIdentifier());
				publicationsIdentifier.remove(publicationImpl.getIdentifier());
				publicationsFolderPath.remove(index);

				dataSettings.updateClassLoaderToRemoveSettingsFoler(index);
			}

		} finally {

			dataSettingsLock.writeLock().unlock();
		}
	}
}
