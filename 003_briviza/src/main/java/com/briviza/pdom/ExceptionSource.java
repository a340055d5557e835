package com.briviza.pdom;

import java.net.URI;

/**
 * The origin of a PDOM exception: its kind and the store it concerns.
 */
public interface ExceptionSource {

	/** Kinds of failure. */
	public enum CAUSE {
		/** the library was called wrongly */
		USAGE,
		/** the store could not be read or written */
		PERSISTENCY,
		/** the XML parser or JAXP layer failed */
		JAXP,
		/** a limit of the implementation was reached */
		LIMITATION
	}

	/**
	 * @return the kind of failure
	 */
	CAUSE getPdomCause();

	/**
	 * @return the uri of the store concerned, or null
	 */
	URI getPdomUri();
}
