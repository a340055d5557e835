package com.briviza.ics.basicservices.data.settings;

/**
 * Revision definition that adds an attribute name and value to the name and FO start and end tags
 * held by the base class.
 */
public class AttributeRevisionDefinition extends RevisionDefinition {

    private final String attributeName;
    private final String attributeValue;

    public AttributeRevisionDefinition(String revisionName, String attributeName, String attributeValue,
            String revisionFoStartTag, String revisionFoEndTag) {
        super(revisionName, revisionFoStartTag, revisionFoEndTag);

        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
    }

    public String getAttributeName() {
        return attributeName;
    }
    
    public String getAttributeValue() {
        return attributeValue;
    }

    @Override
    public int hashCode() {
        // Equality is inherited and compares the revision name only. This hash adds the hashes of
        // both attribute fields to the base hash, and a null field adds nothing.
        int hCode = super.hashCode();

        if (attributeName != null) {
            hCode += attributeName.hashCode();
        }

        if (attributeValue != null) {
            hCode += attributeValue.hashCode();
        }

        return hCode;
    }

    @Override
    public String toString() {
        return "(revisionMode=ATTRIBUTE, revisionName=" + getName() + ", attributeName=" + attributeName
                + ", attributeValue=" + attributeValue + ", revisionFoStartTag=" + getRevisionFoStartTag()
                + ", revisionFoEndTag=" + getRevisionFoEndTag() + ")";
    }

}
