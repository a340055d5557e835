/*
 * Stand-in for the XXL library: a closed interval of keys in the order of a comparator.
 */
package xxl.core.util;

import java.util.Comparator;

import xxl.core.comparators.ComparableComparator;
import xxl.core.indexStructures.Descriptor;

/**
 * Holds a closed key interval whose overlap, containment, equality and union tests compare borders
 * through the stored comparator, which defaults to string order; union widens this interval in
 * place.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Interval1D implements Descriptor {

	protected Object left;
	protected Object right;
	protected Comparator comparator;

	public Interval1D(Object left, Object right, Comparator comparator) {
		this.left = left;
		this.right = right;
		this.comparator = comparator;
	}

	public Interval1D(Object left, Object right) {
		this(left, right, ComparableComparator.STRING_COMPARATOR);
	}

	public Interval1D(Object point, Comparator comparator) {
		this(point, point, comparator);
	}

	/** @param right false for the left border, true for the right one */
	public Object border(boolean right) {
		return right ? this.right : left;
	}

	public Comparator comparator() {
		return comparator;
	}

	@Override
	public boolean overlaps(Descriptor descriptor) {
		Interval1D other = (Interval1D) descriptor;
		return comparator.compare(left, other.right) <= 0 && comparator.compare(other.left, right) <= 0;
	}

	@Override
	public boolean contains(Descriptor descriptor) {
		Interval1D other = (Interval1D) descriptor;
		return comparator.compare(left, other.left) <= 0 && comparator.compare(other.right, right) <= 0;
	}

	@Override
	public void union(Descriptor descriptor) {
		Interval1D other = (Interval1D) descriptor;
		if (comparator.compare(other.left, left) < 0)
			left = other.left;
		if (comparator.compare(other.right, right) > 0)
			right = other.right;
	}

	@Override
	public Object clone() {
		return new Interval1D(left, right, comparator);
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Interval1D))
			return false;
		Interval1D other = (Interval1D) object;
		return comparator.compare(left, other.left) == 0 && comparator.compare(right, other.right) == 0;
	}

	@Override
	public int hashCode() {
		return left.hashCode();
	}

	@Override
	public String toString() {
		return "[" + left + ", " + right + "]";
	}
}
