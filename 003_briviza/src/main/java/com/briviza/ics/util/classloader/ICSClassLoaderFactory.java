package com.briviza.ics.util.classloader;

import java.io.File;
import java.net.URL;

/**
 * A factory for incubating appropriate class loader for the particular node
 */
public final class ICSClassLoaderFactory {

	/**
	 * The singleton instance
	 */
	private static final ICSClassLoaderFactory INSTANCE = new ICSClassLoaderFactory();

	/**
	 * The private constructor.
	 */
	private ICSClassLoaderFactory() {
	}

	/**
	 * Retrieves the instance.
	 * 
	 * @return The instance.
	 */
	public static ICSClassLoaderFactory getInstance() {
		// Loaders are not cached. Each call to getClassLoader builds a new one.
		return INSTANCE;
	}

	/**
	 * The method to use to obtain an ICSClassLoader given a settings path and a set of URL
	 * 
	 * @param absolutePathToSettings The path to the settings
	 * @param whiteListUrl The set of white listed URL for this configuration
	 * @return An ICSClassLoader for this given setting path
	 */
	public ICSClassLoader getClassLoader(String absolutePathToSettings, URL[] whiteListUrl) {
		ICSClassLoader classLoader = null;

		// Which loader is used is decided once, here. A jar added or removed later does not change
		// an existing loader.
		File jarUrl = new File(absolutePathToSettings + File.separator + "data-settings.jar");

		// A directory named data-settings.jar does not count; only a regular file selects the jar
		// loader.
		if (jarUrl.exists() && jarUrl.isFile()) {
			classLoader = new ICSJarClassLoader(absolutePathToSettings, whiteListUrl);
		} else {
			classLoader = new ICSClassLoader(absolutePathToSettings, whiteListUrl);
		}

		return classLoader;
	}
}
