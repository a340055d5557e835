package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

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
 *         &lt;element ref="{}modification" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="update-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "modification" })
@XmlRootElement(name = "modifications")
public class Modifications {

    // The field name matches the modification element, so no annotation is needed. There may be
    // zero or more entries, and the field is null until first access.
    protected List<Modification> modification;
    // A primitive int cannot record absence. A missing version attribute unmarshals as 0.
    @XmlAttribute(required = true)
    protected int version;
    // update-id is required and has no default. It stays null on objects built in code until set.
    @XmlAttribute(name = "update-id", required = true)
    protected String updateId;

    /**
     * Gets the value of the modification property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the modification property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getModification().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Modification }
     *
     *
     */
    public List<Modification> getModification() {
        // The list is created on first access, so an empty modifications document still returns an
        // empty list, never null.
        if (modification == null) {
            modification = new ArrayList<Modification>();
        }
        return this.modification;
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
     * Gets the value of the updateId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUpdateId() {
        return updateId;
    }

    /**
     * Sets the value of the updateId property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setUpdateId(String value) {
        // Any string is stored here, with no format or uniqueness check.
        this.updateId = value;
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
     *         &lt;element ref="{}publication"/>
     *         &lt;element ref="{}description"/>
     *         &lt;element ref="{}rules" minOccurs="0"/>
     *         &lt;element ref="{}blob-update" minOccurs="0"/>
     *         &lt;element ref="{}node-update" minOccurs="0"/>
     *         &lt;element ref="{}doc-update" minOccurs="0"/>
     *         &lt;element ref="{}publication-update" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="modification-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="refresh-applicability-items" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "publication", "description", "rules", "blobUpdate", "nodeUpdate", "docUpdate", "publicationUpdate" })
    public static class Modification {

        // The element is named publication but typed PublicationId, so it holds an identifier
        // rather than a MetaInfo.Publication.
        @XmlElement(required = true)
        protected PublicationId publication;
        // This is the nested Description with title, criticity and expiration-date attributes, not
        // a plain string as in Marks.Mark.
        @XmlElement(required = true)
        protected Description description;
        // rules and the four update elements are optional and independent. These fields accept any
        // combination of them, including none.
        protected Rules rules;
        // The element names are set explicitly because Java field names cannot contain the
        // hyphens.
        @XmlElement(name = "blob-update")
        protected BlobUpdate blobUpdate;
        @XmlElement(name = "node-update")
        protected NodeUpdate nodeUpdate;
        @XmlElement(name = "doc-update")
        protected DocUpdate docUpdate;
        @XmlElement(name = "publication-update")
        protected PublicationUpdate publicationUpdate;
        // modification-id is required and never defaulted.
        @XmlAttribute(name = "modification-id", required = true)
        protected String modificationId;
        // A Boolean wrapper is used so that an absent attribute can be told apart from false. The
        // field stays null when the attribute is missing.
        @XmlAttribute(name = "refresh-applicability-items")
        protected Boolean refreshApplicabilityItems;

        /**
         * Gets the value of the publication property.
         *
         * @return possible object is {@link PublicationId }
         *
         */
        public PublicationId getPublication() {
            return publication;
        }

        /**
         * Sets the value of the publication property.
         *
         * @param value
         *            allowed object is {@link PublicationId }
         *
         */
        public void setPublication(PublicationId value) {
            // Setting null leaves the required publication element out of the output.
            this.publication = value;
        }

        /**
         * Gets the value of the description property.
         *
         * @return possible object is {@link Description }
         *
         */
        public Description getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         *
         * @param value
         *            allowed object is {@link Description }
         *
         */
        public void setDescription(Description value) {
            this.description = value;
        }

        /**
         * Gets the value of the rules property.
         *
         * @return possible object is {@link Rules }
         *
         */
        public Rules getRules() {
            return rules;
        }

        /**
         * Sets the value of the rules property.
         *
         * @param value
         *            allowed object is {@link Rules }
         *
         */
        public void setRules(Rules value) {
            // Setting null drops the whole rules element together with its constraints.
            this.rules = value;
        }

        /**
         * Gets the value of the blobUpdate property.
         *
         * @return possible object is {@link BlobUpdate }
         *
         */
        public BlobUpdate getBlobUpdate() {
            return blobUpdate;
        }

        /**
         * Sets the value of the blobUpdate property.
         *
         * @param value
         *            allowed object is {@link BlobUpdate }
         *
         */
        public void setBlobUpdate(BlobUpdate value) {
            this.blobUpdate = value;
        }

        /**
         * Gets the value of the nodeUpdate property.
         *
         * @return possible object is {@link NodeUpdate }
         *
         */
        public NodeUpdate getNodeUpdate() {
            return nodeUpdate;
        }

        /**
         * Sets the value of the nodeUpdate property.
         *
         * @param value
         *            allowed object is {@link NodeUpdate }
         *
         */
        public void setNodeUpdate(NodeUpdate value) {
            this.nodeUpdate = value;
        }

        /**
         * Gets the value of the docUpdate property.
         *
         * @return possible object is {@link DocUpdate }
         *
         */
        public DocUpdate getDocUpdate() {
            return docUpdate;
        }

        /**
         * Sets the value of the docUpdate property.
         *
         * @param value
         *            allowed object is {@link DocUpdate }
         *
         */
        public void setDocUpdate(DocUpdate value) {
            this.docUpdate = value;
        }

        /**
         * Gets the value of the publicationUpdate property.
         *
         * @return possible object is {@link PublicationUpdate }
         *
         */
        public PublicationUpdate getPublicationUpdate() {
            return publicationUpdate;
        }

        /**
         * Sets the value of the publicationUpdate property.
         *
         * @param value
         *            allowed object is {@link PublicationUpdate }
         *
         */
        public void setPublicationUpdate(PublicationUpdate value) {
            this.publicationUpdate = value;
        }

        /**
         * Gets the value of the modificationId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getModificationId() {
            return modificationId;
        }

        /**
         * Sets the value of the modificationId property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setModificationId(String value) {
            this.modificationId = value;
        }

        /**
         * Gets the value of the refreshApplicabilityItems property.
         *
         * @return the value, or false when not set
         *
         */
        public boolean isRefreshApplicabilityItems() {
            // An absent attribute reads as false, but the field stays null, so marshalling still
            // omits the attribute. Only setRefreshApplicabilityItems(false) writes it out.
            if (refreshApplicabilityItems == null) {
                return false;
            } else {
                // This branch unboxes the wrapper; null never reaches it.
                return refreshApplicabilityItems;
            }
        }

        /**
         * Sets the value of the refreshApplicabilityItems property.
         *
         * @param value
         *            allowed object is {@link Boolean }
         *
         */
        public void setRefreshApplicabilityItems(Boolean value) {
            // Passing null returns the attribute to absent, which isRefreshApplicabilityItems
            // reports as false.
            this.refreshApplicabilityItems = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         *
         * <p>
         * The following schema fragment specifies the expected content
         * contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}constraint" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "constraint" })
        public static class Rules {

            // When rules is present the schema requires at least one constraint. An empty list
            // still writes a rules element with no children.
            @XmlElement(required = true)
            protected List<Constraint> constraint;

            /**
             * Gets the value of the constraint property.
             *
             * <p>
             * This accessor method returns a reference to the live list, not a
             * snapshot. Therefore any modification you make to the returned
             * list will be present inside the JAXB object. This is why there is
             * not a <CODE>set</CODE> method for the constraint property.
             *
             * <p>
             * For example, to add a new item, do as follows:
             *
             * <pre>
             * getConstraint().add(newItem);
             * </pre>
             *
             *
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Constraint }
             *
             *
             */
            public List<Constraint> getConstraint() {
                // The list is created lazily, so callers never see null.
                if (constraint == null) {
                    constraint = new ArrayList<Constraint>();
                }
                return this.constraint;
            }

            /**
             * <p>
             * Java class for anonymous complex type.
             *
             * <p>
             * The following schema fragment specifies the expected content
             * contained within this class.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="update-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="modification-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="executed" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Constraint {

                /**
                 * A constraint holds only attributes. Both identifiers are required strings and
                 * are not checked here against any update or modification.
                 */
                @XmlAttribute(name = "update-id", required = true)
                protected String updateId;
                @XmlAttribute(name = "modification-id", required = true)
                protected String modificationId;
                /**
                 * Primitive boolean: a missing executed attribute unmarshals as false, the same as
                 * an explicit false.
                 */
                @XmlAttribute(required = true)
                protected boolean executed;

                /**
                 * Gets the value of the updateId property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getUpdateId() {
                    return updateId;
                }

                /**
                 * Sets the value of the updateId property.
                 *
                 * @param value
                 *            allowed object is {@link String }
                 *
                 */
                public void setUpdateId(String value) {
                    this.updateId = value;
                }

                /**
                 * Gets the value of the modificationId property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getModificationId() {
                    return modificationId;
                }

                /**
                 * Sets the value of the modificationId property.
                 *
                 * @param value
                 *            allowed object is {@link String }
                 *
                 */
                public void setModificationId(String value) {
                    this.modificationId = value;
                }

                /**
                 * Gets the value of the executed property.
                 *
                 */
                public boolean isExecuted() {
                    return executed;
                }

                /**
                 * Sets the value of the executed property.
                 *
                 */
                public void setExecuted(boolean value) {
                    this.executed = value;
                }

            }

        }

        /**
         * <p>
         * Java class for anonymous complex type.
         *
         * <p>
         * The following schema fragment specifies the expected content
         * contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="criticity" use="required" type="{}criticity" />
         *       &lt;attribute name="expiration-date" type="{http://www.w3.org/2001/XMLSchema}date" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Description {

            /**
             * A description carries only attributes. title and criticity are required, and
             * expiration-date is optional.
             */
            @XmlAttribute(required = true)
            protected String title;
            /**
             * Because the field is a Criticity enum, only its declared constants can be written.
             */
            @XmlAttribute(required = true)
            protected Criticity criticity;
            /**
             * XmlSchemaType date types this as a calendar date without a time. Null means no
             * expiration-date attribute is written.
             */
            @XmlAttribute(name = "expiration-date")
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar expirationDate;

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
             * Gets the value of the criticity property.
             *
             * @return possible object is {@link Criticity }
             *
             */
            public Criticity getCriticity() {
                return criticity;
            }

            /**
             * Sets the value of the criticity property.
             *
             * @param value
             *            allowed object is {@link Criticity }
             *
             */
            public void setCriticity(Criticity value) {
                this.criticity = value;
            }

            /**
             * Gets the value of the expirationDate property.
             *
             * @return possible object is {@link XMLGregorianCalendar }
             *
             */
            public XMLGregorianCalendar getExpirationDate() {
                // This returns the stored mutable calendar itself, not a copy.
                return expirationDate;
            }

            /**
             * Sets the value of the expirationDate property.
             *
             * @param value
             *            allowed object is {@link XMLGregorianCalendar }
             *
             */
            public void setExpirationDate(XMLGregorianCalendar value) {
                this.expirationDate = value;
            }

        }

    }

}
