/*
 * Checked exception for split-mark failures, with constructors for a message, a cause, or both.
 */
package com.briviza.ops.publisher.composer.split.exception;

public class SplitMarkException extends Exception{
	private static final long serialVersionUID = -411954509547468963L;

	public SplitMarkException ( String msg, Throwable cause) {
        super(msg, cause);
    }
    
    public SplitMarkException ( String msg ) {
        super(msg);
    }
    
    public SplitMarkException ( Throwable cause ){
        super(cause);
    }
}
