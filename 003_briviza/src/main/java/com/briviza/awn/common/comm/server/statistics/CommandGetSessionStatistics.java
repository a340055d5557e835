/*
 * Server command that carries one DateInterval, fixed at construction, as its only input; its
 * reply type is CommandGetSessionStatisticsResponse.
 */
package com.briviza.awn.common.comm.server.statistics;

import com.briviza.awn.common.api.data.date.DateInterval;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetSessionStatistics extends AWNServerCommand<CommandGetSessionStatisticsResponse> {

    private static final long        serialVersionUID = 1068141636632993583L;

    private final DateInterval dateInterval;

    public CommandGetSessionStatistics(DateInterval dateInterval) {
        this.dateInterval = dateInterval;
    }

    public DateInterval getDateInterval() {
        return dateInterval;
    }
}
