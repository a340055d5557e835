package com.briviza.ops.publisher.composer.listener;

/**
 * Calls are nested: each start(Task) opens one level, and exactly one end() must close it.
 */
public interface OPSComposerHandler
{

    /**
     * Notifies the listener of a new task level
     * 
     * @param task
     *        description of the task
     */
    void start(Task task);

    /**
     * Notifies the listener to finish the current task level
     */
    void end();
}
