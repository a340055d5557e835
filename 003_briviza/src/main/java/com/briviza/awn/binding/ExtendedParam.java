/*
 * Binds the extended-param XML type: an ordered list of param elements, each a nested Param with
 * name and value attributes. Callers read and fill the list through getParam, as there is no
 * setter.
 */
package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the extended-param type: a list of named parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extended-param", propOrder = { "param" })
public class ExtendedParam implements Serializable {

    private final static long serialVersionUID = 1L;
    // Repeated param elements map to this list in document order.
    @XmlElement
    protected List<ExtendedParam.Param> param;

    /** Live list, created on first use. */
    public List<ExtendedParam.Param> getParam() {
        if (param == null) {
            param = new ArrayList<ExtendedParam.Param>();
        }
        return this.param;
    }

    /**
     * <p>Java class for the anonymous type: one named parameter.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Param implements Serializable {

        private final static long serialVersionUID = 1L;
        /**
         * Both attributes are optional, so name or value may be null; duplicate names are kept as
         * separate entries in the list.
         */
        @XmlAttribute
        protected String name;
        @XmlAttribute
        protected String value;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        /**
         * Returned as text; no conversion is done here.
         */
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
