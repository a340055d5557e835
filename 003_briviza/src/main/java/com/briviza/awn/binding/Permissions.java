/*
 * Binds the permissions root element as a tree: a list of permission entries, each with a name and
 * an optional prohibit element, which in turn lists prohibited categories and functions by name.
 * Reading goes top-down through getPermission, getProhibit, then getCategory or getFunction; each
 * list getter creates its list on first use and returns it live, while getProhibit returns null
 * when the element is absent, so callers must check it before going deeper. Nested types are
 * anonymous in the schema, so they only appear inside this element.
 */
package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the anonymous type: the permissions of a group.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "permission" })
@XmlRootElement(name = "permissions")
public class Permissions implements Serializable {

    private final static long serialVersionUID = 1L;
    // Each permission child element becomes one entry, in document order; entries with the same
    // name are kept as separate entries.
    @XmlElement
    protected List<Permissions.Permission> permission;

    /** Live list, created on first use. */
    public List<Permissions.Permission> getPermission() {
        if (permission == null) {
            permission = new ArrayList<Permissions.Permission>();
        }
        return this.permission;
    }

    /**
     * <p>Java class for the anonymous type: one permission and what it prohibits.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "prohibit" })
    public static class Permission implements Serializable {

        private final static long serialVersionUID = 1L;
        @XmlAttribute
        protected String name;
        // Optional single element, so this stays null when the permission has no prohibit element.
        @XmlElement
        protected Permissions.Permission.Prohibit prohibit;

        // Null when the name attribute is missing; nothing here checks names for uniqueness.
        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public Permissions.Permission.Prohibit getProhibit() {
            return prohibit;
        }

        // Setting null leaves the prohibit element out when writing.
        public void setProhibit(Permissions.Permission.Prohibit value) {
            this.prohibit = value;
        }

        /**
         * <p>Java class for the anonymous type: the categories and functions prohibited.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "category", "function" })
        public static class Prohibit implements Serializable {

            private final static long serialVersionUID = 1L;
            // propOrder writes all category elements before all function elements, whatever order
            // they were added in.
            @XmlElement
            protected List<Permissions.Permission.Prohibit.Category> category;
            @XmlElement
            protected List<Permissions.Permission.Prohibit.Function> function;

            /** Live list, created on first use. */
            public List<Permissions.Permission.Prohibit.Category> getCategory() {
                if (category == null) {
                    category = new ArrayList<Permissions.Permission.Prohibit.Category>();
                }
                return this.category;
            }

            /** Live list, created on first use. */
            public List<Permissions.Permission.Prohibit.Function> getFunction() {
                if (function == null) {
                    function = new ArrayList<Permissions.Permission.Prohibit.Function>();
                }
                return this.function;
            }

            /**
             * <p>Java class for the anonymous type: a prohibited category.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Category implements Serializable {

                private final static long serialVersionUID = 1L;
                /**
                 * Only a name is bound; a category element with no name attribute gives null here.
                 */
                @XmlAttribute
                protected String name;

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }
            }

            /**
             * <p>Java class for the anonymous type: a prohibited function.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Function implements Serializable {

                private final static long serialVersionUID = 1L;
                /**
                 * Like Category, a function is identified only by its name attribute, which may be
                 * null.
                 */
                @XmlAttribute
                protected String name;

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }
            }
        }
    }
}
