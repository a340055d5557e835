package com.briviza.awn.common.api.data;

/**
 * Identifies a node of a publication document by its node id.
 */
public class AWNNodeIdentifier extends AWNAnchorIdentifier {

  private static final long serialVersionUID = 1L;

  public AWNNodeIdentifier() {}

  public AWNNodeIdentifier(final String nodeId) {
    super(nodeId);
  }

}
