package com.briviza.bibliogen.loggen.logging;

/**
 * A LogGEN log message (type LOG): an event code and its arguments, formatted with the pattern
 * of the events table.
 */
public class LogMessage extends Message {
	/** serialVersionUID for Serializable */
	private static final long serialVersionUID = 1L;

	public LogMessage(int id) {
		this(id, null);
	}

	public LogMessage(int id, Object[] data) {
		super(DEFAULT_TYPE, id, data);
	}

	public LogMessage(int id, Object[] data, String className, String methodName) {
		super(DEFAULT_TYPE, id, data, className, methodName);
	}

	public String getFormattedMessage(int id, Object[] data) {
		return formatMessage(id, data == null ? new Object[0] : data);
	}

	/**
	 * Same as {@link #getFormattedMessage(int, Object[])}, prefixed with "className.methodName: "
	 * when a class name is given.
	 */
	public String getFormattedMessage(int id, Object[] data, String className, String methodName) {
		String message = getFormattedMessage(id, data);
		if (className == null) {
			return message;
		}
		return className + "." + methodName + ": " + message;
	}
}
