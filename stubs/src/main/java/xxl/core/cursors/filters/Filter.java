/*
 * Stand-in for the XXL library: the elements of an iterator for which a predicate function gives true.
 */
package xxl.core.cursors.filters;

import java.util.Iterator;

import xxl.core.cursors.AbstractCursor;
import xxl.core.functions.Function;

public class Filter<E> extends AbstractCursor<E> {

	private final Iterator<? extends E> iterator;
	private final Function<? super E, Boolean> predicate;
	private E next;
	private boolean found;

	public Filter(Iterator<? extends E> iterator, Function<? super E, Boolean> predicate) {
		this.iterator = iterator;
		this.predicate = predicate;
	}

	@Override
	protected boolean hasNextObject() {
		while (!found && iterator.hasNext()) {
			next = iterator.next();
			found = predicate.invoke(next);
		}
		return found;
	}

	@Override
	protected E nextObject() {
		found = false;
		return next;
	}
}
