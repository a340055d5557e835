package com.briviza.awn.common.api.osgi;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;

/**
 * A class used to identify a plugin as the same in two different awn context.
 * 
 */
public class BundlePluginIdentifier implements Serializable {
	private static final long serialVersionUID = -7707918455318272937L;
	private static final String BUNDLE_VERSION = "Bundle-Version";
	private static final String BUNDLE_PLUGIN_IDENTIFIER = "Bundle-Plugin-Identifier";
	private final String pluginId;
	private final String version;

	/**
	 * Constructs a <code>BundlePluginIdentifier</code> object from the headers of an OSGi bundle.
	 * 
	 * @param bundle
	 */
	public BundlePluginIdentifier(final Bundle bundle) {
		// The header must be present and non-empty, otherwise a RuntimeException naming the bundle
		// is thrown. The version is taken from the bundle itself, not from the manifest.
		final String value = bundle.getHeaders().get(BUNDLE_PLUGIN_IDENTIFIER);
		if ((value != null) && !value.isEmpty()) {
			this.pluginId = value;
			this.version = bundle.getVersion().toString();
		} else {
			throw new RuntimeException("Bad Bundle-Plugin-Identifier header in Bundle : " + bundle.getSymbolicName());
		}
	}

	/**
	 * Constructs a <code>BundlePluginIdentifier</code> object from the manifest of a jar file.
	 * 
	 * @param jarFile
	 * @throws IOException
	 */
	public BundlePluginIdentifier(final File jarFile) throws IOException {
		final JarFile jf = new JarFile(jarFile);
		final Manifest jfManifest;
		try {
			jfManifest = jf.getManifest();
		} finally {
			// The jar is closed before the manifest is read. Unlike the String constructor, this
			// one accepts missing headers and leaves the fields null.
			jf.close();
		}
		String pluginIdValue = null;
		String versionValue = null;
		if (jfManifest != null) {
			pluginIdValue = jfManifest.getMainAttributes().getValue(BUNDLE_PLUGIN_IDENTIFIER);
			versionValue = jfManifest.getMainAttributes().getValue(BUNDLE_VERSION);
		}
		this.pluginId = pluginIdValue;
		this.version = versionValue;
	}

	/**
	 * Constructs a <code>BundlePluginIdentifier</code> object.
	 * 
	 * @param pluginId
	 * @param version
	 */
	public BundlePluginIdentifier(final String pluginId, final String version) {
		// Both values are required; null for either one throws.
		if ((pluginId == null) || (version == null)) {
			throw new RuntimeException("no bundle Manifest " + BUNDLE_PLUGIN_IDENTIFIER + " value or plugin version");
		}
		this.pluginId = pluginId;
		this.version = version;
	}

	/**
	 * @param bundle
	 *            the current bundle
	 * @return the plugin name of this bundle
	 */
	public static final String getPluginName(final Bundle bundle) {
		// Returns null for a null bundle or a bundle without the Bundle-Plugin-Identifier header.
		String result = null;
		if (bundle != null) {
			result = bundle.getHeaders().get(BUNDLE_PLUGIN_IDENTIFIER);
		}
		return result;
	}

	/**
	 * @param bundle
	 *            The bundle to check.
	 * @return <code>true</code> if the bundle is a core AWN bundle.
	 */
	public static final boolean isCoreAwnPlugin(final Bundle bundle) {
		return BundlePluginIdentifier.isCoreAwnPlugin(BundlePluginIdentifier.getPluginName(bundle));
	}

	/**
	 * @param name
	 *            name of the plugin
	 * @return <code>true</code> if the bundle name corresponds to a core AWN bundle.
	 */
	public static final boolean isCoreAwnPlugin(final String name) {
		boolean result = false;
		if (name != null) {
			// Prefix match, so "awn_kernel" and "awn_kernel_ui" both count as core; null counts as
			// not core.
			result = name.startsWith("awn_kernel");
		}
		return result;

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
		final BundlePluginIdentifier other = (BundlePluginIdentifier) obj;
		if (this.pluginId == null) {
			if (other.pluginId != null)
				return false;
		} else if (!this.pluginId.equals(other.pluginId))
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
	public String getPluginId() {
		return pluginId;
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
		final int prime = 31;
		int result = 1;
		// Uses only pluginId, consistent with equals, which also compares the version.
		result = (prime * result) + ((this.pluginId == null) ? 0 : this.pluginId.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Same "id#version" form that BundleIdentifier.fromString splits.
		return this.pluginId + "#" + this.version;
	}

}
