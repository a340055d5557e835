/*
 * Carries the three string attributes of a blob-properties type, a MIME type and two titles, bound
 * straight to fields with plain getters and setters.
 */
package com.briviza.awn.binding.blob;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "blob-properties")
public class BlobProperties implements Serializable {

    private final static long serialVersionUID = 1L;

    /**
     * All three attributes are marked required, but the setters accept null and nothing in this
     * class checks for it; JAXB leaves a null attribute out when marshalling.
     */
    @XmlAttribute(name = "binary-mime-type", required = true)
    protected String binaryMimeType;

    @XmlAttribute(name = "main-title", required = true)
    protected String mainTitle;

    @XmlAttribute(name = "secondary-title", required = true)
    protected String secondaryTitle;

    public String getBinaryMimeType() { return binaryMimeType; }

    public void setBinaryMimeType(String value) { this.binaryMimeType = value; }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String value) {
        this.mainTitle = value;
    }

    public String getSecondaryTitle() { return secondaryTitle; }

    public void setSecondaryTitle(String value) {
        this.secondaryTitle = value;
    }
}
