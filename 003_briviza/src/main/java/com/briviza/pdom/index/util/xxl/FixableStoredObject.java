package com.briviza.pdom.index.util.xxl;

import xxl.core.functions.Function;

/**
 * Store object in the buffer with a persistent id (SID - Stored ID) and
 * it's lock state.
 * 
 *
 */
public final class FixableStoredObject<OBJECT, ID> {
	
	/** The SID. */
	public transient ID mId;

	/** The object. */
	public transient OBJECT mObject;

	/** <code>true</code> when object is fixed in cache, <code>false</code> otherwise. */
	private transient boolean mIsFixed;

	/** The function used to flush object to the disk. */
	public transient Function<Object, ?> mFlush;

	/** <code>true</code> when object is being updated. */
	public transient boolean mIsUpdating = false;

	/**
	 * Checks if the object is locked in the cache and cannot be cleaned.
	 * 
	 * @return true if the object is locked in the cache, otherwise false
	 */
	public boolean isFixed() {
		// LocalLRUMap reads this flag when it picks an eviction victim. A fixed entry is never
		// evicted.
		return mIsFixed;
	}

	/**
	 * Sets the lock state of the object.
	 * 
	 * @param pIsFixed
	 *            <code>true</code> if the object is being locked, otherwise
	 *            <code>false</code>
	 */
	public void setIsFixed(final boolean pIsFixed) {
		// A fixed entry stays in the map until it is unfixed, removed or cleared.
		mIsFixed = pIsFixed;
	}
}
