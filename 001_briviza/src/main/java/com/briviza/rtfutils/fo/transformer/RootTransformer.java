/*
 * Writes the fo:root start and end tags around the whole output. The start tag declares the fo
 * namespace and two others, and all attributes of the source element are ignored.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;

public class RootTransformer extends AbstractTransformer {
	/**
	 * Root namespaces.
	 */
	private static final String ROOT_NS = " xmlns:fpc=\"http://publisher.example/fpc\" xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" xmlns:opsc=\"http://www.publisher.example/opscomposer\"";

	/**
	 * Constructor.
	 * 
	 * @param transformerParameters The transformer parameter
	 */
	public RootTransformer(TransformerParameters transformerParameters) {
		super(transformerParameters);
	}

	@Override
	public void startTransform(Attributes attributes) throws IOException {
		super.write("<");
		super.write("fo:root");
		// The constant begins with a space, so it can follow the element name directly.
		super.write(ROOT_NS);
		super.write(">");
	}

	@Override
	public void endTransform() throws IOException {
		super.write("</");
		super.write("fo:root");
		super.write(">");
	}

	/**
	 * Text directly under the root is discarded.
	 */
	@Override
	public void textTransform(String text) throws IOException {
		// Do nothing
	}
}
