package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

/**
 * Interface for collecting and giving data pages information.
 */
public interface PageIndex {

	/**
	 * Widths in bytes derived from the Java type sizes: 4 for the entry count and the entry index,
	 * 8 for the offset.
	 */
	int ENTRIES_COUNT_SIZE = Integer.SIZE / 8;
	int ENTRY_INDEX_SIZE = Integer.SIZE / 8;
	int ENTRY_OFFSET_SIZE = Long.SIZE / 8;

	int ENTRY_TYPE_SIZE = 1;
	/**
	 * Fixed literal, not computed from the widths above (4 + 8 + 1 gives 13). Keep it in step by
	 * hand if a field width changes.
	 */
	int ENTRY_SIZE = 17;

	/**
	 * Sentinel for "no page", also used for unset previous and next links.
	 */
	int INVALID_PAGE_INDEX = -1;

	/**
	 * Returns the number of bytes of the page of the given index.
	 * 
	 * @param index
	 *            the index of the page for which one wants to get the number of bytes
	 */
	int getByteCount(int index);

	/**
	 * Returns the minimum possible offset that the page index may represent.
	 */
	long getMinOffset();

	/**
	 * Returns the offset of the page of the given index.
	 * 
	 * @param index
	 *            the index of the page for which one wants to get the offset
	 */
	long getOffset(int index);

	/**
	 * Returns the current value of the number of pages allocated.
	 */
	int getPagesCount();

	/**
	 * Returns the file offset of the postamble data
	 */
	long getPostambleOffset();

	/**
	 * Returns the total size of the data pages.
	 */
	long getTotalPagesSize();

	/**
	 * Returns the type of the page of the given index.
	 * 
	 * @param index
	 *            the index of the page for which one wants to get the type
	 */
	DataPage.Type getType(int index) throws PDOMException;

	/**
	 * Assign a new index for a page of the given type.
	 * 
	 * @param type
	 *            the type of page we want to create
	 * @return the index of the new page
	 */
	int newPageIndex(DataPage.Type type);

	/**
	 * Sets the byteCount of the page of the given index.
	 * 
	 * @param index
	 *            the index of the page
	 * @param byteCount
	 *            the byte count
	 */
	void setByteCount(int index, int byteCount) throws PDOMException;

}
