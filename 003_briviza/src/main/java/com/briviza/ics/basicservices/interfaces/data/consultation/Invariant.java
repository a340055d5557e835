package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.basic.XPath;

import org.w3c.dom.Node;

/**
 * Invariant.
 */
public interface Invariant
{
   /**
    * Creates an invariant from a String identifier and a Node.
    * @param level - String indicating Document/Fragment/Blob.
    * @param node - Node.
    * @return XPath - invariant path.
    */
   public XPath getInvariantFromNode(String level, Node node);
}
