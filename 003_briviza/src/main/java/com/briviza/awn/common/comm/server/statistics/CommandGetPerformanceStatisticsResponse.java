/*
 * Reply to CommandGetPerformanceStatistics that wraps a single PerformanceStatPools value set in
 * the constructor and read through its getter.
 */
package com.briviza.awn.common.comm.server.statistics;

import com.briviza.awn.binding.PerformanceStatPools;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetPerformanceStatisticsResponse extends AWNServerResponse {

    private static final long     serialVersionUID = 6829718818256736902L;

    /**
     * Final, so the reference never changes after construction; it is null if the constructor was
     * given null.
     */
    private final PerformanceStatPools performanceStatPools;

    public CommandGetPerformanceStatisticsResponse(PerformanceStatPools performanceStatPools) {
        this.performanceStatPools = performanceStatPools;
    }

    public PerformanceStatPools getPerformanceStatPools() {
        return performanceStatPools;
    }
}
