package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.marks.AWNMark;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * The Class CommandGetAllCorruptedMarksResponse.
 */
public class CommandGetAllCorruptedMarksResponse extends AWNServerResponse {

    /** Generated serial UID. */
    private static final long serialVersionUID = -7478891388474912274L;

    /** The corrupted mark list. */
    private final List<AWNMark> corruptedMarks;

    /**
     * Constructor.
     * 
     * @param corruptedMarksList
     *            the markList
     */
    public CommandGetAllCorruptedMarksResponse(final List<AWNMark> corruptedMarksList) {
        super();
        // The list is stored by reference and may be null or empty as passed in.
        corruptedMarks = corruptedMarksList;
    }

    /**
     * Returns the mark list.
     * 
     * @return the markList
     */
    public List<AWNMark> getCorruptedMarks() {
        return corruptedMarks;
    }

}
