package com.briviza.ics.util.lock;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * This class implements an unsynchronized read and write lock to be used in acts when thread safety is deactivated.
 */
public final class UnsynchronizedReadWriteLock implements ReadWriteLock {

    /**
     * Default constructor.
     */
    public UnsynchronizedReadWriteLock() {

        super();
    }

    /**
     * @see java.util.concurrent.locks.ReadWriteLock#readLock()
     */
    @Override
    public Lock readLock() {

        // Each call creates a new instance, so no lock object is shared between calls or between
        // readLock() and writeLock().
        return new UnsynchronizedLock();
    }

    /**
     * @see java.util.concurrent.locks.ReadWriteLock#writeLock()
     */
    @Override
    public Lock writeLock() {

        return new UnsynchronizedLock();
    }
}
