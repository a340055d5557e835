/*
 * Wraps one consultation context id in a server command whose response type is
 * CommandWordSearchResultNodesResponse; the id is fixed at construction and only read afterward.
 */
package com.briviza.awn.common.comm.server.wordSearch;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandWordSearchResultNodes extends AWNServerCommand<CommandWordSearchResultNodesResponse> {

    private static final long serialVersionUID = 7795264841023215741L;

    private final String consultationContextId;

    public CommandWordSearchResultNodes(final String consultationContextId) {
        super();
        this.consultationContextId = consultationContextId;

    }

    public String getConsultationContextId() {
        return this.consultationContextId;
    }

}
