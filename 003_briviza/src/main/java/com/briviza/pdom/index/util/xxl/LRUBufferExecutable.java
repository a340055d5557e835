/*
 * Base for the strategies that run buffer operations on a shared LRUBufferData, so a buffer can
 * swap one strategy for another without losing its cached entries. Subclasses implement lookup,
 * loading, fixing and removal, and flushStore gives them a common way to write an entry back
 * through its flush function.
 */
package com.briviza.pdom.index.util.xxl;

import xxl.core.functions.Function;

public abstract class LRUBufferExecutable<OWNER, ID, OBJECT> {
	protected LRUBufferData mBufferData;
	
	public LRUBufferExecutable(LRUBufferData bufferData) {
		mBufferData = bufferData;
	}
	
	public abstract boolean contains(OWNER primaryId, ID secondaryId);

	public abstract void flush(OWNER primaryId, ID secondaryId);

	public abstract void flushAll(OWNER primaryId);

	public abstract OBJECT get(OWNER primaryId, ID secondaryId, Function<? super ID, ? extends OBJECT> loader, boolean fix) throws IllegalStateException;

	public abstract boolean isFixed(OWNER primaryId, ID secondaryId);

	public abstract void remove(OWNER primaryId, ID secondaryId);

	public abstract void removeAll(OWNER primaryId);

	public abstract int size();
	
	public abstract void unfix(OWNER primaryId, ID secondaryId);
	
	public abstract void update(OWNER primaryId, ID secondaryId, OBJECT object, Function<Object, ?> flush, boolean fix) throws IllegalStateException;

	/**
	 * Calls the entry's flush function with its ID and object, then clears the function. A second
	 * flush of the same entry writes nothing until an update supplies a new function, and an entry
	 * without a function is skipped.
	 */
	protected void flushStore(FixableStoredObject pData) {
		if (pData.mFlush != null) {
			pData.mFlush.invoke(pData.mId, pData.mObject);
			pData.mFlush = null;
		}
	}
}
