package com.briviza.ics.blobs.types;

/**
 * Information about a #BLOB data.<br>
 * Contains blob extension, mime and notation types.
 */
public class Type {
	/**
	 * No field is checked for null. TypesLst skips a type whose extension or notation is null when
	 * looking up a mime type.
	 */
	private final String extension;

	private final String mime;

	private final String notation;

	/**
	 * Public Constructor
	 * 
	 * @param extension
	 * @param mime
	 * @param notation
	 */
	public Type(final String extension, final String mime, final String notation) {
		this.extension = extension;
		this.mime = mime;
		this.notation = notation;
	}

	/**
	 * Gets the extension of this type
	 * 
	 * @return extension for file
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * Gets the mime type
	 * 
	 * @return the mime type
	 */
	public String getMimeType() {
		return mime;
	}

	/**
	 * Gets the notation name
	 * 
	 * @return the notation name if exists
	 */
	public String getNotation() {
		return notation;
	}
}
