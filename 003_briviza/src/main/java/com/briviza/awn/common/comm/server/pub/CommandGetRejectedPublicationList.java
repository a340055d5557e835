/*
 * Parameterless request for the rejected publications; its only role is to bind the response type
 * CommandGetRejectedPublicationListResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetRejectedPublicationList extends AWNServerCommand<CommandGetRejectedPublicationListResponse>
{
    private static final long serialVersionUID = 7237246589400420173L;

    public CommandGetRejectedPublicationList()
    {
    }

}
