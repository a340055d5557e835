package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.marks.AWNMarkIdentifier;
import com.briviza.awn.common.api.data.marks.AWNRestriction;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

import java.util.List;

/**
 * This class is a command allowing to delete marks for a given document.
 * <ul>
 * <li>List of mark identifiers to delete</li>
 * <li>Deletion restrictions</li>
 * <li>Publication (contextual data on the concerned document)</li>
 * </ul>
 */
public class CommandDeleteMarks extends AWNLightServerCommand implements AwnClusterizableCommand {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 5413113464592397282L;

    /** Mark identifiers. */
    private final List<AWNMarkIdentifier> marksIdentifiers;

    /** Deletion restrictions */
    private final List<AWNRestriction> restrictions;

    /** To know whether the server has to broadcast the deletion of this command */
    private boolean hasToExecuteOnCluster = false;

    /** Publication. */
    private final PublicationProperties publication;

    /**
     * Constructor.
     * 
     * @param identifiers
     *            the identifiers
     * @param restrictions
     *            the restrictions
     * @param publication
     *            the publication
     */
    public CommandDeleteMarks(final List<AWNMarkIdentifier> identifiers, final List<AWNRestriction> restrictions, final PublicationProperties publication) {
        // Nothing is checked here. Null or empty lists are stored as is and shared with the
        // caller, because they are not copied.
        super();
        marksIdentifiers = identifiers;
        this.restrictions = restrictions;
        this.publication = publication;

    }

    /**
     * Returns the marks to delete.
     * 
     * @return the marks
     */
    public List<AWNMarkIdentifier> getMarkIdentifiers() {
        // Returns the stored list itself, so changes to it alter what this command deletes.
        return marksIdentifiers;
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
        // False unless setHasToExecuteOnCluster(true) was called after construction.
        return hasToExecuteOnCluster;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.awn.common.api.comm.AwnClusterizableCommand#setHasToExecuteOnCluster(boolean)
     */
    @Override
    public void setHasToExecuteOnCluster(final boolean hasToExecuteOnCluster) {
        // This is the only mutable field. The identifiers, restrictions and publication stay fixed
        // once the command is built.
        this.hasToExecuteOnCluster = hasToExecuteOnCluster;
    }

}
