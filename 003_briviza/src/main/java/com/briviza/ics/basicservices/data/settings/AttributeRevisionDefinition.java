/*
 * Holds a revision definition that is matched by an attribute name and value, together with the FO
 * start and end tags kept in the base class. Equality is inherited and compares the revision name
 * alone, so two definitions with the same name but different attributes count as equal.
 */
package com.briviza.ics.basicservices.data.settings;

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
        // Equality is inherited and compares the revision name only, so the attribute fields are
        // left out of the hash.
        return super.hashCode();
    }

    /**
     * Labels the mode ATTRIBUTE and prints the inherited fields through their getters, so the text
     * shows every value the definition holds.
     */
    @Override
    public String toString() {
        return "(revisionMode=ATTRIBUTE, revisionName=" + getName() + ", attributeName=" + attributeName
                + ", attributeValue=" + attributeValue + ", revisionFoStartTag=" + getRevisionFoStartTag()
                + ", revisionFoEndTag=" + getRevisionFoEndTag() + ")";
    }

}
