package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Exception that may be got during copy process
 */
public class PublicationCopyException extends Exception {

	/**
	 * Fixed so the serialized form stays compatible across builds.
	 */
	private static final long serialVersionUID = 5428817324221318778L;

	/**
	 * Id of the publication concerned by the copy
	 */
	private PublicationIdentifier publicationId;

	/**
	 * Path of the temporary copy publication
	 */
	private String copiedPublicationDirectoryPath;

	/**
	 * Ctor
	 * 
	 * @param publicationId
	 *            identifier of the publication concerned by the copy
	 * @param copiedPublicationDirectoryPath
	 *            path of the temporary copy publication
	 */
	public PublicationCopyException(final PublicationIdentifier publicationId, final String copiedPublicationDirectoryPath) {
		// No cause is attached. Only the identifier and the path describe the failure.
		super();
		this.publicationId = publicationId;
		this.copiedPublicationDirectoryPath = copiedPublicationDirectoryPath;
	}

	/**
	 * Ctor
	 * 
	 * @param publicationId
	 *            identifier of the publication concerned by the copy
	 * @param copiedPublicationDirectoryPath
	 *            path of the temporary copy publication
	 * @param exception
	 *            the source exception
	 */
	public PublicationCopyException(final PublicationIdentifier publicationId, final String copiedPublicationDirectoryPath, final Exception exception) {
		// The source exception becomes the cause, so getCause() returns it.
		super(exception);
		this.publicationId = publicationId;
		this.copiedPublicationDirectoryPath = copiedPublicationDirectoryPath;
	}

	/**
	 * Get the path the temporary copy publication
	 * 
	 * @return The path the temporary copy publication
	 */
	public String getCopiedPublicationDirectoryPath() {
		// The path may point to a directory that no longer exists, because the copy can be removed
		// before this exception is thrown.
		return copiedPublicationDirectoryPath;
	}

	/**
	 * Get the identifier of the publication concerned by the copy
	 * 
	 * @return The identifier of the publication concerned by the copy
	 */
	public PublicationIdentifier getPublicationId() {
		return publicationId;
	}

	/**
	 * Set the path of the temporary copy publication
	 * 
	 * @param copiedPublicationDirectoryPath
	 *            path of the temporary copy publication
	 */
	public void setCopiedPublicationDirectoryPath(final String copiedPublicationDirectoryPath) {
		// The fields are mutable, so a handler may retarget the exception after construction.
		this.copiedPublicationDirectoryPath = copiedPublicationDirectoryPath;
	}

	/**
	 * Set the identifier of the publication concerned by the copy
	 * 
	 * @param publicationId
	 *            identifier of the publication concerned by the copy
	 */
	public void setPublicationId(final PublicationIdentifier publicationId) {
		this.publicationId = publicationId;
	}
}
