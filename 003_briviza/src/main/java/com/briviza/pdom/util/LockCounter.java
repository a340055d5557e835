package com.briviza.pdom.util;

import java.io.Serializable;

/**
 * Lock counter.
 *
 */
public final class LockCounter implements Serializable {

    private int mLockCounter = 0;

    /**
     * Acquire a lock hold.
     */
    public void hold() {
        mLockCounter++;
    }

    /**
     * Return true if still some lock holders.
     * @return boolean
     */
    public boolean isLocked() {
        // Locked while holds outnumber releases; a count at or below zero reads as unlocked.
        return mLockCounter > 0;
    }

    /**
     * Release a lock hold.
     */
    public void release() {
        mLockCounter--;
    }
}
