package com.briviza.fodm.dao;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator class of dao-fodm module.
 *
 */
public class Activator implements BundleActivator {
	/**
	 * Set in start and cleared in stop, so getContext returns null before this bundle starts and
	 * after it stops.
	 */
	private static BundleContext context;

	static BundleContext getContext() {
		return context;
	}

	/**
	 * Set the context when starting dao-fodm module.
	 * 
	 * @param bundleContext
	 *            Fodm bundle context
	 */
	public void start(final BundleContext bundleContext) throws Exception {
		System.out.println("Start Bundle [" + bundleContext.getBundle().getSymbolicName() + "]");
		Activator.context = bundleContext;
	}

	/**
	 * Set the context to null when stopping dao-fodm module.
	 * 
	 * @param bundleContext
	 *            Fodm bundle context
	 */
	public void stop(final BundleContext bundleContext) throws Exception {
		System.out.println("Stop Bundle [" + bundleContext.getBundle().getSymbolicName() + "]");
		Activator.context = null;
	}

}
