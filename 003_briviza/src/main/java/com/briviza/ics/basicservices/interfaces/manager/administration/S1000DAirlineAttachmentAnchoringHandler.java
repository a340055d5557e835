/*
 * Declares one method that takes a DOM node, passed as dmRefNode, and returns an
 * AirlineAttachmentAnchorDefinition.
 */
package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachmentAnchorDefinition;

import org.w3c.dom.Node;

public interface S1000DAirlineAttachmentAnchoringHandler {

	AirlineAttachmentAnchorDefinition getAttachableAnchor(Node dmRefNode);
}
