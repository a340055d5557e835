/*
 * Stand-in for the XXL library: an iterator that may also replace the element it returned last.
 */
package xxl.core.cursors;

import java.util.Iterator;

public interface Cursor<E> extends Iterator<E> {

	boolean supportsRemove();

	boolean supportsUpdate();

	/** Replaces the element returned last by next(). */
	void update(E object);
}
