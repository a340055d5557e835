/*
 * JAXB binding of the unattached-blob type. It has optional main and secondary title elements,
 * plus attributes for the blob id, type, binary location, detailed display and
 * parameterized-toc-synchronization. XmlSeeAlso makes JAXB also know BlobUpdate.Append and
 * BlobUpdate.Update. BlobAdapter turns each instance into an unattached blob setting.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the unattached-blob type: a blob not attached to a node, with its type, the
 * location of its binary and its titles.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "unattached-blob", propOrder = { "mainTitle", "secondaryTitle" })
@XmlSeeAlso({ BlobUpdate.Append.class, BlobUpdate.Update.class })
public class UnattachedBlob {

    @XmlElement(name = "main-title")
    protected String mainTitle;
    @XmlElement(name = "secondary-title")
    protected String secondaryTitle;
    // blob-id, type and location are marked required, yet the fields stay null if a document omits
    // them.
    @XmlAttribute(name = "blob-id", required = true)
    protected String blobId;
    @XmlAttribute(required = true)
    protected String type;
    @XmlAttribute(required = true)
    protected String location;
    // Boxed so that absence stays visible; isDetailedDisplay maps it to a primitive.
    @XmlAttribute(name = "detailed-display")
    protected Boolean detailedDisplay;
    // Kept as raw text; nothing here parses it.
    @XmlAttribute(name = "parameterized-toc-synchronization")
    protected String parameterizedTocSynchronization;

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String value) {
        this.mainTitle = value;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    public void setSecondaryTitle(String value) {
        this.secondaryTitle = value;
    }

    public String getBlobId() {
        return blobId;
    }

    public void setBlobId(String value) {
        this.blobId = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * @return whether the blob is shown with its details (true when the attribute is absent)
     */
    public boolean isDetailedDisplay() {
        // Only an explicit false hides details: null and true both give true, including after
        // setDetailedDisplay(null).
        return detailedDisplay == null || detailedDisplay.booleanValue();
    }

    public void setDetailedDisplay(Boolean value) {
        this.detailedDisplay = value;
    }

    public String getParameterizedTocSynchronization() {
        return parameterizedTocSynchronization;
    }

    public void setParameterizedTocSynchronization(String value) {
        this.parameterizedTocSynchronization = value;
    }
}
