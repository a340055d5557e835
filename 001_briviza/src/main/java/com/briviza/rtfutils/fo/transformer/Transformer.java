/*
 * Contract each element handler follows: start, text and end callbacks, raw and attribute output,
 * and tracking of whether the element has inline children.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;

public interface Transformer {
	void startTransform(Attributes attributes) throws IOException;

	void endTransform() throws IOException;

	void textTransform(String trimed) throws IOException;

	void write(String s) throws IOException;

	void writeAttribute(String name, String value) throws IOException;

	boolean mustHaveInlineChild();

	boolean hasInlineChild();

	void setHasInlineChild();

}
