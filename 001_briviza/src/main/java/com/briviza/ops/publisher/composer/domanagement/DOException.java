package com.briviza.ops.publisher.composer.domanagement;

/**
 * This Exception is linked to the process of Data Module element within OPS Composer 
 * 
 */
public class DOException extends Exception{

	/**
	 * Thrown when digest setup, element creation or cloning fails.
	 */
	public DOException(String msg) {
		super(msg);
	}
	
	public DOException(Throwable t) {
		super(t);
	}
	
	public DOException(String msg, Throwable t) {
		super(msg, t);
	}

}
