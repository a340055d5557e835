package com.briviza.ics.settings.exception;

import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.Message;

/**
 * An exception specific to settings.
 */
public class SettingsException extends ApiException {

  /**
   * Fixed so that serialized instances stay readable after compatible changes to this class.
   * Change it only when the serialized form is meant to become incompatible.
   */
  private static final long serialVersionUID = -9095229200065540864L;

  /**
   * Enumeration of possible error codes.
   */
  public enum Error {
    /** An unsupported XML parameter has been used **/
    UNSUPPORTED_PARAMETER,
    /** The path is invalid **/
    INVALID_PATH,
    /** Something went unexpectedly wrong during the request processing **/
    UNEXPECTED_SYSTEM_ERROR,
    /** The blob provided as a response to an operation was badly formatted **/
    INVALID_BLOB,
    /** The publication id is invalid **/
    INVALID_PUBLICATION_ID,
    /** The consultation context id is invalid **/
    UNEXISTING_CONSULTATION_CONTEXT,
    /** Error of type additional-data occurs **/
    ADDITIONAL_DATA_ERROR;
  }

  /**
   * Set once by the constructor and never changed afterwards. It holds whatever the caller passed,
   * so it can be null.
   */
  private final Error errorCode;
  
  /**
   * Constructor with a reference to an error code.
   * @param msg the message.
   * @param error the error code.
   */
  public SettingsException(final Message msg, final Error error) {
    super(msg);
    errorCode = error;
  }

  /**
   * Constructor with a reference to an error code and a cause.
   * @param msg the message.
   * @param error the error code.
   * @param e the cause.
   */
  public SettingsException(final Message msg, final Error error, final Throwable e) {
    super(msg, e);
    errorCode = error;
  }


  /**
   * @return the errorCode
   */
  public Error getErrorCode() {
    return errorCode;
  }

}
