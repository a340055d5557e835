/*
 * Stand-in for the XXL library: a container whose operations run one at a time.
 */
package xxl.core.collections.containers;

import java.util.NoSuchElementException;

public class SynchronizedContainer extends ConstrainedDecoratorContainer {

	public SynchronizedContainer(Container container) {
		super(container);
	}

	@Override
	public synchronized Object get(Object id, boolean unfix) throws NoSuchElementException {
		return super.get(id, unfix);
	}

	@Override
	public synchronized Object insert(Object object, boolean unfix) {
		return super.insert(object, unfix);
	}

	@Override
	public synchronized void update(Object id, Object object, boolean unfix) throws NoSuchElementException {
		super.update(id, object, unfix);
	}

	@Override
	public synchronized void remove(Object id) throws NoSuchElementException {
		super.remove(id);
	}

	@Override
	public synchronized void flush() {
		super.flush();
	}

	@Override
	public synchronized void close() {
		super.close();
	}
}
