package com.briviza.pdom.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A map from int keys to values; null values are not allowed.
 *
 * @param <V> the value type
 */
public final class IntHashMap<V> {

	private final Map<Integer, V> mMap;

	public IntHashMap(final int capacity) {
		mMap = new HashMap<Integer, V>(capacity);
	}

	public IntHashMap(final int capacity, final double loadFactor) {
		mMap = new HashMap<Integer, V>(capacity, (float) loadFactor);
	}

	public V get(final int key) {
		return mMap.get(key);
	}

	public void put(final int key, final V value) {
		if (value == null) {
			throw new NullPointerException("IntHashMap does not allow null values");
		}
		mMap.put(key, value);
	}

	public V remove(final int key) {
		return mMap.remove(key);
	}

	public void clear() {
		mMap.clear();
	}
}
