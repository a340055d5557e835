/*
 * Response reporting, with one boolean, whether registration happened.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandRegisterPublicationResponse extends AWNServerResponse
{
    private static final long serialVersionUID = 4811059084631705103L;
    /**
     * The false initialiser is always overwritten by the constructor argument, so it never shows
     * through.
     */
    private boolean           registered       = false;

    /**
     * CommandRegisterPublicationResponse constructor
     * 
     * @param registered <id>boolean</id>
     */
    public CommandRegisterPublicationResponse(final boolean registered)
    {
        this.registered = registered;
    }

    public boolean isRegistered()
    {
        return this.registered;
    }
}
