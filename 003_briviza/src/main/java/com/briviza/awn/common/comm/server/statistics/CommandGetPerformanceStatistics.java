/*
 * Server command that carries one DateInterval, fixed at construction, as its only input; its
 * reply type is CommandGetPerformanceStatisticsResponse.
 */
package com.briviza.awn.common.comm.server.statistics;

import com.briviza.awn.common.api.data.date.DateInterval;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetPerformanceStatistics extends AWNServerCommand<CommandGetPerformanceStatisticsResponse> {

    private static final long        serialVersionUID = 2468594143109991788L;

    private final DateInterval dateInterval;

    public CommandGetPerformanceStatistics(DateInterval dateInterval) {
        this.dateInterval = dateInterval;
    }

    public DateInterval getDateInterval() {
        return dateInterval;
    }
}
