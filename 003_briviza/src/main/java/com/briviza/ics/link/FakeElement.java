package com.briviza.ics.link;

import net.sf.saxon.type.Type;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The element made up for a link cut into a text, in the namespace named after the container of
 * the text; the transformation renders it as a link (see ApplyTemplateListenerImpl).
 */
public class FakeElement extends FakeTextNode {

    private final String containerName;

    /**
     * @param father the node holding the linked text in the publication
     * @param containerName the container of that node, used as namespace of the element
     * @param name the name of the element (the link destination)
     * @param text the linked text
     */
    public FakeElement(final Node father, final String containerName, final String name, final String text) {
        super(newElement(containerName, name, text), Type.ELEMENT);
        this.containerName = containerName;
    }

    private static Element newElement(final String namespace, final String name, final String text) {
        final Element element = newDocument().createElementNS(namespace, name);
        element.appendChild(element.getOwnerDocument().createTextNode(text));
        return element;
    }

    public String getContainerName() {
        return containerName;
    }
}
