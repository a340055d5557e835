/*
 * Stand-in for the XXL library: the region of keys covered by an entry or a node of a tree.
 */
package xxl.core.indexStructures;

public interface Descriptor extends Cloneable {

	boolean overlaps(Descriptor descriptor);

	boolean contains(Descriptor descriptor);

	/** Widens this descriptor in place to cover the given one too. */
	void union(Descriptor descriptor);

	Object clone();
}
