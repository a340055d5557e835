package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.marks.AWNMark;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * This class is a response to the {@link com.briviza.awn.common.comm.server.mark.CommandGetMark} command.
 */
public class CommandGetMarkResponse extends AWNServerResponse {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -7998083774148573009L;

    /** The mark. */
    private final AWNMark mark;

    /**
     * Constructor.
     * 
     * @param mark
     *            the mark
     */
    public CommandGetMarkResponse(final AWNMark mark) {
        super();
        // The mark is stored as given and may be null if the caller passes null.
        this.mark = mark;
    }

    /**
     * Returns the mark.
     * 
     * @return the mark
     */
    public AWNMark getMark() {
        return mark;
    }

}
