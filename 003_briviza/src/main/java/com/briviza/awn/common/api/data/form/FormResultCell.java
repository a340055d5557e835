package com.briviza.awn.common.api.data.form;

import java.io.Serializable;

/**
 * Represents the elements which constitute a FormResultLine. Each being composed of a name, a value, an XML value from the
 * result stream and a description.
 * 
 */
public class FormResultCell implements Serializable {

    private static final long serialVersionUID = 1261720568692844257L;

    private final String description;

    /** The name of the element. */
    private final String name;

    /** The XML content used for the FormResult handling. */
    private final String linkXmlContent;

    /** The value of the element. */
    private final String value;

    /**
     * Constructor of the class.
     * 
     * @param name the name of the FormResultCell
     * @param value the value of the FormResultCell
     * @param linkXmlContent the XML content of the FormResultCell
     * @param description the description of the FormResultCell
     */
    public FormResultCell(final String name, final String value, final String linkXmlContent, final String description) {

        // All four fields are final, so a cell never changes after construction. Nothing is
        // checked, so any of them may be null.
        this.name = name;
        this.value = value;
        this.linkXmlContent = linkXmlContent;
        this.description = description;
    }

    /**
     * 
     * @param name the name of the FormResultCell
     * @param value the value of the FormResultCell
     * @param linkXmlContent the XML content of the FormResultCell
     * @deprecated
     */
    @Deprecated
    public FormResultCell(final String name, final String value, final String linkXmlContent) {
        this.name = name;
        this.value = value;
        this.linkXmlContent = linkXmlContent;
        // Cells built with this constructor always have a null description.
        this.description = null;

    }

    public String getDescription() {
        return this.description;
    }

    public String getLinkXmlContent() {
        return this.linkXmlContent;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * @return the serialUID
     */
    public static long getSerialVersionUID() {
        // Exposes the serialization id through a static accessor.
        return FormResultCell.serialVersionUID;
    }

}
