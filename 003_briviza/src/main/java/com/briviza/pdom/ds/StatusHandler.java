package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

/**
 * Interface for allowing notification of the dirtiness of an object on a storage.
 */
public interface StatusHandler {

	/**
	 * A void implementation of the interface, when the status is supposed to be disabled. No internal consistency check can
	 * be performed.
	 */
	StatusHandler DISABLED_STATUS_HANDLER = new StatusHandler() {

		// Ignores every notification and declares no PDOMException, so callers holding this
		// handler never get one from it.
		public void setClean(Object dirtyObject) {
			// Do nothing
		}

		public void setDirty(Object dirtyObject) {
			// Do nothing
		}
	};

	/**
	 * Notifies the status handler that the dirty object is now clean.
	 * 
	 * @param dirtyObject
	 *            it will be used to set the dirty object clean
	 */
	void setClean(Object dirtyObject) throws PDOMException;

	/**
	 * Notifies the status handler that the cleaned object is now dirty.
	 * 
	 * @param dirtyObject
	 *            it will be used to set the cleaned object dirty
	 */
	void setDirty(Object dirtyObject) throws PDOMException;

}
