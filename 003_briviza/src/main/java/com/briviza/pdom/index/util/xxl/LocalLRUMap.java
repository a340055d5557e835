/*
 * An LRUMap of FixableStoredObject values that decides, when the map is full and a new key
 * arrives, whether the least recently used entry may leave. Fixed entries stay, and unfixed ones
 * are first written out through their flush function.
 */
package com.briviza.pdom.index.util.xxl;

import org.apache.commons.collections.map.AbstractLinkedMap;
import org.apache.commons.collections.map.LRUMap;

/**
 * LRU Map used to trigger when object has to be flushed.
 * 
 *
 */
public final class LocalLRUMap extends LRUMap {
	/*
	 * -------------------------------------------------------
	 * Constructors 
	 * -------------------------------------------------------
	 */
	public LocalLRUMap(int maxSize) {
		// No scanning flag is passed, so only the single least recently used entry is offered to
		// removeLRU.
		super(maxSize);
	}
	
	/*
	 * -------------------------------------------------------
	 * Methods 
	 * -------------------------------------------------------
	 */

	@Override
	protected boolean removeLRU(final AbstractLinkedMap.LinkEntry pLinkEntry) {
		
		final FixableStoredObject lData = (FixableStoredObject) pLinkEntry.getValue();
		// Returning false keeps this entry, and since the map does not scan for another candidate,
		// the new key is then added anyway and the map grows past its maximum size.
		if (lData.isFixed()) {
			return false;
		}
		else {
			// The flush function is not cleared here because the entry leaves the map right after.
			if (lData.mFlush != null) {
				lData.mFlush.invoke(lData.mId, lData.mObject);
			}

			return true;
		}
	}
}
