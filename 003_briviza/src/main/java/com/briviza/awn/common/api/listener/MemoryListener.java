package com.briviza.awn.common.api.listener;

/**
 * Class allowing the user to know if there is enough RAM memory while using a
 * publication.
 */
public interface MemoryListener {

    /**
     * Allows the client to know if there is not enough RAM memory.
     */
    void memoryWarningShow();

    /**
     * Allows the client to know if there is enough RAM memory.
     */
    void memoryWarningHide();
}
