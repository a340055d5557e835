/*
 * Stand-in for the XXL library: hands every operation on to another container.
 */
package xxl.core.collections.containers;

import java.util.Iterator;
import java.util.NoSuchElementException;

import xxl.core.functions.Function;
import xxl.core.io.converters.FixedSizeConverter;

public class ConstrainedDecoratorContainer implements Container {

	protected Container container;

	public ConstrainedDecoratorContainer(Container container) {
		this.container = container;
	}

	@Override
	public Object get(Object id) throws NoSuchElementException {
		return get(id, true);
	}

	@Override
	public Object get(Object id, boolean unfix) throws NoSuchElementException {
		return container.get(id, unfix);
	}

	@Override
	public Object insert(Object object) {
		return insert(object, true);
	}

	@Override
	public Object insert(Object object, boolean unfix) {
		return container.insert(object, unfix);
	}

	@Override
	public Object reserve(Function getObject) {
		return container.reserve(getObject);
	}

	@Override
	public void update(Object id, Object object) throws NoSuchElementException {
		update(id, object, true);
	}

	@Override
	public void update(Object id, Object object, boolean unfix) throws NoSuchElementException {
		container.update(id, object, unfix);
	}

	@Override
	public void remove(Object id) throws NoSuchElementException {
		container.remove(id);
	}

	@Override
	public boolean contains(Object id) {
		return container.contains(id);
	}

	@Override
	public boolean isUsed(Object id) {
		return container.isUsed(id);
	}

	@Override
	public Iterator ids() {
		return container.ids();
	}

	@Override
	public int size() {
		return container.size();
	}

	@Override
	public int getIdSize() {
		return container.getIdSize();
	}

	@Override
	public FixedSizeConverter objectIdConverter() {
		return container.objectIdConverter();
	}

	@Override
	public void unfix(Object id) throws NoSuchElementException {
		container.unfix(id);
	}

	@Override
	public void flush() {
		container.flush();
	}

	@Override
	public void close() {
		container.close();
	}

	@Override
	public void clear() {
		container.clear();
	}
}
