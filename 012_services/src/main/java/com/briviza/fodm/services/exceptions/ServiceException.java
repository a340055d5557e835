package com.briviza.fodm.services.exceptions;

/**
 * Raised by the services; carries an error code (such as "E0401") or a message, which the
 * callers read back with getErrorCode() to rethrow or to show it.
 */
public class ServiceException extends Exception {

  private static final long serialVersionUID = -3545069338226937716L;
  private final String errorCode;

  public ServiceException(String errorCode) {
    super(errorCode);
    this.errorCode = errorCode;
  }

  public String getErrorCode() {
    return errorCode;
  }
}
