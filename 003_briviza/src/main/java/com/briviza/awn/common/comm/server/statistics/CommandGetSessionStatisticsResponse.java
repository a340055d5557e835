/*
 * Reply to CommandGetSessionStatistics that wraps a single SessionNumberStatPools value set in the
 * constructor and read through its getter.
 */
package com.briviza.awn.common.comm.server.statistics;

import com.briviza.awn.binding.SessionNumberStatPools;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetSessionStatisticsResponse extends AWNServerResponse {

    private static final long          serialVersionUID = 4998395815585108801L;

    /**
     * Final, so the reference never changes after construction; it is null if the constructor was
     * given null.
     */
    private final SessionNumberStatPools sessionNumberStatPools;

    public CommandGetSessionStatisticsResponse(SessionNumberStatPools sessionNumberStatPools) {
        this.sessionNumberStatPools = sessionNumberStatPools;
    }

    public SessionNumberStatPools getSessionNumberStatPools() {
        return sessionNumberStatPools;
    }
}
