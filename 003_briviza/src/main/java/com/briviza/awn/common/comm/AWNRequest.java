package com.briviza.awn.common.comm;

import java.io.Serializable;

/**
 * To force class to respect serialization rules.
 * 
 */
public abstract class AWNRequest implements Serializable {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;
  
  /**
   * Protected, so only subclasses can create requests.
   */
  protected AWNRequest() {
  }
}
