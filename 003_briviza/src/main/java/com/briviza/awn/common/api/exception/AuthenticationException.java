package com.briviza.awn.common.api.exception;

/**
 * Exception linked to a failure authentication process.
 */
public class AuthenticationException extends AWNException {

	/**
	 * key for authentication failed exception.
	 */
	public static final String AUTHENTICATION_FAILED_ID="authentifier.authenticationFailed";
	
	/**
	 * key for authentication failure exception.
	 */
	public static final String AUTHENTICATION_ERROR_ID="authentifier.authenticationError";
	
	/** key for authorization failure exception.
	 */
	public static final String AUTHORIZATION_ERROR_ID="authentifier.authorizationError";
	
	
	/**
	 * Key for authorisation error of too many sessions.
	 */
	public static final String AUTHORIZATION_MAXSESSIONNUMBER_ERROR_ID="authentifier.authorizationMaxSessionNumberError";
	
	/** key for client already logged in from different host.
	 * 
	 * <p>Exception displayed when the user is logged in from a different host.</p>
	 */
	public static final String ALREADY_LOGGED_IN_FROM_DIFFERENT_HOST="authentifier.alreadyLoggedInFromDifferentHost";
	
	/**
	 * Key for client already logged in from same host.
     * 
     * <p> Key used to display the message when the exception is triggered.</p>
	 */
   @Deprecated
	public static final String ALREADY_LOGGED_IN_FROM_SAME_HOST="authentifier.alreadyLoggedInFromSameHost";
	
	/**
	 * Key for invalid password exception.
	 */
	public static final String INVALID_PASSWORD="authentifier.invalidPassword";
    /**
    * Key Action canceled.
    */
    public static final String ACTION_CANCELLED = "authentifier.cancelled";
    /**
     * Key for unauthorised publication exception.
     */
    public static final String UNAUTHORIZED_PUBLICATION= "authentifier.unauthorizedPublication";
	private static final long serialVersionUID = -6365986977925214686L;
	
	/**
	 * Resolves to "com.briviza.awn.common.api.exception.authentifierErrors"; the key constants
	 * above are prefixes such as "authentifier.invalidPassword.reason".
	 */
	private static final String PROPERTIES_FILE_NAME="authentifierErrors";
	
    /** 
     * Builds a new AuthenticationException.
     * @param message the key of the error message.
     */
    public AuthenticationException(final String message) {
        // There is no cause constructor, so getMessage() is always null for this type.
        super(message);
    }
    
    /** 
     * @param message the key of the error message.
     * @param stringsToInserted message insertion for the exceptions
     */
    public AuthenticationException(final String message, final String[] stringsToInserted) {
        // The insertion strings fill every looked-up part: description, solution, reason and
        // identifier.
        super(message,stringsToInserted);
    }

	/**
	 * @see com.briviza.awn.common.api.exception.AWNException#getPropertyFile()
	 */
	@Override
	public String getPropertyFile() {
		return PROPERTIES_FILE_NAME;
	}
	
}
