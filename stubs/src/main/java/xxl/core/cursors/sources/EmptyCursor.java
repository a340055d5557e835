/*
 * Stand-in for the XXL library: a cursor without elements.
 */
package xxl.core.cursors.sources;

import xxl.core.cursors.AbstractCursor;

public class EmptyCursor<E> extends AbstractCursor<E> {

	@SuppressWarnings("rawtypes")
	public static final EmptyCursor DEFAULT_INSTANCE = new EmptyCursor();

	@Override
	protected boolean hasNextObject() {
		return false;
	}

	@Override
	protected E nextObject() {
		return null;
	}
}
