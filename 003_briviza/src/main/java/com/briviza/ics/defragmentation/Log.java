/*
 * Holds this package's name, a fixed property-file name and an enum of defragmentation event
 * constants; the private constructor blocks instantiation.
 */
package com.briviza.ics.defragmentation;

public final class Log {
	private static final String PACKAGE       = Log.class.getPackage().getName();
	private static final String PROPERTY_FILE = "defragmentation";
	public enum Info {
		PDOM_FRAGMENTATION_RATE,
		BLOB_FRAGMENTATION_RATE,
		STARTING_PDOM_DEFRAG,
		PDOM_DEFRAG_END,
		BLOB_DEFRAG_START,
		BLOB_DEFRAG_END,
		PDOM_CANCEL_UNSUPPORTED, CANCELLED
	}

	private Log() {}
}
