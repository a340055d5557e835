package com.briviza.pdom.index.util.xxl;

import com.briviza.pdom.util.Synchronizable;

import xxl.core.functions.Function;
import xxl.core.io.Buffer;

/**
 * Synchronized buffer uses LRU caching policy. This buffer is used to avoid
 * disk access, it saves object in cache. Object add to buffer becomes fixed, it
 * cannot be flushed to disk without explicit call to unfix method. If a new
 * object has to be added to buffer when capacity is reach, the "Least Recently
 * Used" object is flushed. Buffer keeps an information as whether its object
 * has been recently used, less recently used objects have priority for the
 * next buffer flush.
 * 
 * 
 * 
 */
public class SynchronizedLRUBuffer<OWNER, ID, OBJECT> extends Buffer<OWNER, ID, OBJECT> implements Synchronizable {
	
	/*
	 * -------------------------------------------------------
	 * Attributes 
	 * -------------------------------------------------------
	 */
	 /** The data. */
	private final LRUBufferData mBufferData;
	
	/**
	 * Both executables share mBufferData, so switching mode keeps every cached entry and its fixed
	 * state.
	 */
	private LRUBufferExecutable<OWNER, ID, OBJECT> mExecutable;

	/*
	 * -------------------------------------------------------
	 * Constructors 
	 * -------------------------------------------------------
	 */
	/**
	 * Constructor.
	 * 
	 * @param pCapacity
	 *            The buffer capacity.
	 */
	public SynchronizedLRUBuffer(final int pCapacity) {
		// Parent constructor uses capacity to initiate frames object, here we
		// pass 0
		// since it is useless.
		super(0);

		// Stores buffer data.
		mBufferData = new LRUBufferData(pCapacity);
		
		// The buffer starts in synchronized mode.
		mExecutable = new SynchronizedLRUBufferExecutable<OWNER, ID, OBJECT>(mBufferData);
	}
	
	/*
	 * -------------------------------------------------------
	 * Methods 
	 * -------------------------------------------------------
	 */

	@Override
	public int bytesUsed() {
		return 0;
	}

	@Override
	public int capacity() {
		// This is the map's limit before it evicts. size() can exceed it when fixed entries block
		// eviction.
		return mBufferData.mCapacity;
	}

	@Override
	public boolean contains(final OWNER pPrimaryId, final ID pSecondaryId) {
		// Every Buffer operation goes to the current executable. The shown executables key entries
		// by ID only, and the owner is passed on unused.
		return mExecutable.contains(pPrimaryId, pSecondaryId);
	}

	@Override
	public void checkBuffer() {
		// TODO Not yet implemented
	}

	@Override
	public int fixedSlots() {
		return mBufferData.mFixedSlots;
	}

	@Override
	public void flush(final OWNER pPrimaryId, final ID pSecondaryId) {
		mExecutable.flush(pPrimaryId, pSecondaryId);
	}

	@Override
	public void flushAll(final OWNER pPrimaryId) {
		mExecutable.flushAll(pPrimaryId);
	}

	@Override
	public OBJECT get(final OWNER pPrimaryId, final ID pSecondaryId, final Function<? super ID, ? extends OBJECT> pLoader, final boolean pFix)
					throws IllegalStateException {
		return mExecutable.get(pPrimaryId, pSecondaryId, pLoader, pFix);
	}

	@Override
	public boolean isFixed(final OWNER pPrimaryId, final ID pSecondaryId) {
		return mExecutable.isFixed(pPrimaryId, pSecondaryId);
	}

	@Override
	public void remove(final OWNER pPrimaryId, final ID pSecondaryId) {
		mExecutable.remove(pPrimaryId, pSecondaryId);
	}

	@Override
	public void removeAll(final OWNER pPrimaryId) {
		mExecutable.removeAll(pPrimaryId);
	}

	@Override
	protected Buffer<OWNER, ID, OBJECT>.Slot victim() {
		// TODO Not yet implemented
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.util.Synchronizable#setSynchronizationMode(com.briviza.pdom.util.Synchronizable.MODE)
	 */
	@Override
	public void setSynchronizationMode(MODE mode) {
		// A new executable is built only when the mode actually changes. Any other mode value
		// keeps the current one. Calls already running finish on the executable they started with.
		if (mode == MODE.SYNCHRONIZED) {
			if (!(mExecutable instanceof SynchronizedLRUBufferExecutable))
				mExecutable = new SynchronizedLRUBufferExecutable<OWNER, ID, OBJECT>(mBufferData);
		}
		else if (mode == MODE.UNSYNCHRONIZED) {
			if (!(mExecutable instanceof UnsynchronizedLRUBufferExecutable))
				mExecutable = new UnsynchronizedLRUBufferExecutable<OWNER, ID, OBJECT>(mBufferData);
		}
	}
	
	@Override
	public int size() {
		// Counts every cached entry, fixed or not.
		return mExecutable.size();
	}
	
	@Override
	public void unfix(final OWNER pPrimaryId, final ID pSecondaryId) {
		mExecutable.unfix(pPrimaryId, pSecondaryId);
	}

	@Override
	public void update(final OWNER pPrimaryId, final ID pSecondaryId, final OBJECT pObject, final Function<Object, ?> pFlush, final boolean pFix)
					throws IllegalStateException {
		mExecutable.update(pPrimaryId, pSecondaryId, pObject, pFlush, pFix);
	}
}
