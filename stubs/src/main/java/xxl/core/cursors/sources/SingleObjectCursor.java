/*
 * Stand-in for the XXL library: a cursor giving one object.
 */
package xxl.core.cursors.sources;

import xxl.core.cursors.AbstractCursor;

public class SingleObjectCursor<E> extends AbstractCursor<E> {

	private final E object;
	private boolean done;

	public SingleObjectCursor(E object) {
		this.object = object;
	}

	@Override
	protected boolean hasNextObject() {
		return !done;
	}

	@Override
	protected E nextObject() {
		done = true;
		return object;
	}

	/** Nothing to remove from: the object is only dropped from this cursor. */
	@Override
	public boolean supportsRemove() {
		return true;
	}
}
