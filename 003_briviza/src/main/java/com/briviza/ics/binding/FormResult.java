/*
 * JAXB binding for form-result. A required header lists col elements, each with a required name,
 * and a required body lists row elements. Each row holds entry elements with a value, a
 * description and an optional link. The body and each row carry optional attributes:
 * link-param-position, default-category-name, category, position and is-applicable. Every list is
 * created lazily by its getter, and no list has a setter.
 */
package com.briviza.ics.binding;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the form-result element: the result of a search form, a header of named columns
 * and a body of rows, each row holding one entry per column.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "header", "body" })
@XmlRootElement(name = "form-result")
public class FormResult {

    // Both header and body are marked required, but after unmarshal without a schema either can
    // still be null.
    @XmlElement(required = true)
    protected FormResult.Header header;
    @XmlElement(required = true)
    protected FormResult.Body body;

    public FormResult.Header getHeader() {
        return header;
    }

    public void setHeader(FormResult.Header value) {
        this.header = value;
    }

    public FormResult.Body getBody() {
        return body;
    }

    public void setBody(FormResult.Body value) {
        this.body = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "col" })
    public static class Header {

        // Col elements appear in document order, and a row's entries are matched to them only by
        // position.
        protected List<FormResult.Header.Col> col;

        // Creates the list on first use and returns the live field, so callers fill the header by
        // adding to it.
        public List<FormResult.Header.Col> getCol() {
            if (col == null) {
                col = new ArrayList<FormResult.Header.Col>();
            }
            return this.col;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Col {

            @XmlAttribute(required = true)
            protected String name;

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "row" })
    public static class Body {

        // Rows keep document order. A row's position attribute is separate from its place in this
        // list.
        protected List<FormResult.Body.Row> row;
        // Maps xs:integer, so the value is a BigInteger and is null when the attribute is absent.
        @XmlAttribute(name = "link-param-position")
        protected BigInteger linkParamPosition;
        @XmlAttribute(name = "default-category-name")
        protected String defaultCategoryName;

        public BigInteger getLinkParamPosition() {
            return linkParamPosition;
        }

        public void setLinkParamPosition(BigInteger value) {
            this.linkParamPosition = value;
        }

        public String getDefaultCategoryName() {
            return defaultCategoryName;
        }

        public void setDefaultCategoryName(String value) {
            this.defaultCategoryName = value;
        }

        // Lazily created, like the other lists here. An empty body gives an empty list, not null.
        public List<FormResult.Body.Row> getRow() {
            if (row == null) {
                row = new ArrayList<FormResult.Body.Row>();
            }
            return this.row;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "entry" })
        public static class Row {

            protected List<FormResult.Body.Row.Entry> entry;
            @XmlAttribute
            protected String category;
            // BigInteger, null when absent. It is stored separately from the row's index in the
            // body list.
            @XmlAttribute
            protected BigInteger position;
            // Kept as a nullable Boolean so that an absent attribute can be told apart from an
            // explicit false.
            @XmlAttribute(name = "is-applicable")
            protected Boolean isApplicable;

            public List<FormResult.Body.Row.Entry> getEntry() {
                if (entry == null) {
                    entry = new ArrayList<FormResult.Body.Row.Entry>();
                }
                return this.entry;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String value) {
                this.category = value;
            }

            public BigInteger getPosition() {
                return position;
            }

            public void setPosition(BigInteger value) {
                this.position = value;
            }

            // Treats an absent attribute as true. For example, null returns true, "true" returns
            // true, and only an explicit "false" returns false.
            public boolean isIsApplicable() {
                return isApplicable == null || isApplicable.booleanValue();
            }

            public void setIsApplicable(Boolean value) {
                this.isApplicable = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "value", "description", "link" })
            public static class Entry {

                // Unannotated fields map to child elements named value and description, in that
                // propOrder.
                protected String value;
                protected String description;
                // Only link names the urn:airbus-adoc:types namespace explicitly. value and
                // description take the default namespace.
                @XmlElement(namespace = "urn:airbus-adoc:types")
                protected Link link;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String value) {
                    this.description = value;
                }

                public Link getLink() {
                    return link;
                }

                public void setLink(Link value) {
                    this.link = value;
                }
            }
        }
    }
}
