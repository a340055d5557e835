package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * Possible result form publication form execution.
 */
public enum FormResultFormat {
	/**
	 * Result in @FormResult (kind of table)
	 */
	FORM_RESULT,

	/**
	 * Result more dense compress
	 */
	STREAM_RESULT
}
