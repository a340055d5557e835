/*
 * Answers attribute queries from the structural index and returns node identifications as ordered
 * iterators. makeNSPattern turns an attribute name with '*' and '?' wildcards into a regex, and
 * the namespace-names dictionary uses it to find the matching name codes. Each
 * getNodeIdentifications overload then works in one of two ways: with no restriction it searches
 * the whole range of the current document, and with a SELF restriction it checks each given node.
 * For each attribute, the results of its codes and values are joined by union through
 * LazySortedIterator. Across attributes, the results are intersected by applying a SELF
 * NodeIdentificationRestriction.
 */
package com.briviza.pdom.query;

import com.briviza.pdom.FunctionalCause;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PDocumentData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.UnavailableDataException;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.index.impl.xxl.StructuralIndex;
import com.briviza.pdom.util.LazySortedIterator;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.SortedIterator;
import com.briviza.pdom.util.StringUtils;
import com.briviza.query.Axis;
import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.AttributeNamesAndValuesContext;
import com.briviza.query.context.AttributeNamesContext;
import com.briviza.query.context.NodeIdentificationRestriction;
import com.briviza.query.context.Restriction;
import com.briviza.query.context.UnsupportedRestrictionException;
import com.briviza.query.util.OrderedIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.w3c.dom.DOMException;

/**
 * Handles {@link AttributeNamesAndValuesContext}
 */
public final class AttributeContextHandler extends ContextHandler {
    /**
     * @param context the {@link Context}
     * @param document the {@link PDocumentImpl}
     */
    public AttributeContextHandler(final Context context, final PDocumentImpl document) {
        super(context, document);
    }

    /**
     * Replace wildcards by regex
     *
     * @param namespaceUri namespace Uri
     * @param namespaceName attribute name
     * @return the regex
     */
    public static Pattern makeNSPattern(final String namespaceUri, final String namespaceName) {
        // The wildcard pattern is built with '*' kept as a marker, and '?' written straight as the
        // regex '.'; every '*' becomes '.*' only after Path.makeNSName has joined the name to the
        // URI.
        String namespaceNamePattern = "";
        // A bare "*" name skips tokenizing; after the replaceAll below it becomes ".*", which
        // matches any local name.
        if (namespaceName.equals("*")) {
            namespaceNamePattern = namespaceName;

        } else {
            // prefix
            final StringTokenizer tokenizerStar = new StringTokenizer(namespaceName, "*");
            // StringTokenizer drops empty tokens, so a leading or trailing '*' is not seen between
            // tokens and must be added here and below.
            if (namespaceName.startsWith("*")) {
                namespaceNamePattern += "*";
            }
            while (tokenizerStar.hasMoreTokens()) {
                final String item = tokenizerStar.nextToken();
                // A piece that is exactly "?" between two stars has no literal text to quote, so
                // it becomes a single '.'.
                if (item.equals("?")) {
                    namespaceNamePattern += ".";
                } else {
                    final StringTokenizer tokenizerQuestion = new StringTokenizer(item, "?");
                    while (tokenizerQuestion.hasMoreTokens()) {
                        final String subItem = tokenizerQuestion.nextToken();
                        namespaceNamePattern += Pattern.quote(subItem);
                        if (tokenizerQuestion.hasMoreTokens()) {
                            namespaceNamePattern += ".";
                        }
                    }
                    // One '*' is put between consecutive star-separated pieces, but only after a
                    // piece that is not a lone "?".
                    if (tokenizerStar.hasMoreTokens()) {
                        namespaceNamePattern += "*";
                    }
                }
            }
            if (namespaceName.endsWith("*")) {
                namespaceNamePattern += "*";
            }
        }
        // Every '*' in the joined name becomes '.*'. The first character of the joined name is
        // then dropped and replaced by the literal '\{' put in front.
        return Pattern.compile("\\{" + Path.makeNSName(namespaceUri, namespaceNamePattern).replaceAll("\\*", ".*")
                .substring(1).replaceFirst("\\}", "\\}"));
    }

    /**
     * @param restrictions the {@link Restriction} to support
     * @return true if the restriction is supported by these tests
     */
    static boolean isSearchContextSupported(final List<Restriction> restrictions) {
        // Two shapes are accepted: no restriction at all, or exactly one
        // NodeIdentificationRestriction on the SELF axis. A single restriction on any other axis,
        // or of any other type, returns false.
        return restrictions.isEmpty() || ((restrictions.size() == 1) && (restrictions.get(0) instanceof NodeIdentificationRestriction)
                && (((NodeIdentificationRestriction) restrictions.get(0)).getAxis() == Axis.SELF));
    }

    /**
     * @param context the {@link AttributeNamesAndValuesContext}
     * @return the result node identifications
     * @throws XMLQueryException if any error occurs
     * @throws DOMException if any error occurs
     * @throws PDOMException if any error occurs
     */
    OrderedIterator<NodeIdentification> getNodeIdentifications(final AttributeNamesAndValuesContext context)
        throws XMLQueryException, org.w3c.dom.DOMException, PDOMException {
        // Get the restriction
        final NodeIdentificationRestriction restriction;
        // Only the first restriction is read. The cast throws ClassCastException for any other
        // restriction type, so it fits only the shapes that isSearchContextSupported accepts.
        if (!context.getRestrictions().isEmpty()) {
            restriction = (NodeIdentificationRestriction) context.getRestrictions().get(0);
        } else {
            restriction = null;
        }

        // get the physical document node
        OrdpathNodeIdentification minNode = null;
        // When a current document is set, the index lookups below are bounded by its ordpath's min
        // and max child, which limits them to that document's subtree. Without a document, both
        // bounds stay null.
        OrdpathNodeIdentification maxNode = null;
        if (null != this.mDocument) {
            Ordpath path = ((PDocumentData) this.mDocument.getNodeData()).getOrdpath();
            minNode = new OrdpathNodeIdentification(-1L, path.createMinChild());
            maxNode = new OrdpathNodeIdentification(-1L, path.createMaxChild());
        }

        final List attributeUris = context.getAttributeUris();
        final List attributeNames = context.getAttributeNames();

        final StructuralIndex structuralIndex;
        try {
            // A missing structural index is reported to the query layer as an XMLQueryException.
            structuralIndex = this.mContext.getIndexStorage().getStructuralIndex();
        } catch (final UnavailableDataException e) {
            throw new XMLQueryException(e);
        }

        // Stays null until the first attribute has been processed; each later attribute narrows
        // it.
        OrderedIterator<NodeIdentification> result = null;

        if (restriction == null) {
            // Case 1) No Axis. Simply gives the elements which include the specified
            // attributes with the specified values as their attribute nodes
            // FIXME code assumes we don't have several same attr in the same element
            for (int i = 0; i < attributeNames.size(); i++) {
                // Holds one iterator per name code and value code of the current attribute; these
                // are merged into a single union below.
                final List<OrderedIterator<NodeIdentification>> toUnion = new ArrayList<>();
                // If any value of this attribute is "*", only the presence of the attribute
                // counts, and every other value in the list is ignored.
                boolean wildcardInValues = false;
                final List attributeValues = context.getAttributeValues(i);
                for (final Iterator iterValues = attributeValues.iterator(); iterValues.hasNext();) {
                    final String values = (String) iterValues.next();
                    if (values.equals("*")) {
                        wildcardInValues = true;
                        break;
                    }
                }

                // Prefixes
                for (final Iterator iterPrefix = this.mContext.getNSNamesDictionary()
                    .getCodes(AttributeContextHandler.makeNSPattern((String) attributeUris.get(i), (String) attributeNames.get(i)))
                    .iterator(); iterPrefix.hasNext();) {
                    // Each dictionary code whose name matches the pattern adds its own lookups, so
                    // "a*" may search several attribute names.
                    final Short prefixId = (Short) iterPrefix.next();
                    // Values
                    if (wildcardInValues) {
                        // Name-only lookup, bounded by the document range.
                        toUnion.add(structuralIndex.getNodeIdsForAttrNSName(prefixId.shortValue(), minNode, maxNode));

                    } else {
                        for (final Iterator iterValues = attributeValues.iterator(); iterValues.hasNext();) {
                            final String values = (String) iterValues.next();

                            // Case of multiple words in attribute value
                            Iterator<Integer> iterNodeSubSet;
                            try {
                                // The value goes through the index case rule for this attribute
                                // name and is turned into a pattern. One value may then match
                                // several value codes, and each code adds its own index iterator.
                                iterNodeSubSet = this.mContext.getAttributeValuesDictionary().getCodes(
                                    StringUtils.convertStringToPattern(
                                        this.mContext.getStorageConfiguration().getIndexConfiguration().applyCase(
                                            this.mContext.getNSNamesDictionary().getName(prefixId), values))).iterator();
                            } catch (final PDOMException exception) {
                                // Add attribute context to the exception
                                throw new XMLQueryException(new PDOMException(this.mContext.getUri(), exception.getPdomCause(),
                                    FunctionalCause.FUNCTIONAL_CAUSE.ATTRIBUTE, exception.getMessage(), exception.getCause()));
                            }
                            while (iterNodeSubSet.hasNext()) {
                                toUnion.add(structuralIndex.getNodeIdsForAttrNameValue(prefixId.shortValue(),
                                    iterNodeSubSet.next().intValue(), minNode, maxNode));
                            }
                        }
                    }
                }

                // Union of the nodes found for every matching name and value of attribute i.
                OrderedIterator<NodeIdentification> actualNodes = new LazySortedIterator<>(toUnion);

                // Intersection with previous attributes if necessary
                if (result == null) {
                    result = actualNodes;
                } else {
                    // Intersection is done by restricting the running result to the same nodes as
                    // this attribute's set. Example: elements with a="x" are kept only if they
                    // also have b="y".
                    result = (OrderedIterator<NodeIdentification>) new NodeIdentificationRestriction(Axis.SELF, result)
                        .apply(actualNodes);
                }

                // Guards against a null coming back from apply, so later attributes always
                // intersect with a real iterator.
                if (result == null) {
                    result = XMLQueryHelperImpl.EMPTY_ITERATOR;
                }
            }
            // If the context names no attributes, the loop never runs and null is returned.
            return result;
        }
        else if (restriction.getAxis() == Axis.SELF) {
            // For each NodeId, and each Id, we try to find attributes values at the node id as the wanted attribute
            // nodes
            // FIXME code assumes we don't have several same attr in the same element
            final List<OrderedIterator<NodeIdentification>> candidateResults = new ArrayList<>();
            for (Iterator iterNodeId = restriction.getNodeIdentifications(); iterNodeId.hasNext();) {
                // The casts to OrdpathNodeIdentification below require every restriction node to
                // be of that type.
                NodeIdentification currentNodeId = (NodeIdentification) iterNodeId.next();
                OrderedIterator<NodeIdentification> nodeResult = null;

                // Ancestor identifications are skipped completely and add no candidate result.
                if (!currentNodeId.isAncestor()) {
                    for (int i = 0; i < attributeNames.size(); i++) {
                        // Same "*" value rule as the unrestricted case, checked again for each
                        // restriction node.
                        boolean wildcardInValues = false;
                        final List attributeValues = context.getAttributeValues(i);
                        for (final Iterator iterValues = attributeValues.iterator(); iterValues.hasNext();) {
                            final String values = (String) iterValues.next();
                            if (values.equals("*")) {
                                wildcardInValues = true;
                                break;
                            }
                        }

                        final List<OrderedIterator<NodeIdentification>> toUnion = new ArrayList<>();
                        // Prefixes
                        for (final Iterator iterPrefix = this.mContext.getNSNamesDictionary().getCodes(
                            AttributeContextHandler.makeNSPattern((String) attributeUris.get(i), (String) attributeNames.get(i)))
                            .iterator(); iterPrefix.hasNext();) {
                            final Short prefixId = (Short) iterPrefix.next();

                            // Values
                            if (wildcardInValues) {
                                // The lower and upper bounds are both the current node, so the
                                // lookup checks only that node's own attributes.
                                toUnion.add(structuralIndex.getNodeIdsForAttrNSName(
                                    prefixId.shortValue(), (OrdpathNodeIdentification) currentNodeId,
                                    (OrdpathNodeIdentification) currentNodeId));
                            } else {
                                for (final Iterator iterValues = attributeValues.iterator(); iterValues.hasNext();) {
                                    final String values = (String) iterValues.next();

                                    // Case of multiple words in attribute value
                                    Iterator<Integer> iterNodeSubSet;
                                    try {
                                        // The same dictionary lookup as the unrestricted case: the
                                        // value has the case rule applied for the attribute name,
                                        // is turned into a pattern, and the resulting value codes
                                        // are iterated.
                                        iterNodeSubSet = this.mContext.getAttributeValuesDictionary().getCodes(
                                            StringUtils.convertStringToPattern(
                                                this.mContext.getStorageConfiguration().getIndexConfiguration().applyCase(
                                                    this.mContext.getNSNamesDictionary().getName(prefixId), values))).iterator();
                                    } catch (final PDOMException exception) {
                                        // Add attribute context to the exception
                                        throw new XMLQueryException(new PDOMException(this.mContext.getUri(),
                                            exception.getPdomCause(), FunctionalCause.FUNCTIONAL_CAUSE.ATTRIBUTE, exception.getMessage(),
                                            exception.getCause()));
                                    }
                                    while (iterNodeSubSet.hasNext()) {
                                        // Value lookup limited to the current node. A hit means
                                        // that this node carries the attribute with the matching
                                        // value.
                                        toUnion.add(structuralIndex.getNodeIdsForAttrNameValue(
                                            prefixId.shortValue(), iterNodeSubSet.next().intValue(), (OrdpathNodeIdentification) currentNodeId,
                                            (OrdpathNodeIdentification) currentNodeId));
                                    }
                                }
                            }
                        }

                        // For this node, the union of the hits for attribute i over all its name
                        // and value codes.
                        OrderedIterator<NodeIdentification> actualNodes = new LazySortedIterator<>(toUnion);

                        // Intersection with previous attributes if necessary
                        if (nodeResult == null) {
                            nodeResult = actualNodes;
                        } else {
                            // For a single node, each extra attribute intersects with the earlier
                            // ones, so the node survives only if every attribute matched.
                            nodeResult = (OrderedIterator<NodeIdentification>) new NodeIdentificationRestriction(Axis.SELF, nodeResult)
                                .apply(actualNodes);
                        }
                    }
                    // nodeResult is still null only when no attribute names were given; an empty
                    // iterator is then used for this node.
                    if (nodeResult == null) {
                        nodeResult = XMLQueryHelperImpl.EMPTY_ITERATOR;
                    }
                    candidateResults.add(nodeResult);
                }
            }
            if (!candidateResults.isEmpty()) {
                // The per-node results are merged into one sorted union across all restriction
                // nodes.
                result = new LazySortedIterator<>(candidateResults);
            }
            // No non-ancestor node was given, so the answer is empty rather than null.
            if (result == null) {
                result = XMLQueryHelperImpl.EMPTY_ITERATOR;
            }
            return result;
        }

        // Any axis other than SELF is rejected, and the unsupported restriction is handed back to
        // the caller.
        throw new UnsupportedRestrictionException("Unsupported axis : " + restriction.getAxis(), restriction);
    }

    /**
     * @param context the {@link AttributeNamesContext}
     * @return the attribute node identifications
     * @throws XMLQueryException if any error occurs
     * @throws DOMException if any error occurs
     * @throws PDOMException if any DOM error occurs
     */
    OrderedIterator<NodeIdentification> getNodeIdentifications(final AttributeNamesContext context)
        throws XMLQueryException, org.w3c.dom.DOMException, PDOMException {
        // Get the restriction
        NodeIdentificationRestriction restriction = null;
        if (!context.getRestrictions().isEmpty()) {
            // The cast rule is the same as in the other overload: only a
            // NodeIdentificationRestriction is expected.
            restriction = (NodeIdentificationRestriction) context.getRestrictions().get(0);
        }

        // get the physical document node
        OrdpathNodeIdentification minNode = null;
        OrdpathNodeIdentification maxNode = null;

        // The same document-range bounds as the other overload; they apply only to the
        // unrestricted search below.
        if (null != this.mDocument) {
            Ordpath path = ((PDocumentData) this.mDocument.getNodeData()).getOrdpath();
            minNode = new OrdpathNodeIdentification(-1L, path.createMinChild());
            maxNode = new OrdpathNodeIdentification(-1L, path.createMaxChild());
        }

        // Simple search
        if (restriction == null) {
            final List attributeUris = context.getAttributeUris();

            final StructuralIndex structuralIndex;
            try {
                structuralIndex = this.mContext.getIndexStorage().getStructuralIndex();
            } catch (final UnavailableDataException e) {
                throw new XMLQueryException(e);
            }

            // Stays null until the first attribute is processed. With an empty URI list, null is
            // returned.
            OrderedIterator<NodeIdentification> nodes = null;

            for (int i = 0; i < attributeUris.size(); i++) {
                // Starts empty, so an attribute name with no code in the dictionary makes the
                // whole intersection empty.
                OrderedIterator<NodeIdentification> currentNodes = XMLQueryHelperImpl.EMPTY_ITERATOR;

                final List prefix = this.mContext.getNSNamesDictionary().getCodes(
                    AttributeContextHandler.makeNSPattern((String) attributeUris.get(i), context.getAttributeNames().get(i)));

                // If the prefix exist in this document
                if (prefix.size() > 0) {
                    // With a given URI, only the first matching code is looked up.
                    if (!((String) attributeUris.get(i)).equals("*")) {
                        // Interested in all the specified attribute id whatever their values
                        currentNodes = structuralIndex.getNodeIdsForAttrNSName(((Short) prefix.get(0)), minNode, maxNode);
                        // Add this list to the total result, depending on the existence of previous list
                    } else {
                        // With a "*" URI, each matching code's iterator is folded into a running
                        // union, one pair at a time. Example: codes 3 and 7 give
                        // union(union(empty, ids3), ids7).
                        for (int j = 0; j < prefix.size(); j++) {
                            OrderedIterator<NodeIdentification> ids;
                            ids = structuralIndex.getNodeIdsForAttrNSName(((Short) prefix.get(j)), minNode, maxNode);

                            List<OrderedIterator<NodeIdentification>> actualIds = new ArrayList<>();
                            actualIds.add(currentNodes);
                            actualIds.add(ids);

                            currentNodes = new LazySortedIterator<>(actualIds);
                        }
                    }
                }

                if (nodes == null) {
                    nodes = currentNodes;
                } else {
                    // Each further attribute narrows the result to nodes that also carry it.
                    nodes = (OrderedIterator<NodeIdentification>) new NodeIdentificationRestriction(Axis.SELF, nodes).apply(currentNodes);
                }
            }
            return nodes;
        }
        // Parent search : For each child, is there an attribute of this name with this value
        else if (restriction.getAxis() == Axis.SELF) {
            // The restricted search tests each given node directly with hasAttribute instead of
            // scanning index ranges.
            Iterator iterNodeId = restriction.getNodeIdentifications();
            List result = new ArrayList();

            final List attributeNames = context.getAttributeNames();
            final List attributeUris = context.getAttributeUris();

            final StructuralIndex structuralIndex;
            try {
                structuralIndex = this.mContext.getIndexStorage().getStructuralIndex();
            } catch (final UnavailableDataException e) {
                throw new XMLQueryException(e);
            }

            while (iterNodeId.hasNext()) {
                NodeIdentification currentNodeId = (NodeIdentification) iterNodeId.next();

                // Starts true, so an ancestor identification passes the isAncestor check without
                // any attribute test and is kept.
                boolean match = true;

                if (!currentNodeId.isAncestor()) {
                    // The loop over attributes stops at the first attribute that fails.
                    for (int i = 0; i < attributeNames.size() && match == true; i++) {
                        List prefix = this.mContext.getNSNamesDictionary().getCodes(
                            AttributeContextHandler.makeNSPattern((String) attributeUris.get(i), (String) attributeNames.get(i)));

                        // A name that matches no dictionary code cannot be present, so the node is
                        // rejected.
                        if (prefix.size() != 0) {
                            // With a "*" URI, one matching code on the node is enough.
                            if (((String) attributeUris.get(i)).equals("*")) {
                                match = false;

                                for (int j = 0; j < prefix.size(); j++) {
                                    if (structuralIndex.hasAttribute((OrdpathNodeIdentification) currentNodeId, ((Short) prefix.get(j)))) {
                                        match = true;
                                        break;
                                    }
                                }
                            } else {
                                // The node must carry every matching attribute
                                for (int j = 0; j < prefix.size() && match; j++) {
                                    // Example: if "a*" matches codes for a1 and a2, the node must
                                    // have both a1 and a2.
                                    if (!structuralIndex.hasAttribute((OrdpathNodeIdentification) currentNodeId, ((Short) prefix.get(j)))) {
                                        match = false;
                                    }
                                }
                            }
                        } else {
                            match = false;
                        }
                    }
                }
                // Nodes are kept in the order the restriction gave them.
                if (match) {
                    result.add(currentNodeId);
                }
            }
            // The kept identifications are wrapped in a SortedIterator to fit the OrderedIterator
            // return type.
            return new SortedIterator<>(result.iterator());

        }

        // As in the other overload, only the SELF axis is handled; any other axis is rejected.
        throw new UnsupportedRestrictionException("Unsupported axis : " + restriction.getAxis(), restriction);

    }

}
