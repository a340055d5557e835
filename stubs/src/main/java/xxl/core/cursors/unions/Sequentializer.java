/*
 * Stand-in for the XXL library: the elements of one iterator, then those of another. remove()
 * removes through the iterator that gave the element last.
 */
package xxl.core.cursors.unions;

import java.util.Iterator;

import xxl.core.cursors.AbstractCursor;

public class Sequentializer<E> extends AbstractCursor<E> {

	private final Iterator<? extends E> first;
	private final Iterator<? extends E> second;
	private Iterator<? extends E> current;
	private Iterator<? extends E> last;

	public Sequentializer(Iterator<? extends E> first, Iterator<? extends E> second) {
		this.first = first;
		this.second = second;
		this.current = first;
	}

	@Override
	protected boolean hasNextObject() {
		if (current == first && !first.hasNext())
			current = second;
		return current.hasNext();
	}

	@Override
	protected E nextObject() {
		last = current;
		return current.next();
	}

	@Override
	public boolean supportsRemove() {
		return true;
	}

	@Override
	public void remove() {
		super.remove();
		last.remove();
	}
}
