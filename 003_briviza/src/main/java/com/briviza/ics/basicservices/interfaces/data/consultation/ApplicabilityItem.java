package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.io.Serializable;
import java.util.Map;

/**
 * The applicability item represents a simple applicability.   
 *
 */
public interface ApplicabilityItem extends Serializable{
	
	/**
	 * Implementations inherit Serializable, so any state they keep must itself be serializable.
	 */
	public Map<String,String> getFields(); 

}
