/*
 * Records the bundle context when the OSGi framework starts the bundle and clears it on stop, and
 * offers static info, warning and error logging to the Eclipse platform log of this bundle. Each
 * logged message is prefixed with a local timestamp and " - ". The log methods read the shared
 * static context, so they rely on start having run and stop not yet having run.
 */
package com.briviza.fodm.services;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	private static BundleContext context;
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	public static BundleContext getContext() {
		return context;
	}

	private static String timestamp() {
		// SimpleDateFormat is not thread-safe, so the one shared instance is locked while
		// formatting; the result has second precision and no time zone.
		synchronized (sdf) {
			return sdf.format(new Date(System.currentTimeMillis()));
		}
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		System.out.println("Start Bundle [" + bundleContext.getBundle().getSymbolicName() + "]");
		Activator.context = bundleContext;
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		System.out.println("Stop Bundle [" + bundleContext.getBundle().getSymbolicName() + "]");
		Activator.context = null;
	}

	public static void logInfo(String message) {
		// Null or empty messages return at once, before the context is read, so they log nothing
		// even while the bundle is stopped.
		if (message == null || message.isEmpty()) {
			return;
		}
		IStatus status = new Status(IStatus.INFO, Activator.context.getBundle().getSymbolicName(), timestamp() + " - " + message);
		Platform.getLog(Activator.context.getBundle()).log(status);
	}
	
	public static void logWarn(String message) {
		if (message == null || message.isEmpty()) {
			return;
		}
		IStatus status = new Status(IStatus.WARNING, Activator.context.getBundle().getSymbolicName(), timestamp() + " - " + message);
		Platform.getLog(Activator.context.getBundle()).log(status);
	}

	public static void logError(String message) {
		if (message == null || message.isEmpty()) {
			return;
		}
		IStatus status = new Status(IStatus.ERROR, Activator.context.getBundle().getSymbolicName(), timestamp() + " - " + message);
		Platform.getLog(Activator.context.getBundle()).log(status);
	}

}
