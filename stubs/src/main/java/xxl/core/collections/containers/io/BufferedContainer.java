/*
 * Stand-in for the XXL library: keeps the objects of a container in a buffer. In write-back mode
 * updates reach the container only when the buffer flushes or frees their slot.
 */
package xxl.core.collections.containers.io;

import java.util.NoSuchElementException;

import xxl.core.collections.containers.ConstrainedDecoratorContainer;
import xxl.core.collections.containers.Container;
import xxl.core.functions.Function;
import xxl.core.io.Buffer;
import xxl.core.util.XXLSystem;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BufferedContainer extends ConstrainedDecoratorContainer {

	protected Buffer buffer;

	protected boolean writeBack;

	/** true to hand out copies, so that callers cannot change the buffered objects */
	protected boolean cloneObjects = false;

	private final Function load = new Function() {
		@Override
		public Object invoke(Object id) {
			return container.get(id, true);
		}
	};

	private final Function writeBackFunction = new Function() {
		@Override
		public Object invoke(Object id, Object object) {
			container.update(id, object, true);
			return null;
		}
	};

	public BufferedContainer(Container container, Buffer buffer, boolean writeBack) {
		super(container);
		this.buffer = buffer;
		this.writeBack = writeBack;
	}

	public BufferedContainer(Container container, Buffer buffer) {
		this(container, buffer, true);
	}

	@Override
	public Object get(Object id, boolean unfix) throws NoSuchElementException {
		Object object = buffer.get(this, id, load, unfix);
		return cloneObjects ? XXLSystem.cloneObject(object) : object;
	}

	@Override
	public Object insert(Object object, boolean unfix) {
		// Reserves with null, where XXL passes a Constant of the object, so the wrapped
		// container's reserve sees no object.
		Object id = container.reserve(null);
		update(id, object, unfix);
		return id;
	}

	@Override
	public void update(Object id, Object object, boolean unfix) throws NoSuchElementException {
		if (cloneObjects)
			object = XXLSystem.cloneObject(object);
		buffer.update(this, id, object, writeBack ? writeBackFunction : null, unfix);
		if (!writeBack)
			container.update(id, object, unfix);
	}

	@Override
	public void remove(Object id) throws NoSuchElementException {
		buffer.remove(this, id);
		container.remove(id);
	}

	@Override
	public void unfix(Object id) throws NoSuchElementException {
		buffer.unfix(this, id);
	}

	@Override
	public void flush() {
		buffer.flushAll(this);
		container.flush();
	}

	@Override
	public void close() {
		flush();
		buffer.removeAll(this);
		container.close();
	}

	@Override
	public void clear() {
		buffer.removeAll(this);
		container.clear();
	}
}
