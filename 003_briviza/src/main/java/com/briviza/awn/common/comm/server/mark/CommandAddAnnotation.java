package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.anchor.AWNAnchor;
import com.briviza.awn.common.api.data.marks.AWNRestriction;

/**
 * This class is a command allowing to add a new annotation (label, description, anchor, author, restriction, contextId and linkRepresentation).
 */
public class CommandAddAnnotation extends CommandAddBookmark {

    /** serial version UID. */
    private static final long serialVersionUID = 8460176767950940062L;

    /** description. */
    private final String description;

    /**
     * Create a new describing mark.
     * 
     * @param label
     *            the mark label
     * @param description
     *            the mark description
     * @param anchor
     *            the mark anchor
     * @param author
     *            the mark author
     * @param restriction
     *            the mark restriction
     * @param modificationContext
     *            the context ID
     * @param linkRepresentation
     *            the link representation
     */
    public CommandAddAnnotation(final String label, final String description, final AWNAnchor anchor, final String author, final AWNRestriction restriction,
            final String modificationContext, final String linkRepresentation) {
        // The parent constructor rewrites a non-empty link representation and reads the anchor's
        // node id while doing so. The anchor must therefore be non-null whenever
        // linkRepresentation is not empty.
        super(label, anchor, author, restriction, modificationContext, linkRepresentation);
        this.description = description;
    }

    /**
     * Get the description.
     * 
     * @return the description
     */
    public String getDescription() {
        // The description is the only field added over a bookmark. It is stored as given and may
        // be null.
        return description;
    }
}
