/*
 * Hands out one shared Integer per int value: the constructor preloads values 0 to capacity-1, and
 * valueOf boxes and stores any other value on first request so later calls return that same
 * object.
 */
package com.briviza.pdom.util;

/**
 * A cache of often used Integers.
 *
 */
public final class IntegerCache {

    private static final int INITIAL_CAPACITY = 1000;

    private final IntHashMap<Integer> mIntHashMap;
    
    public IntegerCache() {
        this(INITIAL_CAPACITY);
    }

    public IntegerCache(int capacity) {
        mIntHashMap = new IntHashMap<>(capacity);
        for (int i = 0; i < capacity; i++) {
            mIntHashMap.put(i, i);
        }
    }

    public Integer valueOf(int value) {
        Integer integer = mIntHashMap.get(value);
        if (integer == null) {
            integer = value;
            synchronized (mIntHashMap) {
                mIntHashMap.put(value, integer);
            }
        }
        return integer;
    }
}
