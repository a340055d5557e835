package com.briviza.pdom.addons.revision;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.enums.ERevisionMode;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.DocumentNodeIdentification;
import com.briviza.pdom.util.StringUtils;
import com.briviza.query.XMLQueryHelper;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Class for definition of an attribute revision
 * 
 */
public final class AttributeRevisionDefinition extends RevisionDefinition {

    /**
     * Attribute name
     */
    private final String attributeName;

    /**
     * Attribute value
     */
    private final String attributeValue;

    /**
     * Constructor
     * 
     * @param pRevisionKey
     *            The revision key
     * @param pAttributeName
     *            The attribute name
     * @param pAttributeValue
     *            The attribute value
     * @throws PDOMException
     *             when the attribute name or value is null or empty
     */
    public AttributeRevisionDefinition(final String pRevisionKey,
            final String pAttributeName, final String pAttributeValue)
            throws PDOMException {
        // The revision key is stored before the attribute arguments are validated; a failing check
        // still aborts construction.
        super(pRevisionKey);

        // Name and value are both non-empty after this, so the attributeValue.equals calls below
        // never run on null.
        checkArguments(pAttributeName, pAttributeValue);

        this.attributeName = pAttributeName;
        this.attributeValue = pAttributeValue;
    }

    /**
     * @param pNodeName
     *            A node name which is not yet tested for being a revision tag
     * @return The revision key concerned by the node
     */
    @Override
    public String getRevisionKey(final String pNodeName) {
        String key = null;

        // Only the attribute name is compared, and case-sensitively; the configured value plays no
        // part in key lookup.
        if (attributeName.equals(pNodeName)) {
            key = revisionKey;
        }
        return key;
    }

    /**
     * Process the revision information for a specific end element
     * 
     * @param pElementData
     *            The PElementData to process for a revision
     * @param pContextId
     *            The context ID
     * @throws PDOMException
     */
    @Override
    public void processRevisionForEndElement(final PElementData pElementData,
            final String pContextId) throws PDOMException {
        if (null != pElementData) {
            final Node attributeNode = pElementData.getAttributes()
                    .getNamedItem(attributeName);

            // A revision closes only when the element carries the attribute with exactly the
            // configured value; an absent attribute or a different value leaves the counters
            // unchanged.
            if (null != attributeNode
                    && attributeValue.equals(attributeNode.getNodeValue())) {
                // one revision has been closed
                decrementConsistency(pContextId);
                // These decrements mirror the increments in processRevisionForStartElement, so
                // counters balance only if start and end events see the same attribute.
                decrementOpenRevision(pContextId);
            }
        }
    }

    /**
     * Process the revision information for a specific start element
     * 
     * @param pElementData
     *            The PElementData to process for a revision
     * @param pContextId
     *            The context ID
     * @throws PDOMException
     */
    @Override
    public void processRevisionForStartElement(
            final PElementData pElementData, final String pContextId)
            throws PDOMException {
        if (null != pElementData) {
            final Node attributeNode = pElementData.getAttributes()
                    .getNamedItem(attributeName);

            // Same match rule as for end elements, so each matching element opens one revision and
            // closes it again at its end.
            if (null != attributeNode
                    && attributeValue.equals(attributeNode.getNodeValue())) {
                // one revision has been opened
                incrementConsistency(pContextId);
                incrementOpenRevision(pContextId);
            }
        }
    }

    /**
     * Process a revision for a tree
     * 
     * @param pNode
     *            Root node
     * @param pContext
     *            Current context
     * @throws PDOMException
     */
    @Override
    public void processRevisionForTree(final Node pNode,
            final Context pContext) throws PDOMException {
        // The walker is rooted at the owner document so previousNode can step outside pNode to the
        // node just before it in document order.
        TreeWalker tw = ((org.w3c.dom.traversal.DocumentTraversal) pContext
                .getDataServer().getVolatileDocument()).createTreeWalker(
                pNode.getOwnerDocument(), NodeFilter.SHOW_ALL, null, false);
        tw.setCurrentNode(pNode);

        // Precondition: pNode has a preceding node that holds a Boolean under revisionKey; a null
        // node or missing user data throws NullPointerException while unboxing.
        final boolean isRevised = (Boolean) tw.previousNode().getUserData(
                revisionKey);

        final Node startTagRevision = pNode.getAttributes().getNamedItem(
                attributeName);

        // pNode can open a revision itself through its attribute even when the preceding node is
        // not revised.
        final boolean isStartingRev = null != startTagRevision
                && attributeValue.equals(startTagRevision.getNodeValue());

        if (isRevised || isStartingRev) {
            // A second walker is rooted at pNode so nextNode visits pNode first, then its
            // descendants in document order, and returns null at the end of the subtree.
            tw = ((org.w3c.dom.traversal.DocumentTraversal) pContext
                    .getDataServer().getVolatileDocument()).createTreeWalker(pNode, NodeFilter.SHOW_ALL, null, false);

            final Node idNode = tw.getCurrentNode();
            // pNode's identification is the bound used by the stop test in the loop.
            final DocumentNodeIdentification initialRoot = (DocumentNodeIdentification) pNode
                    .getFeature("+"
                            + XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME,
                            null);

            Node currentNode = idNode;
            while (currentNode != null) {
                final DocumentNodeIdentification currentId = (DocumentNodeIdentification) currentNode
                        .getFeature("+"
                                + XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME,
                                null);
                // stop once the walk leaves the subtree of the initial root
                if (currentId != null && !currentId.isDescendantOf(initialRoot)
                        && !currentId.equals(initialRoot)) {
                    break;
                }
                // Every node reached, pNode included, is marked revised; this method never clears
                // a flag.
                markRevisionForNode(
                        ((PNodeImpl) currentNode).getOid(), true,
                        pContext);
                currentNode = tw.nextNode();
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();

        // Serialised as "ATTRIBUTE;key;name;value", for example "ATTRIBUTE;r1;status;changed".
        stringBuilder.append(ERevisionMode.ATTRIBUTE.name());
        stringBuilder.append(";");

        stringBuilder.append(this.revisionKey);
        stringBuilder.append(";");

        stringBuilder.append(attributeName);
        stringBuilder.append(";");

        stringBuilder.append(attributeValue);

        return stringBuilder.toString();
    }

    /**
     * Check all the arguments for constructor
     * 
     * @param pAttributeName
     *            The attribute name
     * @param pAttributeValue
     *            The attribute value
     * @throws PDOMException
     *             when the attribute name or value is null or empty
     */
    private void checkArguments(final String pAttributeName,
            final String pAttributeValue) throws PDOMException {
        // The name is checked first, so when both are empty the name message is the one reported.
        if (StringUtils.isEmpty(pAttributeName)) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Revision attribute name cannot be null nor empty");
        } else {
            if (StringUtils.isEmpty(pAttributeValue)) {
                throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                        "Revision attribute value cannot be null nor empty");
            }
        }
    }

}
