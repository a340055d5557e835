/*
 * Stand-in for the XXL library: a buffer of objects, each known by its owner and id. A slot holds
 * the object and the function that writes it back; fixed slots are never chosen as victims.
 */
package xxl.core.io;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import xxl.core.functions.Function;

public abstract class Buffer<OWNER, ID, OBJECT> {

	/** The slots in the order of their last use. */
	protected final Map<Map.Entry<OWNER, ID>, Slot> slots = new LinkedHashMap<Map.Entry<OWNER, ID>, Slot>(16, 0.75f, true);

	private final int capacity;

	public class Slot {
		protected final OWNER owner;
		protected final ID id;
		protected OBJECT object;
		protected Function<Object, ?> flush;
		protected boolean fixed;

		protected Slot(OWNER owner, ID id) {
			this.owner = owner;
			this.id = id;
		}

		/** Writes the object back if it changed since it was last written. */
		protected void flush() {
			if (flush != null) {
				flush.invoke(id, object);
				flush = null;
			}
		}
	}

	public Buffer(int capacity) {
		this.capacity = capacity;
	}

	/** @return the slot to free when the buffer is full, or null if every slot is fixed */
	protected abstract Slot victim();

	private Map.Entry<OWNER, ID> key(OWNER owner, ID id) {
		return new AbstractMap.SimpleImmutableEntry<OWNER, ID>(owner, id);
	}

	private Slot slot(OWNER owner, ID id) {
		Slot slot = slots.get(key(owner, id));
		if (slot == null) {
			if (slots.size() >= capacity) {
				Slot victim = victim();
				if (victim == null)
					throw new IllegalStateException("every slot of the buffer is fixed");
				victim.flush();
				slots.remove(key(victim.owner, victim.id));
			}
			slot = new Slot(owner, id);
			slots.put(key(owner, id), slot);
		}
		return slot;
	}

	public int capacity() {
		return capacity;
	}

	public int size() {
		return slots.size();
	}

	public int bytesUsed() {
		return size();
	}

	public int fixedSlots() {
		int fixed = 0;
		for (Slot slot : slots.values())
			if (slot.fixed)
				fixed++;
		return fixed;
	}

	public void checkBuffer() {
	}

	public boolean contains(OWNER owner, ID id) {
		return slots.containsKey(key(owner, id));
	}

	public boolean isFixed(OWNER owner, ID id) {
		Slot slot = slots.get(key(owner, id));
		return slot != null && slot.fixed;
	}

	public void unfix(OWNER owner, ID id) {
		Slot slot = slots.get(key(owner, id));
		if (slot != null)
			slot.fixed = false;
	}

	/**
	 * @param get loads the object when it is not in the buffer
	 * @param unfix false to keep the slot fixed
	 */
	public OBJECT get(OWNER owner, ID id, Function<? super ID, ? extends OBJECT> get, boolean unfix) throws IllegalStateException {
		boolean loaded = contains(owner, id);
		Slot slot = slot(owner, id);
		if (!loaded)
			slot.object = get.invoke(id);
		slot.fixed = !unfix;
		return slot.object;
	}

	/**
	 * @param flush writes the object back later, or null if it is already written
	 * @param unfix false to keep the slot fixed
	 */
	public void update(OWNER owner, ID id, OBJECT object, Function<Object, ?> flush, boolean unfix) throws IllegalStateException {
		Slot slot = slot(owner, id);
		slot.object = object;
		slot.flush = flush;
		slot.fixed = !unfix;
	}

	public void flush(OWNER owner, ID id) {
		Slot slot = slots.get(key(owner, id));
		if (slot != null)
			slot.flush();
	}

	public void flushAll(OWNER owner) {
		for (Slot slot : new ArrayList<Slot>(slots.values()))
			if (slot.owner == owner)
				slot.flush();
	}

	/** Drops the object without writing it back. */
	public void remove(OWNER owner, ID id) {
		slots.remove(key(owner, id));
	}

	public void removeAll(OWNER owner) {
		for (Iterator<Slot> i = slots.values().iterator(); i.hasNext();)
			if (i.next().owner == owner)
				i.remove();
	}
}
