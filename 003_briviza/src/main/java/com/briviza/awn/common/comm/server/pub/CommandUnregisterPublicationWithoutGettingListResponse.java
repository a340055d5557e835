/*
 * Response holding only the text messages from an unregister run that does not return the
 * publication list.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommandUnregisterPublicationWithoutGettingListResponse extends AWNServerResponse
{
    private static final long serialVersionUID = 8518464769305855852L;

    /**
     * Never null: the constructor copies the argument into this list and skips a null one, so the
     * getter then returns an empty list.
     */
    private final List<String> messages         = new ArrayList<String>();

    /**
     * CommandUnregisterPublicationWithoutGettingListResponse constructor
     * 
     * @param messages
     *            List of messages
     */
    public CommandUnregisterPublicationWithoutGettingListResponse(final List<String> messages)
    {
        if (messages != null)
        {
            this.messages.addAll(messages);
        }
    }

    public List<String> getMessages()
    {
        return this.messages;
    }
}
