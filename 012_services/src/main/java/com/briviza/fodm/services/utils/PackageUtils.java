package com.briviza.fodm.services.utils;

import com.briviza.fodm.domain.manual.PackageData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides a set of methods facilitating the manipulation of packages
 *
 */
public final class PackageUtils {

    private static final String XPATH_HL = "//mdata-revisions//highlight";

    private static final String XPATH_PACK_DATA = "//pack-data";

    private static final String XPATH_REV = "//mdata-revisions//rev";

    public static final String TYPE_CERTIFICATION_PACKAGE = "CP";

    public static final String TYPE_FCBUL = "FCBUL";

    public static final String TYPE_FCTBUL = "FCTBUL";

    public static final String TYPE_OEB_RED = "RED";

    public static final String TYPE_OEB_WHITE = "WHITE";

    public static final String TYPE_TR = "TR";

    public static final String TYPE_VP = "VP";

    public static final String AFM = "AFM";

    /**
     * Retrieves the highlight node to be cleaned
     * 
     * @param dumdataNode
     *            - MDATA's top-level node
     * @param revNodesToDetach
     *            - list of Revision nodes to be detached
     * @return the list of nodes to detach
     * 
     * @throws Exception
     */
    private static List<? extends Node> retrieveHighlightNodesToClean(Element dumdataNode, List<Node> revNodesToDetach)
            throws Exception {

        List<Node> nodesToDetach = new ArrayList<Node>();

        // With no rev nodes there are no refs, so the highlight query is skipped.
        if (revNodesToDetach.isEmpty()) {
            return nodesToDetach;
        }

        // We retrieve all the references in the given revision nodes
        List<String> hlrefs = new ArrayList<>();
        List<Element> children = null;
        for (Node revNode : revNodesToDetach) {
            children = XmlUtils.getChildrenElement(revNode);
            // A rev without child elements contributes no refs.
            if (children.isEmpty()) {
                continue;
            }
            // we retrieve 'ref' property
            for (Element hlrefNode : children) {
                // Refs are trimmed here and hl-id is trimmed below, so a ref of "hl1 " still
                // matches an hl-id of "hl1". The comparison remains case-sensitive.
                hlrefs.add(hlrefNode.getAttribute("ref").trim());
            }
        }

        // we retrieve highlights nodes
        String hlid = null;

        List<Node> highlightNodes = XmlUtils.getNodes(dumdataNode, XPATH_HL);
        for (Node highlightNode : highlightNodes) {
            hlid = ((Element) highlightNode).getAttribute("hl-id");
            if (hlrefs.contains(hlid.trim())) {
                nodesToDetach.add(highlightNode);
            }
        }

        return nodesToDetach;
    }

    /**
     * Retrieves the list of revision marks nodes to be cleaned
     * 
     * @param dumdataNode
     *            - MDATA's top-level node
     * @return the list of nodes to detach
     * 
     * @throws Exception
     */
    private static List<Node> retrieveRevisionMarksNodesToClean(Node dumdataNode) throws Exception {
        List<Node> nodesToDetach = new ArrayList<Node>();

        List<Node> results = null;
        OUTER_LOOP: for (Node revNode : XmlUtils.getNodes(dumdataNode, XPATH_REV)) {

            // The rev's "path" attribute is evaluated as an XPath against the root. The rev is
            // kept only if one of the matched nodes is a pack-data, e.g. path="//pack-data".
            results = XmlUtils.getNodes(dumdataNode, ((Element) revNode).getAttribute("path"));

            if (results.isEmpty()) {
                continue OUTER_LOOP;
            } else {
                for (Node target : results) {
                    if (target.getNodeName().equals("pack-data")) {
                        nodesToDetach.add(revNode);
                        // One pack-data match is enough, so the rev is added once and the
                        // remaining matches are not checked.
                        continue OUTER_LOOP;
                    }
                }
            }
        }

        return nodesToDetach;
    }

    /**
     * Adds or replaces the pack-data element in the mdata document
     * 
     * @param dumdataDocument
     * @param packData
     * @throws Exception
     */
    public static void addOrReplacePackageInSolution(Document dumdataDocument, PackageData packData) throws Exception {

        Element dumdataElement = dumdataDocument.getDocumentElement();

        // We create a pack-data node
        Element packDataNode = dumdataDocument.createElement("pack-data");
        packDataNode.setAttribute("pack-id", packData.getPackId());
        packDataNode.setAttribute("pack-issue", packData.getPackIssue());
        packDataNode.setAttribute("pack-importance", packData.getPackImportance());
        packDataNode.setAttribute("pack-type", packData.getPackType());

        // We search for an existing pack-data
        NodeList existingPackDataNodeList = dumdataElement.getElementsByTagName("pack-data");
        // We remove existing pack-data
        if (existingPackDataNodeList.getLength() > 0) {

            // getElementsByTagName returns a live list, so removing from the end keeps the
            // remaining indexes valid; a forward loop would skip every other node. removeChild on
            // the root only accepts its direct children.
            for (int i = existingPackDataNodeList.getLength() - 1; i >= 0; i--) {
                dumdataElement.removeChild(existingPackDataNodeList.item(i));
            }
        }

        // softwareInterfaces must stay the last child element, so the new pack-data goes just
        // before it when present and is appended otherwise.
        Node lastChildNode = XmlUtils.getNode(dumdataDocument, "/*/child::*[last()]");
        if (lastChildNode != null && "softwareInterfaces".equals(lastChildNode.getNodeName())) {
            dumdataElement.insertBefore(packDataNode, lastChildNode);
        } else {
            dumdataElement.appendChild(packDataNode);
        }
    }

    /**
     * We check in the pack-data
     * 
     * @param sourceDocument
     *            - Document of the Checked-in file
     * @param targetDocument
     *            - Document of the latest version file
     * @throws Exception
     */
    public static void checkinPackageData(Document sourceDocument, Document targetDocument) throws Exception {

        // We retrieve the pack-data node from the source document
        Node packDataSourceNode = XmlUtils.getNode(sourceDocument, XPATH_PACK_DATA);
        // We retrieve the pack-data node from the target document
        Node packDataTargetNode = XmlUtils.getNode(targetDocument, XPATH_PACK_DATA);

        // we check in the pack data
        if (packDataTargetNode != null) {
            // The target's pack-data is removed even when the source has none, so the target ends
            // up with no pack-data in that case.
            packDataTargetNode.getParentNode().removeChild(packDataTargetNode);
        }

        if (packDataSourceNode == null) {
            return;
        }

        // A node from the source document cannot be inserted into the target until it is imported;
        // the deep import copies the whole pack-data subtree.
        packDataSourceNode = targetDocument.importNode(packDataSourceNode, true);

        Node lastChildNode = XmlUtils.getNode(targetDocument, "/*/child::*[last()]");
        if (lastChildNode != null && "softwareInterfaces".equals(lastChildNode.getNodeName())) {
            targetDocument.getDocumentElement().insertBefore(packDataSourceNode, lastChildNode);
        } else {
            targetDocument.getDocumentElement().appendChild(packDataSourceNode);
        }
    }

    /**
     * Removes the pack-data informations in the specified publication module
     * and cleans the rev nodes related to this pack-data.<br>
     * By default, the pack-data and highlights information regarding any
     * package is removed.<br>
     * Optionally you can restrict the pack-data and highlights information only
     * to a certain package type(s) (ex: 'FCBUL','WHITE', etc).
     * 
     * @param mdataDoc
     *            mdata document
     * @param typesToClean
     *            types of package to be removed
     * 
     * @return Result of the operation, true if a pack-data is removed
     * 
     * @throws Exception
     */
    public static boolean cleanPackageInformationInDu(Document mdataDoc, String... typesToClean) throws Exception {

        // If a list of filters are provided, we ensure that the type of
        // package to be cleaned corresponds in the filter list

        Set<String> typesFilter = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        // Matching ignores case, so "fcbul" selects a pack-type of "FCBUL". With no types given,
        // the filter is empty and any pack-data is cleaned.
        typesFilter.addAll(Arrays.asList(typesToClean));

        Element packDataNode = (Element) XmlUtils.getNode(mdataDoc, XPATH_PACK_DATA);
        if (packDataNode == null) {
            return false;
        } else if (!typesFilter.isEmpty() && !typesFilter.contains(packDataNode.getAttribute("pack-type"))) {
            return false;
        }

        // Everything is collected before anything is removed. The rev paths must still resolve to
        // the pack-data, and the highlight lookup reads the children of the rev nodes.
        List<Node> nodesToClean = new ArrayList<>();
        nodesToClean.add(packDataNode);

        // We clean rev elements
        List<Node> revNodesToClean = PackageUtils.retrieveRevisionMarksNodesToClean(mdataDoc.getDocumentElement());
        nodesToClean.addAll(revNodesToClean);

        // We clean highlights elements
        nodesToClean.addAll(PackageUtils.retrieveHighlightNodesToClean(mdataDoc.getDocumentElement(), revNodesToClean));

        // We remove all the found nodes
        for (Node node : nodesToClean) {
            node.getParentNode().removeChild(node);
        }

        XmlUtils.cleanRevisionsTags(mdataDoc);

        return true;
    }

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private PackageUtils() {
    }
}
