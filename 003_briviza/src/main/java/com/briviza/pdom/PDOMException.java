/*
 * Checked PDOM exception that carries a CAUSE, an optional functional cause and an optional
 * repository URI. Every constructor goes through the five-argument one. That constructor, while
 * devLogExceptions is set and a throwable is given, logs the message and the throwable's stack
 * trace through a static logger that it builds lazily. initLog builds that logger and formatter
 * from the configuration defaults, and initLog with a viewer replaces both.
 */
package com.briviza.pdom;

import com.briviza.pdom.configuration.ConfigurationException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.log.LocaleFormatter;
import com.briviza.pdom.log.LocalizedLogger;
import com.briviza.pdom.log.LoggerFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.logging.impl.Jdk14Logger;

public class PDOMException extends Exception implements ExceptionSource, FunctionalCause {

	private static final long serialVersionUID = 1076892665542151683L;

	private static LocalizedLogger logger;
	private static LocaleFormatter formatter;
	private final CAUSE cause;
	private final FUNCTIONAL_CAUSE functionalCause;
	private final URI pdomUri;

	/**
	 * A public static switch shared by every instance; while it is false, constructors log
	 * nothing.
	 */
	public static boolean devLogExceptions = true;

	public PDOMException(CAUSE cause, String message) {
		this((URI) null, cause, (FUNCTIONAL_CAUSE) null, message, (Throwable) null);
	}

	public PDOMException(CAUSE cause, String message, Throwable throwable) {
		this((URI) null, cause, (FUNCTIONAL_CAUSE) null, message, throwable);
	}

	public PDOMException(URI pdomUri, CAUSE cause, FUNCTIONAL_CAUSE functionalCause, String message) {
		this(pdomUri, cause, functionalCause, message, null);
	}

	public PDOMException(URI pdomUri, CAUSE cause, FUNCTIONAL_CAUSE functionalCause, String message, Throwable throwable) {
		super(message, throwable);
		this.pdomUri = pdomUri;
		this.cause = cause;
		this.functionalCause = functionalCause;
		if (devLogExceptions) {
			if (logger == null) {
				PDOMException.initLog();
			}
			// Logging happens only when a throwable is supplied; a bare message is never logged.
			if (null != throwable) {
				// Leaving out the parentheses avoids printing "(null)" when the wrapped exception
				// has no message.
				if (throwable.getMessage() == null) {
					logger.error(message + "\n" + getStackTraceString(throwable));
				} else {
					logger.error(message + "(" + throwable.getMessage() + ")\n" + getStackTraceString(throwable));
				}
			}
		}
	}

	public PDOMException(URI pdomUri, CAUSE cause, String message) {
		this(pdomUri, cause, (FUNCTIONAL_CAUSE) null, message, (Throwable) null);
	}

	public PDOMException(URI pdomUri, CAUSE cause, String message, Throwable throwable) {
		this(pdomUri, cause, (FUNCTIONAL_CAUSE) null, message, throwable);
	}

	public static LocaleFormatter getLocaleFormatter() {
		if (formatter == null) {
			PDOMException.initLog();
		}
		return formatter;
	}

	public static LocalizedLogger getLocalizedLogger() {
		if (logger == null) {
			PDOMException.initLog();
		}
		return logger;
	}

	public static String getStackTraceString(Throwable t) {
		StringWriter trace = new StringWriter();

		t.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}

	public static void initLog() {
		// Each part is built only if it is still null, so a formatter or logger set by
		// initLog(viewer) is kept.
		if (formatter == null) {
			formatter = new LocaleFormatter(new Locale(ConfigurationFactory.LOG_LANGUAGE_DEFAULT_VALUE.toString()));
		}
		if (logger == null) {
			try {
				logger = new LocalizedLogger(LoggerFactory.newLog(ConfigurationFactory.LOG_LEVEL_DEFAULT_VALUE, PDOMException.class.toString()), formatter);
			} catch (ConfigurationException e) {
				Logger.getAnonymousLogger().severe(
						"Could not build logger (" + e.getMessage() + ") : " + getStackTraceString(e) + "\nUsing a " + Jdk14Logger.class.toString()
								+ " logger. ");
				logger = new LocalizedLogger(new Jdk14Logger(PDOMException.class.toString()), formatter);
			}
		}
	}

	public static void initLog(IRuntimeConfigurationViewer viewer) {
		// Both fields are overwritten without a null check, replacing anything built earlier.
		formatter = viewer.getLocaleFormatter();
		logger = viewer.getLocalizedLogger();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.FunctionalCause#getFunctionalCause()
	 */
	@Override
	public FUNCTIONAL_CAUSE getFunctionalCause() {
		return this.functionalCause;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ExceptionSource#getPdomCause()
	 */
	@Override
	public final CAUSE getPdomCause() {
		return this.cause;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ExceptionSource#getPdomUri()
	 */
	@Override
	public final URI getPdomUri() {
		return this.pdomUri;
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public final String toString() {
		// Example: cause USAGE with a URI gives "USAGE <uri> com.briviza.pdom.PDOMException:
		// <message>"; without a URI the middle part is dropped.
		if (this.pdomUri != null) {
			return this.cause + " " + this.pdomUri.toString() + " " + super.toString();
		}
		return this.cause + " " + super.toString();
	}
}
