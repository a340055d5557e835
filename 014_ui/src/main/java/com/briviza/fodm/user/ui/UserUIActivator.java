/*
 * Plug-in activator that stores the running instance and its bundle context in static fields
 * during start, and loads the bundle's messages.properties into a shared Properties table. The
 * other static helpers serve the UI code: getString reads that table, the log methods write
 * timestamped entries to this bundle's platform log, and getImageDescriptor resolves paths
 * relative to the plug-in. The log methods read the context set in start, so the plug-in must have
 * started before they are called.
 */
package com.briviza.fodm.user.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class UserUIActivator extends AbstractUIPlugin {

	// The bundle context
	private static BundleContext context;	
	// **********************************
	// Internationalization objects/code
	private String messagesFile = "/messages.properties";
	/**
	 * Filled once in start and shared by both getString overloads; if loading fails it stays
	 * empty, so every lookup misses.
	 */
	private static Properties messagesProperties = new Properties();
	// **********************************

	// The plug-in ID
	public static final String PLUGIN_ID = "com.briviza.fodm.user.ui";

	// The shared instance
	private static UserUIActivator plugin;
	
	/**
	 * Renders local time as year-month-day, a literal T, then hours:minutes:seconds on a 24-hour
	 * clock; timestamp() locks on it because all threads share it.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * The constructor
	 */
	public UserUIActivator() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Both static fields are set after super.start, so getDefault and the log methods only see
		// a started plug-in.
		UserUIActivator.context = context;
		plugin = this;

		try {
			URL url = context.getBundle().getResource(messagesFile);
			// try-with-resources closes the stream; an IOException is only printed, leaving the
			// table empty.
			try (InputStream inputStream = url.openConnection().getInputStream()) {
				messagesProperties.load(inputStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null from here on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static UserUIActivator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative
	 * path
	 * 
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static String getString(String key) {
		try {
			if (messagesProperties == null) {
				return "";
			}
			// Properties.getProperty returns null for an absent key, so this overload yields null
			// rather than a marker.
			return messagesProperties.getProperty(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object... params) {
		try {
			if (messagesProperties == null) {
				return "";
			}
			// A missing key comes back marked, e.g. "user.login" gives "!user.login!"; a pattern
			// "{0} users" with argument 3 gives "3 users".
			String pattern = messagesProperties.getProperty(key);
			if (pattern == null) {
				return '!' + key + '!';
			}
			return MessageFormat.format(pattern, params);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	

	public static void logInfo(final String message) {
		// A null or empty message is dropped without logging.
		if (message != null && !message.isEmpty()) {
			IStatus status = new Status(IStatus.INFO, context.getBundle().getSymbolicName(), timestamp() + " - " + message);
			Platform.getLog(context.getBundle()).log(status);
		}
	}

	public static void logWarn(final String message) {
		if (message != null && !message.isEmpty()) {
			IStatus status = new Status(IStatus.WARNING, context.getBundle().getSymbolicName(),  timestamp() + " - " + message);
			Platform.getLog(context.getBundle()).log(status);
		}
	}

	public static void logError(final String message) {
		if (message != null && !message.isEmpty()) {
			IStatus status = new Status(IStatus.ERROR, context.getBundle().getSymbolicName(),  timestamp() + " - " + message);
			Platform.getLog(context.getBundle()).log(status);
		}
	}

	private static String timestamp() {
		synchronized (sdf) {
			return sdf.format(new Date(System.currentTimeMillis()));
		}
	}
}
