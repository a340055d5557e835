/*
 * Finds and walks fixed-size records that are stored in key order in a file, reading one record at
 * a time instead of loading the file. A record sits at the base offset plus its index times the
 * factory's record size. A binary search over those positions finds a key. Iterator reads records
 * forward from a chosen index through a read-only RandomAccessFile, which it closes after the last
 * record or on an error. The search opens and closes its own file handle on each call.
 */
package com.briviza.pdom.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class SortedDataFile {
	private final long mBaseOffset;
	protected final File mFile;
	/**
	 * Number of records in the file; valid indexes run from 0 to mCount-1.
	 */
	protected final int mCount;
	protected final SortedDataItem.Factory mItemFactory;
	
	public SortedDataFile(final File iFile, final long iBaseOffset,
			final int iCount, final SortedDataItem.Factory iItemFactory) {
		mFile = iFile;
		mBaseOffset = iBaseOffset;
		mCount = iCount;
		mItemFactory = iItemFactory;
	}

	/**
	 * Returns the record whose key equals iKey, or null when the search reports a negative
	 * insertion point; the search adds to the list only on a hit.
	 */
	public SortedDataItem find(final String iKey) throws IOException {
		final List<SortedDataItem> research = new ArrayList<SortedDataItem>(1);
		final int idx = find(iKey, research);
		return idx >= 0 ? research.get(0) : null;
	}

	public class Iterator implements Closeable {
		private int mIndex;
		/**
		 * One record-sized buffer, reused for every read this iterator makes.
		 */
		private byte[] mReadBuffer = new byte[mItemFactory.size()];
		/**
		 * random file access pointer, used to read the file in read only mode
		 */
		private RandomAccessFile mFD = null;

		protected Iterator(final int iIndex) throws IOException {
			mIndex = iIndex;
			// The file is opened only when the start index falls inside the records, so an
			// iterator starting at or past mCount holds no handle and is exhausted from the start.
			if (mIndex < mCount)
				// open the random file access to read only mode
				mFD = new RandomAccessFile(mFile, "r");
		}

		public void close() {
			if (null != mFD) {
				try {
					mFD.close();
				} catch (Exception iIgnored) {
				}
				mFD = null;
				mReadBuffer = null;
			}
		}

		public boolean hasNext() {
			return mIndex < mCount;
		}

		public SortedDataItem next() throws IOException {
			if (mIndex >= mCount) {
				assert mFD == null;
				throw new NoSuchElementException();
			}
			try {
				SortedDataItem aResult = deserialize(mFD, getOffset(mIndex), mReadBuffer);
				mIndex++;
				// Reaching the last record releases the handle at once; a caller that stops
				// earlier must call close, or only finalize will release it.
				if (mIndex == mCount) {
					close();
				}
				return aResult;
			} catch (IOException iExc) {
				close(); // close the allocated resources in case of error
				throw iExc;
			}
		}

		@Override
		protected void finalize() throws Throwable {
			try {
				close();
			} finally {
				super.finalize();
			}
		}
	}

	public Iterator iterator() throws IOException {
		return iterator(0);
	}

	public Iterator iterator(final String iKey) throws IOException {
		// start at the key position, or at its insertion point when it is missing
		int idx = find(iKey, null);
		// A miss comes back as -(insertion point + 1). For example, -3 for a key that belongs
		// between records 1 and 2 maps back to index 2. A key after all records maps to mCount,
		// which gives an empty iterator.
		idx = idx >= 0 ? idx : -idx - 1;
		return iterator(idx);
	}

	public int length() {
		return mCount;
	}

	protected SortedDataItem deserialize(RandomAccessFile mFD, long offset, byte[] mReadBuffer) throws IOException {
		mFD.seek(offset);
		// Reads one record at the offset into the reused buffer, then the factory decodes it from
		// a wrapped view of those bytes.
		mFD.read(mReadBuffer);
		return mItemFactory.deserialize(ByteBuffer.wrap(mReadBuffer));
	}


	protected long getOffset(int mIndex) {
		// The long cast keeps index times size from overflowing int on large files; with base 16
		// and size 8, index 3 gives offset 40.
		return mBaseOffset + (long) mIndex * mItemFactory.size();
	}
	
	private int find(final String iKey, final List<SortedDataItem> rResearch)
			throws IOException {
		// binary search
		RandomAccessFile fd = null;                                   
		try {                                                         
			fd = new RandomAccessFile(mFile, "r");              
			final byte[] buffer = new byte[mItemFactory.size()];         
			int low = 0;                         
			int high = mCount - 1;                                     
			                                                          
			// When the loop ends without a match, low is where iKey would be inserted. It is
			// returned as -(low+1) so that every miss is negative, even one at insertion point 0.
			while (low <= high) {                                     
				// The unsigned shift halves the sum correctly even if low+high overflows int.
				int mid = (low + high) >>> 1;                                 
				SortedDataItem item = deserialize(fd, getOffset(mid), buffer);
				                                                        
				// Depends on the records being sorted in String natural order of their keys; c < 0
				// means the middle record comes before iKey, so the search moves right.
				int c = item.getKey().compareTo(iKey);
				if (c < 0)                                              
					low = mid + 1;                                        
				else if (c > 0)                                         
					high = mid - 1;                                       
				else {                                                  
					if (null != rResearch)                                    
						rResearch.add(item);                                    
					return mid; // key found                                       
				}                                                       
			}                                                         
			// record not found                                       
			return -(low + 1); // as described in java.util.Arrays.binarySearch
		} finally {                                                   
			// ensure that we effectively close the file               
			if (null != fd)                                           
				try {                                                   
					fd.close();                                           
				} catch (Exception iIgnored) {
				}                                                  
			fd = null;                                                
		}                                                             
	}

	private Iterator iterator(final int iIndex) throws IOException {
		return new Iterator(iIndex);
	}

}
