package com.briviza.pdom.configuration;

import com.briviza.pdom.log.LocaleFormatter;

/**
 * trigger by {@link GenerationConfiguration} methods if their input data is not correct
 * 
 */
public class ConfigurationException extends Exception {
	/**
	 * the arguments of the message
	 */
	private String[] messageArguments=null;

	/**
	 * the key of the message
	 */
	private String messageKey=null;

	/**
	 * the message formatted according to the user language
	 */
	private String formattedMessage;

	/**
	 * Constructor
	 * 
	 * @param message
	 *            the detail message
	 */
	public ConfigurationException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param key
	 *            the key of the error
	 * @param args
	 *            the arguments of the message
	 */
	public ConfigurationException(String key, String[] args) {
		super();
		messageKey=key;
		messageArguments=args;
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            the detail message
	 * @param cause
	 *            a the cause of the error
	 */
	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Format the exception message with the given locale formatter
	 * 
	 * @param pLocaleFormatter
	 *            the locale formatter
	 */
	public void format(LocaleFormatter pLocaleFormatter) {
		// Formatting consumes the key and the arguments, so a second call passes a null key and
		// null arguments to the formatter.
		this.formattedMessage=pLocaleFormatter.format(messageKey, messageArguments);
		messageArguments=null;
		messageKey=null;
	}

	@Override
	public String getMessage() {
		// Before format runs, this is the plain detail message, which is null for the
		// key-and-arguments constructor.
		if(formattedMessage!=null) {
			return formattedMessage;
		} else {
			return super.getMessage();
		}
	}

	/**
	 * Test if the exception message is formatted or not
	 * 
	 * @return true if the message is formatted
	 */
	public boolean isFormatted() {
		// True whenever no arguments are held, which includes exceptions built from a plain
		// message and ones built with null arguments.
		return (messageArguments==null);
	}
}
