package com.briviza.awn.common.api.comm.client;

/**
 * The Enum ClientType.
 */
public enum ClientType {

  /** The client can manage the publication (consultation, publication and log collection). */
  PUBCHOICE,

  /** The client can only consult. */
  CONSULT,

  /** The client is embedded by another application and use a command protocol. */
  COMMAND
}
