package com.briviza.awn.common.api.data;

import com.briviza.awn.common.api.util.BasicFuncUtils;

/**
 * The Class AWNAnchorIdentifier.
 */
public abstract class AWNAnchorIdentifier implements AWNData {

  /** The serialVersionUID. */
  private static final long serialVersionUID = -4091284082008268181L;

  /** The node id. */
  private String nodeId;

  /**
   * Instantiates a new AWN anchor identifier.
   */
  public AWNAnchorIdentifier() {}

  /**
   * Instantiates a new AWN anchor identifier.
   * Copy constructor.
   *
   * @param anchorId the anchor id
   */
  public AWNAnchorIdentifier(final AWNAnchorIdentifier anchorId) {
    // Copies only the node id. A null argument throws NullPointerException.
    nodeId = anchorId.nodeId;
  }

  /**
   * Instantiates a new AWN anchor identifier.
   *
   * @param nodeId the node id
   */
  public AWNAnchorIdentifier(final String nodeId) {
    this.nodeId = nodeId;
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null) {
      return false;
    }
    // Exact class match, so a blob identifier never equals another subclass with the same node id.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final AWNAnchorIdentifier other = (AWNAnchorIdentifier) obj;
    if (nodeId == null) {
      if (other.nodeId != null) {
        return false;
      }
    } else if (!nodeId.equals(other.nodeId)) {
      return false;
    }
    return true;
  }

  /**
   * Gets the node id.
   *
   * @return the node id
   */
  public String getNodeId() {
    return nodeId;
  }

  /** {@inheritDoc} */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hashes nodeId alone, matching equals, which compares only nodeId within one class.
    result = prime * result + BasicFuncUtils.safeHash(nodeId);
    return result;
  }

  /**
   * Sets the node id.
   *
   * @param nodeId the new node id
   */
  public void setNodeId(final String nodeId) {
    this.nodeId = nodeId;
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Example: node id n1 prints as [NodeId: n1], and a null id prints as null.
    return "[NodeId: " + nodeId + "]";
  }


}
