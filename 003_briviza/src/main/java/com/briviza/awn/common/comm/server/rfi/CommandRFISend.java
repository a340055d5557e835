/*
 * Server command that carries one RFIContent value, fixed at construction, and whose reply type is
 * CommandRFISendResponse.
 */
package com.briviza.awn.common.comm.server.rfi;

import com.briviza.awn.common.api.data.rfi.RFIContent;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandRFISend extends AWNServerCommand<CommandRFISendResponse> {

    private static final long serialVersionUID = 3294504993539759410L;

    /**
     * Final, so the reference cannot change after construction; the getter returns the same object
     * that was passed in.
     */
    private final RFIContent  content;

    public CommandRFISend(RFIContent content) {
        this.content = content;
    }

    public RFIContent getContent() {
        return content;
    }
}
