/*
 * Stand-in for the JPedal PDF library (not served by Maven Central): font replacement set-up.
 * PDFBox, which does the decoding here, substitutes fonts missing from a PDF by itself.
 */
package org.jpedal.fonts;

public class FontMappings {

	private FontMappings() {
	}

	public static void setFontReplacements() {
		// nothing to set: PDFBox's FontMapper chooses the replacement fonts
	}
}
