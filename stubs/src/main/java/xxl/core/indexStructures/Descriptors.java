/*
 * Stand-in for the XXL library: operations on descriptors.
 */
package xxl.core.indexStructures;

public class Descriptors {

	/** @return a new descriptor covering both, which are left unchanged */
	public static Descriptor union(Descriptor descriptor1, Descriptor descriptor2) {
		Descriptor union = (Descriptor) descriptor1.clone();
		union.union(descriptor2);
		return union;
	}
}
