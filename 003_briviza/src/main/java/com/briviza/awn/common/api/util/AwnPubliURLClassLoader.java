package com.briviza.awn.common.api.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * the Class AwnPubliURLClassLoader, It loads classes and resources from a search path of URL.<br/>
 * It permits to separate context's publis from each other.
 * 
 */
public class AwnPubliURLClassLoader extends URLClassLoader {

	/**
	 * constructor
	 * 
	 * @param urls
	 *            The URLs from which to load classes
	 * @param parent
	 *            The parent class loader
	 */
	public AwnPubliURLClassLoader(URL[] urls, ClassLoader parent) {
		// Delegation is the URLClassLoader default: the parent is asked first, then the given URLs
		// in order.
		super(urls, parent);
	}
}
