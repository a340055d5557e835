package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.SystemConfiguration;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetSystemConfResponse extends AWNServerResponse {

    private static final long serialVersionUID = -6919523363112592210L;

    /**
     * Set once in the constructor and shared with the caller, not copied; a null passes through
     * unchanged.
     */
    private final SystemConfiguration serverConf;


    /**
     * Set server configuration
     * 
     * @param configuration the current server configuration
     */
    public CommandGetSystemConfResponse(SystemConfiguration configuration) {
        super();
        this.serverConf = configuration;
    }


    /**
     * get the current server configuration
     * 
     * @return the configuration
     */
    public SystemConfiguration getServerConf() {
        return serverConf;
    }


}
