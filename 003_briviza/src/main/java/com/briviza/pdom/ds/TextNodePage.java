/*
 * Page type for text nodes: the constructor tags the page as TEXT_NODE, only Node.TEXT_NODE counts
 * as compatible, and each created entry is a PTextData built on the page the data server returns
 * for this page's index.
 */
package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PChildNodeData;
import com.briviza.pdom.data.PTextData;

import java.nio.ByteBuffer;

import org.w3c.dom.Node;

/**
 * Page holding text nodes.
 *
 */
public class TextNodePage extends StorableNodePage {

    /** Constructor. */
    public TextNodePage(Context context, int pageIndex) {
        super(context, pageIndex, DataPage.Type.TEXT_NODE);
    }

    @Override
    public boolean isCompatibleNodeType(short nodeType) {
        // Any node type other than TEXT_NODE, such as an element or a comment, is reported
        // incompatible.
        switch (nodeType) {
        case Node.TEXT_NODE:
            return true;
        default:
            return false;
        }
    }

    @Override
    protected PChildNodeData createData(ByteBuffer content) throws PDOMException {
        return new PTextData(context.getDataServer().getPage(index));
    }
}
