package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.RFIConfiguration;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetRFIConfResponse extends AWNServerResponse {

    private static final long serialVersionUID = 4916759555659992L;

    /**
     * Stored once at construction and never replaced; the configuration object itself is shared
     * with the caller, not copied.
     */
    private final RFIConfiguration configuration;


    /**
     * Set rfi configuration
     * 
     * @param configuration the current rfi configuration
     */
    public CommandGetRFIConfResponse(RFIConfiguration configuration) {
        super();
        this.configuration = configuration;
    }


    /**
     * get the current rfi configuration
     * 
     * @return the configuration
     */
    public RFIConfiguration getConfiguration() {
        return configuration;
    }


}
