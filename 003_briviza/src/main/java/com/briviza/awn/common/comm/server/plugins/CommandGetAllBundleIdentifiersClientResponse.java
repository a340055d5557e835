/*
 * Holds the reply to CommandGetAllBundleIdentifiersClient: a map from bundle identifiers to local
 * directories, a list of plugin definitions, and two lists of bundles that failed to start or to
 * install. The lists are returned exactly as given, while the map is reached only through
 * getBundleIdentifiers and getLocalBundleDirectory.
 */
package com.briviza.awn.common.comm.server.plugins;

import com.briviza.awn.common.api.osgi.BundleIdentifier;
import com.briviza.awn.common.api.osgi.BundlePluginIdentifier;
import com.briviza.awn.common.comm.server.AWNServerResponse;
import com.briviza.awn.common.data.PluginDefinition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommandGetAllBundleIdentifiersClientResponse extends
		AWNServerResponse {

	private static final long serialVersionUID = 4534370977702732703L;

	/**
	 * The keys form the bundle list and the values are their directories; this map must not be
	 * null, since both lookups below dereference it.
	 */
	private final Map<BundleIdentifier, File> mapBundleIdentifiersToDirectory;
	private final List<PluginDefinition> pluginsDefinition;
	private final List<BundlePluginIdentifier> errorStartBundleList;
	private final List<BundlePluginIdentifier> errorInstallBundleList;

	public CommandGetAllBundleIdentifiersClientResponse(
			Map<BundleIdentifier, File> mapBundleIdentifiersToDirectory,
			List<PluginDefinition> pluginsDefinition,
			List<BundlePluginIdentifier> errorStartBundleList,
			List<BundlePluginIdentifier> errorInstallBundleList) {

		this.mapBundleIdentifiersToDirectory = mapBundleIdentifiersToDirectory;
		this.pluginsDefinition = pluginsDefinition;
		this.errorStartBundleList = errorStartBundleList;
		this.errorInstallBundleList = errorInstallBundleList;
	}

	/**
	 * Copies the keys into a new ArrayList, so changing the result leaves the map untouched.
	 */
	public List<BundleIdentifier> getBundleIdentifiers() {
		return new ArrayList<BundleIdentifier>(
				this.mapBundleIdentifiersToDirectory.keySet());
	}

	public List<BundlePluginIdentifier> getErrorInstallBundleList() {
		return errorInstallBundleList;
	}

	public List<BundlePluginIdentifier> getErrorStartBundleList() {
		return errorStartBundleList;
	}

	/**
	 * Returns null for a null identifier or an absent key; a key mapped to null also yields null.
	 */
	public File getLocalBundleDirectory(BundleIdentifier bundleIdentifier) {
		File directory = null;
		if (bundleIdentifier != null
				&& this.mapBundleIdentifiersToDirectory
						.containsKey(bundleIdentifier)) {
			directory = this.mapBundleIdentifiersToDirectory
					.get(bundleIdentifier);
		}
		return directory;
	}

	public List<PluginDefinition> getPluginsDefinition() {
		return pluginsDefinition;
	}

}
