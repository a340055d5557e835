/*
 * Stand-in for the XXL library: a cursor computing its elements one ahead, through
 * hasNextObject() and nextObject().
 */
package xxl.core.cursors;

import java.util.NoSuchElementException;

public abstract class AbstractCursor<E> implements Cursor<E> {

	private boolean computed;
	private boolean hasNext;
	/** true between next() and the next call of hasNext(), remove() or update() */
	private boolean returned;

	/** @return true if one more element can be taken by nextObject(); it may be called several times */
	protected abstract boolean hasNextObject();

	protected abstract E nextObject();

	@Override
	public boolean hasNext() {
		if (!computed) {
			hasNext = hasNextObject();
			computed = true;
		}
		return hasNext;
	}

	@Override
	public E next() {
		if (!hasNext())
			throw new NoSuchElementException();
		computed = false;
		returned = true;
		return nextObject();
	}

	/** Checks that an element may be removed; subclasses remove it after calling this. */
	@Override
	public void remove() throws UnsupportedOperationException, IllegalStateException {
		if (!supportsRemove())
			throw new UnsupportedOperationException();
		if (!returned)
			throw new IllegalStateException();
		returned = false;
		computed = false;
	}

	/** Checks that the element returned last may be replaced; subclasses replace it after calling this. */
	@Override
	public void update(E object) throws UnsupportedOperationException, IllegalStateException {
		if (!supportsUpdate())
			throw new UnsupportedOperationException();
		if (!returned)
			throw new IllegalStateException();
		computed = false;
	}

	@Override
	public boolean supportsRemove() {
		return false;
	}

	@Override
	public boolean supportsUpdate() {
		return false;
	}
}
