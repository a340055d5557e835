package com.briviza.ops.publisher.composer.render.cache.exception;

/**
 * Class to manage the exceptions from the graphic conversion step.
 */
public class GraphicConverterException extends Exception {
	
	/**
	 * A fixed serial version keeps serialized instances compatible across recompiles.
	 */
	private static final long serialVersionUID = 1L;

	// Construct with message and cause
	public GraphicConverterException(String message, Throwable cause) {
		super(message, cause);
	}

	
	
	// Construct with messageException
	public GraphicConverterException(String message) {
		super(message);
	}
	
	// Construct with a cause
	public GraphicConverterException(Throwable cause) {
		super(cause);
	}
}
