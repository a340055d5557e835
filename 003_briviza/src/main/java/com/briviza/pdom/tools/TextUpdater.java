package com.briviza.pdom.tools;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.impl.PTextImpl;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * <p>
 * For all text nodes in a PDOM document, this utility class appends to the initial text the node identifier.
 * </p>
 */
public class TextUpdater
{

    /**
     * Incremented once per element visited, not once per text node.
     */
    static int updatedTextCount;
    static int printlnElementsCountThreshold;
    static long startTime;
    static long elapsedTime;

    public static void main(String[] arguments) throws PDOMException
    {
        PDOM p = new PDOM();
        p.open(new File(arguments[0]), ConfigurationFactory.createStorageConfiguration());

        // Walk the document
        Document d = p.getOpenedDocument();
        Element rootNode = d.getDocumentElement();
        updatedTextCount = 0;
        // printStats doubles the threshold, so statistics print at element counts 1, 2, 4, 8 and
        // so on.
        printlnElementsCountThreshold = 1;
        startTime = System.currentTimeMillis();
        // The root element is not counted, but its direct text children are updated.
        walkChildNodes(rootNode.getChildNodes());
        printStats();
        p.close();
    }

    /**
     * <p>
     * Pre-order walk algorithm: the current node is processed, then its child nodes are walked until a leaf is reached.
     * </p>
     * <p>
     * Recursive calls are used instead of iterative implementation.
     * </p>
     * 
     * @param childNodes
     */
    protected static void walkChildNodes(NodeList childNodes)
    {
        if (childNodes == null)
            return;

        Node childNode = null;
        for (int childNodeIndex = 0; childNodeIndex < childNodes.getLength(); childNodeIndex++)
        {
            childNode = childNodes.item(childNodeIndex);

            // Recursion depth equals element nesting depth. Only TEXT_NODE children are changed,
            // so CDATA sections and other node types are left as they are.
            switch (childNode.getNodeType())
            {

                case Node.ELEMENT_NODE:
                    updatedTextCount++;
                    if (updatedTextCount == printlnElementsCountThreshold)
                        printStats();
                    if (childNode.hasChildNodes())
                        walkChildNodes(childNode.getChildNodes());
                    break;
                case Node.TEXT_NODE:
                    Text t = (Text)childNode;
                    // The cast requires every text node to be a PTextImpl. Changing a value leaves
                    // the list length unchanged, so the index loop stays valid.
                    t.setNodeValue(t.getNodeValue() + ((PTextImpl)t).getOid());
                    break;
                default:
            }
        }

    }

    private static void printStats()
    {
        System.out.println("updatedTextCount=" + updatedTextCount);
        elapsedTime = (System.currentTimeMillis() - startTime);
        System.out.println("elapsedTime=" + elapsedTime);
        // The float cast avoids integer division, e.g. 50 ms over 8 elements gives 6.25. With a
        // count of 0 the result is NaN or Infinity.
        System.out.println("elapsedTime / updatedTextCount=" + (elapsedTime / (float)updatedTextCount));
        printlnElementsCountThreshold *= 2;
    }


}
