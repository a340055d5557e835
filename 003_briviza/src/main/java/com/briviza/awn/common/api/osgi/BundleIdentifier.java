package com.briviza.awn.common.api.osgi;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * A class used to identify a plugin as a same in two different awn context.
 * 
 */
public class BundleIdentifier implements Serializable {
	private static final String BUNDLE_VERSION = "Bundle-Version";
	private static final long serialVersionUID = 6704976058230193360L;
	private static final String BUNDLE_NAME = "Bundle-Name";
	private final String symbolicName;
	private final String version;
	/**
	 * Transient, so it is null after deserialization. Only the Bundle constructor ever sets it.
	 */
	private final transient Version osgiVersion;

	/**
	 * Constructs a <code>BundleIdentifier</code> object from an OSGi bundle.
	 * 
	 * @param bundle
	 */
	public BundleIdentifier(final Bundle bundle) {
		// A null bundle gives "none" with version "-1". A bundle without a version keeps its name
		// with version "-1".
		if (bundle != null) {
			this.symbolicName = bundle.getSymbolicName();
			if (bundle.getVersion() != null) {
				this.version = bundle.getVersion().toString();
				this.osgiVersion = bundle.getVersion();
			} else {
				this.version = "-1";
				this.osgiVersion = null;
			}
		} else {
			this.symbolicName = "none";
			this.version = "-1";
			this.osgiVersion = null;
		}
	}

	/**
	 * Constructs a <code>BundleIdentifier</code> object from the manifest of a jar file.
	 * 
	 * @param jarFile
	 * @throws IOException
	 */
	public BundleIdentifier(final File jarFile) throws IOException {
		final JarFile jf = new JarFile(jarFile);
		final Manifest jfManifest;
		try {
			jfManifest = jf.getManifest();
		} finally {
			// The jar is closed before the manifest is read, even if reading fails. The Manifest
			// object already read stays usable.
			jf.close();
		}
		if (jfManifest != null) {
			// Uses Bundle-Name, not the symbolic-name header. A jar without a manifest gives null
			// for both fields.
			this.symbolicName = jfManifest.getMainAttributes().getValue(BUNDLE_NAME);
			this.version = jfManifest.getMainAttributes().getValue(BUNDLE_VERSION);
		} else {
			this.symbolicName = null;
			this.version = null;
		}
		this.osgiVersion = null;
	}

	/**
	 * Constructs a <code>BundleIdentifier</code> object.
	 * 
	 * @param symbolicName
	 * @param version
	 */
	public BundleIdentifier(final String symbolicName, final String version) {
		this.symbolicName = symbolicName;
		this.version = version;
		this.osgiVersion = null;
	}

	/**
	 * Use to translate the String like "Symbolic Name#version" into a BundleIdentifier object.
	 * 
	 * @param value
	 * @return
	 */
	public static BundleIdentifier fromString(final String value) {
		// Expects the toString form "name#version". A value without '#' throws
		// ArrayIndexOutOfBoundsException. Anything after a second '#' is dropped, so "a#1#x" gives
		// version "1".
		final String[] split = value.split("#");
		return new BundleIdentifier(split[0], split[1]);
	}

	/**
	 * Constructs a <code>BundleIdentifier</code> object from the manifest of the jar at the given URL.
	 * 
	 * @param url
	 * @throws IOException
	 */
	public BundleIdentifier(final URL url) throws IOException {
		JarFile jf = null;
		Manifest jfManifest = null;
		URL uUrl = url;
		if (url != null) {
			// Plain URLs are wrapped to reach the jar root, e.g. "file:/p/a.jar" becomes
			// "jar:file:/p/a.jar!/". The check ignores case, so "JAR:" URLs are left as they are.
			if (!url.toString().toLowerCase().startsWith("jar:")) {
				uUrl = new URL("jar:" + url.toString() + "!/");
			}
			final JarURLConnection conn = (JarURLConnection) uUrl.openConnection();
			if (conn != null) {
				jf = conn.getJarFile();
				try {
					jfManifest = jf.getManifest();
				} finally {
					jf.close();
				}
			}
		}
		// A null URL or a jar without a manifest leaves both fields null.
		if (jfManifest != null) {
			this.symbolicName = jfManifest.getMainAttributes().getValue(BUNDLE_NAME);
			this.version = jfManifest.getMainAttributes().getValue(BUNDLE_VERSION);
		} else {
			this.symbolicName = null;
			this.version = null;
		}
		this.osgiVersion = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		final BundleIdentifier other = (BundleIdentifier) obj;
		if (this.symbolicName == null) {
			if (other.symbolicName != null)
				return false;
		} else if (!this.symbolicName.equals(other.symbolicName))
			return false;
		if (this.version == null) {
			if (other.version != null)
				return false;
		} else if (!this.version.equals(other.version))
			return false;
		return true;
	}

	/**
	 * @return
	 */
	public Version getOsgiVersion() {
		return this.osgiVersion;
	}

	/**
	 * @return
	 */
	public String getSymbolicName() {
		return symbolicName;
	}

	/**
	 * @return
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Uses only symbolicName, which stays consistent with equals. Versions of the same bundle
		// share a hash but are still unequal.
		int symbolicNameHashCode = 1;
		if (this.symbolicName != null) {
			symbolicNameHashCode = this.symbolicName.hashCode();
		}
		return symbolicNameHashCode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Null fields print as "null", and fromString would read them back as the text "null".
		return this.symbolicName + "#" + this.version;
	}

}
