package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.anchor.AWNAnchor;
import com.briviza.awn.common.api.data.marks.AWNMark;
import com.briviza.awn.common.api.data.marks.AWNRestriction;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

/**
 * This class is a command allowing to restore marks from a given {@link AWNAnchor} and a list of refs ({@link AWNMark}).
 */
public class CommandRestoreMark extends AWNServerCommand<CommandRestoreMarkResponse> {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 8460176767950940062L;

    /** The anchor. */
    private final AWNAnchor anchor;

    /** The refs. */
    private final List<AWNMark> refs;

    /** The current restrictions. */
    private final List<AWNRestriction> currentRestrictions;

    /** The consultation context ID. */
    private final String consultationContextID;

    /**
     * Constructor.
     * 
     * @param refs
     *            the refs
     * @param anchor
     *            the anchor
     * @param currentRestrictions
     *            the current restrictions
     * @param consultationContextID
     *            the consultationContextID
     */
    public CommandRestoreMark(final List<AWNMark> refs, final AWNAnchor anchor, final List<AWNRestriction> currentRestrictions, final String consultationContextID) {
        // The refs come first, ahead of the anchor. All arguments are stored as given; lists are
        // not copied.
        super();
        this.refs = refs;
        this.anchor = anchor;
        this.currentRestrictions = currentRestrictions;
        this.consultationContextID = consultationContextID;
    }
    
    /**
     * Returns the anchor.
     * 
     * @return the anchor
     */
    public AWNAnchor getAnchor() {
        return anchor;
    }

    /**
     * Returns the consultationContextID.
     * 
     * @return the consultationContextID
     */
    public String getConsultationContextID() {
        return consultationContextID;
    }

    /**
     * Returns the refs.
     * 
     * @return the refs
     */
    public List<AWNMark> getRefs() {
        return refs;
    }

    /**
     * Returns the restrictions.
     * 
     * @return the currentRestrictions
     */
    public List<AWNRestriction> getRestrictions() {
        // Returns the list passed in as currentRestrictions, not a copy.
        return currentRestrictions;
    }

}
