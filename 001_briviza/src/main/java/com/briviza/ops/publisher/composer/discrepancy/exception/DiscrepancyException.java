package com.briviza.ops.publisher.composer.discrepancy.exception;

/**
 * This class is related to the discrepancy report processing
 * 
 */
public class DiscrepancyException extends Exception {
	
	private static final long serialVersionUID = -3202765289209509478L;
	
	/**
	 * Wraps failures while building or writing the discrepancy report.
	 */
	public DiscrepancyException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public DiscrepancyException(String msg) {
		super(msg);
	}

	/**
	 * The detail message becomes the cause's toString(), as Exception(Throwable) defines.
	 */
	public DiscrepancyException(Throwable t) {
		super(t);
	}
	

}
