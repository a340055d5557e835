/*
 * Stand-in for the XXL library: the container operations that follow from the basic ones.
 */
package xxl.core.collections.containers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class AbstractContainer implements Container {

	@Override
	public Object get(Object id) throws NoSuchElementException {
		return get(id, true);
	}

	@Override
	public Object insert(Object object) {
		return insert(object, true);
	}

	@Override
	public Object insert(Object object, boolean unfix) {
		// Reserves with null, where XXL passes a Constant of the object, so reserve gets no object
		// to go by.
		Object id = reserve(null);
		update(id, object, unfix);
		return id;
	}

	@Override
	public void update(Object id, Object object) throws NoSuchElementException {
		update(id, object, true);
	}

	@Override
	public boolean contains(Object id) {
		return isUsed(id);
	}

	@Override
	public int getIdSize() {
		return objectIdConverter().getSerializedSize();
	}

	@Override
	public void unfix(Object id) throws NoSuchElementException {
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}

	@Override
	public void clear() {
		List<Object> ids = new ArrayList<Object>();
		for (Iterator<?> i = ids(); i.hasNext();)
			ids.add(i.next());
		for (Object id : ids)
			remove(id);
	}
}
