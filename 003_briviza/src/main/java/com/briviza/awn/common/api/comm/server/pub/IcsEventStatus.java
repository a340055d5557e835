package com.briviza.awn.common.api.comm.server.pub;

/**
 * Constants are serialized by name, so keep the names stable when editing.
 */
public enum IcsEventStatus {
  /** ICS notify a progress step */
  PROGRESS,

  /** Can peer inGenius remove is offline copy to use the onLineUpdate */
  PENDING,

  /** No event to catch */
  NONE
}
