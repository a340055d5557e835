package com.briviza.ops.publisher.composer.render.cache.exception;

/**
 * Class to manage the exceptions from the graphic cache.
 */
public class GraphicCacheException extends Exception {
	
	/**
	 * A fixed serial version keeps serialized instances compatible across recompiles.
	 */
	private static final long serialVersionUID = -1399782323382480448L;

	// Construct with message and cause
	public GraphicCacheException(String message, Throwable cause) {
		super(message, cause);
	}
	
	// Construct with a cause
	public GraphicCacheException(Throwable cause) {
		super(cause);
	}
	
	// Construct with messageException
	public GraphicCacheException(String message) {
		super(message);
	}
}
