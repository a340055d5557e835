/*
 * Binds the print-basket-settings root element: lists of namespace, parameter and column children,
 * where each column has a title and a sequence of cell-content entries. Each cell-content holds
 * text plus optional container-name and node-name attributes. With field access, JAXB reads and
 * writes the fields directly when unmarshalling and marshalling. The list getters create an empty
 * list on first call and return that live list. The lists have no setters, so callers change
 * content by adding to or removing from the returned lists.
 */
package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * propOrder fixes the marshalled order: all namespace elements, then parameter, then column;
 * changing it changes the XML written out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "namespace",
    "parameter",
    "column"
})
@XmlRootElement(name = "print-basket-settings")
public class PrintBasketSettings {

    protected List<Namespace> namespace;
    protected List<Parameter> parameter;
    // required only marks the element as mandatory for schema purposes; unmarshalling with no
    // schema set does not reject a document with no column.
    @XmlElement(required = true)
    protected List<Column> column;

    public List<Namespace> getNamespace() {
        // Stays null until the first call or until unmarshalling meets a namespace element, so
        // input without namespace elements yields an empty list here rather than null.
        if (namespace == null) {
            namespace = new ArrayList<Namespace>();
        }
        return this.namespace;
    }

    public List<Parameter> getParameter() {
        if (parameter == null) {
            parameter = new ArrayList<Parameter>();
        }
        return this.parameter;
    }

    public List<Column> getColumn() {
        if (column == null) {
            column = new ArrayList<Column>();
        }
        return this.column;
    }

    // Parameter maps an element whose only data is its name attribute; name stays null if a
    // document omits it.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Parameter {

        @XmlAttribute(required = true)
        protected String name;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

    }

    // Column pairs a title attribute with its ordered cell-content children.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "cellContent"
    })
    public static class Column {

        @XmlElement(name = "cell-content", required = true)
        protected List<CellContent> cellContent;
        @XmlAttribute(required = true)
        protected String title;

        public List<CellContent> getCellContent() {
            // Same lazy creation as the outer lists, so a column without cell-content returns an
            // empty list.
            if (cellContent == null) {
                cellContent = new ArrayList<CellContent>();
            }
            return this.cellContent;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String value) {
            this.title = value;
        }

        // The element text goes into value through @XmlValue, and the two attributes are optional,
        // so either may be null after unmarshalling.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class CellContent {

            @XmlValue
            protected String value;
            @XmlAttribute(name = "container-name")
            protected String containerName;
            @XmlAttribute(name = "node-name")
            protected String nodeName;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getContainerName() {
                return containerName;
            }

            public void setContainerName(String value) {
                this.containerName = value;
            }

            public String getNodeName() {
                return nodeName;
            }

            public void setNodeName(String value) {
                this.nodeName = value;
            }

        }

    }

}
