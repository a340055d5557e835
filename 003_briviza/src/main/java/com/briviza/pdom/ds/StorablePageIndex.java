/*
 * Keeps the table of where each data page lives in the file: for every page index, its start
 * offset, byte count and type. Besides the array indexed by page index, the entries form a doubly
 * linked list in file order through previous and next. lastPageIndex is the tail, and the
 * postamble sits just after the tail's end. newPageIndex appends a page at the postamble, and
 * setByteCount lays a resized page out again, either where it is or at the tail, marking the index
 * dirty with the context. write and read serialize the list from tail to head so that read can
 * rebuild the links.
 */
package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.StorableData;

import java.nio.ByteBuffer;

public final class StorablePageIndex<T_DataPage extends DataPage<StorableData>>
implements PageIndex, Writable, Readable {

	private PageInfo pages[];
	private int pagesCount = 0;

	private static final int SIZE_INCREMENT = 5;
	private Context mContext;
	private static final int SIZE_INCREMENT_FACTOR = 2;
	private static final boolean DEV_TRACE_UPDATES = false;
	private static final boolean DEV_CHECK_UPDATE_ARGUMENTS = false;

	/**
	 * The index starts empty: the postamble sits at the first offset available to pages, and there
	 * is no last page.
	 */
	public StorablePageIndex(final Context context, final long postamblOffset) {
		this.mContext = context;
		this.minPageOffset = postamblOffset;
		this.pages = new PageInfo[0];
		this.pagesCount = 0;
		this.postambleOffset = this.minPageOffset;
		this.lastPageIndex = INVALID_PAGE_INDEX;
	}

	public int getByteCount() {
		// Two ints head the table, a size field and the page count, followed by one fixed-size
		// entry per page.
		return 4 + 4 // page header
			+ this.pagesCount
			* ENTRY_SIZE // <page-index (long) start offset (int) size> for each page
		;
	}

	public int getByteCount(final int dataPageIndex) {
		return this.pages[dataPageIndex].byteCount;
	}

	public long getMinOffset() {
		return this.minPageOffset;
	}

	public long getOffset(final int dataPageIndex) {
		return this.pages[dataPageIndex].startOffset;
	}

	public int getPagesCount() {
		return this.pagesCount;
	}

	public long getPostambleOffset() {
		return this.postambleOffset;
	}

	public long getTotalPagesSize() {
		return this.totalPageSize;
	}

	private final long minPageOffset;

	private long postambleOffset;

	/**
	 * Index of the page stored last in the file, or -1 when there is none.
	 */
	private int lastPageIndex;

	public DataPage.Type getType(final int dataPageIndex)
	throws PDOMException {
		// An index past the array fails as a usage PDOMException that carries the context URI.
		if (dataPageIndex >= this.pages.length) {
			throw new PDOMException(this.mContext.getUri(), ExceptionSource.CAUSE.USAGE,
				"This persistency does not contain the page " + dataPageIndex);
		}
		return this.pages[dataPageIndex].type;
	}

	private long totalPageSize;

	public int newPageIndex(final DataPage.Type dataType) {
		ensureCapacity(this.pagesCount + 1);
		// The new page starts at the current postamble with byte count -1, meaning it has no size
		// yet; the postamble moves only when setByteCount sizes the page. The page is linked after
		// the current tail and becomes the new tail.
		this.pages[this.pagesCount] = new PageInfo(this.postambleOffset,
			-1, dataType);
		if (this.lastPageIndex != INVALID_PAGE_INDEX) {
			this.pages[this.lastPageIndex].next = this.pagesCount;
		}
		this.pages[this.pagesCount].previous = this.lastPageIndex;
		this.lastPageIndex = this.pagesCount;
		this.pagesCount++;

		return this.lastPageIndex;
	}

	public void notifyFlushed() throws PDOMException {
		this.mContext.setClean(this);
	}

	public void read(final ByteBuffer in) {
		// The leading size field is read only to advance the buffer.
		readByteCount(in);
		final int count = in.getInt();
		// A negative count, or one needing more entry bytes than remain, is rejected before the
		// array is allocated from it.
		if (count < 0 || count > in.remaining() / ENTRY_SIZE) {
			throw new IllegalArgumentException("Invalid pages count " + count);
		}
		this.pagesCount = count;
		this.pages = new PageInfo[this.pagesCount];
		final DataPage.Type[] types = DataPage.Type.values();
		int nextPageIdx = INVALID_PAGE_INDEX;
		this.totalPageSize = 0;
		this.lastPageIndex = INVALID_PAGE_INDEX;
		// Entries were written from tail to head, so each entry read comes just before, in file
		// order, the one read before it; i only counts iterations and is not the page index.
		for (int i = this.pagesCount - 1; i >= 0; i--) {

			final int pageIndex = in.getInt();
			final long offset = in.getLong();
			final int byteCount = in.getInt();
			final byte typeOrdinal = in.get();
			// Each stored page index must fall within the count and appear only once.
			if (pageIndex < 0 || pageIndex >= this.pagesCount
				|| this.pages[pageIndex] != null) {
				throw new IllegalArgumentException("Invalid page index " + pageIndex);
			}
			if (typeOrdinal < 0 || typeOrdinal >= types.length) {
				throw new IllegalArgumentException("Invalid page type " + typeOrdinal
					+ " for page " + pageIndex);
			}
			final DataPage.Type dataType = types[typeOrdinal];
			this.totalPageSize += byteCount;
			this.pages[pageIndex] = new PageInfo(offset, byteCount, dataType);
			this.pages[pageIndex].next = nextPageIdx;
			// The first entry read has no successor and becomes the tail; each later one becomes
			// the previous of the entry read just before it. For example, entries 2, 0, 1 give the
			// file order 1, 0, 2 with tail 2.
			if (nextPageIdx == INVALID_PAGE_INDEX) {
				this.lastPageIndex = pageIndex;
			} else {
				this.pages[nextPageIdx].previous = pageIndex;
			}
			nextPageIdx = pageIndex;
		}
		if (this.lastPageIndex != INVALID_PAGE_INDEX) {
			this.pages[this.lastPageIndex].next = INVALID_PAGE_INDEX;
			// The postamble is recomputed from the tail's end, or falls back to the minimum offset
			// when no pages were read.
			updatePostambleOffset();
		} else {
			this.postambleOffset = this.minPageOffset;
		}
	}

	public int readByteCount(final ByteBuffer in) {
		final int byteCount = in.getInt();
		// Returns the size including the 4-byte length field itself.
		return 4 + byteCount; // 4 for byteCount size
	}

	public void setByteCount(final int pageIndex, int byteCount)
		throws PDOMException {
		final PageInfo pageInfo = this.pages[pageIndex];
		// Nothing changes when the size is the same and the page already has an offset.
		if (byteCount != pageInfo.byteCount
			|| pageInfo.startOffset == -1L) {
			setHasChanged();
			if (byteCount > pageInfo.byteCount) {
				// The tail can grow in place because only the postamble follows it.
				if(pageIndex == this.lastPageIndex) {
					//on dernière page
					if (pageInfo.startOffset == -1L) {
						pageInfo.startOffset = this.postambleOffset;
					}
				} else {
					//page nouvelle ou étendue
					long pageStartOffset = 0;
					// A growing page that is not the tail is placed right after its predecessor if
					// it still fits before its successor; otherwise it is unlinked and appended at
					// the postamble. Example: the predecessor ends at 500 and the successor starts
					// at 700, so 150 bytes go at 500, while 200 or more move to the postamble
					// because the comparison is strict.
					final int previousPageIndex = pageInfo.previous;
					if (previousPageIndex == INVALID_PAGE_INDEX) {
						pageStartOffset = getMinOffset();
					} else {
						pageStartOffset = this.pages[previousPageIndex].startOffset
							+ this.pages[previousPageIndex].byteCount;
					}
					if(byteCount < this.pages[pageInfo.next].startOffset - pageStartOffset) {
						//on peut rester à l'emplacement courant il y a assez de place
						pageInfo.startOffset = pageStartOffset;
					} else {
						//on doit déplacer l'élément
						if (previousPageIndex != INVALID_PAGE_INDEX) {
							// Unlinking joins the predecessor and the successor directly.
							this.pages[previousPageIndex].next = pageInfo.next;
						}
						this.pages[pageInfo.next].previous = previousPageIndex;

						// The old postamble becomes the page's start, and updatePostambleOffset
						// below moves the postamble past it.
						pageInfo.startOffset = this.postambleOffset;
						pageInfo.next = INVALID_PAGE_INDEX;
						pageInfo.previous = this.lastPageIndex;
						this.pages[this.lastPageIndex].next = pageIndex;

						this.lastPageIndex = pageIndex;
					}
				}
			} else {
				//page plus petite
				if (pageInfo.previous != INVALID_PAGE_INDEX) {
					// A shrinking page, or one of unchanged size without an offset yet, slides
					// back to the end of its predecessor, or to the minimum offset when it comes
					// first.
					pageInfo.startOffset = this.pages[pageInfo.previous].startOffset
						+ this.pages[pageInfo.previous].byteCount;
				} else {
					pageInfo.startOffset = this.minPageOffset;
				}
			}
			// The max with 0 counts the -1 of a never-sized page as zero, so a new 100-byte page
			// adds exactly 100 to the total.
			this.totalPageSize += byteCount - Math.max(pageInfo.byteCount, 0);
			pageInfo.byteCount = byteCount;
			updatePostambleOffset();
		}
	}

	public void setHasChanged() throws PDOMException {
		this.mContext.setDirty(this);
	}

	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(getClass().getName()).append(" pages-count=").append(this.pagesCount);
		buffer.append(" last-page-index=").append(this.lastPageIndex);
		buffer.append(" postamble-offset=").append(this.postambleOffset);
		buffer.append(" data-length=").append(this.pages.length).append("\ndata:");
		for (int i = 0; i < this.pagesCount; i++) {
			buffer.append("#").append(i).append(" ");
			if (this.pages[i] == null) {
				buffer.append(" -null");
			} else {
				buffer.append(this.pages[i].toString());
			}
			buffer.append("\n");
		}
		return buffer.toString();
	}

	public void write(final ByteBuffer out) {
		// The size field excludes its own 4 bytes, and readByteCount adds them back.
		out.putInt(getByteCount() - 4);
		out.putInt(this.pagesCount);
		//Writing page indexes in inverted order to reorder them
		if(this.pagesCount > 0) {
			// Entries are written from the tail back through previous, so the file order is stored
			// reversed, and read depends on that order to relink the pages.
			PageInfo curInfo = this.pages[this.lastPageIndex];
			out.putInt(this.lastPageIndex);
			out.putLong(curInfo.startOffset);
			out.putInt(curInfo.byteCount);
			out.put((byte) curInfo.type.ordinal());
			while (curInfo.previous != INVALID_PAGE_INDEX) {
				out.putInt(curInfo.previous);
				out.putLong(this.pages[curInfo.previous].startOffset);
				out.putInt(this.pages[curInfo.previous].byteCount);
				out.put((byte) this.pages[curInfo.previous].type.ordinal());

				curInfo = this.pages[curInfo.previous];
			}
		}
	}

	void setContext(final Context context) {
		this.mContext = context;
	}

	void empty() {
		// Resets to the state of a freshly built index; only minPageOffset is kept.
		this.pagesCount = 0;
		this.pages = new PageInfo[0];
		this.lastPageIndex = INVALID_PAGE_INDEX;
		this.postambleOffset = this.minPageOffset;
		this.totalPageSize = 0;
	}

	/**
	 * This only unlinks the page from the file-order list, the postamble following the new last
	 * page. Its array entry and pagesCount are left unchanged.
	 */
	void remove(final int pageIndex) {
		final PageInfo pageInfo = this.pages[pageIndex];
		final int prevPageIdx = pageInfo.previous;
		// Removing the tail makes its predecessor the tail and recomputes the postamble from it,
		// or resets the postamble to the minimum offset when no linked page remains.
		if (this.lastPageIndex == pageIndex) {
			this.lastPageIndex = prevPageIdx;
			if (prevPageIdx != INVALID_PAGE_INDEX) {
				updatePostambleOffset();
			} else {
				this.postambleOffset = this.minPageOffset;
			}
		}
		if (prevPageIdx != INVALID_PAGE_INDEX) {
			this.pages[prevPageIdx].next = pageInfo.next;
		}
		if (pageInfo.next != INVALID_PAGE_INDEX) {
			this.pages[pageInfo.next].previous = prevPageIdx;
		}
	}

	private void checkConsistency() {
		// Walks the list from tail to head, checking for self-links, unassigned offsets, offsets
		// running backwards, one-sided links and overlapping pages, then checks that the walk
		// counted pagesCount pages.
		int prevPageIdx = this.lastPageIndex;
		int countedPagesCount = 0;
		while (prevPageIdx != INVALID_PAGE_INDEX) {
			if (this.pages[prevPageIdx].previous == prevPageIdx) {
				throw new AssertionError("Previous to #" + prevPageIdx
					+ " is current page.");
			}
			if (this.pages[prevPageIdx].next == prevPageIdx) {
				throw new AssertionError("Next to #" + prevPageIdx
					+ " is current page.");
			}

			if (this.pages[prevPageIdx].startOffset == -1L) {
				throw new AssertionError("Invalid offset (-1 for page " + prevPageIdx);
			}

			prevPageIdx = this.pages[prevPageIdx].previous;
			if (prevPageIdx != INVALID_PAGE_INDEX) {
				if (this.pages[this.pages[prevPageIdx].next].startOffset
					< this.pages[prevPageIdx].startOffset) {
					throw new AssertionError("Page " + prevPageIdx
						+ " next starts at "
						+ this.pages[this.pages[prevPageIdx].next].startOffset
						+ ", before itself (" + this.pages[prevPageIdx].startOffset + ")");
				}
				if (prevPageIdx != this.pages[this.pages[prevPageIdx].next].previous) {
					throw new AssertionError("Wrong linking : page " + prevPageIdx
						+ " next is page "
						+ this.pages[prevPageIdx].next
						+ " which previous is " + this.pages[this.pages[prevPageIdx].next].previous
						+ " instead of itself ");
				}
				if (this.pages[prevPageIdx].startOffset
					+ this.pages[prevPageIdx].byteCount
					> this.pages[this.pages[prevPageIdx].next].startOffset) {
					throw new AssertionError("Page " + prevPageIdx
						+ " overlaps page " + this.pages[prevPageIdx].next);
				}
			}
			countedPagesCount++;
		}
		if (countedPagesCount != this.pagesCount) {
			throw new AssertionError("Wrong pages count : " + countedPagesCount
				+ " instead of " + this.pagesCount);
		}
	}

	private void ensureCapacity(final int minDataIndex) {
		// The array grows once minDataIndex reaches its length, to the larger of length plus 5 and
		// twice the length, so 0 becomes 5, 5 becomes 10 and 10 becomes 20. Because newPageIndex
		// passes pagesCount + 1, growth happens while one slot is still free.
		if (minDataIndex >= this.pages.length) {
			final PageInfo oldData[] = this.pages;
			final int oldSize = this.pages.length;
			this.pages = new PageInfo[Math.max(this.pages.length + SIZE_INCREMENT,
				this.pages.length * SIZE_INCREMENT_FACTOR)];
			System.arraycopy(oldData, 0, this.pages, 0, oldSize);
		}
	}

	private void updatePostambleOffset() {
		// The postamble sits right after the tail page, which needs a valid lastPageIndex.
		this.postambleOffset = this.pages[this.lastPageIndex].startOffset
			+ this.pages[this.lastPageIndex].byteCount;
	}

}
