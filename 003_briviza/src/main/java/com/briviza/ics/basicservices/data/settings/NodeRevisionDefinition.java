package com.briviza.ics.basicservices.data.settings;

/**
 * Revision definition that adds a start and an end tag to the name and FO start and end tags held
 * by the base class.
 */
public class NodeRevisionDefinition extends RevisionDefinition {

    private final String startTag;
    private final String endTag;

    public NodeRevisionDefinition(String revisionName, String startTag, String endTag, String revisionFoStartTag,
            String revisionFoEndTag) {
        super(revisionName, revisionFoStartTag, revisionFoEndTag);

        this.startTag = startTag;
        this.endTag = endTag;
    }

    /**
     * @return the endTag
     */
    public String getEndTag() {
        return endTag;
    }

    /**
     * @return the startTag
     */
    public String getStartTag() {
        return startTag;
    }

    @Override
    public int hashCode() {
        // The tags are left out: equality is decided by the name alone in the base class.
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "(revisionMode=NODE, revisionName=" + getName() + ", startTag=" + startTag + ", endTag=" + endTag
                + ", revisionFoStartTag=" + getRevisionFoStartTag() + ", revisionFoEndTag=" + getRevisionFoEndTag()
                + ")";
    }

}
