package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.marks.AWNRestriction;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

/**
 * This class is a command allowing to get all accessible marks of a given publication.
 * <ul>
 * <li>list of restrictions</li>
 * <li>publication</li>
 * <li>read write mode</li>
 * </ul>
 */
public class CommandGetAllAccessibleMarks extends AWNServerCommand<CommandGetAllAccessibleMarksResponse> implements AwnClusterizableCommand {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 8404771737790986945L;

    /** Restrictions. */
    private final List<AWNRestriction> restrictions;

    /** To know whether the server has to broadcast the execution of this command. */
    private boolean hasToExecuteOnCluster = false;

    /** Publication. */
    private final PublicationProperties publication;

    /** Has read write mode. */
    private final boolean readWriteMode;

    /**
     * Constructor.
     * 
     * @param restrictions
     *            the restrictions
     * @param publication
     *            the publication
     * @param hasReadWriteMode
     *            the hasReadWriteMode
     */
    public CommandGetAllAccessibleMarks(final List<AWNRestriction> restrictions, final PublicationProperties publication, final boolean hasReadWriteMode) {
        // Parameter order is restrictions, publication, then mode. The list is kept by reference.
        super();
        this.restrictions = restrictions;
        this.publication = publication;
        // The mode is fixed at construction, unlike the cluster flag, which can be changed later.
        readWriteMode = hasReadWriteMode;
    }

    /**
     * Returns the publication.
     * 
     * @return the publication
     */
    public PublicationProperties getPublication() {
        return publication;
    }

    /**
     * Returns the restrictions.
     * 
     * @return the restrictions
     */
    public List<AWNRestriction> getRestrictions() {
        // Returns the stored list itself, not a copy.
        return restrictions;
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
     * Returns true if the document must be marked as read writeable mode, false otherwise
     * 
     * @return true if the document must be marked as read writeable mode, false otherwise
     */
    public boolean isReadWriteMode() {
        return readWriteMode;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.awn.common.api.comm.AwnClusterizableCommand#setHasToExecuteOnCluster(boolean)
     */
    @Override
    public void setHasToExecuteOnCluster(final boolean hasToExecuteOnCluster) {
        // Only the cluster flag can change after construction. The restrictions, publication and
        // mode are final.
        this.hasToExecuteOnCluster = hasToExecuteOnCluster;
    }

}
