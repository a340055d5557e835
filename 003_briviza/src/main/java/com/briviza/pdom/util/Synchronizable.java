package com.briviza.pdom.util;

/**
 * An object that may run with or without locking, as its users share it between threads or not.
 */
public interface Synchronizable {

	/** Locking modes. */
	public enum MODE {
		SYNCHRONIZED, UNSYNCHRONIZED
	}

	/**
	 * @param mode the locking mode
	 */
	void setSynchronizationMode(MODE mode);
}
