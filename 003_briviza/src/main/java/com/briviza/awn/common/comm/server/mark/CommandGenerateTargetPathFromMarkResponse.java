package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.AWNPath;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * This class is a response to the {@link com.briviza.awn.common.comm.server.mark.CommandGenerateTargetPathFromMark} command.
 */
public class CommandGenerateTargetPathFromMarkResponse extends AWNServerResponse {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -5067167770237674151L;

    /** The awnPath. */
    private final AWNPath awnMarkPath;

    /**
     * Constructor.
     * 
     * @param awnMarkPath
     *            the mark path
     */
    public CommandGenerateTargetPathFromMarkResponse(final AWNPath awnMarkPath) {
        super();
        // The path is stored as given and may be null if the caller passes null.
        this.awnMarkPath = awnMarkPath;
    }

    /**
     * Returns the path.
     * 
     * @return the awnPath
     */
    public AWNPath getAwnMarkPath() {
        return awnMarkPath;
    }

}
