package com.briviza.awn.common.api.service;

import java.io.Serializable;

/**
 * Interface containing the AWN service identification data.<br/>
 * Defines the basic service identification, which is the minimum data for a service to be considered as running.<br/>
 * Used to identify a running service which is handling requests from client.<br/>
 * For more detailed service identification (for example in case of load balancing information), you may create a new interface extending from
 * {@link AWNServiceIdentification}.
 * 
 */
public interface AWNServiceIdentification extends Serializable {

}
