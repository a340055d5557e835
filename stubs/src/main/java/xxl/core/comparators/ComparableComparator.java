/*
 * Stand-in for the XXL library: the natural order of comparable objects.
 */
package xxl.core.comparators;

import java.io.Serializable;
import java.util.Comparator;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ComparableComparator<T extends Comparable> implements Comparator<T>, Serializable {

	private static final long serialVersionUID = 1L;

	/** Natural order, for string keys and any other comparable. */
	public static final ComparableComparator STRING_COMPARATOR = new ComparableComparator();

	@Override
	public int compare(T o1, T o2) {
		return o1.compareTo(o2);
	}
}
