/*
 * JAXB binding for a table layout: a list of column definitions plus table-wide flags written as
 * attributes. Every optional setting is kept as a nullable wrapper so that an absent attribute
 * stays absent when the object is marshalled again. The matching is/get accessor replaces null
 * with a fixed default each time it is called. Because of this, calling a setter with null brings
 * the default back instead of storing false or an empty value.
 */
package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * XmlSeeAlso registers FormResultWindow.TableDesc in any JAXB context built from this class, so
 * that subclass can be bound when it appears in place of a TableDescriptor.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "table-descriptor", propOrder = {"columnsDef"})
@XmlSeeAlso({com.briviza.awn.binding.FormResultWindow.TableDesc.class})
public class TableDescriptor implements Serializable {

    private final static long serialVersionUID = 1L;
    // Each entry becomes one columns-def child element, in list order. The list is also the order
    // in which the columns are defined.
    @XmlElement(name = "columns-def")
    protected List<ColumnsDef> columnsDef;
    // A Boolean rather than a boolean, so that "not given" can be told apart from false. The flag
    // fields below follow the same rule.
    @XmlAttribute(name = "show-horizontal-scroll")
    protected Boolean showHorizontalScroll;
    @XmlAttribute(name = "show-columns-control")
    protected Boolean showColumnsControl;
    @XmlAttribute(name = "control-column-enabled")
    protected Boolean controlColumnEnabled;
    // CollapsedStringAdapter trims the value and collapses whitespace when reading. For example, "
    // A   B " is read as "A B".
    @XmlAttribute(name = "selection-policy")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String selectionPolicy;
    @XmlAttribute(name = "contexts-selection")
    protected Boolean contextsSelection;

    // Lazily creates and returns the live list. There is no setter, so columns are added or
    // removed through this list.
    public List<ColumnsDef> getColumnsDef() {
        if (columnsDef == null) {
            columnsDef = new ArrayList<ColumnsDef>();
        }
        return this.columnsDef;
    }

    // Returns false when the attribute is absent. The stored field stays null, so marshalling
    // still leaves the attribute out.
    public boolean isShowHorizontalScroll() {
        if (showHorizontalScroll == null) {
            return false;
        } else {
            return showHorizontalScroll;
        }
    }

    public void setShowHorizontalScroll(Boolean value) {
        this.showHorizontalScroll = value;
    }

    // Unlike most flags here, this one defaults to true when absent.
    public boolean isShowColumnsControl() {
        if (showColumnsControl == null) {
            return true;
        } else {
            return showColumnsControl;
        }
    }

    public void setShowColumnsControl(Boolean value) {
        this.showColumnsControl = value;
    }

    public boolean isControlColumnEnabled() {
        if (controlColumnEnabled == null) {
            return false;
        } else {
            return controlColumnEnabled;
        }
    }

    public void setControlColumnEnabled(Boolean value) {
        this.controlColumnEnabled = value;
    }

    // Returns "MONO" when no policy is set. Any other string is passed through unchecked.
    public String getSelectionPolicy() {
        if (selectionPolicy == null) {
            return "MONO";
        } else {
            return selectionPolicy;
        }
    }

    public void setSelectionPolicy(String value) {
        this.selectionPolicy = value;
    }

    public boolean isContextsSelection() {
        if (contextsSelection == null) {
            return false;
        } else {
            return contextsSelection;
        }
    }

    public void setContextsSelection(Boolean value) {
        this.contextsSelection = value;
    }

    // A single columns-def element. Only title and id are required; every other attribute is
    // optional, and most getters supply a default. The width attributes have no default and may be
    // null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ColumnsDef implements Serializable {

        private final static long serialVersionUID = 1L;
        @XmlAttribute(required = true)
        protected String title;
        @XmlAttribute
        protected Boolean icon;
        /**
         * Marked required for schema output only. Nothing here checks that ids are unique across
         * the columns of one table.
         */
        @XmlAttribute(required = true)
        protected String id;
        @XmlAttribute
        protected Boolean visible;
        @XmlAttribute(name = "can-be-resized")
        protected Boolean canBeResized;
        /**
         * The data type is whitespace-collapsed on read, the same way as selectionPolicy.
         */
        @XmlAttribute(name = "data-type")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String dataType;
        @XmlAttribute(name = "can-be-sorted")
        protected Boolean canBeSorted;
        /**
         * Kept as an Integer so that an absent value stays absent. getSortOrder reports it as 0.
         */
        @XmlAttribute(name = "sort-order")
        protected Integer sortOrder;
        @XmlAttribute(name = "factorize-identical-values")
        protected Boolean factorizeIdenticalValues;
        @XmlAttribute(name = "multi-valuated")
        protected Boolean multiValuated;
        @XmlAttribute(name = "can-be-filter")
        protected Boolean canBeFilter;
        /**
         * The three width attributes are exposed as nullable Integers with no default. Callers
         * must handle null, and nothing checks that min-width is at most max-width.
         */
        @XmlAttribute(name = "min-width")
        protected Integer minWidth;
        @XmlAttribute(name = "max-width")
        protected Integer maxWidth;
        @XmlAttribute
        protected Integer width;

        public String getTitle() {
            return title;
        }

        public void setTitle(String value) {
            this.title = value;
        }

        public boolean isIcon() {
            if (icon == null) {
                return false;
            } else {
                return icon;
            }
        }

        public void setIcon(Boolean value) {
            this.icon = value;
        }

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }

        /**
         * A column counts as visible unless visible="false" is given explicitly.
         */
        public boolean isVisible() {
            if (visible == null) {
                return true;
            } else {
                return visible;
            }
        }

        public void setVisible(Boolean value) {
            this.visible = value;
        }

        /**
         * Defaults to true, so columns can be resized unless this is turned off explicitly.
         */
        public boolean isCanBeResized() {
            if (canBeResized == null) {
                return true;
            } else {
                return canBeResized;
            }
        }

        public void setCanBeResized(Boolean value) {
            this.canBeResized = value;
        }

        /**
         * Returns "TEXT" when no data type is set. Other values are returned as stored, with no
         * check.
         */
        public String getDataType() {
            if (dataType == null) {
                return "TEXT";
            } else {
                return dataType;
            }
        }

        public void setDataType(String value) {
            this.dataType = value;
        }

        /**
         * Sorting is allowed by default. This is separate from sortOrder, which only supplies a
         * number.
         */
        public boolean isCanBeSorted() {
            if (canBeSorted == null) {
                return true;
            } else {
                return canBeSorted;
            }
        }

        public void setCanBeSorted(Boolean value) {
            this.canBeSorted = value;
        }

        /**
         * Unboxes to int, so an absent attribute and an explicit 0 both give 0 and cannot be told
         * apart through this getter.
         */
        public int getSortOrder() {
            if (sortOrder == null) {
                return 0;
            } else {
                return sortOrder;
            }
        }

        public void setSortOrder(Integer value) {
            this.sortOrder = value;
        }

        public boolean isFactorizeIdenticalValues() {
            if (factorizeIdenticalValues == null) {
                return false;
            } else {
                return factorizeIdenticalValues;
            }
        }

        public void setFactorizeIdenticalValues(Boolean value) {
            this.factorizeIdenticalValues = value;
        }

        public boolean isMultiValuated() {
            if (multiValuated == null) {
                return false;
            } else {
                return multiValuated;
            }
        }

        public void setMultiValuated(Boolean value) {
            this.multiValuated = value;
        }

        /**
         * Filtering is allowed by default, the same as resizing and sorting.
         */
        public boolean isCanBeFilter() {
            if (canBeFilter == null) {
                return true;
            } else {
                return canBeFilter;
            }
        }

        public void setCanBeFilter(Boolean value) {
            this.canBeFilter = value;
        }

        /**
         * Returns the raw field, so null means the attribute was not given.
         */
        public Integer getMinWidth() {
            return minWidth;
        }

        public void setMinWidth(Integer value) {
            this.minWidth = value;
        }

        public Integer getMaxWidth() {
            return maxWidth;
        }

        public void setMaxWidth(Integer value) {
            this.maxWidth = value;
        }

        public Integer getWidth() {
            return width;
        }

        public void setWidth(Integer value) {
            this.width = value;
        }

    }

}
