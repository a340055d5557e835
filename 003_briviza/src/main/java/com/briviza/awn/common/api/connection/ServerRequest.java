package com.briviza.awn.common.api.connection;

import com.briviza.awn.common.api.service.AWNServiceIdentification;

import java.io.Serializable;

/**
 * The Interface ServerRequest.
 */
public interface ServerRequest extends Serializable {
  /**
   * Gets the service identification.
   * 
   * @return the service identification
   */
  AWNServiceIdentification getServiceIdentification();
}
