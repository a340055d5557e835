/*
 * Stand-in for the XXL library: stores objects as blocks of bytes in another container, through a
 * converter.
 */
package xxl.core.collections.containers.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;

import xxl.core.collections.containers.ConstrainedDecoratorContainer;
import xxl.core.collections.containers.Container;
import xxl.core.io.Block;
import xxl.core.io.converters.Converter;
import xxl.core.util.WrappingRuntimeException;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ConverterContainer extends ConstrainedDecoratorContainer {

	protected Converter converter;

	public ConverterContainer(Container container, Converter converter) {
		super(container);
		this.converter = converter;
	}

	@Override
	public Object get(Object id, boolean unfix) throws NoSuchElementException {
		Block block = (Block) container.get(id, unfix);
		try {
			return converter.read(new DataInputStream(new ByteArrayInputStream(block.array, block.offset, block.size)));
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	private Block toBlock(Object object) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			converter.write(out, object);
			out.flush();
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
		return new Block(bytes.toByteArray());
	}

	@Override
	public Object insert(Object object, boolean unfix) {
		return container.insert(toBlock(object), unfix);
	}

	@Override
	public void update(Object id, Object object, boolean unfix) throws NoSuchElementException {
		container.update(id, toBlock(object), unfix);
	}
}
