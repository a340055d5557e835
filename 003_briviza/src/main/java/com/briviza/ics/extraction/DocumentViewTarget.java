package com.briviza.ics.extraction;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;

import org.w3c.dom.Node;

/**
 *         <p/>
 *         This class represent a target that will be displayed.
 *         The target is represented by a node and the stylesheet used for the transformation
 */
public class DocumentViewTarget {


    // -------------------------- Internal variables definition ----------------------------------------

    // the node which is the start of the document to be displayed
    private Node startDisplayNode = null;

    // the node targeted by this view
    private Node targetNode = null;

    // the name of the stylesheet used for the transformation
    private String stylesheetName = null;

    // the publication concerned by this target
    private PublicationImpl publication = null;

    // the publication has an external location if the publication is a link to an external resource
    private String externalLocation = null;

    // -------------------------- Constructor ----------------------------------------

    /**
     * @param targetNode       {@link org.w3c.dom.Node} -> the node targeted by this view
     * @param startDisplayNode {@link org.w3c.dom.Node} -> the node which is the start of the document to be displayed
     * @param styleSheet       String -> the name of the stylesheet
     */
    public DocumentViewTarget(Node targetNode, Node startDisplayNode, String styleSheet, PublicationImpl publication) {

        // This form leaves externalLocation null, so getExternalLocation() reports a publication
        // that is not a link to an external resource.
        this.startDisplayNode = startDisplayNode;
        this.stylesheetName = styleSheet;
        this.targetNode = targetNode;
        this.publication = publication;
        this.externalLocation = null;
    }

    public DocumentViewTarget(Node targetNode, Node startDisplayNode, String styleSheet, PublicationImpl publication,
                              String externalLocation) {
        // No argument is checked or copied; the nodes are kept by reference, so later changes to
        // their DOM show through the getters.
        this.startDisplayNode = startDisplayNode;
        this.stylesheetName = styleSheet;
        this.targetNode = targetNode;
        this.publication = publication;
        this.externalLocation = externalLocation;
    }

    // -------------------------- Increase visibility ----------------------------------------

    public String getExternalLocation() {
        // Null when built with the four-argument constructor or when null was passed.
        return this.externalLocation;
    }

    public PublicationImpl getPublication() {
        return this.publication;
    }

    /**
     * Display starts at this node, which need not be the target node the view aims at.
     */
    public Node getStartDisplayNode() {
        return this.startDisplayNode;
    }

    public String getStylesheetName() {
        return this.stylesheetName;
    }

    public Node getTargetNode() {
        return this.targetNode;
    }

}
