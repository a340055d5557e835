package com.briviza.ics.basicservices.interfaces.data.administration;

import org.w3c.dom.Node;

/**
 * This class defines the definition of anchor of a given {@link AirlineAttachment}.
 */
public class AirlineAttachmentAnchorDefinition {
    /**
     * The anchor node.
     */
    private final Node anchorNode;

    /**
     * The position.
     */
    private final AirlineAttachmentAnchorPosition position;

    /**
     * Default Constructor.
     * 
     * @param anchorNode
     *            The anchor node.
     * @param position
     *            The position of the current anchor.
     */
    public AirlineAttachmentAnchorDefinition(final Node anchorNode, final AirlineAttachmentAnchorPosition position) {
        // Nothing is checked here. The node is the live DOM node, so changes made to the document
        // afterwards are visible through getAnchorNode().
        this.anchorNode = anchorNode;
        this.position = position;
    }

    /**
     * Retrieve the anchorNode.
     */
    public Node getAnchorNode() {
        // FIRST and LAST from getPosition() are read relative to this node's parent.
        return this.anchorNode;
    }

    /**
     * Retrieve the position.
     */
    public AirlineAttachmentAnchorPosition getPosition() {
        return this.position;
    }

    /**
     * Position for the an {@link AirlineAttachment}
     */
    public static enum AirlineAttachmentAnchorPosition {
        /**
         * The node is the first of its parent.
         */
        FIRST,

        /**
         * The node is the last of its parent.
         */
        LAST;
    }
}
