/*
 * Exposes product and producer metadata through static getters, all read once from a resource
 * bundle when the class loads. Each value is kept as a string except the release date, which a
 * static block parses. A missing bundle or key makes class initialization fail, so no getter can
 * be reached.
 */
package com.briviza.ops.publisher.composer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

public final class Version {

	private static final String BUNDLE_NAME = "com.briviza.ops.publisher.resources.version"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private static final String productName = RESOURCE_BUNDLE.getString("product.name");

	private static final String productTitle = RESOURCE_BUNDLE.getString("product.title");

	private static final String productVersion = RESOURCE_BUNDLE.getString("product.version");

	private static final String productPreRelease = RESOURCE_BUNDLE.getString("product.release");

	/**
	 * Not final because the static block assigns it inside a try; it stays null when the date text
	 * does not parse.
	 */
	private static Date releaseDate;

	private static final String revision = RESOURCE_BUNDLE.getString("product.revision");

	private static final String producerName = RESOURCE_BUNDLE.getString("producer.name");

	private static final String producerTitle = RESOURCE_BUNDLE.getString("producer.title");

	private static final String producerVersion = RESOURCE_BUNDLE.getString("producer.version");

	static {
		String date_str = RESOURCE_BUNDLE.getString("product.release.date");
		// Parsing is lenient by default, so an out-of-range day rolls over into the following
		// month instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			releaseDate = sdf.parse(date_str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
	}

	public static String getProductPreRelease() {
		return productPreRelease;
	}

	public static String getProducerName() {
		return producerName;
	}

	public static String getProducerTitle() {
		return producerTitle;
	}

	public static String getProducerVersion() {
		return producerVersion;
	}

	public static String getProductName() {
		return productName;
	}

	public static String getProductTitle() {
		return productTitle;
	}

	public static String getProductVersion() {
		return productVersion;
	}

	/**
	 * Every caller gets the same Date instance, so changing it changes what later calls return.
	 */
	public static Date getReleaseDate() {
		return releaseDate;
	}

	public static String getRevision() {
		return revision;
	}

}
