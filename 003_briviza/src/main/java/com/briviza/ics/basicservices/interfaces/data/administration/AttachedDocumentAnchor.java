package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;

/** 
 * AttachedDocumentAnchor contains the anchor information for the movement of an anchor.
 *
 */
public class AttachedDocumentAnchor {
    /** The NodeIdentifier of this anchor. */
    private final NodeIdentifier identifier;
    /** The possible change of the anchor. */
    private final AnchorDefinition.ChangeType changeType;
    /** The Path of the anchor. */
    private final XPath fullPath;

    /**
     * Constructor of the AD anchor.
     * 
     * @param identifier
     *            The node identifier of this anchor.
     * @param fullPath
     *            The XPath of the anchor.
     * @param changeType
     *            The possible change of the anchor.
     */
    public AttachedDocumentAnchor(final NodeIdentifier identifier, final XPath fullPath,
            final AnchorDefinition.ChangeType changeType) {
        // Only identifier is used by equals, hashCode and toString. fullPath and changeType are
        // carried along as data.
        this.identifier = identifier;
        this.fullPath = fullPath;
        this.changeType = changeType;
    }

    /**
     * Two anchors on the same node are equal even when their change type or path differ. Two
     * anchors with null identifiers are also equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AttachedDocumentAnchor other = (AttachedDocumentAnchor) obj;
        if (identifier == null) {
            if (other.identifier != null) {
                return false;
            }
        } else if (!identifier.equals(other.identifier)) {
            return false;
        }
        return true;
    }

    /**
     * Retrieve the identifier.
     * 
     * @return the identifier
     */
    public NodeIdentifier getAnchorIdentifier() {
        return identifier;
    }

    /**
     * Retrieve the change type.
     * 
     * @return the change type
     */
    public AnchorDefinition.ChangeType getChangeType() {
        return changeType;
    }
    /**
     * Retrieve the full XPath of the anchor.
     * 
     * @return the fullPath
     */
    public XPath getFullPath() {
        return fullPath;
    }

    /**
     * Matches equals by hashing the identifier alone: 31 + identifier.hashCode(), or 31 when the
     * identifier is null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The result is the empty string when identifier is null. Otherwise it starts with ",
        // identifier=".
        String s = "";
        if (identifier != null) {
            s += ", identifier=" + identifier.toString();
        }
        return s;
    }
}
