package com.briviza.query.util;

import java.util.Iterator;

/**
 * An iterator whose elements come in ascending order.
 *
 * @param <T> the element type
 */
public interface OrderedIterator<T> extends Iterator<T>
{
}
