/*
 * Binds the toc-items root element, a flat list of toc-item entries. Each entry carries an
 * optional link in the types namespace, an optional list of trailing icon names, and attributes
 * such as the level name, leaf flag, revision status, search-hit count and contain-result. Fields
 * are filled directly by JAXB. getTocItem() creates and returns a live list. Optional attributes
 * use wrapper types so that absence shows as null, except applicability-display, whose getter
 * reports true when unset.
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "tocItem"
})
@XmlRootElement(name = "toc-items")
public class TocItems {

    // Each toc-item element becomes one entry in document order; zero elements give an empty list
    // from the getter.
    @XmlElement(name = "toc-item")
    protected List<TocItem> tocItem;

    public List<TocItem> getTocItem() {
        if (tocItem == null) {
            tocItem = new ArrayList<TocItem>();
        }
        return this.tocItem;
    }

    // propOrder puts the link element before trailing-icons; all other data is in attributes,
    // which propOrder does not cover.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "link",
        "trailingIcons"
    })
    public static class TocItem {

        // Only this child is read and written in the types namespace, not the package's default
        // namespace.
        @XmlElement(namespace = "urn:airbus-adoc:types")
        protected Link link;
        @XmlElement(name = "trailing-icons")
        protected TocItems.TocItem.TrailingIcons trailingIcons;
        @XmlAttribute(name = "level-name", required = true)
        protected String levelName;
        @XmlAttribute
        protected String title;
        // A primitive boolean, so it cannot show absence: if the attribute is missing the field
        // stays false.
        @XmlAttribute(name = "is-leaf", required = true)
        protected boolean isLeaf;
        // Parsed through RevisionType; a value not among its constants cannot be mapped to a
        // constant.
        @XmlAttribute(name = "revision-status", required = true)
        protected RevisionType revisionStatus;
        // Integer rather than int, so a missing search-hits attribute reads as null rather than 0.
        @XmlAttribute(name = "search-hits")
        protected Integer searchHits;
        @XmlAttribute(name = "icon-name")
        protected String iconName;
        @XmlAttribute(name = "node-id")
        protected String nodeId;
        // Stored as Boolean so marshalling omits the attribute when it was never set; the getter
        // supplies the default.
        @XmlAttribute(name = "applicability-display")
        protected Boolean applicabilityDisplay;
        @XmlAttribute
        protected String filter;
        @XmlAttribute
        protected String tooltip;
        @XmlAttribute(name = "contain-result")
        protected TocResult containResult;

        public Link getLink() {
            return link;
        }

        public void setLink(Link value) {
            this.link = value;
        }

        public TocItems.TocItem.TrailingIcons getTrailingIcons() {
            return trailingIcons;
        }

        public void setTrailingIcons(TocItems.TocItem.TrailingIcons value) {
            this.trailingIcons = value;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String value) {
            this.levelName = value;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String value) {
            this.title = value;
        }

        public boolean isIsLeaf() {
            return isLeaf;
        }

        public void setIsLeaf(boolean value) {
            this.isLeaf = value;
        }

        public RevisionType getRevisionStatus() {
            return revisionStatus;
        }

        public void setRevisionStatus(RevisionType value) {
            this.revisionStatus = value;
        }

        public Integer getSearchHits() {
            return searchHits;
        }

        public void setSearchHits(Integer value) {
            this.searchHits = value;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String value) {
            this.iconName = value;
        }

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String value) {
            this.nodeId = value;
        }

        // Unset means true: null returns true, and only an explicit false returns false.
        public boolean isApplicabilityDisplay() {
            if (applicabilityDisplay == null) {
                return true;
            } else {
                return applicabilityDisplay;
            }
        }

        public void setApplicabilityDisplay(Boolean value) {
            this.applicabilityDisplay = value;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String value) {
            this.filter = value;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setTooltip(String value) {
            this.tooltip = value;
        }

        // Null when the attribute is absent; the enum itself has a NONE constant, which is
        // distinct from absence.
        public TocResult getContainResult() {
            return containResult;
        }

        public void setContainResult(TocResult value) {
            this.containResult = value;
        }

        // Wraps a sequence of icon-name text elements inside one trailing-icons element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "iconName"
        })
        public static class TrailingIcons {

            @XmlElement(name = "icon-name", required = true)
            protected List<String> iconName;

            // Lazily created live list in element order; add names to it directly because there is
            // no setter.
            public List<String> getIconName() {
                if (iconName == null) {
                    iconName = new ArrayList<String>();
                }
                return this.iconName;
            }

        }

    }

}
