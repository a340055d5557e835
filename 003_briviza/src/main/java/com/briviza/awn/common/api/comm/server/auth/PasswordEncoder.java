package com.briviza.awn.common.api.comm.server.auth;

/**
 * The Interface PasswordEncoder.
 */
public interface PasswordEncoder {

  /**
   * Encode.
   *
   * @param pwd the password
   * @return the string
   */
  String encode(String pwd);

  /**
   * Encode.
   *
   * @param md the byte array hashed message digest
   * @return the string
   */
  String encode(byte[] md);

}
