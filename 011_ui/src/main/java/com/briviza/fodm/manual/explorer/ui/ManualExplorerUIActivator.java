package com.briviza.fodm.manual.explorer.ui;

import com.briviza.fodm.services.user.ILogginService;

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
import org.osgi.framework.ServiceReference;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
@SuppressWarnings("deprecation")
public class ManualExplorerUIActivator extends AbstractUIPlugin {

	/**
	 * Set in start() and never cleared; every static helper below reads it, so they may only be
	 * called once the bundle has started.
	 */
	private static BundleContext context;

	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.briviza.fodm.manual.explorer.ui";

	/** The shared instance */
	private static ManualExplorerUIActivator plugin;

	private String messagesFile = "/messages.properties";

	private static Properties messagesProperties = new Properties();
	
	/**
	 * Same pattern as ManualExplorerUIConstants.XML_DATE_PATTERN; each logged message becomes
	 * "yyyy-MM-ddTHH:mm:ss - message".
	 */
	private static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	private static String timestamp() {
		synchronized (sdf) {
			return sdf.format(new Date(System.currentTimeMillis()));
		}
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned before the message file is read, so the log helpers already work during the
		// rest of start().
		ManualExplorerUIActivator.context = context;
		plugin = this;
		// Retrieve messages properties from the messages.properties file of the bundle
		try {
			// The path is resolved against the bundle root.
			final URL url = context.getBundle().getResource(this.messagesFile);
			try (InputStream inputStream = url.openConnection().getInputStream()) {
				messagesProperties.load(inputStream);
			}
			// Register images into the ImageRegistry
			getImageRegistry();
		} catch (IOException e) {
			// A read failure does not stop the bundle from starting; lookups then find no keys.
			e.printStackTrace();
		}

	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// After stop, getDefault() returns null, so the preference helpers can no longer be used.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static ManualExplorerUIActivator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Returns the string for the key from the messages properties, or null if not found.
	 */
	public static String getString(String key) {
		try {

			if (messagesProperties == null) {
				return "";
			}

			// An unknown key returns null here, unlike the overload with parameters, which returns
			// "!key!".
			return messagesProperties.getProperty(key);

		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * Formats the string for the key from the messages properties, or returns '!key!' if not found.
	 */
	public static String getString(String key, Object... params) {
		try {

			if (messagesProperties == null) {
				return "";
			}

			String pattern = messagesProperties.getProperty(key);
			if (pattern == null) {
				return '!' + key + '!';
			}
			// Placeholders are {0}, {1} and so on. For example, "Open {0} of {1}" with ("A", 3)
			// gives "Open A of 3". A single quote starts quoted text, so a literal quote must be
			// written as ''.
			return MessageFormat.format(pattern, params);

		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	/**
	 * Gets a string of the current user from the preference store
	 * 
	 * @param key
	 * @return
	 */
	public static String getPreferencesString(String key) {
		// The key is scoped to the user: user "u1" and key "k" are stored under "u1_k".
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginServiceReference);
		try {
			return getDefault().getPreferenceStore().getString(logginService.getCurrentUser() + "_" + key);
		} finally {
			context.ungetService(logginServiceReference);
		}
	}

	/**
	 * Sets a string of the current user in the preference store
	 * 
	 * @param key
	 * @param value
	 */
	public static void setPreferencesString(String key, String value) {
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginServiceReference);
		try {
			getDefault().getPreferenceStore().setValue(logginService.getCurrentUser() + "_" + key, value);
		} finally {
			context.ungetService(logginServiceReference);
		}
	}
	
	/**
	 * Sets a Default String of the preference store
	 * 
	 * @param key
	 * @param value
	 */
	public static void setAllUserPreferenceString(String key, String value) {
		// Stored under the bare key, so the value is shared by all users and is not seen by the
		// per-user getter.
		getDefault().getPreferenceStore().setValue(key, value);
	}
	
	
	/**
	 * Gets a Default string from the preference store
	 * 
	 * @param key
	 * @return
	 */
	public static String getAllUserPreferencesString(String key) {
		return getDefault().getPreferenceStore().getString(key);
	}
	
	
	/**
	 * Logs an information message
	 */
	public static void logInfo(String message) {
		// Null or empty messages are dropped without logging anything.
		if (message == null || message.isEmpty()) {
			return;
		}
		IStatus status = new Status(IStatus.INFO, context.getBundle().getSymbolicName(),timestamp()+" - "+message);
		Platform.getLog(context.getBundle()).log(status);

	}

	/**
	 * Logs a warning message
	 */
	public static void logWarn(String message) {
		if (message == null || message.isEmpty()) {
			return;
		}
		IStatus status = new Status(IStatus.WARNING, context.getBundle().getSymbolicName(), timestamp()+" - "+message);
		Platform.getLog(context.getBundle()).log(status);

	}

	/**
	 * Logs an error message
	 * 
	 * @param message
	 */
	public static void logError(String message) {

		if (message == null || message.isEmpty()) {
			return;
		}

		IStatus status = new Status(IStatus.ERROR, context.getBundle().getSymbolicName(), timestamp()+" - "+message);
		Platform.getLog(context.getBundle()).log(status);

	}

}
