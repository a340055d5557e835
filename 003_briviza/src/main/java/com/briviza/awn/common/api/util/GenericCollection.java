package com.briviza.awn.common.api.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Generic Collection. Collection using two points of view, based on used <code>equals</code> method.<br/>
 * Usage exemple:
 * 
 * <pre>
 * // compare content.
 * GenericCollection&lt;A&gt; setA = new GenericCollection&lt;A&gt;(new GenericObjectIncludeFieldFilter(&quot;value&quot;));
 * setA.add(a1);
 * setA.add(a1);
 * setA.add(a2);
 * 
 * List&lt;A&gt; listA = new ArrayList&lt;A&gt;();
 * listA.addAll(setA);
 * 
 * // compare content and id.
 * GenericCollection&lt;A&gt; setA = new GenericCollection&lt;A&gt;();
 * setA.add(a1);
 * setA.add(a1);
 * setA.add(a2);
 * 
 * List&lt;A&gt; listA = new ArrayList&lt;A&gt;();
 * listA.addAll(setA);
 * </pre>
 * 
 * @param <T>
 *            the collection type
 */
public class GenericCollection<T> extends AbstractCollection<T> {

	/**
	 * Private implementation of iterator.
	 */
	private class Itr implements Iterator<T> {

		/**
		 * iterator on list.
		 */
		private final Iterator<GenericObject<T>> baseIterator;

		/**
		 * Create this iterator.
		 * 
		 * @param baseIterator
		 *            the list iterator
		 */
		public Itr(final Iterator<GenericObject<T>> baseIterator) {
			this.baseIterator = baseIterator;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.util.Iterator#hasNext()
		 */
		@Override
		public boolean hasNext() {
			return baseIterator.hasNext();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.util.Iterator#next()
		 */
		@Override
		public T next() {
			// Unwraps the stored GenericObject; remove deletes it from the backing list.
			return baseIterator.next().getObject();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.util.Iterator#remove()
		 */
		@Override
		public void remove() {
			baseIterator.remove();
		}
	}

	/** internal collection. */
	private final List<GenericObject<T>> list = new ArrayList<GenericObject<T>>();

	/**
	 * By default no field is excluded, so elements are compared on all their fields by reflection,
	 * not by T.equals.
	 */
	private GenericObjectFieldFilter fieldFilter = new GenericObjectExcludeFieldFilter();

	/** Creates a new collection with no defined filter. */
	public GenericCollection() {
		super();
	}

	/**
	 * Create this set with some initial values.
	 * 
	 * @param arg
	 *            the initial content
	 */
	public GenericCollection(final Collection<T> arg) {
		super();
		// add always appends, so adding a1 twice gives size 2.
		addAll(arg);
	}

	/**
	 * Creates a new collection with a defined filter.
	 * 
	 * @param fieldFilter
	 *            the filter used to compare two elements of the collection only on filtered fields
	 */
	public GenericCollection(final GenericObjectFieldFilter fieldFilter) {
		super();
		this.fieldFilter = fieldFilter;
	}

	/**
	 * Creates a new collection with a defined filter and some initial values.
	 * 
	 * @param fieldFilter
	 *            the filter used to compare two elements of the collection only on filtered fields
	 * @param arg
	 *            the initial content
	 */
	public GenericCollection(final GenericObjectFieldFilter fieldFilter, final Collection<T> arg) {
		super();
		// The filter must be set before addAll, because add wraps each element with the current
		// filter.
		this.fieldFilter = fieldFilter;
		addAll(arg);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.AbstractCollection#add(java.lang.Object)
	 */
	@Override
	public boolean add(final T arg) {
		// A null argument is wrapped as well, giving a GenericObject that holds null.
		return list.add(buildGenericObject(arg));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.AbstractCollection#contains(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean contains(final Object arg) {
		Iterator<GenericObject<T>> iterator = list.iterator();

		if (arg == null) {
			while (iterator.hasNext()) {
				if (iterator.next().getObject() == null) {
					return true;
				}
			}
			return false;
		}
		boolean result = false;
		while (iterator.hasNext()) {
			// Matching uses reflection on the non-excluded fields, and the whole list is scanned.
			if (iterator.next().equals(buildGenericObject((T) arg))) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.AbstractCollection#iterator()
	 */
	@Override
	public Iterator<T> iterator() {
		return new Itr(this.list.iterator());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.AbstractCollection#remove(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(final Object arg) {

		Iterator<GenericObject<T>> iterator = list.iterator();

		if (arg == null) {
			while (iterator.hasNext()) {
				if (iterator.next().getObject() == null) {
					iterator.remove();
					return true;
				}
			}
			return false;
		}
		boolean result = false;
		while (iterator.hasNext()) {
			// Removes every matching element, not just the first: two equal elements both go in
			// one call.
			if (iterator.next().equals(buildGenericObject((T) arg))) {
				iterator.remove();
				result = true;
			}
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.AbstractCollection#removeAll(java.util.Collection)
	 */
	@Override
	public boolean removeAll(final Collection<?> arg) {
		boolean result = false;
		for (Object e : arg) {
			// An element that is not found is skipped, leaving the result unchanged.
			if (contains(e)) {
				remove(e);
				result = true;
			}
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.AbstractCollection#retainAll(java.util.Collection)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean retainAll(final Collection<?> arg) {
		boolean result = false;
		// The argument is rewrapped with this collection's filter, so membership follows the same
		// field rules as here.
		GenericCollection<T> argSet = new GenericCollection<T>(this.fieldFilter, (Collection<T>) arg);
		Iterator<T> iterator = iterator();
		while (iterator.hasNext()) {
			if (!argSet.contains(iterator.next())) {
				iterator.remove();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Clear the given collection, then fill it with the content of this collection, in iteration order.
	 * 
	 * @param aCollection
	 *            the collection to fill
	 */
	public void reverse(final Collection<T> aCollection) {
		// aCollection must not be this collection, because clear would empty it before anything is
		// copied.
		aCollection.clear();
		for (T one : this) {
			aCollection.add(one);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.AbstractCollection#size()
	 */
	@Override
	public int size() {
		return list.size();
	}

	/**
	 * Build a {@link GenericObject} from the given T object and the list filter.
	 * 
	 * @param argObj
	 *            the object to use as the internal content of the {@link GenericObject}
	 * @return a {@link GenericObject} using given data
	 */
	@SuppressWarnings("unchecked")
	private GenericObject<T> buildGenericObject(final Object argObj) {
		// Replaces the default exclude filter that GenericObject(T) installs.
		GenericObject<T> result = new GenericObject<T>((T) argObj);
		result.setFieldFilter(fieldFilter);
		return result;
	}
}
