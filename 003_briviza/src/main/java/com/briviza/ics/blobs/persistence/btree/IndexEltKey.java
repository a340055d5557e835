package com.briviza.ics.blobs.persistence.btree;

/**
 * The key used for storing one element in a B+Tree.
 *
 */
public interface IndexEltKey {
	/**
	 * The max size of the key (Must always be higher than its size in persistent storage).
	 * @return an int that represents a size ({@link PerstConstants}).
	 */
	int getMaxPerstSize();
	
	/**
	 * The size of the key in persistent storage.
	 * @return an int that represents a size ({@link PerstConstants}).
	 */
	int getPerstSize();
}
