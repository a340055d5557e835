/*
 * Base for revision definitions: a name plus FO start and end tags, with subclasses adding how a
 * revision is recognised. Equality and hash depend on the name only, so in a hash set two
 * definitions with the same name collapse to one.
 */
package com.briviza.ics.basicservices.data.settings;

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

        // Any subclass instance with an equal name counts as equal, and null gives false; the name
        // must be non-null here or equals throws NullPointerException.
        if (obj instanceof RevisionDefinition) {
            RevisionDefinition revDef = (RevisionDefinition) obj;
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
        // The hash of the name only, as equals compares names only; a null name gives 0.
        int hCode = 0;

        if (name != null) {
            hCode += name.hashCode();
        }

        return hCode;
    }

}
