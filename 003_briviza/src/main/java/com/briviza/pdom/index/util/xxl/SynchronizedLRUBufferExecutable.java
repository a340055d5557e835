/*
 * Runs buffer operations with each access to the shared LRU map guarded by the map's own monitor.
 * Entries are keyed by the secondary ID alone and the primary ID is ignored, so flushAll and
 * removeAll act on the whole buffer. Explicit flushes run outside the map lock, on entries or
 * snapshots taken under it. get loads a missing object through the caller's loader and marks the
 * entry as updating while it loads.
 */
package com.briviza.pdom.index.util.xxl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import xxl.core.functions.Function;

public class SynchronizedLRUBufferExecutable<OWNER, ID, OBJECT> extends LRUBufferExecutable<OWNER, ID, OBJECT> {

	public SynchronizedLRUBufferExecutable(LRUBufferData bufferData) {
		super(bufferData);
	}
	
	@Override
	public boolean contains(OWNER primaryId, ID secondaryId) {
		synchronized (mBufferData.mStoresById) {
			return mBufferData.mStoresById.containsKey(secondaryId);
		}
	}

	@Override
	public void flush(OWNER primaryId, ID secondaryId) {
		FixableStoredObject storedObject;
		
		synchronized (mBufferData.mStoresById) {
			// Even lookups take the lock, because a get on an access-ordered LRUMap moves the
			// entry to the most recently used end and so changes the map.
			storedObject = (FixableStoredObject) mBufferData.mStoresById.get(secondaryId);
		}
		
		if (storedObject != null) {
			flushStore(storedObject);
		}
	}

	@Override
	public void flushAll(OWNER primaryId) {
		Iterator<FixableStoredObject> objectIt;
		List<FixableStoredObject> objectsList;
		synchronized (mBufferData.mStoresById) {
			objectIt = mBufferData.mStoresById.values().iterator();
			// Values are copied into a list while locked, so the flush functions below run without
			// holding the map lock and without iterating the live map.
			objectsList = new ArrayList<FixableStoredObject>(mBufferData.mStoresById.size());
			while (objectIt.hasNext()) {
				objectsList.add(objectIt.next());
			}
		}
		for (int i = 0; i < objectsList.size(); i++) {
			flushStore(objectsList.get(i));
		}
	}

	@Override
	public OBJECT get(OWNER primaryId, ID secondaryId, Function<? super ID, ? extends OBJECT> loader, boolean fix) throws IllegalStateException {
		FixableStoredObject lData;
		OBJECT lObject;
		boolean lNeedFetch;
		
		synchronized (mBufferData.mStoresById) {
			lNeedFetch = false;
			synchronized (mBufferData.mStoresById) {
				lData = (FixableStoredObject) mBufferData.mStoresById.get(secondaryId);
				
				if (lData == null) {
					// A placeholder marked as updating goes in before loading, so a reader that
					// finds the entry waits for mIsUpdating to clear instead of loading again. The
					// put may evict the least recently used unfixed entry, which runs that entry's
					// flush function.
					lData = new FixableStoredObject();
					lData.mId = secondaryId;
					lData.mIsUpdating = true;
					lNeedFetch = true;
					mBufferData.mStoresById.put(secondaryId, lData);
				}
			}

			if (lNeedFetch) {
				boolean lLoaded = false;
				try {
					lObject = loader.invoke(secondaryId);
					lLoaded = true;
				} finally {
					// If the loader throws, the placeholder is removed before the exception
					// propagates, so the next get retries the load instead of finding an entry
					// that never fills.
					if (!lLoaded) {
						mBufferData.mStoresById.remove(secondaryId);
					}
				}
				lData.mObject = lObject;
				lData.mIsUpdating = false;
				// Waiting readers block on the entry's own monitor, so the wake-up must be sent
				// through that monitor.
				synchronized (lData) {
					lData.notifyAll();
				}
			}
			else {
				// The flag is rechecked after each wake-up, and interruptions are swallowed so
				// waiting goes on.
				while (lData.mIsUpdating) {
					try {
						synchronized (lData) {
							lData.wait();
						}
					} catch (final InterruptedException pInterruptedException) {
						// keep waiting until the object has been loaded
					}
				}
				lObject = (OBJECT) lData.mObject;
			}

			if (fix) {
				lData.setIsFixed(false);
			}

			return lObject;
		}
	}

	@Override
	public boolean isFixed(OWNER primaryId, ID secondaryId) {
		FixableStoredObject storedObject;
		
		synchronized (mBufferData.mStoresById) {
			storedObject = (FixableStoredObject) mBufferData.mStoresById.get(secondaryId);
		}
		
		// A missing entry counts as not fixed.
		return (storedObject != null) && storedObject.isFixed();
	}

	@Override
	public void remove(OWNER primaryId, ID secondaryId) {
		synchronized (mBufferData.mStoresById) {
			// Removal runs no flush function, so an unwritten object of the removed entry is
			// dropped.
			mBufferData.mStoresById.remove(secondaryId);
		}
	}

	@Override
	public void removeAll(OWNER primaryId) {
		synchronized (mBufferData.mStoresById) {
			mBufferData.mStoresById.clear();
		}
	}

	@Override
	public int size() {
		synchronized (mBufferData.mStoresById) {
			return mBufferData.mStoresById.size();
		}
	}

	@Override
	public void unfix(OWNER primaryId, ID secondaryId) {
		FixableStoredObject storedObject;
		
		synchronized (mBufferData.mStoresById) {
			storedObject = (FixableStoredObject) mBufferData.mStoresById.get(secondaryId);
		}
		
		// Unfixing an unknown ID does nothing.
		if (storedObject != null) {
			storedObject.setIsFixed(false);
		}
	}

	@Override
	public void update(OWNER primaryId, ID secondaryId, OBJECT object, Function<Object, ?> flush, boolean fix) throws IllegalStateException {
		FixableStoredObject lData;
		synchronized (mBufferData.mStoresById) {
			lData = (FixableStoredObject) mBufferData.mStoresById.get(secondaryId);
		}

		// A new entry keeps the caller's flush function, so a later flush or eviction writes this
		// object out.
		if (lData == null) {
			lData = new FixableStoredObject();
			lData.mId = secondaryId;
			lData.mFlush = flush;
			lData.mObject = object;
			lData.setIsFixed(true);
			synchronized (mBufferData.mStoresById) {
				mBufferData.mStoresById.put(secondaryId, lData);
			}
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
