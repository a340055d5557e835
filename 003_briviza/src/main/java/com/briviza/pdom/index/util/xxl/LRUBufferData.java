/*
 * Holds the state that the buffer strategies share: the LRU map of stored entries, the capacity
 * and a fixed-slot count.
 */
package com.briviza.pdom.index.util.xxl;

import org.apache.commons.collections.map.LRUMap;

public class LRUBufferData {
	public LRUMap mStoresById;
	public int mCapacity;
	public int mFixedSlots;
	
	public LRUBufferData(int capacity) {
		mCapacity = capacity;
		// The capacity doubles as the map's maximum size, so it sets the entry count at which
		// eviction is first attempted.
		mStoresById = new LocalLRUMap(capacity);
	}
}
