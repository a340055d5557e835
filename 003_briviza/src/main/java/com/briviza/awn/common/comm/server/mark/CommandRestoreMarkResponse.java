package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.marks.AWNMarkIdentifier;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a response to the {@link com.briviza.awn.common.comm.server.mark.CommandRestoreMark} command.
 */
public class CommandRestoreMarkResponse extends AWNServerResponse {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -7585403509330261099L;

    /** The added marks and linked context ids: [AWN1] -> (CTX1, CTX2),... */
    private final HashMap<AWNMarkIdentifier, List<String>> marksAndContextIds;

    /**
     * Constructor.
     * 
     * @param marksAndContextIds
     *            the added marks and linked context ids: [AWN1] -> (CTX1, CTX2),...
     */
    public CommandRestoreMarkResponse(final HashMap<AWNMarkIdentifier, List<String>> marksAndContextIds) {
        super();
        this.marksAndContextIds = marksAndContextIds;
    }

    /**
     * Returns the distinct context ids of all added marks.
     * 
     * @return the linkedContextIdList
     */
    public List<String> getContextIds() {
        // Collects every context ID across all marks, dropping duplicates and keeping first-seen
        // order. For example, {A: [C1, C2], B: [C2, C3]} gives [C1, C2, C3] when A is visited
        // first.
        final List<String> contextIds = new ArrayList<String>();
        for (List<String> list : marksAndContextIds.values()) {
            for (String contextId : list) {
                // The map and each value list must be non-null, or a NullPointerException is
                // thrown. The contains check is a linear scan of the list built so far.
                if (!contextIds.contains(contextId)) {
                    contextIds.add(contextId);
                }
            }
        }
        return contextIds;
    }

    /**
     * Returns the added marks and linked context ids: [AWN1] -> (CTX1, CTX2),...
     * 
     * @return the added mark identifier
     */
    public Map<AWNMarkIdentifier, List<String>> getMarksAndContextIds() {
        // Returns the stored map itself, not a copy.
        return marksAndContextIds;
    }
}
