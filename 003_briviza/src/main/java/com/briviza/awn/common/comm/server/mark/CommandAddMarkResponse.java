package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.marks.AWNMarkIdentifier;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * This class is a response to the command {@link CommandAddBookmark}.
 */
public class CommandAddMarkResponse extends AWNServerResponse {

    /** Serial UID */
    private static final long serialVersionUID = -7585403509330261099L;

    /** context ID list */
    private final List<String> contextIds;

    /** inserted mark identifier */
    private final AWNMarkIdentifier markIdentifier;

    /**
     * Creates a response containing :
     * <ul>
     * <li>inserted mark identifier</li>
     * <li>context ID list</li>
     * </ul>
     * 
     * @param awn
     *            the mark identifier
     * @param linkedContextIdList
     *            the context ID list
     */
    public CommandAddMarkResponse(final AWNMarkIdentifier awn, final List<String> linkedContextIdList) {
        // Both values are stored as given. The list is not copied, so the caller and this response
        // share it.
        super();
        markIdentifier = awn;
        contextIds = linkedContextIdList;
    }

    /**
     * Returns the mark identifier of the mark.
     * 
     * @return the mark identifier.
     */
    public AWNMarkIdentifier getAwn() {
        // Returns the identifier of the inserted mark, or null if the response was built with
        // null.
        return markIdentifier;
    }

    /**
     * Returns the context ID list.
     * 
     * @return the context ID list.
     */
    public List<String> getContextIds() {
        return contextIds;
    }
}
