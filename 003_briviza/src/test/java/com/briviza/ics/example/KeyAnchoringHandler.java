package com.briviza.ics.example;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.briviza.ics.basicservices.interfaces.manager.administration.AirlineCommentsAnchoringHandler;

/**
 * The example's anchoring plug-in for airline comments, named by the data settings
 * (attachments/airline-comments-anchoring-handler): a comment goes to the nearest element that
 * carries the key attribute (its one parameter), which names the comment's anchor.
 */
public class KeyAnchoringHandler implements AirlineCommentsAnchoringHandler
{
  private final String keyAttribute;

  public KeyAnchoringHandler(final String keyAttribute)
  {
    this.keyAttribute = keyAttribute;
  }

  @Override
  public Node getAttachableAnchor(final Node node)
  {
    Node anchor = node;
    while (anchor != null && !(anchor instanceof Element && ((Element) anchor).hasAttribute(keyAttribute)))
    {
      anchor = anchor.getParentNode();
    }
    return anchor;
  }

  @Override
  public String getATTRNAMEForAirlineComment(final Node node)
  {
    return keyAttribute;
  }
}
