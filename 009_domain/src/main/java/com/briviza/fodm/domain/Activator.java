/*
 * Gives the bundle a static handle on its OSGi BundleContext. The framework calls start, which
 * logs the bundle's symbolic name and stores the context, and later calls stop, which logs again
 * and clears it.
 */
package com.briviza.fodm.domain;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	private static BundleContext context;

	/**
	 * Returns null before start runs and after stop runs, so package callers may only rely on it
	 * while the bundle is active.
	 */
	static BundleContext getContext() {
		return context;
	}

	/**
	 * Constructor
	 */
	public Activator() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		System.out.println(new StringBuilder("Start Bundle [").append(bundleContext.getBundle().getSymbolicName()).append("]").toString());
		Activator.context = bundleContext;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		System.out.println(new StringBuilder("Stop Bundle [").append(bundleContext.getBundle().getSymbolicName()).append("]").toString());
		Activator.context = null;
	}

}
