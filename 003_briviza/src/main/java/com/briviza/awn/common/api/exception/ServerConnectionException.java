package com.briviza.awn.common.api.exception;

/** 
 * Exception to be thrown if the server cannot be contacted.
 *
 */
public class ServerConnectionException extends AWNException {
    
	private static final long serialVersionUID = -7586538139551661038L;
	
	/**
	 * key for serverConnection.commError.
	 */
	public static final String SERVER_COMMUNICATION_ERROR_ID = "serverConnection.commError";
	
	/**
     * key for serverConnection.localAddressSeekFail.
     */
	public static final String LOCAL_ADDRESS_SEEK_FAILURE_ID = "serverConnection.localAddressSeekFail";
	
	/**
	 * key for serverConnection.invalidServerResponse.
	 */
	public static final String PROTOCOL_ERROR_ID = "serverConnection.invalidServerResponse";

	/**
	 * key for serverConnection.internalServerError.
	 */
    public static final String INTERNAL_SERVER_ERROR_ID = "serverConnection.internalServerError";

    /**
     * This is a separate key from INTERNAL_SERVER_ERROR_ID; choosing one or the other decides
     * which properties entries are read.
     */
    public static final String INTERNAL_SERVER_ERROR_ID_WITH_PARAM = "serverConnection.internalServerErrorWithParam";

	/**
	 * Properties file name
	 */
	private static final String PROPERTIES_FILE_NAME = "serverErrors";
	
	/** 
	 * @param message the key of the error message.
	 */
	public ServerConnectionException(final String message) {
		// Built without a cause, so getMessage() returns null.
		super(message);
	}
	
	    /**
    * Constructor It create an ServerConnectionException
    *
    * @param message String
    * @param stringsToInserted String[]
    * @see AWNException
    */
    public ServerConnectionException(final String message, final String[] stringsToInserted) {
        super(message,stringsToInserted);
    }


	/**
	 * Builds a new ServerConnectionException.
	 * @param message the exception key
	 * @param cause original exception which we are parsing
	 */
	public ServerConnectionException(final String message,final Throwable cause){
		// getMessage() returns the cause's toString(), which is the text ServerFatalExceptions
		// collects.
		super(message,cause);
	}

    /**
    * Builds a new ServerConnectionException.
    * @param message the exception key
    * @param arguments message insertion for the exceptions
    * @param cause original exception which we are parsing
    */
    public ServerConnectionException(final String message, final String[] arguments, final Throwable cause){
        // The arguments fill every looked-up part, and the cause supplies getMessage().
        super(message, arguments, cause);
    }

	/**
	 * @see com.briviza.awn.common.api.exception.AWNException#getPropertyFile()
	 */
	@Override
	public String getPropertyFile() {
		// Subclasses such as ErrorMessagesException override this, so the same key can resolve in
		// a different file.
		return PROPERTIES_FILE_NAME;
	}
}
