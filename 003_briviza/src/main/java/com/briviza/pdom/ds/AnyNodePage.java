package com.briviza.pdom.ds;

import org.w3c.dom.Node;

/**
 * A page holding the child nodes that are not text: elements, comments, CDATA sections,
 * processing instructions, document types and documents.
 */
public class AnyNodePage extends StorableNodePage {

    public AnyNodePage(Context context, int pageIndex) {
        super(context, pageIndex, DataPage.Type.ANY_NODE);
    }

    @Override
    public boolean isCompatibleNodeType(short nodeType) {
        return nodeType != Node.TEXT_NODE;
    }
}
