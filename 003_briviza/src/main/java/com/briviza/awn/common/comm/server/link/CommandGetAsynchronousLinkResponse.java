package com.briviza.awn.common.comm.server.link;

import com.briviza.ang.generic.Link;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The Class CommandGetAsynchronousLinkResponse.
 */
public class CommandGetAsynchronousLinkResponse extends AWNServerResponse {

    /** Generated serial id. */
    private static final long serialVersionUID = -2493104649438636815L;

    /** The link. */
    private Link targetLink;

    /**
     * Returns the link.
     * 
     * @return the link
     */
    public Link getTargetLink() {
        // Null until setTargetLink is called, and also null when no object was found, so callers
        // must check before use.
        return targetLink;
    }

    /**
     * Defines the link.
     * 
     * @param link
     *            the link, may be null if no object found.
     */
    public void setTargetLink(final Link link) {
        targetLink = link;
    }

}
