package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for the anonymous type: the pages of the print basket, as a table.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "header", "body" })
@XmlRootElement(name = "print-basket")
public class PrintBasket implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlElement
    protected PrintBasket.Header header;
    @XmlElement
    protected PrintBasket.Body body;

    public PrintBasket.Header getHeader() {
        return header;
    }

    public void setHeader(PrintBasket.Header value) {
        this.header = value;
    }

    public PrintBasket.Body getBody() {
        return body;
    }

    public void setBody(PrintBasket.Body value) {
        this.body = value;
    }

    /**
     * <p>Java class for the anonymous type: the column titles.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "item" })
    public static class Header implements Serializable {

        private final static long serialVersionUID = 1L;
        @XmlElement
        protected List<PrintBasket.Header.Item> item;

        /** Live list, created on first use. */
        public List<PrintBasket.Header.Item> getItem() {
            if (item == null) {
                item = new ArrayList<PrintBasket.Header.Item>();
            }
            return this.item;
        }

        /**
         * <p>Java class for the anonymous type: one column title.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Item implements Serializable {

            private final static long serialVersionUID = 1L;
            @XmlValue
            protected String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    /**
     * <p>Java class for the anonymous type: the rows.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "row" })
    public static class Body implements Serializable {

        private final static long serialVersionUID = 1L;
        @XmlElement
        protected List<PrintBasket.Body.Row> row;

        /** Live list, created on first use. */
        public List<PrintBasket.Body.Row> getRow() {
            if (row == null) {
                row = new ArrayList<PrintBasket.Body.Row>();
            }
            return this.row;
        }

        /**
         * <p>Java class for the anonymous type: one row.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "cellContent" })
        public static class Row implements Serializable {

            private final static long serialVersionUID = 1L;
            @XmlElement(name = "cell-content")
            protected List<PrintBasket.Body.Row.CellContent> cellContent;

            /** Live list, created on first use. */
            public List<PrintBasket.Body.Row.CellContent> getCellContent() {
                if (cellContent == null) {
                    cellContent = new ArrayList<PrintBasket.Body.Row.CellContent>();
                }
                return this.cellContent;
            }

            /**
             * <p>Java class for the anonymous type: the content of one cell.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class CellContent implements Serializable {

                private final static long serialVersionUID = 1L;
                @XmlValue
                protected String value;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
