package com.briviza.awn.common.api.comm.server.auth;

import com.briviza.awn.binding.Parameters;
import com.briviza.awn.common.api.comm.client.ClientType;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.util.HardwareAddress;

import java.net.InetAddress;
import java.util.List;

/**
 * The password comes in two forms, a digest and an encoded string. Both are exposed read-only
 * alongside client and machine details.
 */
public interface AuthenticationRequest {

  /** Gets the client type. */
  ClientType getClientType();
  
  /** Return information about for which publication the user has access. */
  Object getDomain();
  
  
  /**
   * This is a list because a machine may report several hardware addresses.
   */
  List<HardwareAddress> getHardwareAddressList();
  
  InetAddress getLocalInetAddress();
  
  /** Return the machine unique identifier. */
  String getMachineIdentifier();

  /** Return the operating system user name. */
  String getOsUserName();

  PublicationProperties getPublicationProperties();
  
  /** Gets the run parameters. */
  Parameters getRunParameters();

  /** 
   * Return the user id. 
   */
  String getUserId();

  /** 
   * Return the user password digest. 
   */
  String getUserPasswordDigest();

  /** 
   * Return the user password Encoded. 
   */
  public String getUserPasswordEncoded();
}
