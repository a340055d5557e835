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
 *         &lt;element ref="{}publication-id" minOccurs="0"/>
 *         &lt;element ref="{}mark" maxOccurs="unbounded"/>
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
@XmlType(name = "", propOrder = { "publicationId", "mark" })
@XmlRootElement(name = "marks")
public class Marks {

    // In the root element marks, publication-id comes before the repeated mark elements, as fixed
    // by propOrder. It is optional; null means no publication-id is written.
    @XmlElement(name = "publication-id")
    protected PublicationId publicationId;
    // The schema demands at least one mark. An empty or null list still marshals with no mark
    // elements, and nothing in these accessors enforces the minimum.
    @XmlElement(required = true)
    protected List<Mark> mark;
    // A primitive int cannot record absence. A missing version attribute unmarshals to 0, the same
    // as an explicit 0.
    @XmlAttribute(required = true)
    protected int version;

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
        // Passing null removes publication-id from the marshalled output.
        this.publicationId = value;
    }

    /**
     * Gets the value of the mark property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the mark property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getMark().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Mark }
     *
     *
     */
    public List<Mark> getMark() {
        // The list is created lazily. Callers get the same live list that JAXB fills on unmarshal
        // and reads on marshal.
        if (mark == null) {
            mark = new ArrayList<Mark>();
        }
        return this.mark;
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
     *         &lt;element ref="{}anchor"/>
     *         &lt;element ref="{}title"/>
     *         &lt;element ref="{}description" minOccurs="0"/>
     *         &lt;element ref="{}access-restriction" minOccurs="0"/>
     *         &lt;element ref="{}attached-file" maxOccurs="unbounded" minOccurs="0"/>
     *         &lt;element ref="{}consultation-context-id" minOccurs="0"/>
     *         &lt;element ref="{}consultation-link" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="mark-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="type" use="required" type="{}mark-type" />
     *       &lt;attribute name="date" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
     *       &lt;attribute name="author" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "anchor", "title", "description", "accessRestriction", "attachedFile", "consultationContextId", "consultationLink" })
    public static class Mark {

        // propOrder lists every element field in schema order. Adding or renaming a field means
        // updating propOrder too, or JAXB rejects the class when the context is created.
        @XmlElement(required = true)
        protected Anchor anchor;
        // The title is required. An empty string is still written as an empty element, while null
        // writes no title element at all.
        @XmlElement(required = true)
        protected String title;
        // No annotation is needed because the field name already matches the description element
        // name.
        protected String description;
        // Hyphenated XML names need explicit name values, since Java field names cannot contain
        // hyphens.
        @XmlElement(name = "access-restriction")
        protected AccessRestriction accessRestriction;
        // A mark may have zero or more attached files. The list stays null until getAttachedFile
        // is called.
        @XmlElement(name = "attached-file")
        protected List<AttachedFile> attachedFile;
        // The consultation context id is kept as plain text, and no format is checked.
        @XmlElement(name = "consultation-context-id")
        protected String consultationContextId;
        // This Link resolves to the top-level Link type of this package, not LinksSettings.Link,
        // which is not imported here.
        @XmlElement(name = "consultation-link")
        protected Link consultationLink;
        // mark-id, type, date and author are required attributes, and none has a default. An
        // object built in code must set all four before marshalling to give a schema-valid mark.
        @XmlAttribute(name = "mark-id", required = true)
        protected String markId;
        // Because the field is declared as MarkType, only ANNOTATION or BOOKMARK can be written.
        @XmlAttribute(required = true)
        protected MarkType type;
        // XmlSchemaType dateTime types the attribute as a full timestamp rather than a date only.
        @XmlAttribute(required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar date;
        @XmlAttribute(required = true)
        protected String author;

        /**
         * Gets the value of the anchor property.
         *
         * @return possible object is {@link Anchor }
         *
         */
        public Anchor getAnchor() {
            return anchor;
        }

        /**
         * Sets the value of the anchor property.
         *
         * @param value
         *            allowed object is {@link Anchor }
         *
         */
        public void setAnchor(Anchor value) {
            // The schema requires an anchor, but this setter accepts null, and a null anchor
            // writes no anchor element.
            this.anchor = value;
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
         * Gets the value of the description property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setDescription(String value) {
            this.description = value;
        }

        /**
         * Gets the value of the accessRestriction property.
         *
         * @return possible object is {@link AccessRestriction }
         *
         */
        public AccessRestriction getAccessRestriction() {
            return accessRestriction;
        }

        /**
         * Sets the value of the accessRestriction property.
         *
         * @param value
         *            allowed object is {@link AccessRestriction }
         *
         */
        public void setAccessRestriction(AccessRestriction value) {
            this.accessRestriction = value;
        }

        /**
         * Gets the value of the attachedFile property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the attachedFile property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         *
         * <pre>
         * getAttachedFile().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link AttachedFile }
         *
         *
         */
        public List<AttachedFile> getAttachedFile() {
            // The list is created on first access, so an unmarshalled mark with no attached-file
            // elements still returns an empty list.
            if (attachedFile == null) {
                attachedFile = new ArrayList<AttachedFile>();
            }
            return this.attachedFile;
        }

        /**
         * Gets the value of the consultationContextId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getConsultationContextId() {
            return consultationContextId;
        }

        /**
         * Sets the value of the consultationContextId property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setConsultationContextId(String value) {
            this.consultationContextId = value;
        }

        /**
         * Gets the value of the consultationLink property.
         *
         * @return possible object is {@link Link }
         *
         */
        public Link getConsultationLink() {
            return consultationLink;
        }

        /**
         * Sets the value of the consultationLink property.
         *
         * @param value
         *            allowed object is {@link Link }
         *
         */
        public void setConsultationLink(Link value) {
            this.consultationLink = value;
        }

        /**
         * Gets the value of the markId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getMarkId() {
            return markId;
        }

        /**
         * Sets the value of the markId property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setMarkId(String value) {
            this.markId = value;
        }

        /**
         * Gets the value of the type property.
         *
         * @return possible object is {@link MarkType }
         *
         */
        public MarkType getType() {
            // The type is null until set or unmarshalled. No default applies here, unlike
            // LinksSettings.Link.Source.getApplyTo.
            return type;
        }

        /**
         * Sets the value of the type property.
         *
         * @param value
         *            allowed object is {@link MarkType }
         *
         */
        public void setType(MarkType value) {
            this.type = value;
        }

        /**
         * Gets the value of the date property.
         *
         * @return possible object is {@link XMLGregorianCalendar }
         *
         */
        public XMLGregorianCalendar getDate() {
            // This returns the stored calendar itself. XMLGregorianCalendar is mutable, so changes
            // made by the caller alter this mark.
            return date;
        }

        /**
         * Sets the value of the date property.
         *
         * @param value
         *            allowed object is {@link XMLGregorianCalendar }
         *
         */
        public void setDate(XMLGregorianCalendar value) {
            this.date = value;
        }

        /**
         * Gets the value of the author property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getAuthor() {
            return author;
        }

        /**
         * Sets the value of the author property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setAuthor(String value) {
            this.author = value;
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
         *         &lt;element ref="{}title"/>
         *         &lt;element ref="{}description" minOccurs="0"/>
         *       &lt;/sequence>
         *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "title", "description" })
        public static class AttachedFile {

            // The title is required and the description optional, mirroring the enclosing mark.
            @XmlElement(required = true)
            protected String title;
            protected String description;
            // name and type are required attributes with no defaults. Both are free text, and type
            // here is a String, unlike the MarkType of the enclosing mark.
            @XmlAttribute(required = true)
            protected String name;
            @XmlAttribute(required = true)
            protected String type;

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
             * Gets the value of the description property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getDescription() {
                return description;
            }

            /**
             * Sets the value of the description property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setDescription(String value) {
                this.description = value;
            }

            /**
             * Gets the value of the name property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getName() {
                return name;
            }

            /**
             * Sets the value of the name property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setName(String value) {
                this.name = value;
            }

            /**
             * Gets the value of the type property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getType() {
                return type;
            }

            /**
             * Sets the value of the type property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setType(String value) {
                this.type = value;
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
         *       &lt;sequence>
         *         &lt;element ref="{}blob" minOccurs="0"/>
         *         &lt;element ref="{}node" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "blob", "node" })
        public static class Anchor {

            // Both fields are optional and nothing ties them together. An anchor may carry a blob,
            // a node, both or neither, so callers must check each for null.
            protected Blob blob;
            protected Node node;

            /**
             * Gets the value of the blob property.
             *
             * @return possible object is {@link Blob }
             *
             */
            public Blob getBlob() {
                return blob;
            }

            /**
             * Sets the value of the blob property.
             *
             * @param value
             *            allowed object is {@link Blob }
             *
             */
            public void setBlob(Blob value) {
                this.blob = value;
            }

            /**
             * Gets the value of the node property.
             *
             * @return possible object is {@link Node }
             *
             */
            public Node getNode() {
                return node;
            }

            /**
             * Sets the value of the node property.
             *
             * @param value
             *            allowed object is {@link Node }
             *
             */
            public void setNode(Node value) {
                this.node = value;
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
             *         &lt;element ref="{}type" maxOccurs="unbounded"/>
             *         &lt;element ref="{}invariant"/>
             *         &lt;element ref="{}sub-path" minOccurs="0"/>
             *       &lt;/sequence>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "type", "invariant", "subPath" })
            public static class Node {

                // The schema wants one or more type elements. Each list entry becomes one type
                // element, in list order.
                @XmlElement(required = true)
                protected List<String> type;
                // The invariant is required by the schema but stays null until set when the object
                // is built in code.
                @XmlElement(required = true)
                protected String invariant;
                // The sub-path is optional and null when no sub-path element was present.
                @XmlElement(name = "sub-path")
                protected String subPath;

                /**
                 * Gets the value of the type property.
                 *
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object. This is
                 * why there is not a <CODE>set</CODE> method for the type
                 * property.
                 *
                 * <p>
                 * For example, to add a new item, do as follows:
                 *
                 * <pre>
                 * getType().add(newItem);
                 * </pre>
                 *
                 *
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link String }
                 *
                 *
                 */
                public List<String> getType() {
                    // The list is created lazily. Repeated type values are kept in order,
                    // duplicates included.
                    if (type == null) {
                        type = new ArrayList<String>();
                    }
                    return this.type;
                }

                /**
                 * Gets the value of the invariant property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getInvariant() {
                    return invariant;
                }

                /**
                 * Sets the value of the invariant property.
                 *
                 * @param value
                 *            allowed object is {@link String }
                 *
                 */
                public void setInvariant(String value) {
                    this.invariant = value;
                }

                /**
                 * Gets the value of the subPath property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getSubPath() {
                    return subPath;
                }

                /**
                 * Sets the value of the subPath property.
                 *
                 * @param value
                 *            allowed object is {@link String }
                 *
                 */
                public void setSubPath(String value) {
                    this.subPath = value;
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
             *       &lt;attribute name="blob-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Blob {

                /**
                 * This required attribute is the only content of a blob reference; no child
                 * elements are bound.
                 */
                @XmlAttribute(name = "blob-id", required = true)
                protected String blobId;

                /**
                 * Gets the value of the blobId property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getBlobId() {
                    return blobId;
                }

                /**
                 * Sets the value of the blobId property.
                 *
                 * @param value
                 *            allowed object is {@link String }
                 *
                 */
                public void setBlobId(String value) {
                    this.blobId = value;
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
         *       &lt;sequence>
         *         &lt;element ref="{}name"/>
         *         &lt;element ref="{}value" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "name", "value" })
        public static class AccessRestriction {

            // The name is a single required element. The value repeats, and each list entry is
            // written as its own value element.
            @XmlElement(required = true)
            protected String name;
            @XmlElement(required = true)
            protected List<String> value;

            /**
             * Gets the value of the name property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getName() {
                return name;
            }

            /**
             * Sets the value of the name property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setName(String value) {
                this.name = value;
            }

            /**
             * Gets the value of the value property.
             *
             * <p>
             * This accessor method returns a reference to the live list, not a
             * snapshot. Therefore any modification you make to the returned
             * list will be present inside the JAXB object. This is why there is
             * not a <CODE>set</CODE> method for the value property.
             *
             * <p>
             * For example, to add a new item, do as follows:
             *
             * <pre>
             * getValue().add(newItem);
             * </pre>
             *
             *
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link String }
             *
             *
             */
            public List<String> getValue() {
                // This is a lazily created live list. An empty list writes no value elements even
                // though the schema requires at least one.
                if (value == null) {
                    value = new ArrayList<String>();
                }
                return this.value;
            }

        }

    }

}
