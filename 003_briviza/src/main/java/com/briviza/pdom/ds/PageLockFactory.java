package com.briviza.pdom.ds;

import com.briviza.pdom.util.IntHashMap;

/**
 * PageLockFactory objects are used to create page locks. If the same lock is requested twice, the same lock is given
 * back.
 */
public final class PageLockFactory {

	private final IntHashMap<PageLock> pageLocks;

	/**
	 * Creates a new PageLockFactory object.
	 * 
	 * @param capacity
	 *            the initial capacity
	 */
	public PageLockFactory(int capacity) {
		// Same lock for the same index, so callers sharing an index synchronize on one object.
		pageLocks = new IntHashMap<PageLock>(capacity, 0.75);
	}

	public void close() {
		// Drops every cached lock. Later requests create new lock objects.
		pageLocks.clear();
	}

	/**
	 * Creates the lock on the first request for an index and caches it for later calls.
	 */
	public PageLock getPageLock(int index) {
		PageLock pageLock = pageLocks.get(index);

		if (pageLock == null) {
			pageLock = new PageLock(index);
			pageLocks.put(index, pageLock);
		}

		return pageLock;
	}

	public void remove(int index) {
		pageLocks.remove(index);
	}
}
