package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

/**
 * PageLock objects are used to concurrently access data pages.
 */
public final class PageLock {

	/**
	 * The index of the page locked.
	 */
	private final int index;

	/**
	 * counterLock guards waitingThreads. readLock makes sure only one thread fetches the page from
	 * the data server while others wait.
	 */
	private final Object counterLock;
	private final Object readLock;

	private transient DataPage pageLastRetrieved;

	private transient int waitingThreads;

	PageLock(int index) {
		counterLock = new int[0];
		readLock = new int[0];

		this.index = index;

		waitingThreads = 0;
	}

	@Override
	public boolean equals(Object object) {
		if (object == this)
			return true;
		// Equality and hash code depend only on the page index.
		return object instanceof PageLock && ((PageLock) object).index == index;
	}

	/**
	 * Returns the page after having acquired the lock on it.
	 * 
	 * @param dataServer
	 *            the data server providing the page
	 * @return the page
	 */
	public DataPage getPage(DataServer dataServer) throws PDOMException {
		DataPage page;

		// Count one page.
		synchronized (counterLock) {
			waitingThreads++;
		}

		// While other threads are still counted, they reuse the page fetched by the first one. The
		// last thread to leave clears it, so the next call fetches again.
		try {
			synchronized (readLock) {
				if (pageLastRetrieved == null) {
					// Get first page.
					pageLastRetrieved = dataServer.getPage(index);
				}
			}

			page = pageLastRetrieved;
		} finally {
			// Piece of code to decrease and reset the counter.
			synchronized (counterLock) {
				if (--waitingThreads == 0)
					pageLastRetrieved = null;
			}
		}

		return page;
	}

	@Override
	public int hashCode() {
		return index;
	}
}
