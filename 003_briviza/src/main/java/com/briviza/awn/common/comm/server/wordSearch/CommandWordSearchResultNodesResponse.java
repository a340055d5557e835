/*
 * Response carrying a list of node identifiers as strings, held in one final field.
 */
package com.briviza.awn.common.comm.server.wordSearch;

import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandWordSearchResultNodesResponse extends AWNServerResponse {

    private static final long serialVersionUID = -2027775493043455341L;

    /**
     * The nodes where search result was found
     */
    private final List<String> nodeResults;

    /**
     * The list is stored by reference, not copied, so later changes to it by the caller show
     * through getNodeResults, and null is kept as is.
     */
    public CommandWordSearchResultNodesResponse(final List<String> nodeResults) {
        super();
        this.nodeResults = nodeResults;
    }

    public List<String> getNodeResults() {
        return this.nodeResults;
    }

}
