/*
 * Runs the same buffer operations as the synchronized strategy on the shared LRUBufferData, but
 * takes no lock, for use when the buffer is switched to unsynchronized mode. Entries are keyed by
 * the secondary ID only. Each get on the map also refreshes the entry's place in the LRU order, so
 * even plain lookups change the map.
 */
package com.briviza.pdom.index.util.xxl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import xxl.core.functions.Function;

public class UnsynchronizedLRUBufferExecutable<OWNER, ID, OBJECT> extends LRUBufferExecutable<OWNER, ID, OBJECT> {
	public UnsynchronizedLRUBufferExecutable(LRUBufferData bufferData) {
		super(bufferData);
	}
	
	@Override
	public boolean contains(OWNER primaryId, ID secondaryId) {
		return mBufferData.mStoresById.containsKey(secondaryId);
	}

	@Override
	public void flush(OWNER primaryId, ID secondaryId) {
		FixableStoredObject storedObject = (FixableStoredObject) mBufferData.mStoresById.get(secondaryId);
		
		if (storedObject != null) {
			flushStore(storedObject);
		}
	}

	@Override
	public void flushAll(OWNER primaryId) {
		// The snapshot lets flush functions run without iterating the live map.
		Iterator<FixableStoredObject> objectIt = mBufferData.mStoresById.values().iterator();
		List<FixableStoredObject> objectsList = new ArrayList<FixableStoredObject>(mBufferData.mStoresById.size());
		
		while (objectIt.hasNext()) {
			objectsList.add(objectIt.next());
		}
		for (int i = 0; i < objectsList.size(); i++) {
			flushStore(objectsList.get(i));
		}
	}

	@Override
	public OBJECT get(OWNER primaryId, ID secondaryId, Function<? super ID, ? extends OBJECT> loader, boolean fix) throws IllegalStateException {
		FixableStoredObject storedObject = (FixableStoredObject) mBufferData.mStoresById.get(secondaryId);
		
		// The loader runs before the entry is inserted, so a loader exception leaves no entry
		// behind. The put may evict and flush the least recently used unfixed entry.
		if (storedObject == null) {
			storedObject = new FixableStoredObject();
			storedObject.mId = secondaryId;
			storedObject.mObject = loader.invoke(secondaryId);
			mBufferData.mStoresById.put(secondaryId, storedObject);
		}
		
		if (fix) {
			storedObject.setIsFixed(false);
		}

		return (OBJECT) storedObject.mObject;
	}

	@Override
	public boolean isFixed(OWNER primaryId, ID secondaryId) {
		FixableStoredObject storedObject = (FixableStoredObject) mBufferData.mStoresById.get(secondaryId);
		
		// A missing entry counts as not fixed.
		return (storedObject != null) && storedObject.isFixed();
	}

	@Override
	public void remove(OWNER primaryId, ID secondaryId) {
		// Removal runs no flush function, so an unwritten object of the removed entry is dropped.
		mBufferData.mStoresById.remove(secondaryId);
	}

	@Override
	public void removeAll(OWNER primaryId) {
		mBufferData.mStoresById.clear();
	}

	@Override
	public int size() {
		return mBufferData.mStoresById.size();
	}

	@Override
	public void unfix(OWNER primaryId, ID secondaryId) {
		FixableStoredObject storedObject = (FixableStoredObject) mBufferData.mStoresById.get(secondaryId);
		
		// Unfixing an unknown ID does nothing.
		if (storedObject != null) {
			storedObject.setIsFixed(false);
		}
	}

	@Override
	public void update(OWNER primaryId, ID secondaryId, OBJECT object, Function<Object, ?> flush, boolean fix) throws IllegalStateException {
		FixableStoredObject lData = (FixableStoredObject) mBufferData.mStoresById.get(secondaryId);

		// A new entry keeps the caller's flush function, so a later flush or eviction writes this
		// object out.
		if (lData == null) {
			lData = new FixableStoredObject();
			lData.mId = secondaryId;
			lData.mFlush = flush;
			lData.mObject = object;
			lData.setIsFixed(true);
			mBufferData.mStoresById.put(secondaryId, lData);
		}
		else {
			// For an existing entry the object and flush function are replaced, so any earlier
			// pending flush function is discarded.
			lData.setIsFixed(true);
			lData.mObject = object;
			lData.mFlush = flush;
		}
		
		if (fix) {
			lData.setIsFixed(false);
		}
	}

}
