package com.briviza.awn.common.api.exception;

/**
 * Exceptions thrown when dealing with the AWN Progress window
 */
public class AWNProgressWindowException extends AWNException{




	private static final long serialVersionUID = -8038957166738959890L;
	/**
	 * Messages resolve in "com.briviza.awn.common.api.exception.progressError".
	 */
	private static final String PROPERTIES_FILE ="progressError";
	/**
	 * Lookups add a suffix to these keys, for example "windowCreator.missingConf.description".
	 */
	public static final String MISSING_CONF_ID ="windowCreator.missingConf";
	public static final String WINDOW_INIT_ERROR_ID="windowCreator.initFailed";

	/**
	 * @param message
	 */
	public AWNProgressWindowException(final String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param stringsToInserted
	 */
	public AWNProgressWindowException(final String message, final String[] stringsToInserted) {
		super(message,stringsToInserted);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public AWNProgressWindowException(final String message, final Throwable cause) {
		super(message,cause);
	}



	/**
	 * @see com.briviza.awn.common.api.exception.AWNException#getPropertyFile()
	 */
	@Override
	public String getPropertyFile() {
		return PROPERTIES_FILE;
	}



}
