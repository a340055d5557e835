/*
 * Response holding a single int progress value for the update-progress request. The value is fixed
 * at construction and has no range check, so any int, including a negative one, passes through
 * unchanged.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetPublicationUpdateProgressResponse extends AWNServerResponse
{
    private static final long serialVersionUID = 5165041992355749683L;

    private final int         progressValue;

    /**
     * CommandGetPublicationUpdateProgressResponse constructor
     * 
     * @param progressValue <id>int</id>
     */
    public CommandGetPublicationUpdateProgressResponse(final int progressValue)
    {
        this.progressValue = progressValue;
    }

    public int getProgressValue()
    {
        return this.progressValue;
    }
}
