package com.briviza.ics.util.lock;

import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class is a factory used to instantiate a lock used by the Intelligent Composite Server. The threads safety of
 * Non elementary Operations is based on this particular lock.
 */
public final class LockFactory {

    /**
     * Private Factory Constructor.
     */
    private LockFactory() {

    }

    /**
     * Factory method that returns the lock used by the Intelligent Composite Server to ensure concurrency of
     * operations.
     * @return The lock used by the Intelligent Composite Server to ensure concurrency of operations.
     */
    public static ReadWriteLock getLock() {

        // Each call builds a new lock, so threads exclude each other only if they share the same
        // returned instance.
        ReadWriteLock result = null;
        // A missing configuration falls back to a real ReentrantReadWriteLock.
        if (ServiceFactoryImpl.getInstance().getConfiguration() != null) {
            if (ServiceFactoryImpl.getInstance().getConfiguration().isThreadSafe()) {
                result = new ReentrantReadWriteLock();
            } else {
                // With thread safety turned off in the configuration, this lock type is returned
                // instead of a real one.
                result = new UnsynchronizedReadWriteLock();
            }
        } else {
            // take the default option if no configuration is available
            result = new ReentrantReadWriteLock();
        }

        return result;
    }

}
