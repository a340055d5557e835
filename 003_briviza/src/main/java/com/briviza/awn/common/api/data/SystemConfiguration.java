/*
 * Captures a snapshot of the JVM and operating system when an instance is built, tagged with
 * whether it describes a client or a server. All values are read once by field initializers during
 * construction and then only exposed through getters.
 */
package com.briviza.awn.common.api.data;

import com.briviza.awn.common.api.util.LocaleProvider;

import java.io.Serializable;

public class SystemConfiguration implements Serializable {

	public enum ConfType {
		CLIENT, SERVER
	}

	private static final long serialVersionUID = 2676036155140349317L;
	/**
	 * System.getProperty gives null for an unset key, so any of these getters may return null.
	 */
	private final String osName = System.getProperty("os.name");
	private final String osVersion = System.getProperty("os.version");
	private final String jreName = System.getProperty("java.runtime.name");
	private final String jreVersion = System.getProperty("java.version");
	private final String jreVendor = System.getProperty("java.vendor");
	private final String javaHome = System.getProperty("java.home");
	private final String tmpDir = System.getProperty("java.io.tmpdir");
	/**
	 * Stores only the language part of whatever locale LocaleProvider.getLocale() returns at
	 * construction time.
	 */
	private final String locale = LocaleProvider.getLocale().getLanguage();

	private final ConfType type;

	/**
	 * Serialization does not rerun the initializers above, so a deserialized copy keeps the values
	 * of the JVM that built it.
	 */
	public SystemConfiguration(ConfType type) {
		super();
		this.type = type;
	}

	public String getJavaHome() {
		return javaHome;
	}

	public String getJreName() {
		return jreName;
	}

	public String getJreVendor() {
		return jreVendor;
	}

	public String getJreVersion() {
		return jreVersion;
	}

	public String getLocale() {
		return locale;
	}

	public String getOsName() {
		return osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getTmpDir() {
		return tmpDir;
	}

	public ConfType getType() {
		return type;
	}

}
