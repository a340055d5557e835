/*
 * Stand-in for the XXL library: a key and value pair.
 */
package xxl.core.collections;

import java.util.AbstractMap;

public class MapEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {

	private static final long serialVersionUID = 1L;

	public MapEntry(K key, V value) {
		super(key, value);
	}
}
