/*
 * Converts org.w3c.dom nodes into this package's serializable Node types. createNode checks the
 * DOM node's runtime type and calls the matching create method. That method builds the subtype and
 * passes it to an init method, and the init methods chain down to initNode, which copies the name,
 * the value, the child flag and the attributes. Every node built in one call, its attribute nodes
 * included, gets the same caller-supplied nodeIdentifier and documentName. separateIds decides
 * whether ID-typed attributes go to the node's id field or stay in the attribute map.
 */
package com.briviza.awn.common.api.data.xml;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;

public final class FromW3cNodeCreator
{
    private FromW3cNodeCreator()
    {
        super();
    }

    /**
     * Builds the plain node first and copies it into an ApplicabilityNode. The XPath is then set
     * again because the copy constructor does not carry it over.
     */
    public static ApplicabilityNode createApplicabilityNode(
            String nodeIdentifier, String documentName,
            org.w3c.dom.Node w3cNode, boolean separateIds, boolean isApplicable,
            String applicabilityXPath)
    {
        Node node = createNode(nodeIdentifier, documentName, w3cNode,
                separateIds, applicabilityXPath);

        ApplicabilityNode applicabilityNode = new ApplicabilityNode(node,
                isApplicable);
        applicabilityNode.setXPath(applicabilityXPath);

        return applicabilityNode;
    }

    /**
     * Each create method pairs a new instance with its init method, so an init method can also
     * fill an instance that already exists.
     */
    public static Attr createAttr(String nodeIdentifier, String documentName,
            org.w3c.dom.Attr w3cNode, boolean separateIds)
    {
        Attr newNode = new Attr();
        initAttr(newNode, nodeIdentifier, documentName, w3cNode, separateIds);
        return newNode;
    }

    public static CDATASection createCDATASection(String nodeIdentifier,
            String documentName, org.w3c.dom.CDATASection w3cNode,
            boolean separateIds)
    {
        CDATASection newNode = new CDATASection();
        initCDATASection(newNode, nodeIdentifier, documentName, w3cNode,
                separateIds);
        return newNode;
    }

    public static Comment createComment(String nodeIdentifier,
            String documentName, org.w3c.dom.Comment w3cNode,
            boolean separateIds)
    {
        Comment newNode = new Comment();
        initComment(newNode, nodeIdentifier, documentName, w3cNode,
                separateIds);
        return newNode;
    }

    public static Document createDocument(String nodeIdentifier,
            String documentName, org.w3c.dom.Document w3cNode,
            boolean separateIds)
    {
        Document newNode = new Document();
        initDocument(newNode, nodeIdentifier, documentName, w3cNode,
                separateIds);
        return newNode;
    }

    public static Element createElement(String nodeIdentifier,
            String documentName, org.w3c.dom.Element w3cNode,
            boolean separateIds)
    {
        Element newNode = new Element();
        initElement(newNode, nodeIdentifier, documentName, w3cNode, separateIds);
        return newNode;
    }

    public static Node createNode(String nodeIdentifier, String documentName,
            org.w3c.dom.Node w3cNode, boolean separateIds)
    {
        return createNode(nodeIdentifier, documentName, w3cNode, separateIds,
                null);
    }

    /**
     * Returns null for whitespace-only text or CDATA, so callers must handle a null result. Other
     * DOM types, such as a document type or an entity reference, throw IllegalArgumentException
     * naming their class.
     */
    public static Node createNode(String nodeIdentifier, String documentName,
            org.w3c.dom.Node w3cNode, boolean separateIds, String xPath)
    {
        Node newNode = null;

        // Branch order matters for text. A DOM CDATASection is also a Text, so the Text branch
        // excludes it and leaves it to the CDATA branch.
        if (w3cNode instanceof org.w3c.dom.Element)
        {
            org.w3c.dom.Element w3cElement = (org.w3c.dom.Element) w3cNode;
            newNode = createElement(nodeIdentifier, documentName, w3cElement,
                    separateIds);
        }
        else if (w3cNode instanceof org.w3c.dom.Document)
        {
            org.w3c.dom.Document w3cDocument = (org.w3c.dom.Document) w3cNode;
            newNode = createDocument(nodeIdentifier, documentName, w3cDocument,
                    separateIds);
        }
        else if (w3cNode instanceof org.w3c.dom.Attr)
        {
            org.w3c.dom.Attr w3cAttr = (org.w3c.dom.Attr) w3cNode;
            newNode = createAttr(nodeIdentifier, documentName, w3cAttr,
                    separateIds);
        }
        else if (w3cNode instanceof org.w3c.dom.Comment)
        {
            org.w3c.dom.Comment w3cComment = (org.w3c.dom.Comment) w3cNode;
            newNode = createComment(nodeIdentifier, documentName, w3cComment,
                    separateIds);
        }
        else if (w3cNode instanceof org.w3c.dom.Text
                && !(w3cNode instanceof org.w3c.dom.CDATASection))
        {
            // Whitespace-only text is skipped and yields null
            if (w3cNode.getNodeValue().trim().length() > 0)
            {
                org.w3c.dom.Text w3cText = (org.w3c.dom.Text) w3cNode;
                newNode = createText(nodeIdentifier, documentName, w3cText,
                        separateIds);
            }
        }
        else if (w3cNode instanceof org.w3c.dom.CDATASection)
        {
            // Uses the same blank check as text: a CDATA section holding only "  \n" trims to
            // length 0 and yields null.
            if (w3cNode.getNodeValue().trim().length() > 0)
            {
                org.w3c.dom.CDATASection w3cCDATASection = (org.w3c.dom.CDATASection) w3cNode;
                newNode = createCDATASection(nodeIdentifier, documentName,
                        w3cCDATASection, separateIds);
            }
        }
        else if (w3cNode instanceof org.w3c.dom.ProcessingInstruction)
        {
            org.w3c.dom.ProcessingInstruction w3cProcessingInstruction = (org.w3c.dom.ProcessingInstruction) w3cNode;
            newNode = createProcessingInstruction(nodeIdentifier, documentName,
                    w3cProcessingInstruction, separateIds);
        }
        else
        {
            // A null w3cNode fails every instanceof check, reaches this branch, and raises
            // NullPointerException on getClass.
            throw new IllegalArgumentException(w3cNode.getClass().toString());
        }

        // Only a non-null result gets the XPath; the two-argument createNode passes null here.
        if (newNode != null)
        {
            newNode.setXPath(xPath);
        }

        return newNode;
    }

    public static ProcessingInstruction createProcessingInstruction(
            String nodeIdentifier, String documentName,
            org.w3c.dom.ProcessingInstruction w3cNode, boolean separateIds)
    {
        ProcessingInstruction newNode = new ProcessingInstruction();
        initProcessingInstruction(newNode, nodeIdentifier, documentName,
                w3cNode, separateIds);
        return newNode;
    }

    public static Text createText(String nodeIdentifier, String documentName,
            org.w3c.dom.Text w3cNode, boolean separateIds)
    {
        Text newNode = new Text();
        initText(newNode, nodeIdentifier, documentName, w3cNode, separateIds);
        return newNode;
    }

    /**
     * An attribute needs only the common node fields. DOM returns null from getAttributes on an
     * Attr, so it gets an empty map and the recursion through createAttr stops here.
     */
    public static void initAttr(Attr attr, String nodeIdentifier,
            String documentName, org.w3c.dom.Attr w3cNode, boolean separateIds)
    {
        initNode(attr, nodeIdentifier, documentName, w3cNode, separateIds);
    }

    public static void initCDATASection(CDATASection cdataSection,
            String nodeIdentifier, String documentName,
            org.w3c.dom.CDATASection w3cNode, boolean separateIds)
    {
        initCharacterData(cdataSection, nodeIdentifier, documentName, w3cNode,
                separateIds);
    }

    /**
     * Copies the common node fields, then the character content into data. For text, this content
     * equals the nodeValue that initNode already copied.
     */
    public static void initCharacterData(CharacterData characterData,
            String nodeIdentifier, String documentName,
            org.w3c.dom.CharacterData w3cNode, boolean separateIds)
    {
        initNode(characterData, nodeIdentifier, documentName, w3cNode,
                separateIds);
        characterData.setData(w3cNode.getData());
    }

    /**
     * Overload for processing instructions. In DOM these are not CharacterData, but they expose
     * getData, and this package's ProcessingInstruction extends CharacterData so it can reuse this
     * path.
     */
    public static void initCharacterData(CharacterData characterData,
            String nodeIdentifier, String documentName,
            org.w3c.dom.ProcessingInstruction w3cNode, boolean separateIds)
    {
        initNode(characterData, nodeIdentifier, documentName, w3cNode,
                separateIds);
        characterData.setData(w3cNode.getData());
    }

    public static void initComment(Comment comment, String nodeIdentifier,
            String documentName, org.w3c.dom.Comment w3cNode, boolean separateIds)
    {
        initNode(comment, nodeIdentifier, documentName, w3cNode, separateIds);
        // Only data gets the prefix: <!-- note --> stores data "Comment -  note " while nodeValue
        // keeps " note ".
        comment.setData("Comment - " + w3cNode.getData());
    }

    public static void initDocument(Document document, String nodeIdentifier,
            String documentName, org.w3c.dom.Document w3cNode, boolean separateIds)
    {
        initNode(document, nodeIdentifier, documentName, w3cNode, separateIds);
    }

    public static void initElement(Element element, String nodeIdentifier,
            String documentName, org.w3c.dom.Element w3cNode,
            boolean separateIds)
    {
        initNode(element, nodeIdentifier, documentName, w3cNode, separateIds);
    }

    /**
     * Fills the fields that every node type shares. nodeIdentifier and documentName come from the
     * caller, not the DOM node, and hasChildNodes becomes the parent flag.
     */
    public static void initNode(Node node, String nodeIdentifier,
            String documentName, org.w3c.dom.Node w3cNode, boolean separateIds)
    {
        node.setNodeIdentifier(nodeIdentifier);
        node.setDocumentName(documentName);
        node.setNodeName(w3cNode.getNodeName());
        node.setNodeValue(w3cNode.getNodeValue());
        node.setParent(w3cNode.hasChildNodes());

        // A fresh map is stored on every call, so namedNodeMap is never null afterwards, even for
        // nodes without attributes.
        Map<String, Attr> nodeAttribs = new HashMap<String, Attr>();

        NamedNodeMap w3cNodeAttribs = w3cNode.getAttributes();

        // DOM gives null attributes for any node that is not an element, and that counts as zero
        // here.
        int w3cAttribsCount = w3cNodeAttribs == null ? 0 : w3cNodeAttribs
                .getLength();

        // With separateIds, ID attributes are stored as the node id instead of in the map
        if (separateIds)
        {
            for (int i = 0; i < w3cAttribsCount; i++)
            {
                org.w3c.dom.Attr w3cAttr = (org.w3c.dom.Attr) w3cNodeAttribs
                        .item(i);

                // isId is true only for attributes the DOM knows as ID type, for example through a
                // DTD, a schema or setIdAttribute. If several qualify, each overwrites the
                // previous one, so the last one visited wins.
                if (w3cAttr.isId())
                {
                    node.setId(createAttr(nodeIdentifier, documentName, w3cAttr,
                            separateIds));
                }
                else
                {
                    // Keyed by the attribute's qualified name, such as "xml:lang". Each child Attr
                    // carries the owner's nodeIdentifier and documentName.
                    nodeAttribs.put(w3cAttr.getNodeName(), createAttr(
                            nodeIdentifier, documentName, w3cAttr, separateIds));
                }
            }
        }
        else
        {
            // Without separateIds, ID attributes stay in the map and id keeps whatever value it
            // had, which is null on a new node.
            for (int i = 0; i < w3cAttribsCount; i++)
            {
                org.w3c.dom.Attr w3cAttr = (org.w3c.dom.Attr) w3cNodeAttribs
                        .item(i);
                nodeAttribs.put(w3cAttr.getNodeName(), createAttr(
                        nodeIdentifier, documentName, w3cAttr, separateIds));
            }
        }

        node.setNamedNodeMap(nodeAttribs);
    }

    public static void initProcessingInstruction(
            ProcessingInstruction processingInstruction,
            String nodeIdentifier, String documentName,
            org.w3c.dom.ProcessingInstruction w3cNode, boolean separateIds)
    {
        // Runs the shared path first so that nodeName is set, then overwrites the copied data with
        // a label. The label uses the node name, which for a DOM processing instruction is its
        // target: <?xml-stylesheet href="a.css"?> becomes "Processing Instruction -
        // xml-stylesheet".
        initCharacterData(processingInstruction, nodeIdentifier, documentName,
                w3cNode, separateIds);
        processingInstruction.setData("Processing Instruction - "
                + processingInstruction.getNodeName());
    }

    /**
     * Text needs only the character-data fields. Through createNode, blank text never reaches here
     * because it is filtered out earlier.
     */
    public static void initText(Text text, String nodeIdentifier,
            String documentName, org.w3c.dom.Text w3cNode, boolean separateIds)
    {
        initCharacterData(text, nodeIdentifier, documentName, w3cNode,
                separateIds);
    }
}
