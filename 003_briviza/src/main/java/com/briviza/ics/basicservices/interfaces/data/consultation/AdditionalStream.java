/*
 * Holds a pair of input streams, one for the start and one for the end, set once at construction
 * and returned as given by the getters.
 */
package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.io.InputStream;

public class AdditionalStream {
	private final InputStream streamAtStart;
	private final InputStream streamAtEnd;
	
	
	
	
	/**
	 * Neither argument is checked, so either stream may be null.
	 */
	public AdditionalStream(InputStream start, InputStream end) {
		super();
		streamAtStart=start;
		streamAtEnd=end;
	}
	/**
	 * @return the streamAtEnd
	 */
	public InputStream getStreamAtEnd() {
		return streamAtEnd;
	}
	/**
	 * @return the streamAtStart
	 */
	public InputStream getStreamAtStart() {
		return streamAtStart;
	}
	
	

}
