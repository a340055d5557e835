/*
 * Checked exception that RenderEngineWrapper throws to wrap engine, stylesheet, URI and file
 * failures, with an optional message and cause.
 */
package com.briviza.ops.publisher.composer.render;

public class RenderEngineWrapperException extends Exception {

	public RenderEngineWrapperException() {
	}

	
	public RenderEngineWrapperException(String message, Throwable cause) {
		super(message, cause);
	}


	public RenderEngineWrapperException(String message) {
		super(message);
	}


	public RenderEngineWrapperException(Throwable cause) {
		super(cause);
	}
}
