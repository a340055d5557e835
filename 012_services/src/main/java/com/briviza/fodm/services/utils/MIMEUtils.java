package com.briviza.fodm.services.utils;

import java.net.URLConnection;
import java.util.Locale;

/**
 * MIME types of the multimedia files, found from their extension.
 */
public class MIMEUtils {

	private MIMEUtils() {
	}

	/**
	 * @param fileExtension the extension of the file, without the dot
	 * @return its MIME type, or null when the extension is unknown
	 */
	public static String getMIMEType(final String fileExtension) {
		final String ext = fileExtension == null ? "" : fileExtension.toLowerCase(Locale.ROOT);
		switch (ext) {
		case "cgm":
			return "image/cgm";
		case "tif":
		case "tiff":
			return "image/tiff";
		case "svg":
			return "image/svg+xml";
		default:
			return URLConnection.guessContentTypeFromName("f." + ext);
		}
	}
}
