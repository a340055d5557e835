package com.briviza.awn.common.api.util;

/**
 * Class to stock all the constants to manage the API.
 * 
 */
public final class Constants {

	/** Size of the buffer for streams reading. */
	public static final int STREAM_BUFFER_SIZE = 1024;

	/** The "attachment" value for {@link AttachmentDescription} target property. */
	public static final String AD_TARGET_ATTACHMENT = "attachment";

	/**
	 * Avoid instantiating this class.
	 */
	private Constants() {
		// nothing to do
	}

}
