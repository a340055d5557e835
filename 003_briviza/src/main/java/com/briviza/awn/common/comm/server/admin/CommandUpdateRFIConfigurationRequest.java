/*
 * Request that carries one RFIConfiguration, set once in the constructor and returned unchanged by
 * getConfiguration. Its response type, CommandUpdateRFIConfigurationResponse, has no fields of its
 * own.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.RFIConfiguration;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandUpdateRFIConfigurationRequest extends AWNServerCommand<CommandUpdateRFIConfigurationResponse> {

    private static final long serialVersionUID = 966798490356105281L;

    private final RFIConfiguration configuration;

    public CommandUpdateRFIConfigurationRequest( final RFIConfiguration configuration ) {

        this.configuration = configuration;
    }

    public RFIConfiguration getConfiguration() {
        return this.configuration;
    }
}
