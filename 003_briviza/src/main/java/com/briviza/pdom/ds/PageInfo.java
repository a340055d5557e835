package com.briviza.pdom.ds;

/**
 * Essential page data are its position in the PDOM file, its number of bytes and its type. Additional data are the
 * previous page and next page.
 */
final class PageInfo {

	/**
	 * The offset in file.
	 */
	long startOffset;

	/**
	 * The number of bytes to read from the offset.
	 */
	int byteCount;

	/**
	 * The type of the page.
	 */
	final DataPage.Type type;

	/**
	 * The index of the next page.
	 */
	int next;

	/**
	 * The index of the previous page.
	 */
	int previous;

	/**
	 * A new page starts unlinked, with previous and next set to INVALID_PAGE_INDEX. Its type is
	 * fixed, but offset and byte count may be changed later.
	 */
	public PageInfo(long startOffset, int byteCount, DataPage.Type type) {
		this.startOffset = startOffset;
		this.byteCount = byteCount;
		this.type = type;

		next = PageIndex.INVALID_PAGE_INDEX;
		previous = PageIndex.INVALID_PAGE_INDEX;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("offset=").append(startOffset). //
				append(" size=").append(byteCount).append(" type=").append(type). //
				append(" previous=").append(previous).append(" next=").append(next). //
				toString();
	}
}
