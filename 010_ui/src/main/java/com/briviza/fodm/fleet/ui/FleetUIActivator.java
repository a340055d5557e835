package com.briviza.fodm.fleet.ui;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator
 *
 */
public class FleetUIActivator extends AbstractUIPlugin {

	// the plug-in context
	private static BundleContext context;

	/** Message file. */
	private String messagesFile = "/messages.properties";

	/** Messages. */
	private static java.util.Properties messagesProperties = new java.util.Properties();

	/** Plugin ID */
	public static final String PLUGIN_ID = "com.briviza.fodm.fleet.ui";

	/** Plugin */
	private static FleetUIActivator plugin;
	
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * Initializes a new instance of Activator plugin.
	 */
	public FleetUIActivator() {
	}

	/**
	 * Starts the plug-in.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// These static fields let getDefault and the static log methods reach this instance. The
		// log methods dereference context, so start must have run before they are called.
		FleetUIActivator.plugin = this;
		FleetUIActivator.context = context;

		// Loading messages
		try {
			java.net.URL url = context.getBundle().getResource(messagesFile);
			try (InputStream is = url.openConnection().getInputStream()) {
				// The keys load into the shared static Properties, so every getString call sees them
				// once start has finished.
				messagesProperties.load(is);
			}
		} catch (IOException e) {
			// A read failure is only printed. Start still completes, and later lookups return the
			// marked key for every key.
			e.printStackTrace();
		}
	}

	/**
	 * Stops the plug-in.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Only plugin is cleared here. The context field still holds the stopped bundle's context,
		// and the log methods keep using it.
		FleetUIActivator.plugin = null;
		super.stop(context);
	}

	/**
	 * Gets the plug-in instance.
	 */
	public static FleetUIActivator getDefault() {
		return plugin;
	}

	/**
	 * Gets the image descriptor.
	 * 
	 * @param path
	 *            an icon path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Gets a message.
	 * 
	 * @param key
	 *            the message key
	 * @return the message
	 */
	public static String getString(String key) {
		try {
			if (messagesProperties == null)
				return "";

			// Properties.getProperty does not throw for a key that is absent from the file, so the
			// marked key is given as its default.
			return messagesProperties.getProperty(key, '!' + key + '!');
		} catch (java.util.MissingResourceException e) {
			// The key is wrapped in exclamation marks, e.g. "!fleet.label!", so an unresolved
			// message stands out on screen.
			return '!' + key + '!';
		}
	}

	/**
	 * Gets a message.
	 * 
	 * @param key
	 *            the message key
	 * @param aParameters
	 *            the arguments
	 * @return the message
	 */
	public static String getString(String key, Object... aParameters) {
		try {
			if (messagesProperties == null)
				return "";

			// Arguments fill {0}, {1} and so on in the stored text. MessageFormat treats a single
			// quote as an escape, so an apostrophe in the properties file must be written twice.
			String pattern = messagesProperties.getProperty(key);
			if (pattern == null)
				return '!' + key + '!';
			return MessageFormat.format(pattern, aParameters);
		} catch (java.util.MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * Log an information message in error log view
	 * 
	 * @param message
	 *            the message
	 */
	public static void logInfo(String message) {
		// Null or empty messages are dropped without logging.
		if(null != message && !message.isEmpty()) {
			// The text is prefixed with local time in the pattern yyyy-MM-dd'T'HH:mm:ss, with no
			// zone or milliseconds, followed by " - ".
			IStatus status = new Status(IStatus.INFO, context.getBundle().getSymbolicName(), formatNow() + " - " + message);
			Platform.getLog(context.getBundle()).log(status);
		}
	}
	
	/**
	 * Log a warning message in error log view
	 * 
	 * @param message
	 *            the message
	 */
	public static void logWarn(String message) {
		if(null != message && !message.isEmpty()) {
			IStatus status = new Status(IStatus.WARNING, context.getBundle().getSymbolicName(), formatNow() + " - " + message);
			Platform.getLog(context.getBundle()).log(status);
		}
	}
	
	/**
	 * Log an error message in error log view
	 * 
	 * @param message
	 *            the message
	 */
	public static void logError(String message) {
		if(null != message && !message.isEmpty()) {
			IStatus status = new Status(IStatus.ERROR, context.getBundle().getSymbolicName(), formatNow() + " - " + message);
			Platform.getLog(context.getBundle()).log(status);
		}
	}

	private static String formatNow() {
		synchronized (sdf) {
			return sdf.format(new Date(System.currentTimeMillis()));
		}
	}

}
