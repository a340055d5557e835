package com.briviza.ics.util.publicationlock;

/**
 * This exception is thrown when a the lock is tried either to be applied either to be discarded. In both cases it
 * means that the publication is locked for modification and so that the discarding or transferring for writing has to wait.<br>
 * We choose not simply throw a boolean for the locked status because the exception concept helps harmlessly for coding :
 * You cannot ignore it and its style fit better with a publication locking management which is expected to be sporadic.
 *
 */
public class LockedPublicationException extends Exception {
	/**
	 * For serialization
	 */
	private static final long serialVersionUID = -7433623496782714552L;

	/**
	 * Default constructor.
	 */
	public LockedPublicationException() {
		//nothing to do
	}

	/**
	 * Constructor for specifying a message.
	 * @param message for specifying the problem linked to the locked publication.
	 */
	public LockedPublicationException(String message) {
		// LockManager throws this when another server holds the lock file, when the meta lock is
		// already held, or when the lock file appears between its existence check and its
		// creation.
		super(message);
	}
	
	/**
	 * Constructor for specifying a message and a cause.
	 * @param message for specifying the problem linked to the locked publication.
	 * @param cause exception which is the cause of the thrown exception.
	 */
	public LockedPublicationException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Constructor for specifying a cause.
	 * @param cause exception which is the cause of the thrown exception.
	 */
	public LockedPublicationException(Throwable cause) {
		super(cause);
	}
}
