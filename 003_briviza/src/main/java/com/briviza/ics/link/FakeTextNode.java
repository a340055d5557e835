package com.briviza.ics.link;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.saxon.Configuration;
import net.sf.saxon.dom.DocumentWrapper;
import net.sf.saxon.dom.NodeWrapper;
import net.sf.saxon.type.Type;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A text node made up while a link is cut into a text (the text before or after the link), handed
 * to the stylesheet as a Saxon node. It lives in a document of its own, outside the publication.
 */
public class FakeTextNode extends NodeWrapper {

    /** Configuration of the documents holding the made-up nodes (same default name pool). */
    private static final Configuration CONFIGURATION = new Configuration();

    /**
     * @param father the node the text belongs to in the publication
     * @param text the text
     */
    public FakeTextNode(final Node father, final String text) {
        this(newDocument().createTextNode(text), Type.TEXT);
    }

    FakeTextNode(final Node node, final short nodeKind) {
        super(node, null, 0);
        this.nodeKind = nodeKind;
        this.docWrapper = new DocumentWrapper(node.getOwnerDocument(), null, CONFIGURATION);
    }

    static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
