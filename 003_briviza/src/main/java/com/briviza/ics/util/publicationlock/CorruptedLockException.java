package com.briviza.ics.util.publicationlock;

/**
 * This exception is thrown when a the lock is corrupted, i.e. it is not possible to determine
 * precisely if the publication is locked or not due to technical reasons.
 *
 */
public class CorruptedLockException extends Exception {

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = -7433623496782714552L;

	/**
	 * Default constructor.
	 */
	public CorruptedLockException() {
		//nothing to do
	}

	/**
	 * Constructor for specifying a message.
	 * @param message detailed message explicating the technical problem for the lock.
	 */
	public CorruptedLockException(String message) {
		// LockManager throws this when a lock file cannot be read or parsed, when deleting a lock
		// file keeps failing, or when a retry wait is interrupted.
		super(message);
	}
	
	/**
	 * Constructor for specifying a message and a cause.
	 * @param message detailed message explicating the technical problem for the lock.
	 * @param cause exception which is the cause of the thrown exception.
	 */
	public CorruptedLockException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Constructor for specifying a cause.
	 * @param cause exception which is the cause of the thrown exception.
	 */
	public CorruptedLockException(Throwable cause) {
		super(cause);
	}
}
