/*
 * Maps long keys to non-null objects in a power-of-two table with linear probing that steps
 * downward, where an empty slot is one whose value is null. The slot comes from the key's low 32
 * bits multiplied by a constant, taking upper bits of the product. The table doubles so that,
 * below the size limit, the entry count stays at or under the load factor times the table size.
 * Removal shifts later probe-chain entries back instead of leaving markers, so lookups can stop at
 * the first empty slot.
 */
package com.briviza.pdom.util;

import java.io.Serializable;

/**
 * Open addressing hash map from <code>long</code> keys to non-null values.
 * The low 32 bits of the key are used for hashing.
 *
 */
public final class LongHashMap implements Serializable {
	
	
	private static final int   NBIT          = 30;
	private static final int   NMAX          = 1 << NBIT;
	private static final int   SIZE_HINT     = 8;
	private static final double LOAD_FACTOR   = 0.25;

	private final double _factor;
	private       int    _n;
	private       int    _nlo;
	private       int    _nhi;
	private       int    _nmax;
	private       int    _shift;
	private       int    _mask;
	private       long[] _key;
	private       Object[] _value;

	public LongHashMap() {
		this(SIZE_HINT, LOAD_FACTOR);
	}

	public LongHashMap(int nhint) {
		this(nhint, LOAD_FACTOR);
	}

	public LongHashMap(int nhint, double factor) {
		_factor = factor;
		setCapacity( nhint );
	}
	
	public void clear() {
		_n = 0;
		for (int i = 0; i < _nmax; i++) {
			_value[i] = null;
		}
	}

	/**
	 * An absent key reaches an empty slot and yields null.
	 */
	public Object get(long key) {
		return _value[indexOf(key)];
	}

	public void put(long key, Object value) {
		if(value == null) {
			throw new NullPointerException("IntHashMap does not allow null values");
		}
		int i = indexOf(key);
		if ( _value[i] != null )
			_value[i] = value;
		else {
			_key[i] = key;
			_value[i] = value;
			grow();
		}
	}

	public boolean remove(long key) {
		int i = indexOf(key);
		if ( _value[i] == null )
			return false;
		int h1 = i;
		int h2 = -1;
		_n--;
		// Shift following entries of the probe chain into the freed slot.
		remove:
		for ( ;; ) {
			_value[h1] = null;
			do {
				// An entry at h1 is skipped while probing down from its home slot h2 would reach
				// h1 without passing the hole i; the first entry that would pass i moves into the
				// hole.
				h1 = (h1 - 1) & _mask;
				if ( _value[h1] == null )
					break remove;
				h2 = hash( _key[h1] );
			} while ((h1 <= h2 && h2 < i) ||
			    	 (h2 <  i  && i  < h1) ||
					 (i  <  h1 && h1 <= h2));
			_key[i] = _key[h1];
			_value[i] = _value[h1];
			i = h1;
		}
		return true;
	}

	public int size() {
		return _n;
	}

	private void grow() {
		_n++;
		if ( _n > NMAX ) {
			throw new RuntimeException("number of keys mapped exceeds " + NMAX);
		}
		if (_nlo < _n && _n <= _nhi)
			setCapacity( _n );
	}

	private int hash(long key) {
		return ((int) key * 0x4F1BBCDD) >> _shift & _mask;
	}

	private int indexOf(long key) {
		int i = hash(key);
		while ( _value[i] != null && _key[i] != key ) {
			i = (i - 1) & _mask;
		}
		return i;
	}

	private void setCapacity(int nhint) {
		if ( nhint < _n )
			nhint = _n;
		double f = _factor;
		if ( f < 0.01 )
			f = 0.01;
		else if ( f > 0.99 )
			f = 0.99;
		int power = 1, n = 2;
		// With the default hint 8 and factor 0.25 this ends at n=32, giving shift 26 and mask 31,
		// and the ninth key grows the table to 64.
		while ( n * f < nhint && n < NMAX ) {
			n = n << 1;
			power++;
		}
		if ( n == _nmax )
			return;
		int oldNmax = _nmax;
		_nmax  = n;
		_nlo   = (int) (n * f);
		_nhi   = (int) ((1L << NBIT) * f);
		_shift = 31 - power;
		_mask  = _nmax - 1;
		long[] oldKey = _key;
		Object[] oldValue = _value;
		_n = 0;
		_key = new long[ _nmax ];
		_value = new Object[ _nmax ];
		if ( oldKey != null ) {
			for (int i = 0; i < oldNmax; i++) {
				if ( oldValue[i] != null )
					put(oldKey[i], oldValue[i]);
			}
		}
	}
	
}
