package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.marks.AWNMark;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * The Class CommandImportMarksResponse.
 */
public class CommandImportMarksResponse extends AWNServerResponse {

    /** Generated serial UID. */
    private static final long serialVersionUID = -7478891388474912274L;

    /** The mark list. */
    private final List<AWNMark> markList;

    /**
     * Constructor.
     * 
     * @param markList
     *            the markList
     */
    public CommandImportMarksResponse(final List<AWNMark> markList) {
        super();
        // The list is stored by reference and may be null or empty as passed in.
        this.markList = markList;
    }

    /**
     * Returns the mark list.
     * 
     * @return the markList
     */
    public List<AWNMark> getMarkList() {
        return markList;
    }

}
