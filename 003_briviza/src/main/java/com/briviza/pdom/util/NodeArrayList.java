package com.briviza.pdom.util;

/**
 * A light constituent of a document representing the mapping between an array of nodes
 * of any type and their corresponding oids.
 * 
 */
public class NodeArrayList {
	
	public final static int DEFAULT_SIZE = 16;
	
	public static final int INDEX_NOT_FOUND = -1;
	
	//-------------------------------- instance variables -------------------------------
	
	private byte[] mTypes;
	private long[] mOids;
	
	/**
	 * Number of used slots. The arrays can be longer, and slots past it hold stale values.
	 */
	private int nmSize;
	
	public NodeArrayList(final int size) throws IllegalArgumentException {
		mTypes = new byte [size];
		mOids = new long [size];
	}
	
	public NodeArrayList(final long[] oids, final byte[] types) {
		set (oids,types);
	}
	
	/**
	 * Inserts the specified element at the specified position in this object. Shifts the element currently at that position
	 * (if any) and any subsequent elements to the right (adds one to their indices)
	 * @param atIndex - the index at which the specified element is to be inserted
	 * @param nodeOid - the oid of the node to add
	 * @param nodeType - the type of the node to add
	 * @throws IndexOutOfBoundsException
	 */
	public void add (final int atIndex, final long nodeOid, final byte nodeType) throws IndexOutOfBoundsException {

		// atIndex must be below size(), so this cannot append or insert into an empty list;
		// add(oid, type) does that.
		checkIndex (atIndex);
		
		ensureCapacity(nmSize + 1);
		
		// The shift runs after growth, so there is room for the element moved past the old end.
		System.arraycopy(mTypes, atIndex, mTypes, atIndex + 1, nmSize - atIndex);
		System.arraycopy(mOids, atIndex, mOids, atIndex + 1, nmSize - atIndex);

		mTypes[atIndex] = nodeType;
		mOids[atIndex] = nodeOid;
		
		nmSize++;
	}

	/**
	 * Appends the specified element at the end of this object.
	 * 
	 * @param nodeOid - the oid of the node to add
	 * @param nodeType - the type of the node to add
	 * @return always true
	 */
	public boolean add (final long nodeOid, final byte nodeType) {

		ensureCapacity(nmSize + 1);
		
		mTypes[nmSize] = nodeType;
		mOids[nmSize] = nodeOid;
		
		nmSize++;
		
		return true;
	}

	/**
	 * Returns the oid of the element at the specified position.
	 */
	public final long getOid(final int atIndex) throws IndexOutOfBoundsException {
		
		checkIndex(atIndex);
		
		return mOids[atIndex];
	}

	/**
	 * Returns the type of the element at the specified position.
	 */
	public final byte getType(final int atIndex) throws IndexOutOfBoundsException {
		
		checkIndex(atIndex);
		
		return mTypes[atIndex];
	}

	/**
	 * Returns the index of the element in this object. Returns -1 if this object does not contain the element. More precisely, it returns 
	 * the lowest index i such that (nodeOid == mOids[i])
	 */
	public final int indexOf(final long nodeOid) {
		
		for (int i=0;i< nmSize;i++) {
			if (nodeOid == mOids[i]) {
				return i;
			}
		}
		return INDEX_NOT_FOUND;
	}

	/**
	 * Removes the element at the specified position in this object. Shifts any subsequent elements to the left
	 * (subtracts one from their indices).
	 */
	public final void remove(final int atIndex) throws IndexOutOfBoundsException {

		checkIndex(atIndex);
		
		// For example, with size 5 and index 1, elements 2 to 4 move left by one, three each.
		final int numMoved = nmSize - atIndex - 1;
		
        if (numMoved > 0) {
            System.arraycopy(mTypes, atIndex+1, mTypes, atIndex, numMoved);
            System.arraycopy(mOids, atIndex+1, mOids, atIndex, numMoved);
        }
        
        // The freed last slot is not cleared.
        nmSize--;
	}

	/**
	 * Removes all of the elements from this object. The object will be empty after this call returns.
	 */
	public final void removeAll () {
		// Capacity and old contents stay; only the count is reset.
		nmSize = 0;
	}
		
	/**
	 * Replaces this object with the given array of nodes.
	 */
	public void set (final long[] oids, final byte[] types) {

		// The given arrays are kept, not copied. Size follows types, so oids must be at least as
		// long.
		nmSize = types.length;
		
		mTypes = types;
		mOids = oids;
	}

	/**
	 * Returns the number of elements in this object.
	 */
	public int size () {
		return nmSize;
	}

	//------------------------------- private methods ----------------------------------------------
	
	private final void checkIndex (final int checkedIndex) throws IndexOutOfBoundsException {
		
		if ((checkedIndex >= 0) && (checkedIndex<nmSize)) {
			return;
		}
		throw new IndexOutOfBoundsException ("The given index ("+checkedIndex+") is either negative or greater that this object's size (" + nmSize + ")");
	}
	
	private final void ensureCapacity(final int minCapacity) {

		final int lOldCapacity = mTypes.length;
        if (minCapacity > lOldCapacity) {
        	
    		final byte[] lTypes = mTypes;
            final long[] lOids = mOids;            
            // Grows by half plus one, so 16 gives 25 and 0 gives 1. minCapacity wins when it is
            // larger.
            final int newCapacity = (lOldCapacity * 3)/2 + 1;
            
            mTypes = new byte[((newCapacity < minCapacity) ? minCapacity:newCapacity)];
            mOids = new long[((newCapacity < minCapacity) ? minCapacity:newCapacity)];
            
			System.arraycopy(lTypes, 0, mTypes, 0, nmSize);
			System.arraycopy(lOids, 0, mOids, 0, nmSize);
        }
    }	
	/**
	 * A shared empty instance. Adding or setting throws, and getters and remove throw
	 * IndexOutOfBoundsException because the size is 0.
	 */
	public static final NodeArrayList EMPTY_NODE_ARRAY_LIST = new NodeArrayList(0) {
		
		@Override
		public void add(int atIndex, long nodeOid, byte nodeType) throws UnsupportedOperationException {
			throw new UnsupportedOperationException ("This object is read-only. ");
		}
		
		@Override
		public boolean add(long nodeOid, byte nodeType) throws UnsupportedOperationException {
			throw new UnsupportedOperationException ("This object is read-only. ");
		}
		
		@Override
		public void set(long[] oids, byte[] types) throws UnsupportedOperationException {
			throw new UnsupportedOperationException ("This object is read-only. ");
		}

		@Override
		public int size() {
			return 0;
		}
	};
}
