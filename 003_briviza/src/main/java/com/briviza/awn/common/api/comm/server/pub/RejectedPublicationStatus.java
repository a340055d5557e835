package com.briviza.awn.common.api.comm.server.pub;

/**
 * Values are serialized by name, so keep constant names stable and add new reasons rather than
 * renaming.
 */
public enum RejectedPublicationStatus {

  /** Usual rejection of a publication due to the control analysis */
  MALFORMED_PUBLICATION,
  /** Unreferenced publication */
  PUBLICATION,
  /**
   * If an update is done to publication never engine
   * previous engine it is considered as a new publication of a new repository
   * therefore no updates in update history
   * 
   */
  REPOSITORY_PUBLICATION
}
