package com.briviza.pdom.util;

/**
 * Interface of an object in a LockCache.
 * @param <K> key
 */
public interface ILockCacheValue<K>
{
    /**
     * Return the object key for the lock mechanism
     * @return the object key
     */
    K getKey();
}
