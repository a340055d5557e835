/*
 * Builds from a JDOM document; the constructor takes it and keeps no state.
 */
package com.briviza.ops.publisher.composer.highlight;

import org.jdom.Document;

public class HighlightFilter {

	public HighlightFilter(Document docJDOM) {
	}

}
