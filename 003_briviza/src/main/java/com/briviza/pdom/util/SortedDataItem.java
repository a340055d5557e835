/*
 * Defines keyed records and a factory that decodes fixed-size records from bytes.
 */
package com.briviza.pdom.util;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface SortedDataItem {

	public String getKey();
	
	public interface Factory {
		public int size();

		public SortedDataItem deserialize(final ByteBuffer iRegion)
				throws IOException;
	}
}
