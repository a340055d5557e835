package com.briviza.pdom.repository;

/**
 * IContainerLocker manages the lock/unlock operation on a XML
 * pDOM container.
 * <br>
 * Implementing Classes should ensure only one lock occur 
 * per container even if one particular lock implementation
 * support reentrant locks. Same concept is applied to the unlock.
 * <br>
 */
public interface IContainerLocker {

	/**
	 * Wait for lock to be propagated on the given XML pDOM container.
     * <br>
	 * Implementing Classes should ensure one lock occur  per
	 * container even if one particular lock implementation
	 * support reentrant locks.
	 * @param containerSequence the container sequence
	 */
	void lock(Integer containerSequence);
	
	
	/**
	 * Wait for unlock to be propagated on the given XML pDOM container.
     * <br>
	 * Same concept is applied to the unlock.
	 * @param containerSequence the container sequence
	 */
	void unlock(Integer containerSequence);
}
