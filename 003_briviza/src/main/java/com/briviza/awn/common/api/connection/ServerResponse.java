package com.briviza.awn.common.api.connection;

import com.briviza.awn.common.api.data.ActionErrorStatus;

import java.io.Serializable;

/**
 * All responses from methods of generated stubs should extend the base class ServerResponse.
 */
public abstract class ServerResponse implements Serializable {

  /**
   * The error status stays null until a handler sets it; subclasses add the actual payload.
   */
  private static final long serialVersionUID = 1L;

  /** The error status. */
  private ActionErrorStatus errorStatus;

  /**
   * Gets the error status.
   *
   * @return the error status
   */
  public ActionErrorStatus getErrorStatus() {
    return errorStatus;
  }

  /**
   * Sets the error status.
   *
   * @param errorStatus the new error status
   */
  public void setErrorStatus(ActionErrorStatus errorStatus) {
    this.errorStatus = errorStatus;
  }
}
