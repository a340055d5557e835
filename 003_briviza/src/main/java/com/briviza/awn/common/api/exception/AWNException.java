package com.briviza.awn.common.api.exception;

import com.briviza.awn.common.api.resource.ResourceManager;

import java.util.Locale;

/**
 * This exception is the root for the AWN Application. All exception which occur need to inherit from an AWNException
 */
public abstract class AWNException extends Exception{

	private static final long serialVersionUID = 1L;
	public static final String DEFAULT_API_EXCEPTON = "default.api.excepton";

	public static final String KEY_DESCRIPTION="description";
	public static final String KEY_SOLUTION="solution";
	public static final String KEY_REASON="reason";
	public static final String KEY_IDENTIFIER="identifier";


	/**
	 * Used until a keyed constructor or the setter replaces it, so lookups then read entries such
	 * as "unkownKey.description".
	 */
	private String exceptionKey = "unkownKey";


	private String [] stringsToInsertIntoDescriptionMessage;

	/**
	 * @return name of the property file
	 */
	public abstract String getPropertyFile();

	/**
	 * @return the description of the error.
	 * @param locale the prefered locale
	 */
	public String getDescription(Locale locale){
		return getResourceForError(KEY_DESCRIPTION,locale);
	}


	/**
	 * @return the default solution for this exception.
	 * @param locale the prefered locale
	 */
	public String getDefaultSolution(Locale locale){
		ResourceManager resourceManager = ResourceManager.getInstance(getResourceName(),locale);
		// Reads one fixed shared entry, "default.api.excepton.solution", whatever this exception's
		// key is, and passes no insertion strings. The spelling must match the properties entry.
		return resourceManager.getString(DEFAULT_API_EXCEPTON+"."+KEY_SOLUTION);
	}

	/**
	 * @return the solution for this exception.
	 * @param locale the prefered locale
	 */
	public String getSolution(Locale locale){
		return getResourceForError(KEY_SOLUTION,locale);
	}

	/**
	 * @return the reason for which this exception occurs
	 * @param locale the prefered locale
	 */
	public String getReason(Locale locale){
		return getResourceForError(KEY_REASON,locale);
	}

	/**
	 * @return an unique identifier for the exception.
	 * @param locale the prefered locale
	 */
	public String getExceptionIdentifier(Locale locale){
		return getResourceForError(KEY_IDENTIFIER,locale);
	}


	public AWNException(){
		super();
	}

	/**
	 * Builds a new AWNException
	 *
	 * @param message exception key
	 */
	public AWNException(String message) {
		// The argument is a resource key, not a message. The Throwable message stays null, so
		// getMessage() returns null for exceptions built this way.
		this.exceptionKey=message;
	}


	/**
	 * @param message the key of the error message.
	 * @param stringsToInserted message insertion for the exceptions
	 */
	public AWNException(String message, String[] stringsToInserted) {
		this.exceptionKey=message;
		this.stringsToInsertIntoDescriptionMessage = stringsToInserted;
	}

	/**
	 * Builds an AWN exception.
	 *
	 * @param message   the exception key
	 * @param arguments arguments
	 * @param cause     the original exception
	 */
	public AWNException(String message, String[] arguments,Throwable cause) {
		// Passing the cause makes getMessage() return the cause's toString() when the cause is not
		// null.
		super(cause);
		this.exceptionKey=message;
		this.stringsToInsertIntoDescriptionMessage = arguments;
	}

	/**
	 * Builds n AWNException
	 * @param message the exception key
	 * @param cause original exception which we are parsing
	 */
	public AWNException(String message,Throwable cause){
		super(cause);
		this.exceptionKey=message;
	}
	/**
	 * Retrieve for this exception a corresponding error.
	 * @param errorType type of the error we try to retrieve
	 * @param locale preferred locale
	 * @return a message associated for this error
	 */
	protected String getResourceForError(String errorType,Locale locale){
		ResourceManager resourceManager = ResourceManager.getInstance(getResourceName(),locale);
		// The full key is exceptionKey + "." + errorType, for example
		// "serverConnection.commError.reason". The same insertion strings fill the description,
		// solution, reason and identifier alike, not only the description.
		return resourceManager.getString(exceptionKey+"."+errorType,stringsToInsertIntoDescriptionMessage);
	}
	/**
	 * Retrieve for this exception a corresponding error, using the given arguments.
	 * @param errorType type of the error we try to retrieve
	 * @param locale preferred locale
	 * @param arguments strings to insert into the message
	 * @return a message associated for this error
	 */
	protected String getResourceForError(String errorType,Locale locale,String[] arguments){
		ResourceManager resourceManager = ResourceManager.getInstance(getResourceName(),locale);
		return resourceManager.getString(exceptionKey+"."+errorType,arguments);
	}

	/**
	 * Use the classPackage to retrieve the corresponding ressource
	 * @return the package of the corresponding classe.
	 */
	public String getPackage(){
		return this.getClass().getPackage().getName();
	}

	/**
	 * @return the exception key.
	 */
	public String getExceptionKey() {
		return exceptionKey;
	}

	/**
	 *
	 * @return the package name followed by the property file name
	 */
	public String getResourceName(){
		// For AWNProgressWindowException this gives
		// "com.briviza.awn.common.api.exception.progressError". The properties file must sit in the
		// subclass's own package.
		return this.getPackage()+"."+this.getPropertyFile();
	}

	/**
	 *
	 * @return the strings to be inserted into description.
	 *
	 */
	public String[] getStringsToInsertIntoDescriptionMessage() {
		return stringsToInsertIntoDescriptionMessage;
	}

	/**
	 *
	 * @param exceptionKey setter.
	 */
	public void setExceptionKey(String exceptionKey) {
		this.exceptionKey = exceptionKey;
	}


	/**
	 * @param stringsToInsertIntoDescriptionMessage to set.
	 */
	public void setStringsToInsertIntoDescriptionMessage(
			String[] stringsToInsertIntoDescriptionMessage) {
		this.stringsToInsertIntoDescriptionMessage = stringsToInsertIntoDescriptionMessage;
	}

}
