/*
 * Carries the data of one table-of-contents entry as a serializable value. The constructor fixes
 * the display and navigation fields, while the mark and airline attachment identifiers are
 * attached afterwards through setters. Lists are stored and returned as the same instances, so a
 * caller's later changes show through.
 */
package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.io.Serializable;
import java.util.List;

import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;

/**
 * What a table of contents item shows: title, state, icons, the node it leads to, and the marks and
 * airline attachments set on that node.
 */
public class TocItemDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Revision state of the item (same names as the toc-items binding).
     */
    public enum RevisionType {
        NONE, DIRECT, INDIRECT
    }

    /**
     * Where a search result lies relative to the item (same names as the toc-items binding).
     */
    public enum TocResult {
        NONE, TOC_ITEM, TOC_CHILDREN
    }

    /**
     * These fields are set once by the constructor; the reference fields may be null, as nothing
     * is checked.
     */
    private final String title;
    private final ApplicabilityCondition applicabilityCondition;
    private final boolean leaf;
    private final RevisionType revisionType;
    private final boolean applicable;
    private final String iconName;
    private final NodeIdentifier nodeId;
    private final String filter;
    private final List<String> trailingIcons;
    private final String tooltip;
    private final TocResult tocResult;
    /**
     * Only these two fields are mutable; they stay null until their setters are called, so readers
     * must accept null.
     */
    private List<MarkIdentifier> markIdentifiers;
    private List<AttachedDocumentIdentifier> airlineAttachmentsIds;

    /**
     * Arguments map one to one onto the fields in declaration order. leaf is third and applicable
     * fifth, both booleans, so swapping them still compiles.
     */
    public TocItemDescription(String title, ApplicabilityCondition applicabilityCondition, boolean leaf,
            RevisionType revisionType, boolean applicable, String iconName, NodeIdentifier nodeId, String filter,
            List<String> trailingIcons, String tooltip, TocResult tocResult) {
        this.title = title;
        this.applicabilityCondition = applicabilityCondition;
        this.leaf = leaf;
        this.revisionType = revisionType;
        this.applicable = applicable;
        this.iconName = iconName;
        this.nodeId = nodeId;
        this.filter = filter;
        // The list is kept as passed, not copied.
        this.trailingIcons = trailingIcons;
        this.tooltip = tooltip;
        this.tocResult = tocResult;
    }

    public String getTitle() { return title; }
    public ApplicabilityCondition getApplicabilityCondition() { return applicabilityCondition; }
    public boolean isLeaf() { return leaf; }
    public RevisionType getRevisionType() { return revisionType; }
    public boolean isApplicable() { return applicable; }
    public String getIconName() { return iconName; }
    public NodeIdentifier getNodeId() { return nodeId; }
    public String getFilter() { return filter; }
    public List<String> getTrailingIcons() { return trailingIcons; }
    public String getTooltip() { return tooltip; }
    public TocResult getTocResult() { return tocResult; }
    public List<MarkIdentifier> getMarkIdentifiers() { return markIdentifiers; }
    public void setMarkIdentifiers(List<MarkIdentifier> markIdentifiers) { this.markIdentifiers = markIdentifiers; }
    public List<AttachedDocumentIdentifier> getAirlineAttachmentsIds() { return airlineAttachmentsIds; }
    public void setAirlineAttachmentsIds(List<AttachedDocumentIdentifier> ids) { this.airlineAttachmentsIds = ids; }
}
