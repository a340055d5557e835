package com.briviza.ics.basicservices.data.settings;

/**
 * Base class of revision definitions: a name plus FO start and end tags. Subclasses inherit
 * equals, which compares names only.
 */
public abstract class RevisionDefinition {

    private final String name;
    private final String revisionFoStartTag;
    private final String revisionFoEndTag;

    public RevisionDefinition(String name, String revisionFoStartTag, String revisionFoEndTag) {
        this.name = name;
        this.revisionFoStartTag = revisionFoStartTag;
        this.revisionFoEndTag = revisionFoEndTag;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof RevisionDefinition) {
            RevisionDefinition revDef = (RevisionDefinition) obj;
            // Definitions of different subclasses are equal when their names match. A null name on
            // this side throws NullPointerException.
            result = name.equals(revDef.getName());
        }

        return result;
    }

    public String getName() {
        return name;
    }

    public String getRevisionFoEndTag() {
        return revisionFoEndTag;
    }

    public String getRevisionFoStartTag() {
        return revisionFoStartTag;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the non-null fields, and a null field adds 0. Subclasses add their
        // own fields on top of this value.
        int hCode = 0;

        if (name != null) {
            hCode += name.hashCode();
        }

        if (revisionFoStartTag != null) {
            hCode += revisionFoStartTag.hashCode();
        }

        if (revisionFoEndTag != null) {
            hCode += revisionFoEndTag.hashCode();
        }

        return hCode;
    }

}
