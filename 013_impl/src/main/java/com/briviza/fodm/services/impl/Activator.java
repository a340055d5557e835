/*
 * Starts and stops the OSGi bundle and gives the bundle's other classes static helpers. start
 * saves the bundle context, creates the shared LogService, loads two property files from the
 * bundle and then registers the services. getString and getDTD read the loaded properties. The log
 * helpers write to the Eclipse platform log through the saved context, so they work only between
 * start and stop. logServerMessage writes to the platform log and also queues the message for
 * every client registered with LogService.
 */
package com.briviza.fodm.services.impl;

import com.briviza.fodm.domain.application.LogMessage;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.log.LogService;
import com.briviza.fodm.services.log.ILogService;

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
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    private static BundleContext context;

	/**
	 * Created in start and used by logServerMessage, so logServerMessage needs start to have run
	 * first.
	 */
	private static ILogService logService = null;
	
	private String messagesFile = "/messages.properties";
	private String dtdFile = "/dtd.properties";
	
	/**
	 * Static and filled once in start, so every static lookup sees the same keys.
	 */
	private static Properties messagesProperties = new Properties();
	private static Properties dtdProperties = new Properties();
	
	/**
	 * SimpleDateFormat keeps mutable state, so timestamp synchronizes on this shared instance
	 * before each format call.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	private static String timestamp() {
		synchronized (sdf) {
			return sdf.format(new Date(System.currentTimeMillis()));
		}
	}
	
    public static BundleContext getContext() {
        return context;
    }

    public void start(BundleContext bundleContext) throws Exception {
    	
    	System.out.println(new StringBuilder("Start Bundle [").append(bundleContext.getBundle().getSymbolicName()).append("]").toString());
        Activator.context = bundleContext;
        
        // LogService is created before either file is read, so it exists even if reading fails. An
        // IOException from either file is printed and swallowed.
        try {
            logService = new LogService();
        	
        	URL url = bundleContext.getBundle().getResource(messagesFile);
        	InputStream inputStream = url.openConnection().getInputStream();
        	try {
        		messagesProperties.load(inputStream);
        	} finally {
        		inputStream.close();
        	}
        	
        	// Reuses url and inputStream for the second file. Each stream is closed in its own
        	// finally block, so a failed load still closes it.
        	url = bundleContext.getBundle().getResource(dtdFile);
        	inputStream = url.openConnection().getInputStream();
        	try {
        		dtdProperties.load(inputStream);
        	} finally {
        		inputStream.close();
        	}
        	
        } catch (IOException e) {
        	e.printStackTrace();
        }
        // Runs after the try block, so the services are registered even when a properties file
        // failed to load.
        ServiceRegistration.registerServices(bundleContext);
    }
    public void stop(BundleContext bundleContext) throws Exception {
    	
    	System.out.println(new StringBuilder("Stop Bundle [").append(bundleContext.getBundle().getSymbolicName()).append("]").toString());
        // After this the log helpers cannot reach a bundle, because they all dereference context.
        Activator.context = null;
        
    }
    
   	public static String getDTD (String key) {
		try {
			if ( dtdProperties == null )
				return "";
			// Properties.getProperty returns null for an absent key. It does not return the
			// bang-wrapped form.
			return dtdProperties.getProperty(key);
		} catch (MissingResourceException e) {
			return new StringBuilder().append('!').append(key).append('!').toString();
		}
 	}
   
	public static String getString (String key) {
		try {
			if ( messagesProperties == null )
				return "";
			// As with getDTD, an unknown key yields null here.
			return messagesProperties.getProperty(key);
		}
		catch (MissingResourceException e) {
			return new StringBuilder().append('!').append(key).append('!').toString();
		}
	}
	
	public static String getString (String key, Object... params) {
		try {
			if ( messagesProperties == null )
				return "";
			String pattern = messagesProperties.getProperty(key);
			// Unlike the one-argument overload, a missing key gives a marker: key "a.b" returns
			// "!a.b!".
			if ( pattern == null )
				return new StringBuilder().append('!').append(key).append('!').toString();
			// Fills the numbered placeholders in order. For example, pattern "Loaded {0} of {1}"
			// with params 3 and 5 gives "Loaded 3 of 5".
			return MessageFormat.format(pattern, params);
		}
		catch (MissingResourceException e) {
			return new StringBuilder().append('!').append(key).append('!').toString();
		}
	}
    
    public static void logInfo(String message) {
    	// Null or empty messages are dropped silently. The same rule applies in logWarn and
    	// logError.
    	if (message == null || message.isEmpty())
    		return;

    	// The plugin id is the bundle's symbolic name. The text gets a "yyyy-MM-dd'T'HH:mm:ss - "
    	// prefix from timestamp.
    	IStatus status = new Status(IStatus.INFO, context.getBundle().getSymbolicName(), timestamp() + " - " + message);
      	Platform.getLog(context.getBundle()).log(status);
    }
   
    public static void logWarn(String message) {
    	if (message == null || message.isEmpty())
    		return;

    	IStatus status = new Status(IStatus.WARNING, context.getBundle().getSymbolicName(), timestamp() + " - " + message);
    	Platform.getLog(context.getBundle()).log(status);
    }
    
    public static void logError(String message) {
    	if (message == null || message.isEmpty())
    		return;

    	IStatus status = new Status(IStatus.ERROR, context.getBundle().getSymbolicName(), timestamp() + " - " + message);
    	Platform.getLog(context.getBundle()).log(status);
    }
    
    public static void logServerMessage(String message) {
      	// logInfo skips a null or empty message, but the message is still queued below.
      	Activator.logInfo(message);
    	LogMessage logMessage = new com.briviza.fodm.domain.application.LogMessage();
    	logMessage.setMessage(message);
    	try {
			// addMessage hands the same LogMessage to every registered client. A ServiceException
			// is only printed.
			logService.addMessage(logMessage);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
    }
    
}
