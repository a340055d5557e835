package com.briviza.awn.common.comm.server.link;

import com.briviza.ang.generic.Link;
import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * The Class CommandGetAsynchronousLink.
 */
public class CommandGetAsynchronousLink extends AWNServerCommand<CommandGetAsynchronousLinkResponse> implements AwnClusterizableCommand {

    /** Generated serial id. */
    private static final long serialVersionUID = -4041495321035130296L;

    /** The asynchronousLink object. */
    private final Link asynchronousLink;

    /** To know whether the server has to broadcast the execution of this command . */
    private boolean hasToExecuteOnCluster = false;

    /**
     * Constructor
     * 
     * @param asynchronousLink
     *            the uid link.
     */
    public CommandGetAsynchronousLink(final Link asynchronousLink) {
        // The link is kept by reference. The cluster flag stays false until
        // setHasToExecuteOnCluster is called.
        this.asynchronousLink = asynchronousLink;
    }

    /**
     * Returns the link.
     * 
     * @return the link
     */
    public Link getAsynchronousLink() {
        return asynchronousLink;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.awn.common.api.comm.AwnClusterizableCommand#hasToExecuteOnCluster()
     */
    @Override
    public boolean hasToExecuteOnCluster() {
        // Defaults to false, so the server broadcasts this command only after the flag has been
        // set to true.
        return hasToExecuteOnCluster;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.awn.common.api.comm.AwnClusterizableCommand#setHasToExecuteOnCluster(boolean)
     */
    @Override
    public void setHasToExecuteOnCluster(final boolean hasToExecuteOnCluster) {
        // Unlike the link, this flag is mutable and can be set after the command is built.
        this.hasToExecuteOnCluster = hasToExecuteOnCluster;
    }

}
