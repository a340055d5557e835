package com.briviza.bibliogen.loggen.logging;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * LogGEN configuration: the properties of /loggen.properties on the classpath when it exists
 * (the default configuration), overridden by the values set at run time.
 */
public final class Config {

	/** Default configuration file, looked up on the classpath */
	public static final String DEFAULT_CONFIG = "/loggen.properties";

	private static final Properties properties = new Properties();

	private static boolean defaultConfigAvailable;

	static {
		// The locale parts of the events file name default to empty.
		properties.setProperty(Message.EVENTS_LANGUAGE, "");
		properties.setProperty(Message.EVENTS_COUNTRY, "");
		properties.setProperty(Message.EVENTS_VARIANT, "");
		InputStream stream = Config.class.getResourceAsStream(DEFAULT_CONFIG);
		if (stream != null) {
			try {
				properties.load(stream);
				defaultConfigAvailable = true;
				stream.close();
			} catch (IOException ioe) {
				InnerLog.error("Unable to read " + DEFAULT_CONFIG, ioe);
			}
		}
	}

	private Config() {
	}

	public static boolean isDefaultConfigAvailable() {
		return defaultConfigAvailable;
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	/** A null value removes the key. */
	public static void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}
}
