/*
 * Response with a mutable boolean lock flag. Unlike the other responses in this package it takes
 * no constructor argument, so the flag reads false until setPublicationLockedByAnotherServer is
 * called.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandIsPublicationLockedByAnotherServerResponse extends AWNServerResponse
{
    private static final long serialVersionUID = -4369926842655950766L;

    private boolean           isPublicationLockedByAnotherServer;

    public boolean isPublicationLockedByAnotherServer()
    {
        return this.isPublicationLockedByAnotherServer;
    }

    public void setPublicationLockedByAnotherServer(final boolean isPublicationLockedByAnotherServer)
    {
        this.isPublicationLockedByAnotherServer = isPublicationLockedByAnotherServer;
    }
}
