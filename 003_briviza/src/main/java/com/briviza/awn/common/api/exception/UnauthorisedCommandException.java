package com.briviza.awn.common.api.exception;

/**
 * Unauthorised command exception.
 *
 */
public class UnauthorisedCommandException extends AWNException {
	/**
	 * Resolved as "command.commandUnauthorised.description" and similar entries in
	 * "com.briviza.awn.common.api.exception.commandErrors".
	 */
	public static final String COMMAND_UNAUTHORISED = "command.commandUnauthorised";
	private static final String PROPERTIES_FILE_NAME = "commandErrors";
	private static final long serialVersionUID = -3525563946156495100L;

	/**
	 * Constructor
	 *
	 * @param message
	 */
	public UnauthorisedCommandException(final String message) {
		// The argument is a key, and getMessage() stays null.
		super(message);
	}

	/**
	 * Constructor It create an UnauthorisedCommandException
	 *
	 * @param message
	 *            String
	 * @param stringsToInserted
	 *            String[]
	 * @see AWNException
	 */
	public UnauthorisedCommandException(final String message, final String[] stringsToInserted) {
		super(message, stringsToInserted);
	}

	/**
	 * Constructor It create an UnauthorisedCommandException
	 *
	 * @param message
	 *            String
	 * @param stringsToInserted
	 *            String[]
	 * @param cause
	 *            Throwable
	 * @see AWNException
	 */
	public UnauthorisedCommandException(final String message, final String[] stringsToInserted,
					    final Throwable cause) {
		// The cause makes getMessage() return its toString(); the strings fill every looked-up
		// part.
		super(message, stringsToInserted, cause);
	}

	/**
	 * Constructor
	 *
	 * @param message
	 *            String
	 * @param cause
	 *            Throwable
	 * @see AWNException
	 */
	public UnauthorisedCommandException(final String message, final Throwable cause) {
		// getMessage() comes from the cause, not from the key.
		super(message, cause);
	}

	/**
	 * Getting the path for the selected properties file
	 *
	 * @return String @see AWNException
	 */
	@Override
	public String getPropertyFile() {
		return PROPERTIES_FILE_NAME;
	}
}
