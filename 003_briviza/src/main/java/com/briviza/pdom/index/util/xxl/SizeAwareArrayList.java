/*
 * Keeps a running byte-size estimate of the list's contents together with a changed flag. Each
 * add, set and remove adjusts the estimate through the descriptor. Elements that are
 * SizeObservable get this list as their observer, so their own growth or shrinkage arrives through
 * sizeChanged. The flag is raised by adds, removals, sets, clears and reported size changes, and
 * stays raised until resetHasChangedFlag is called.
 */
package com.briviza.pdom.index.util.xxl;

import com.briviza.pdom.index.impl.btree.IndexableDescriptor;
import com.briviza.pdom.index.impl.xxl.indexStructures.PDOMTree;

import java.util.ArrayList;
import java.util.Collection;

public class SizeAwareArrayList<T> extends ArrayList<T> implements SizeObserver {

	/** Descriptor. */
	private final IndexableDescriptor mDescriptor;
	
	/**
	 * Level 0 means the elements are plain objects sized with getObjectSize. Any other level means
	 * they must be PDOMTree.IndexEntry values sized with getIndexEntrySize, so adding anything
	 * else there fails with a ClassCastException.
	 */
	private final int mLevel;

	/** The object size. */
	private int mByteSize;

	/** True if object has changed. */
	private boolean hasChanged = false;

	/**
	 * Constructor.
	 */
	public SizeAwareArrayList(final IndexableDescriptor pDescriptor, int pLevel) {
		mDescriptor = pDescriptor;
		mLevel = pLevel;
		// 6 is the size of an empty list, and clear restores it. Example: adding an element the
		// descriptor sizes at 10 gives 16, and if that element later reports a growth of 3 the
		// total becomes 19.
		mByteSize = 6;
	}

	@Override
	public void add(int index, T element) {
		super.add(index, element);
		if (element instanceof SizeObservable) {
			((SizeObservable) element).setSizeObserver(this);
		}
		addSize(element);
	}

	@Override
	public boolean add(T element) {
		boolean lReturn = super.add(element);
		if (element instanceof SizeObservable) {
			((SizeObservable) element).setSizeObserver(this);
		}
		addSize(element);
		return lReturn;
	}

	@Override
	public boolean addAll(Collection<? extends T> elements) {
		boolean lReturn = super.addAll(elements);
		// The loop runs over the argument rather than the list, so only the newly added elements
		// are registered and counted. An empty argument leaves the size and the flag untouched.
		for (Object lObject : elements) {
			if (lObject instanceof SizeObservable) {
				((SizeObservable) lObject).setSizeObserver(this);
			}
			addSize(lObject);
		}
		return lReturn;
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> elements) {
		boolean lReturn = super.addAll(index, elements);

		for (Object lObject : elements) {
			if (lObject instanceof SizeObservable) {
				((SizeObservable) lObject).setSizeObserver(this);
			}
			addSize(lObject);
		}
		return lReturn;
	}

	@Override
	public void clear() {

		// Observers are detached first so that former elements no longer report to this list.
		// Sizes are not subtracted one by one because the total is reset to its base afterwards.
		for (int i = 0; i < this.size(); i++) {

			Object lObject = this.get(i);

			if (lObject instanceof SizeObservable) {
				((SizeObservable) lObject).removeSizeObserver(this);
			}
		}

		super.clear();
		mByteSize = 6;
		hasChanged = true;
	}

	/**
	 * Returns the byte size of the potential payload.
	 * 
	 * @return
	 */
	public int getByteSize() {
		return mByteSize;
	}

	/**
	 * Returns true if there have been changes since lasttime.
	 * 
	 * @return
	 */
	public boolean hasChanged() {
		return hasChanged;	}

	@Override
	public T remove(int index) {
		Object lRemoved = super.remove(index);
		if (lRemoved instanceof SizeObservable) {
			((SizeObservable) lRemoved).removeSizeObserver(this);
		}
		removeSize(lRemoved);
		return (T) lRemoved;

	}

	@Override
	public boolean remove(Object object) {
		boolean removed = super.remove(object);
		// Size and observer are adjusted only when an equal element was found, so removing an
		// absent object leaves the estimate and the flag unchanged.
		if (removed) {
			if (object instanceof SizeObservable) {
				((SizeObservable) object).removeSizeObserver(this);
			}
			removeSize(object);
		}

		return removed;
	}

	/**
	 * Resets the flag <code>hasChanged</code>.
	 */
	public void resetHasChangedFlag() {
		hasChanged = false;
	}

	@Override
	public T set(int index, T element) {
		// The replaced element is detached and subtracted before the new one is registered and
		// added, so the estimate reflects only the new occupant.
		Object lReturn = super.set(index, element);
		if (lReturn instanceof SizeObservable) {
			((SizeObservable) lReturn).removeSizeObserver(this);
		}
		removeSize(lReturn);

		if (element instanceof SizeObservable) {
			((SizeObservable) element).setSizeObserver(this);
		}
		addSize(element);

		return (T) lReturn;
	}

	@Override
	public void sizeChanged(int delta) {
		mByteSize += delta;
		hasChanged = true;
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		// Sizes are read while the elements are still in place, which is why this runs before the
		// superclass removes the range; toIndex is exclusive.
		for (int i = fromIndex; i < toIndex; i++) {
			Object lObject = this.get(i);
			if (lObject instanceof SizeObservable) {
				((SizeObservable) lObject).removeSizeObserver(this);
			}
			this.removeSize(lObject);
		}
		super.removeRange(fromIndex, toIndex);
	}

	/**
	 * Mirror of removeSize, and both mark the list as changed.
	 */
	private void addSize(Object pObject) {
		if (mLevel == 0) {
			mByteSize += mDescriptor.getObjectSize(pObject);
		}
		else {
			mByteSize += mDescriptor.getIndexEntrySize((PDOMTree.IndexEntry) pObject);
		}
		hasChanged = true;
	}

	private void removeSize(Object pObject) {
		if (mLevel == 0) {
			mByteSize -= mDescriptor.getObjectSize(pObject);
		}
		else {
			mByteSize -= mDescriptor.getIndexEntrySize((PDOMTree.IndexEntry) pObject);
		}
		hasChanged = true;
	}
}
