/*
 * Caches values under soft references in a synchronized, access-ordered LinkedHashMap capped at a
 * settable size, so the collector may reclaim values and the cache then drops their entries. Every
 * reference is registered with one ReferenceQueue and recorded in reverseLookup, because a polled
 * reference does not carry its key. Each public read or write first drains the queue, and each
 * path that drops a reference also drops its reverse mapping. The listener hears of every value
 * that leaves by clear, remove or eviction, and gets null if the value was already collected.
 */
package com.briviza.pdom.util;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * LRU cache based on LinkedHashMap whose values are held by soft references.
 * Entries whose values were garbage collected are expunged on access.
 */
public class LruSoftCache<K, V> extends AbstractMap<K, V> implements Serializable {

	private static final long serialVersionUID = 8552604172825502428L;
	private static final float LOAD_FACTOR = 0.75f;

	protected final Map<K, SoftReference<V>> hash;
	
	/**
	 * SoftReference keeps Object identity equality, so this map matches only the exact reference
	 * instance.
	 */
	private final Map<SoftReference<V>, K> reverseLookup = new HashMap<SoftReference<V>, K>();

	protected final ReferenceQueue<V> queue = new ReferenceQueue<V>();

	protected int size;
	
	public static interface CacheListener<V> {
		void removing (V value);
	}
	
	protected final CacheListener<V> cacheListener;
	
	public LruSoftCache(final int maxSize, final CacheListener<V> cacheListener) {
		size = maxSize;
        this.cacheListener = cacheListener;
		hash = Collections.synchronizedMap(new LinkedHashMap<K, SoftReference<V>>(maxSize, LOAD_FACTOR, true) {
			private static final long serialVersionUID = 4860925519245461788L;

			@Override
			public void clear() {

				for (final SoftReference<V> container:values()) {
					V realObject = container.get();
					cacheListener.removing(realObject);
				}
				super.clear();
			}

			@Override
			public SoftReference<V> remove(Object key) {
				
				SoftReference<V> container = get(key);
				if (null != container) {
					V realObject = container.get();
					cacheListener.removing(realObject);
				}
				return super.remove(key);
			}
						
			// The listener and reverse mapping are handled here because LinkedHashMap drops the
			// eldest entry without calling remove.
			@Override
			protected boolean removeEldestEntry(final Map.Entry<K, SoftReference<V>> eldest) {
				
				final boolean lResult = size() > LruSoftCache.this.size;
				SoftReference<V> iRef = eldest.getValue();
				if (lResult && iRef != null) {
					V realObject = iRef.get();
					cacheListener.removing(realObject);
					reverseLookup.remove(iRef);
				}
				return lResult;
			}
		});
	}

	@Override
	public synchronized void clear()
	{
		hash.clear();
		//Also clear reference mapping
		reverseLookup.clear();
	}

	/*
	 * Defensive copy of returned set. This to prevent changes on objects 
	 * from LinkedHashMap after it returned.
	 * @see java.util.AbstractMap#entrySet()
	 */
	@Override
	public synchronized Set<java.util.Map.Entry<K, V>> entrySet() {

		//Expunge head orphan
		expungeStaleEntries();

		Set<Map.Entry<K, V>> lclone = new LinkedHashSet<Map.Entry<K, V>>();
		for (final Map.Entry<K, SoftReference<V>> iEntry : hash.entrySet()) {

			// Collected values are skipped, and the copied entries hold strong references to their
			// values for as long as the set is kept.
			final V iValue = iEntry.getValue().get();
			if (iValue != null) {

				lclone.add(new Map.Entry<K, V>() {

					@Override
					public K getKey() {
						return iEntry.getKey();
					}
					@Override
					public V getValue() {
						return iValue;
					}
					@Override
					public V setValue(V value) {
						synchronized (LruSoftCache.this) {
							// Wraps the new value in a queued soft reference and swaps the reverse
							// mappings under the cache lock; the copy still returns the value read
							// at snapshot time.
							SoftReference<V> lRef = new SoftReference<V>(value, queue);
							reverseLookup.put(lRef, iEntry.getKey());
							SoftReference<V> lOld = iEntry.setValue(lRef);
							reverseLookup.remove(lOld);
						}
						return iValue;
					}
				});
			}
		}
		return lclone;
	}

	@Override
	public synchronized V get(final Object key) {

		//Expunge head orphan
		expungeStaleEntries();

		V value = null;
		SoftReference<V> lSoftRef = hash.get(key);
		if (lSoftRef != null) {
			value = lSoftRef.get();
			// Cleared but not yet queued: the entry is dropped now and null is returned, just as
			// for an absent key.
			if (value == null) {
				hash.remove(key);
				reverseLookup.remove(lSoftRef);
			}
		}
		return value;
	}

	@Override
	public synchronized V put(final K key, final V value) {

		//Expunge head orphan
		expungeStaleEntries();

		// The mapping is recorded before insertion; an eviction caused by this put removes only
		// the eldest's own mapping. Replacing a key skips the listener and returns the old
		// referent, which may be null.
		SoftReference<V> ref = new SoftReference<V>(value,queue);
		//Register entry
		reverseLookup.put(ref, key);
		SoftReference<V> res = hash.put(key,ref);
		if (res == null) {
			//New entry
			return null;
		}
		//Existing entry
		//Must remove orphans
		reverseLookup.remove(res);
		return res.get();
	}

	@Override
	public synchronized V remove (Object key) {

		//Expunge head orphan
		expungeStaleEntries();

		SoftReference<V> lSoftRef = hash.remove(key);
		if (lSoftRef == null) return null;
		//Must remove orphans
		reverseLookup.remove(lSoftRef);
		return lSoftRef.get();
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public synchronized int size() {

		//Expunge any orphan entry
		expungeStaleEntries();

		return hash.size();
	}

	private void expungeStaleEntries() {

		Reference<? extends V> r;
		// Each cleared reference is mapped back to its key and that entry is removed, which passes
		// null to the listener.
		while((r = queue.poll()) != null) {
			//Forward lookup for key
			K key = reverseLookup.get(r);
			//Take out orphan from references
			hash.remove(key);
			//Remove reverse lookup mapping
			reverseLookup.remove(r);
		}
	}	
}
