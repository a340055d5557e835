/*
 * Lets many threads read at once or one thread write alone, using a private monitor object, a
 * writer flag and a reader count. Each get call must be paired with the matching release call.
 */
package com.briviza.pdom.util;

public class ReadWriteLock {

	private final Object lock = new int[0];
	private boolean inWrite = false;
	private int inReadCount = 0;

	public void getReadLock() {
		synchronized (lock) {
			while (inWrite) {
				try {
					lock.wait();
				} catch (InterruptedException ex) {
					// Restores the interrupt flag before wrapping the interruption in an unchecked
					// exception, so the calling thread still sees it.
					Thread.currentThread().interrupt();
					throw new RuntimeException(ex);
				}
			}
			inReadCount++;
		}
	}
	
	
	public void getWriteLock() {
		synchronized (lock) {
			while (inWrite || inReadCount > 0) {
				try {
					lock.wait();
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					throw new RuntimeException(ex);
				}
			}
			inWrite = true;
		}
	}
	
	
	public void releaseReadLock() {
		synchronized (lock) {
			inReadCount--;
			if(inReadCount == 0) lock.notify();
		}
	}
	
	public void releaseWriteLock() {
		synchronized (lock) {
			inWrite = false;
			lock.notifyAll();
		}
	}
}
