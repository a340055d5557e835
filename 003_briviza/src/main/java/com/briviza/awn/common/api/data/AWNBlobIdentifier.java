package com.briviza.awn.common.api.data;

/**
 * The Class AWNBlobIdentifier.
 */
public class AWNBlobIdentifier extends AWNAnchorIdentifier {

  /** The serialVersionUID. */
  private static final long serialVersionUID = -6000647612065537245L;

  /**
   * Instantiates a new AWN blob identifier.
   */
  public AWNBlobIdentifier() {}

  /**
   * Instantiates a new AWN blob identifier.
   * Copy constructor.
   *
   * @param anchorId the anchor id to copy
   */
  public AWNBlobIdentifier(final AWNBlobIdentifier anchorId) {
    // Copies through the getter. A null argument throws NullPointerException before any field is
    // set.
    super(anchorId.getNodeId());
  }

  /**
   * Instantiates a new AWN blob identifier.
   *
   * @param nodeId the node id
   */
  public AWNBlobIdentifier(final String nodeId) {
    // Any string, including null, is accepted as the node id.
    super(nodeId);
  }



}
