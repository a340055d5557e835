package com.briviza.awn.common.api.exception;

/**
 * Class for server Error messages Internationalisation
 */
public class ErrorMessagesException extends ServerConnectionException{

	private static final long serialVersionUID = 3885335832012192732L;

	/**
	 * Reference to the properties file
	 */
	private static final String PROPERTIES_FILE_NAME = "errorMessages";
	
	/**
	 * Constructor
	 * @param message the key message
     * @see AWNException 
	 */
	public ErrorMessagesException(final String message) {
		// The key resolves in "errorMessages", not in the parent's "serverErrors".
		super(message);
	}
	
	/**
    * Constructor It create an ErrorMessagesException
    *
    * @param message the key message
    * @param stringsToInserted message insertion for the exceptions
    * @see AWNException
    */
    public ErrorMessagesException(final String message, final String[] stringsToInserted) {
        super(message,stringsToInserted);
    }

    /**
     * Getting the path for the selected properties file
     * 
     * @return String @see AWNException
     */
    @Override
    public String getPropertyFile() {
        // Overrides the parent's "serverErrors". The exception can still be caught as a
        // ServerConnectionException, but its keys are read from
        // "com.briviza.awn.common.api.exception.errorMessages".
        return PROPERTIES_FILE_NAME;
    } 
}
