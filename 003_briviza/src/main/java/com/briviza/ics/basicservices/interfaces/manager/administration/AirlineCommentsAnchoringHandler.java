package com.briviza.ics.basicservices.interfaces.manager.administration;

import org.w3c.dom.Node;

/**
 * Given by a publication (data settings): where airline comments may be anchored in its documents.
 */
public interface AirlineCommentsAnchoringHandler {

    /**
     * @return the node an airline comment on this node is to be attached to, or null
     */
    Node getAttachableAnchor(Node node);

    /**
     * @return the name of the attribute that keys an airline comment anchored on this node
     */
    String getATTRNAMEForAirlineComment(Node node);
}
