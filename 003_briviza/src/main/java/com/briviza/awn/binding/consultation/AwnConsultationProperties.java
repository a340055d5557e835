/*
 * Root element awn-consultation-properties, which says how consulted content is shown: where blobs
 * and marks are placed, a content size, how unapplicable data looks, and which items are inserted.
 * JAXB binds the fields directly and writes them in the propOrder sequence, so reordering that
 * list changes the order of the XML elements. Blob and mark placement share the
 * AwnVisualizationProperties enum. The insertion switches sit in a nested AwnInsertProperties.
 */
package com.briviza.awn.binding.consultation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty type name makes the type anonymous, so it is reached only through the root element
 * declared below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "blobsVisualisationProperties",
    "marksVisualisationProperties",
    "contentSize",
    "unapplicableData",
    "insertProperties"
})
@XmlRootElement(name = "awn-consultation-properties")
public class AwnConsultationProperties implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "blobs-visualisation-properties", required = true)
    protected AwnVisualizationProperties blobsVisualisationProperties;
    @XmlElement(name = "marks-visualisation-properties", required = true)
    protected AwnVisualizationProperties marksVisualisationProperties;
    // Because this is a primitive, it is always written. It reads 0 when never set or when the
    // element is missing on input.
    @XmlElement(name = "content-size", defaultValue = "0")
    protected int contentSize;
    // Required elements are not enforced here: the setters take null, and JAXB omits a null
    // reference when marshalling.
    @XmlElement(name = "unapplicable-data", required = true)
    protected UnapplicableDataVisualAspect unapplicableData;
    @XmlElement(name = "insert-properties", required = true)
    protected AwnInsertProperties insertProperties;

    public AwnVisualizationProperties getBlobsVisualisationProperties() {
        return blobsVisualisationProperties;
    }

    public void setBlobsVisualisationProperties(AwnVisualizationProperties value) {
        this.blobsVisualisationProperties = value;
    }

    public AwnVisualizationProperties getMarksVisualisationProperties() {
        return marksVisualisationProperties;
    }

    public void setMarksVisualisationProperties(AwnVisualizationProperties value) {
        this.marksVisualisationProperties = value;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int value) {
        this.contentSize = value;
    }

    public UnapplicableDataVisualAspect getUnapplicableData() {
        return unapplicableData;
    }

    public void setUnapplicableData(UnapplicableDataVisualAspect value) { this.unapplicableData = value; }

    public AwnInsertProperties getInsertProperties() { return insertProperties; }

    public void setInsertProperties(AwnInsertProperties value) {
        this.insertProperties = value;
    }
}
