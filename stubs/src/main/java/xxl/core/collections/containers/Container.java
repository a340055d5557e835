/*
 * Stand-in for the XXL library: stores objects under ids it hands out. "unfix" tells a buffering
 * container that the caller no longer holds the object.
 */
package xxl.core.collections.containers;

import java.util.Iterator;
import java.util.NoSuchElementException;

import xxl.core.functions.Function;
import xxl.core.io.converters.FixedSizeConverter;

public interface Container {

	Object get(Object id) throws NoSuchElementException;

	Object get(Object id, boolean unfix) throws NoSuchElementException;

	Object insert(Object object);

	Object insert(Object object, boolean unfix);

	/** @return a new id, under which nothing is stored yet */
	Object reserve(Function getObject);

	void update(Object id, Object object) throws NoSuchElementException;

	void update(Object id, Object object, boolean unfix) throws NoSuchElementException;

	void remove(Object id) throws NoSuchElementException;

	boolean contains(Object id);

	boolean isUsed(Object id);

	Iterator ids();

	int size();

	int getIdSize();

	FixedSizeConverter objectIdConverter();

	void unfix(Object id) throws NoSuchElementException;

	void flush();

	void close();

	void clear();
}
