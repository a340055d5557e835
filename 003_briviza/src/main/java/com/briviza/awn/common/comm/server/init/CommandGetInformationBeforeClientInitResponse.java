package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The response of the {@link CommandGetInformationBeforeClientInit}.
 * 
 */
public class CommandGetInformationBeforeClientInitResponse extends AWNServerResponse {

	private static final long serialVersionUID = 3542161766699618837L;

	/** Are the version of the Jre supported ? */
	private final boolean jreSupported;

	/** List of supported Jre. */
	private final String jreSupportedList;

	/**
	 * Create a new {@link CommandGetInformationBeforeClientInitResponse} instance.
	 * 
	 * @param jreSupported
	 *            is the Jre supported ?
	 * @param jreSupportedList
	 *            the list of Jre supported.
	 */
	public CommandGetInformationBeforeClientInitResponse(boolean jreSupported, String jreSupportedList) {
		// The flag and the list are set independently. Nothing here checks that jreSupported
		// agrees with jreSupportedList.
		this.jreSupported = jreSupported;
		this.jreSupportedList = jreSupportedList;
	}

	/**
	 * Returns the list of supported Jre.
	 * 
	 * @return the jre supported list.
	 */
	public String getJreSupportedList() {
		// This is a single String rather than a collection. How entries are separated depends on
		// whoever builds the response.
		return jreSupportedList;
	}

	/**
	 * Are the version of the Jre supported ?
	 * 
	 * @return true if it is supported, otherwise false.
	 */
	public boolean isJreSupported() {
		return jreSupported;
	}
}
