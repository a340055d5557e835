package com.briviza.ics.update.utils.exceptions;

import java.io.File;

/**
 * This exception is thrown when the lock file requires during copy is already present.
 */
public class PublicationCopyLockFileException extends Exception {
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = -1232675219806757700L;

	/** Lock file that cannot be locked */
	private final File lockFile;
	
	/**
	 * Constructs an {@code PublicationCopyLockFileException}.
	 *
	 * @param lockFile
	 * 			the lock file that cannot be locked
	 */
	public PublicationCopyLockFileException(File lockFile) {
		// No message and no cause are set; callers get the path of the lock file that could not be
		// taken through getLockFile.
		super();
		this.lockFile = lockFile;
	}
	
	/**
	 * Constructs an {@code PublicationCopyLockFileException}.
	 *
	 * @param lockFile
	 * 			the lock file that cannot be locked
	 * @param e
	 * 			the exception that cause this exception.
	 */
	public PublicationCopyLockFileException(File lockFile, Exception e) {
		// Keeps the failure that prevented the lock as the cause, while the lock file stays
		// available through getLockFile.
		super(e);
		this.lockFile = lockFile;
	}

	/**
	 * @return the lock file that cannot be locked
	 */
	public File getLockFile() {
		return lockFile;
	}
}
