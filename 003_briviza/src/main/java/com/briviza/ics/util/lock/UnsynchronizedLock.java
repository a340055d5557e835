package com.briviza.ics.util.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * A lock that never blocks, for a service configured as not thread safe (see LockFactory).
 */
public class UnsynchronizedLock implements Lock {

    @Override
    public void lock() {
        // nothing to wait for
    }

    @Override
    public void lockInterruptibly() {
        // nothing to wait for
    }

    @Override
    public boolean tryLock() {
        return true;
    }

    @Override
    public boolean tryLock(final long time, final TimeUnit unit) {
        return true;
    }

    @Override
    public void unlock() {
        // nothing was held
    }

    @Override
    public Condition newCondition() {
        throw new UnsupportedOperationException("An unsynchronized lock has no condition");
    }
}
