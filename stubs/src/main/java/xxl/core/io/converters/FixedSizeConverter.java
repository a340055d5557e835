/*
 * Stand-in for the XXL library: a converter whose objects always take the same number of bytes.
 */
package xxl.core.io.converters;

public abstract class FixedSizeConverter<T> extends Converter<T> {

	private static final long serialVersionUID = 1L;

	private final int serializedSize;

	public FixedSizeConverter(int serializedSize) {
		this.serializedSize = serializedSize;
	}

	public int getSerializedSize() {
		return serializedSize;
	}
}
