package com.briviza.bibliogen.loggen.logging.osgi;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * This is the plug-in activator for the loggen plugin.<br>
 * In OSGi mode, the registries need the access to the bundles by using this activator.
 */
public class Activator implements BundleActivator {

	/**
	 * Shared by all registries; it holds a context only between start and stop.
	 */
	private static BundleContext bundleContext = null;
	
	/** 
	 * Activator for the loggen plugin
	 */
	public Activator() {
	}

	/**
	 * {@inheritDoc}
	 */
	public final void start(BundleContext context) throws Exception {
		bundleContext = context;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void stop(BundleContext context) throws Exception {
		bundleContext = null;
	}

	/**
	 * Give the execution context to this bundle<br>
	 * It allows to retrieve the bundles in the system.
	 * @return the current bundle context
	 */
	public static BundleContext getBundleContext() {
		// Returns null before start and after stop, so callers must run while the bundle is
		// active.
		return bundleContext;
	}

}
