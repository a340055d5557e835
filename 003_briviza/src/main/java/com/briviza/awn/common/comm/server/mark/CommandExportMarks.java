package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * The Class CommandExportMarks.
 */
public class CommandExportMarks extends AWNServerCommand<CommandExportMarksResponse> implements AwnClusterizableCommand {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 8404771737790986945L;

    /** To know whether the server has to broadcast the execution of this command. */
    private boolean hasToExecuteOnCluster = false;

    /** Publication. */
    private final PublicationProperties publicationProperties;

    /**
     * Constructor.
     * 
     * @param publicationProperties
     *            the publicationProperties
     */
    public CommandExportMarks(final PublicationProperties publicationProperties) {
        // The publication is stored as given; null is not rejected here.
        super();
        this.publicationProperties = publicationProperties;
    }

    /**
     * Returns the publication.
     * 
     * @return the publication
     */
    public PublicationProperties getPublicationProperties() {
        return publicationProperties;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.awn.common.api.comm.AwnClusterizableCommand#hasToExecuteOnCluster()
     */
    @Override
    public boolean hasToExecuteOnCluster() {
        // False by default, so this command is broadcast only after the flag has been set to true.
        return hasToExecuteOnCluster;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.awn.common.api.comm.AwnClusterizableCommand#setHasToExecuteOnCluster(boolean)
     */
    @Override
    public void setHasToExecuteOnCluster(final boolean hasToExecuteOnCluster) {
        // The flag can change after construction, while the publication stays fixed.
        this.hasToExecuteOnCluster = hasToExecuteOnCluster;
    }

}
