package com.briviza.ics.util.btree;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Comparator;

import xxl.core.io.converters.Converter;
import xxl.core.util.Interval1D;

/**
 * Converts a {@link Interval1D}.
 */
public class DescriptorConverter extends Converter<Object> {
	private static final long serialVersionUID = 8777319192978009527L;

	/**
	 * The converter used to read and store the interval borders.
	 */
	private final Converter<Object> borderConverter;

	/**
	 * The comparator used to compare the interval borders.
	 */
	private final Comparator<?> comparator;

	/**
	 * Default constructor.
	 * @param borderConverter
	 * 			the converter use to store the keys.
	 * @param comparator
	 * 			the comparator used to compare the interval borders.
	 */
	public DescriptorConverter(final Converter<Object> borderConverter, final Comparator<?> comparator) {
		this.borderConverter = borderConverter;
		this.comparator = comparator;
	}

	@Override
	public Object read(final DataInput dataInput, final Object intervalBorder) throws IOException {
		// The second argument is ignored and a new interval is always built. The borders are read
		// in the order write stores them.
		return new Interval1D(borderConverter.read(dataInput), borderConverter.read(dataInput), comparator);
	}

	@Override
	public void write(final DataOutput dataOutput, final Object objectToStore) throws IOException {
		Interval1D interval = (Interval1D) objectToStore;

		// border(false) is stored first and comes back as the first constructor argument in read,
		// so the two orders must stay aligned.
		borderConverter.write(dataOutput, interval.border(false));
		borderConverter.write(dataOutput, interval.border(true));
	}
}
