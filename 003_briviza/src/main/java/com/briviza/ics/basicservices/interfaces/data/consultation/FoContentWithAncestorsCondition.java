/*
 * Contract for selecting DOM nodes from a node or its ancestors, then rendering selected nodes as
 * link text or a formatted FO banner.
 */
package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.util.List;

import org.w3c.dom.Node;

public interface FoContentWithAncestorsCondition {

    public List<Node> getMatchingNodesForAncestors(Node node);

    public List<Node> getMatchingNodesForCurrentNode(Node node);

    public String getLinksFromNodes(List<Node> nodes);

    public String formatFOBanner(List<Node> nodes);
}
