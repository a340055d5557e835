/*
 * Stand-in for the XXL library: a buffer freeing its least recently used unfixed slot.
 */
package xxl.core.io;

public class LRUBuffer<OWNER, ID, OBJECT> extends Buffer<OWNER, ID, OBJECT> {

	public LRUBuffer(int capacity) {
		super(capacity);
	}

	@Override
	protected Slot victim() {
		for (Slot slot : slots.values())
			if (!slot.fixed)
				return slot;
		return null;
	}
}
