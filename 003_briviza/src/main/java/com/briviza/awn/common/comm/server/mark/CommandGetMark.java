package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.marks.AWNMarkIdentifier;
import com.briviza.awn.common.api.data.marks.AWNRestriction;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

/**
 * This class is a command allowing to get a mark.
 */
public class CommandGetMark extends AWNServerCommand<CommandGetMarkResponse> implements AwnClusterizableCommand {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 5567034690757985719L;

    /** The mark identifier. */
    private final AWNMarkIdentifier identifier;

    /** The restrictions. */
    private final List<AWNRestriction> restrictions;

    /** To know whether the server has to broadcast the execution of this command . */
    private boolean hasToExecuteOnCluster = false;

    /** Publication. */
    private final PublicationProperties publication;

    /**
     * Constructor.
     * 
     * @param publication
     *            the publication
     * @param identifier
     *            the identifier
     * @param restrictions
     *            the restrictions
     */
    public CommandGetMark(final PublicationProperties publication, final AWNMarkIdentifier identifier, final List<AWNRestriction> restrictions) {
        // The publication comes first, ahead of the identifier. Arguments are stored as given and
        // not checked.
        super();
        this.identifier = identifier;
        this.restrictions = restrictions;
        this.publication = publication;
    }

    /**
     * Returns the mark identifier used to get the mark.
     * 
     * @return the mark
     */
    public AWNMarkIdentifier getIdentifier() {
        // Returns the identifier passed in, possibly null.
        return identifier;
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
     * {@inheritDoc}
     * 
     * @see com.briviza.awn.common.api.comm.AwnClusterizableCommand#setHasToExecuteOnCluster(boolean)
     */
    @Override
    public void setHasToExecuteOnCluster(final boolean hasToExecuteOnCluster) {
        // This is the only mutable field. The identifier, restrictions and publication are final.
        this.hasToExecuteOnCluster = hasToExecuteOnCluster;
    }

}
