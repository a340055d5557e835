package com.briviza.fodm.core.standalone;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	private static BundleContext context;

	static BundleContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		System.out.println("Start Bundle ["
				+ bundleContext.getBundle().getSymbolicName() + "]");
		// Kept static so getContext can serve other classes in this package; it is null before
		// start and after stop.
		Activator.context = bundleContext;
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		System.out.println("Stop Bundle ["
				+ bundleContext.getBundle().getSymbolicName() + "]");
		Activator.context = null;
		// The local database, started when dbPath is set, is stopped whenever the bundle stops.
		if (System.getProperty("dbPath") != null) {
			PostgresHelper.stopDatabase();
		}
	}

}
