/*
 * Keeps PDOM containers under integer keys in an access-ordered LinkedHashMap capped at a settable
 * size, and closes each container and notifies the listener whenever it leaves by clear, remove or
 * eviction. Callers lock a key around its use so that eviction passes it by; the locks live in a
 * separate map beside the containers. A locked eldest entry blocks eviction, so the map can grow
 * past its size, and unlockAndRemoveIfNeeded trims such an entry once it is no longer locked. The
 * public Map methods delegate to the inner map, so every removal goes through the closing
 * overrides.
 */
package com.briviza.pdom.util;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LRU cache of PDOM containers based on LinkedHashMap.
 * Containers are closed when they leave the cache; locked containers are not evicted.
 */
public class LruLockCache extends AbstractMap<Integer, PDOM> implements Serializable {
	
	////----------------------------------------------------------------------------------
	public static interface CacheListener<V> {
		void fireCloseAndRemoveEvent (V value);
	}
	
	////--------------------------------- Inner Class ------------------------------------
	protected final class ValueLockMap implements Serializable {

		private final Map<Integer, LockCounter> mValueLocks = new TreeMap<Integer, LockCounter>();

		ValueLockMap() {
		}

		boolean isLocked(final Integer key) {

			final LockCounter lLockCounter = mValueLocks.get(key);
			
			return null != lLockCounter ? lLockCounter.isLocked():false;
		}

		void lock(final Integer key) {
			
			LockCounter lLockCounter = mValueLocks.get(key);
			if (null == lLockCounter) {
				
				lLockCounter = new LockCounter();
				mValueLocks.put(key,lLockCounter);
			}
			lLockCounter.hold();
		}
		
		void releaseAll ()
		{
			mValueLocks.clear();
		}

		int size() {
			return mValueLocks.size();
		}

		void unlock(final Integer key) {			
			final LockCounter lLockCounter = mValueLocks.get(key);
			if (null != lLockCounter) {
				lLockCounter.release();
				if (!lLockCounter.isLocked()) {
					mValueLocks.remove(key);
				}
			}
		}
	}
	
	//----------------------------------------------------------------------------------
	
	private static final long serialVersionUID = 8552604172825502428L;

	private static final float LOAD_FACTOR = 0.75f;
	
	protected final CacheListener<PDOM> cacheListener;
	
	protected final Map<Integer, PDOM> hash;
	
	// A locking mechanism dedicated to this LRU structure
	// It is based on LockCounters.
	protected final ValueLockMap mValueLockMap;
	
	/**
	 * Upper bound checked by eviction and by unlockAndRemoveIfNeeded; locked entries can keep the
	 * real size above it.
	 */
	protected int mSize;
	
	public LruLockCache(final int cacheSize, final CacheListener<PDOM> cacheListener) {
		
		mSize = cacheSize;
		mValueLockMap = new ValueLockMap();
		this.cacheListener = cacheListener;
		
		// The final argument true makes ordering follow access, so get and put move a key to the
		// newest end and the eldest entry is the least recently used.
		hash = new LinkedHashMap<Integer, PDOM>(cacheSize, LOAD_FACTOR, true) {

			private static final long serialVersionUID = 4860925519245461788L;

			@Override
			public void clear() {

				// Each container is closed if open and then reported to the listener; if close
				// throws, the error is logged, the listener call for that container is skipped and
				// the loop goes on.
				for (final PDOM container:values()) {
					try {
						if (container.isOpen()) {
							container.close();
						}
						LruLockCache.this.cacheListener.fireCloseAndRemoveEvent (container);
					} 
					catch (final PDOMException except) {
						Logger.getLogger(container.getClass().getName()).log(Level.WARNING,"An error occurred while closing container " + container.toString(),except);
					}
				}
				super.clear();
			}

			@Override
			public PDOM remove(Object key) {
				
				PDOM container = get(key);
				if (null != container) {
					try {
						if (container.isOpen()) {
							container.close();
						}
						LruLockCache.this.cacheListener.fireCloseAndRemoveEvent (container);
					} 
					catch (final PDOMException except) {
						Logger.getLogger(container.getClass().getName()).log(Level.WARNING,"An error occurred while closing container " + container.toString(),except);
					}
				}
				return super.remove(key);
			}
						
			// LinkedHashMap calls this after each insertion and removes the eldest itself when
			// true is returned, without going through remove, so the close and notification are
			// done here. Only the eldest is considered: with mSize 2 and three entries whose
			// eldest is locked, false is returned and all three stay, even if the other two are
			// unlocked.
			@Override
			protected boolean removeEldestEntry(final Map.Entry<Integer, PDOM> eldest) {
				
				// Locked containers are kept even if the cache is over its size

				final boolean lResult = size() > LruLockCache.this.mSize;
				if (lResult && (eldest != null) && (eldest.getValue() != null)) {
					if (!mValueLockMap.isLocked(eldest.getKey())) {
						try {
							if (eldest.getValue().isOpen()) {
								eldest.getValue().close();
							}
							LruLockCache.this.cacheListener.fireCloseAndRemoveEvent(eldest.getValue());
						}
						catch (final PDOMException except) {
							Logger.getLogger(eldest.getValue().getClass().getName()).log(Level.WARNING,"An error occurred while closing container " + eldest.getValue().toString(),except);
						}

						return true;
					}
					return false;
				}
				return lResult;
			}
		};
	}
	
	@Override
	public void clear()
	{
		hash.clear();
	}
	
	/*
	 * Defensive copy of returned set. This to prevent changes on objects 
	 * from LinkedHashMap after it returned.
	 * @see java.util.AbstractMap#entrySet()
	 */
	@Override
	public Set<Map.Entry<Integer, PDOM>> entrySet()
	{
		// Builds a snapshot in access order and leaves out null values. Each copied entry keeps
		// the value read at copy time; setValue writes through to the backing entry without
		// closing the replaced container and returns that copied value.
		Set<Map.Entry<Integer, PDOM>> lclone = new LinkedHashSet<Map.Entry<Integer, PDOM>>();
		for ( final Map.Entry<Integer, PDOM> iEntry : hash.entrySet()) {
			
			final PDOM iValue = iEntry.getValue();
			if (iValue != null) {
				
				lclone.add (new Map.Entry<Integer, PDOM>() {
					
					@Override
					public Integer getKey() {
						return iEntry.getKey();
					}
					@Override
					public PDOM getValue() {
						return iValue;
					}
					@Override
					public PDOM setValue(PDOM value) {
						iEntry.setValue(value);
						return iValue;
					}
					
					@Override
					public boolean equals(Object o) {
						if (!(o instanceof Map.Entry)) {
							return false;
						}
						final Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
						return (getKey() == null ? e.getKey() == null : getKey().equals(e.getKey()))
								&& iValue.equals(e.getValue());
					}
					@Override
					public int hashCode() {
						return (getKey() == null ? 0 : getKey().hashCode()) ^ iValue.hashCode();
					}
					
					@Override
					public String toString() {
						return "Key="+getKey();
					}
				});
			}
		}
		return lclone;
	}
	
	@Override
	public PDOM get(final Object key) {
		return hash.get(key);
	}
	
	
	public boolean isLocked (final Integer key) {
		return mValueLockMap.isLocked(key);
	}
	
	public void lock (final Integer key) {
		mValueLockMap.lock(key);
	}

	@Override
	public PDOM put(final Integer key, final PDOM value) {
		// A put can evict the eldest entry if it is unlocked, but replacing an existing key's
		// value does not close the old container.
		return hash.put(key,value);
	}
	
	@Override
	public PDOM remove (Object key) {
		return hash.remove(key);
	}
	
	public void setSize(final int maxSize) {
		this.mSize = maxSize;
	}

	@Override
	public int size() {
		return hash.size();
	}
	
	public void unlock (final Integer key) {
		mValueLockMap.unlock(key);
	}

	// unlocks the container of the given key and removes it from the cache
	// when the cache is over its size and nobody else holds a lock on it.
	public PDOM unlockAndRemoveIfNeeded (final Integer key) {

		PDOM lContainer = null; 
		mValueLockMap.unlock(key);
		
		// Example: with mSize 2 and three entries, once key 5 no longer reads as locked, remove
		// closes its container and returns it. If key 5 is still locked or the size is within
		// bounds, null is returned and the entry stays.
		if (size() > mSize && !mValueLockMap.isLocked(key)) {
			lContainer = remove (key);
		}
		return lContainer;
	}
}
