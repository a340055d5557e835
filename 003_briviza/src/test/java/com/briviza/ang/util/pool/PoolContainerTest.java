/*
 * Checks that a pool of two, filled by its generator thread, serves the instances it built and
 * serves a freed instance again.
 */
package com.briviza.ang.util.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PoolContainerTest {

    @Test
    void theInstancesOfTheGeneratorThreadAreServed() throws Exception {
        List<Object> built = new ArrayList<Object>();
        PoolContainer<Object> pool = new PoolContainer<Object>(() -> {
            Object instance = new Object();
            synchronized (built) {
                built.add(instance);
            }
            return instance;
        }, 2);
        // Joins every thread whose name has the pool's prefix, so both instances are built before
        // any getInstance call.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("ANG_PoolContainer")) {
                thread.join();
            }
        }
        Object first = pool.getInstance();
        pool.getInstance();
        // Two takes built nothing beyond the two instances of the fill.
        assertEquals(2, built.size());
        // a freed instance is served again
        pool.freeInstance(first);
        assertSame(first, pool.getInstance());
    }
}
