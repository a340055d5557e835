/*
 * Request carrying the publications to register, answered by CommandRegisterPublicationResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.ArrayList;
import java.util.List;

public class CommandRegisterPublication extends AWNServerCommand<CommandRegisterPublicationResponse>
{
    private static final long           serialVersionUID = -2849779517234538359L;
    /**
     * The empty ArrayList default is overwritten in the only constructor, so getList returns the
     * caller's list as given, whether null or not.
     */
    private List<PublicationProperties> list             = new ArrayList<PublicationProperties>();

    /**
     * CommandRegisterPublication constructor
     * 
     * @param list
     */
    public CommandRegisterPublication(final List<PublicationProperties> list)
    {
        this.list = list;
    }

    public List<PublicationProperties> getList()
    {
        return this.list;
    }
}
