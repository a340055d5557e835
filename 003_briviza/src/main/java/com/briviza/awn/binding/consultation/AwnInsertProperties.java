/*
 * Groups the insertion switches for consultation: node identifiers, links, header and footer, page
 * links and images, page cut tags, and custom banner ancestors. Each switch is a field that JAXB
 * binds directly, written in propOrder order, with a matching is/set accessor pair.
 */
package com.briviza.awn.binding.consultation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "awn-insert-properties", propOrder = {
        "insertNodeIdentifiers",
        "insertLinks",
        "insertHeaderAndFooter",
        "insertPagesLinksAndImages",
        "insertPageCutTags",
        "insertCustomBannersAncestors"
})
public class AwnInsertProperties implements Serializable {

    private final static long serialVersionUID = 1L;
    // defaultValue feeds the schema and applies to empty elements on unmarshal only. A new
    // instance starts from Java defaults: for example, new
    // AwnInsertProperties().isInsertHeaderAndFooter() returns false even though its defaultValue
    // is true.
    @XmlElement(name = "insert-node-identifiers", defaultValue = "false")
    protected boolean insertNodeIdentifiers;
    @XmlElement(name = "insert-links", defaultValue = "false")
    protected boolean insertLinks;
    @XmlElement(name = "insert-header-and-footer", defaultValue = "true")
    protected boolean insertHeaderAndFooter;
    @XmlElement(name = "insert-pages-links-and-images", defaultValue = "true")
    protected boolean insertPagesLinksAndImages;
    @XmlElement(name = "insert-page-cut-tags", defaultValue = "false")
    protected boolean insertPageCutTags;
    // Unlike the other switches, this is a Boolean wrapper. It stays null until set and is left
    // out of the XML while null, so a caller that unboxes the getter's result must handle null
    // first.
    @XmlElement(name = "insert-custom-banners-ancestors", defaultValue = "true")
    protected Boolean insertCustomBannersAncestors;

    public boolean isInsertNodeIdentifiers() {
        return insertNodeIdentifiers;
    }

    public void setInsertNodeIdentifiers(boolean insertNodeIdentifiers) {
        this.insertNodeIdentifiers = insertNodeIdentifiers;
    }

    public boolean isInsertLinks() {
        return insertLinks;
    }

    public void setInsertLinks(boolean value) {
        this.insertLinks = value;
    }

    public boolean isInsertHeaderAndFooter() {
        return insertHeaderAndFooter;
    }

    public void setInsertHeaderAndFooter(boolean value) {
        this.insertHeaderAndFooter = value;
    }

    public boolean isInsertPagesLinksAndImages() {
        return insertPagesLinksAndImages;
    }

    public void setInsertPagesLinksAndImages(boolean value) {
        this.insertPagesLinksAndImages = value;
    }

    public boolean isInsertPageCutTags() {
        return insertPageCutTags;
    }

    public void setInsertPageCutTags(boolean value) {
        this.insertPageCutTags = value;
    }

    public Boolean isInsertCustomBannersAncestors() {
        return insertCustomBannersAncestors;
    }

    public void setInsertCustomBannersAncestors(Boolean value) {
        this.insertCustomBannersAncestors = value;
    }
}
