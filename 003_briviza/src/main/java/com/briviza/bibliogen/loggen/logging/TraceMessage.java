package com.briviza.bibliogen.loggen.logging;

/**
 * Defines a trace message (message of type 0).
 */
public class TraceMessage extends Message {
	/** serialVersionUID for Serializable */
	private static final long serialVersionUID = 1L;

	// --------------------------------------------------------
	// Constructeurs
	// --------------------------------------------------------
	/**
	 * Create a new TraceMessage according to a specified id.
	 * 
	 * @param id the id
	 */
	public TraceMessage(int id) {
		// Null data makes toString omit the argument section.
		this(id, null);
	}

	/**
	 * Create a new TraceMessage according to a specified id and data array.
	 * 
	 * @param id the id
	 * @param data the data array
	 */
	public TraceMessage(int id, Object[] data) {
		// Type 0 marks a trace, and Message.toString prints TRACE for it instead of LOG.
		super(0, id, data);
	}

	/**
	 * Returns a formatted string message. Not yet implemented.
	 * 
	 * @see com.briviza.bibliogen.loggen.logging.Message#getFormattedMessage(int,
	 *      Object[])
	 */
	public String getFormattedMessage(int id, Object[] data) {
		return "NOT YET IMPLEMENTED";
	}

	/**
	 * Returns a formatted string message with classname and methodname. Not
	 * yet implemented: always returns null.
	 * 
	 * @see com.briviza.bibliogen.loggen.logging.Message#getFormattedMessage(int,
	 *      Object[], String, String)
	 */
	public String getFormattedMessage(int id, Object[] data, String className, String methodName) {

		// Callers must handle null here, unlike the two-argument overload, which returns a fixed
		// placeholder.
		return null;
	}
}
