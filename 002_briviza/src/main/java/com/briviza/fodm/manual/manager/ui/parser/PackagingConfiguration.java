package com.briviza.fodm.manual.manager.ui.parser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the A350 ADS load packaging (hardware id, generation, customization, ARINC
 * version), read from packaging.properties at the root of the plug-in.
 */
public class PackagingConfiguration {

	private static final String FILE_NAME = "packaging.properties";

	private final Properties properties = new Properties();

	public PackagingConfiguration() throws IOException {
		try (InputStream in = PackagingConfiguration.class.getResourceAsStream("/" + FILE_NAME)) {
			if (in == null) {
				throw new FileNotFoundException(FILE_NAME);
			}
			properties.load(in);
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
