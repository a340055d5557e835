package com.briviza.awn.common.api.comm.server.pub;

/**
 * Status :
 * ERROR
 * NO_ERROR
 * NOT_APPLICABLE
 * WARNING
 */
public enum ICSDefragmentationErrorStatus {
  /**
   * Enums serialize by constant name, so renaming one breaks reading earlier values.
   */
  ERROR,
  NO_ERROR,
  NOT_APPLICABLE,
  WARNING
}
