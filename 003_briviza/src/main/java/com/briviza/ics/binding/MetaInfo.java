package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}publication"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "publication" })
@XmlRootElement(name = "meta-info")
public class MetaInfo {

    // The publication element is required, yet a null publication gives a meta-info root with no
    // child element.
    @XmlElement(required = true)
    protected Publication publication;
    // A primitive int cannot record absence. A missing version attribute reads as 0, the same as
    // an explicit 0.
    @XmlAttribute(required = true)
    protected int version;

    /**
     * Gets the value of the publication property.
     *
     * @return possible object is {@link Publication }
     *
     */
    public Publication getPublication() {
        return publication;
    }

    /**
     * Sets the value of the publication property.
     *
     * @param value
     *            allowed object is {@link Publication }
     *
     */
    public void setPublication(Publication value) {
        // Setting null removes the required publication element from the output.
        this.publication = value;
    }

    /**
     * Gets the value of the version property.
     *
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     */
    public void setVersion(int value) {
        this.version = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}publication-id" minOccurs="0"/>
     *         &lt;element ref="{}original-publication-id" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="status" use="required" type="{}publication-status" />
     *       &lt;attribute name="ics-version" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
     *       &lt;attribute name="title" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
     *       &lt;attribute name="issue-number" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
     *       &lt;attribute name="mark-timestamp" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="update-history-timestamp" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="structural-base-fragmentation-rate" type="{http://www.w3.org/2001/XMLSchema}int" />
     *       &lt;attribute name="blob-base-fragmentation-rate" type="{http://www.w3.org/2001/XMLSchema}int" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "publicationId", "originalPublicationId" })
    public static class Publication {

        // Both identifiers use the PublicationId type and are optional. propOrder writes
        // publication-id before original-publication-id.
        @XmlElement(name = "publication-id")
        protected PublicationId publicationId;
        @XmlElement(name = "original-publication-id")
        protected PublicationId originalPublicationId;
        // status and ics-version are the only required attributes. Neither has a default, so both
        // stay null until set.
        @XmlAttribute(required = true)
        protected PublicationStatus status;
        // anySimpleType accepts any text, so the version is held as an unparsed String and no
        // numeric form is checked.
        @XmlAttribute(name = "ics-version", required = true)
        @XmlSchemaType(name = "anySimpleType")
        protected String icsVersion;
        // title and issue-number use the same anySimpleType binding, so both are kept verbatim as
        // strings.
        @XmlAttribute
        @XmlSchemaType(name = "anySimpleType")
        protected String title;
        @XmlAttribute(name = "issue-number")
        @XmlSchemaType(name = "anySimpleType")
        protected String issueNumber;
        // The timestamps are declared as strings, so no date parsing happens on unmarshal; their
        // format is whatever the document carries.
        @XmlAttribute(name = "mark-timestamp")
        protected String markTimestamp;
        @XmlAttribute(name = "update-history-timestamp")
        protected String updateHistoryTimestamp;
        // Integer wrappers let an absent attribute stay null, which the primitive int of version
        // cannot express. Unboxing a null rate into an int throws NullPointerException.
        @XmlAttribute(name = "structural-base-fragmentation-rate")
        protected Integer structuralBaseFragmentationRate;
        @XmlAttribute(name = "blob-base-fragmentation-rate")
        protected Integer blobBaseFragmentationRate;

        /**
         * Gets the value of the publicationId property.
         *
         * @return possible object is {@link PublicationId }
         *
         */
        public PublicationId getPublicationId() {
            return publicationId;
        }

        /**
         * Sets the value of the publicationId property.
         *
         * @param value
         *            allowed object is {@link PublicationId }
         *
         */
        public void setPublicationId(PublicationId value) {
            this.publicationId = value;
        }

        /**
         * Gets the value of the originalPublicationId property.
         *
         * @return possible object is {@link PublicationId }
         *
         */
        public PublicationId getOriginalPublicationId() {
            // This is separate from getPublicationId, and either one may be null on its own.
            return originalPublicationId;
        }

        /**
         * Sets the value of the originalPublicationId property.
         *
         * @param value
         *            allowed object is {@link PublicationId }
         *
         */
        public void setOriginalPublicationId(PublicationId value) {
            this.originalPublicationId = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return possible object is {@link PublicationStatus }
         *
         */
        public PublicationStatus getStatus() {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *            allowed object is {@link PublicationStatus }
         *
         */
        public void setStatus(PublicationStatus value) {
            this.status = value;
        }

        /**
         * Gets the value of the icsVersion property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getIcsVersion() {
            return icsVersion;
        }

        /**
         * Sets the value of the icsVersion property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setIcsVersion(String value) {
            // Any string is accepted here, including an empty one.
            this.icsVersion = value;
        }

        /**
         * Gets the value of the title property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getTitle() {
            return title;
        }

        /**
         * Sets the value of the title property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setTitle(String value) {
            this.title = value;
        }

        /**
         * Gets the value of the issueNumber property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getIssueNumber() {
            return issueNumber;
        }

        /**
         * Sets the value of the issueNumber property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setIssueNumber(String value) {
            this.issueNumber = value;
        }

        /**
         * Gets the value of the markTimestamp property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getMarkTimestamp() {
            return markTimestamp;
        }

        /**
         * Sets the value of the markTimestamp property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setMarkTimestamp(String value) {
            this.markTimestamp = value;
        }

        /**
         * Gets the value of the updateHistoryTimestamp property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getUpdateHistoryTimestamp() {
            return updateHistoryTimestamp;
        }

        /**
         * Sets the value of the updateHistoryTimestamp property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setUpdateHistoryTimestamp(String value) {
            this.updateHistoryTimestamp = value;
        }

        /**
         * Gets the value of the structuralBaseFragmentationRate property.
         *
         * @return possible object is {@link Integer }
         *
         */
        public Integer getStructuralBaseFragmentationRate() {
            // Returns null when structural-base-fragmentation-rate was absent.
            return structuralBaseFragmentationRate;
        }

        /**
         * Sets the value of the structuralBaseFragmentationRate property.
         *
         * @param value
         *            allowed object is {@link Integer }
         *
         */
        public void setStructuralBaseFragmentationRate(Integer value) {
            this.structuralBaseFragmentationRate = value;
        }

        /**
         * Gets the value of the blobBaseFragmentationRate property.
         *
         * @return possible object is {@link Integer }
         *
         */
        public Integer getBlobBaseFragmentationRate() {
            // Returns null when blob-base-fragmentation-rate was absent, so check for null before
            // unboxing.
            return blobBaseFragmentationRate;
        }

        /**
         * Sets the value of the blobBaseFragmentationRate property.
         *
         * @param value
         *            allowed object is {@link Integer }
         *
         */
        public void setBlobBaseFragmentationRate(Integer value) {
            this.blobBaseFragmentationRate = value;
        }

    }

}
