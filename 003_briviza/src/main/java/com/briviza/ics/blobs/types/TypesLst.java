package com.briviza.ics.blobs.types;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the known blob types and provides mime types based on file extension or notation name
 */
public class TypesLst {
	/**
	 * Resource file of the blob configuration
	 */
	public static final String BLOB_TYPES_CONFIGURATION = "/resources/blob/blob_types.xml";

	/**
	 * Lookups scan in insertion order, so when two types share an extension or notation, the one
	 * added first wins.
	 */
	private final List<Type> types = new ArrayList<Type>();

	/**
	 * Add a new type
	 * 
	 * @param newType
	 *            - the new type
	 */
	public void addNewType(final Type newType) {
		types.add(newType);
	}

	/**
	 * Gets the mime type from an extension
	 * 
	 * @param ext
	 *            - the extension without the '.'
	 * @return Mime type corresponding to the extension or null if not found
	 */
	public String getMimeFromExtension(final String ext) {
		for (final Type type : types) {
			final String typeExt = type.getExtension();

			// Matching ignores case, so "PDF" and "pdf" find the same type. A null ext never
			// matches, because equalsIgnoreCase returns false for null.
			if ((typeExt != null) && typeExt.equalsIgnoreCase(ext)) {
				return type.getMimeType();
			}

		}
		return null;
	}

	/**
	 * Gets the mime type from notation name
	 * 
	 * @param notation
	 *            - the notation name
	 * @return Mime type corresponding to the notation or null if not found
	 */
	public String getMimeFromNotation(final String notation) {
		for (final Type type : types) {
			final String typeNotation = type.getNotation();

			if ((typeNotation != null) && typeNotation.equalsIgnoreCase(notation)) {
				return type.getMimeType();
			}
		}
		return null;
	}
}
