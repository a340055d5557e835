/*
 * Cluster command that names one publication through a final PublicationProperties reference. The
 * cluster flag is the only mutable field: it changes only through setHasToExecuteOnCluster, and
 * hasToExecuteOnCluster reports its current value.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.BasicClusterCommand;

/**
 * Request to switch the "current" revision of a document.
 */
public class CommandSwitch extends BasicClusterCommand {

    private static final long serialVersionUID = -7406813754781935025L;
    private final PublicationProperties publicationProperties;
    /**
     * Starts false, so a new command reports that it does not run on the cluster until the setter
     * is called with true.
     */
    private boolean hasToExecuteOnCluster = false;

    public CommandSwitch( final PublicationProperties publicationProperties ) {
        this.publicationProperties = publicationProperties;
    }

    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

    @Override
    public boolean hasToExecuteOnCluster() {

        return this.hasToExecuteOnCluster;
    }

    @Override
    public void setHasToExecuteOnCluster( final boolean hasToExecuteOnCluster ) {

        this.hasToExecuteOnCluster = hasToExecuteOnCluster;

    }

}
