/*
 * Server command that carries a single context identifier, fixed at construction, and is typed so
 * that its reply is a CommandRFIInitResponse.
 */
package com.briviza.awn.common.comm.server.rfi;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandRFIInit extends AWNServerCommand<CommandRFIInitResponse> {

    private static final long serialVersionUID = -1952765871919103749L;

    private final String contextId;

    public CommandRFIInit(String contextId) {
        this.contextId = contextId;
    }

    public String getContextId() {
        return contextId;
    }
}
