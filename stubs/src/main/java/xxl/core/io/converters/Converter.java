/*
 * Stand-in for the XXL library: reads and writes objects of one type.
 */
package xxl.core.io.converters;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

public abstract class Converter<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @param input where the object is read from
	 * @param object an object to fill, or null to make a new one
	 * @return the object read
	 * @throws IOException on failure
	 */
	public abstract T read(DataInput input, T object) throws IOException;

	public T read(DataInput input) throws IOException {
		return read(input, null);
	}

	public abstract void write(DataOutput output, T object) throws IOException;
}
