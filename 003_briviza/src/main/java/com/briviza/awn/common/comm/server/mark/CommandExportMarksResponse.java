package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The Class CommandExportMarksResponse.
 */
public class CommandExportMarksResponse extends AWNServerResponse {

    /** Generated serial UID. */
    private static final long serialVersionUID = -7478891388474912274L;

    /** The exported archive. */
    private final byte[] archive;

    /**
     * Constructor.
     * 
     * @param archive
     *            the archive created
     */
    public CommandExportMarksResponse(final byte[] archive) {
        super();
        // The array is kept, not copied, so any writes to it by the caller or by users of
        // getArchive change this response.
        this.archive = archive;
    }

    /**
     * Returns the exported archive.
     * 
     * @return the archive
     */
    public byte[] getArchive() {
        return archive;
    }

}
