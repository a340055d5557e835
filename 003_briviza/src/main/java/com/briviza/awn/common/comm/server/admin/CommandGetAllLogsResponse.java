/*
 * Carries server log events back to the caller with a flag that says whether the returned set was
 * cut short. Both values are fixed at construction and can only be read afterwards.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.Events;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Get the current logs from server
 * 
 * 
 */
public class CommandGetAllLogsResponse extends AWNServerResponse {

    private static final long serialVersionUID = 6954568150191647447L;

    private final Events logs;
    private final boolean truncated;


    /**
     * Both references are stored as given. A null logs value is accepted, because there is no
     * check.
     */
    public CommandGetAllLogsResponse(Events logs, boolean truncated) {
        super();
        this.logs = logs;
        this.truncated = truncated;
    }


    public Events getLogs() {
        return logs;
    }


    public boolean isTruncated() {
        return truncated;
    }

}
