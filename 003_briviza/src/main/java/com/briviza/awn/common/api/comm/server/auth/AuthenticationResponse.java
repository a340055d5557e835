/*
 * Declares what an authentication attempt returns to the caller: an outcome status plus client
 * auth properties.
 */
package com.briviza.awn.common.api.comm.server.auth;

import com.briviza.awn.binding.ClientAuthProperties;

/**
 * The Interface AuthenticationResponse.
 */
public interface AuthenticationResponse {

  /**
   * The Enum AuthenticationStatus.
   */
  public enum AuthenticationStatus {

    SUCCESS,
    LOGIN_REQUIRED,
    INVALID_PWD,
    MISSED_PWD,
    /**
     * Deprecated, so any reference still compiles but draws a compiler warning.
     */
    @Deprecated
    ALREADY_LOGGED_IN_FROM_SAME_HOST,
    ALREADY_LOGGED_IN_FROM_DIFFERENT_HOST,
    UNAUTHORIZED,
    UNAUTHORIZED_APPLICATION,
    FAILED,
    MAX_SESSION_NUMBER_REACHED;
  }



  AuthenticationStatus getAuthenticationStatus();

  ClientAuthProperties getClientAuthProperties();


}
