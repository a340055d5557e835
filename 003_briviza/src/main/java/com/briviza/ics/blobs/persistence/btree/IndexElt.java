package com.briviza.ics.blobs.persistence.btree;

/**
 * An element connected to a B+Tree index.
 *
 */
public interface IndexElt {
	/**
	 * Returns the key used for indexing in the btree the element.
	 * @return a key.
	 */
	IndexEltKey getIndexEltKey();
	/**
	 * The max size of the element (Must always be higher than its size in persistent storage).
	 * @return an int that represents a size ({@link PerstConstants}).
	 */
	int getMaxPerstSize();
	/**
	 * The size of the element in persistent storage.
	 * @return an int that represents a size ({@link PerstConstants}).
	 */
	int getPerstSize();

}
