/*
 * Binds the selector type, which names an XML node by its required node-name and optional
 * namespace-uri attributes. @XmlSeeAlso makes a JAXB context built from Selector also bind the
 * listed nested classes, so they can be handled without being registered separately.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "selector")
@XmlSeeAlso({
    // Removing an entry here means a context created only from Selector no longer knows that
    // class.
    NodeTitleSettings.NodeTitle.class,
    DataSettings.Container.DocsProperties.Decorator.class,
    LinksSettings.Link.Source.class,
    BlobsSettings.AttachedBlobs.AttachedBlob.Indexation.class,
    BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks.Source.class
})
public class Selector {

    @XmlAttribute(name = "node-name", required = true)
    protected String nodeName;
    // Left null when the attribute is absent; no default namespace is filled in.
    @XmlAttribute(name = "namespace-uri")
    protected String namespaceUri;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String value) {
        this.nodeName = value;
    }

    public String getNamespaceUri() {
        return namespaceUri;
    }

    public void setNamespaceUri(String value) {
        this.namespaceUri = value;
    }

}
