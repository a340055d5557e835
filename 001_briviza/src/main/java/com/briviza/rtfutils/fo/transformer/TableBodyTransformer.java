/*
 * Configures the shared part-table behavior for a table body. It lists the four borders and
 * keep-together.within-page as attributes to write, and a set of font, color, alignment and
 * background properties to inherit.
 */
package com.briviza.rtfutils.fo.transformer;

public class TableBodyTransformer extends AbstractPartTable {
	/**
	 * 
	 * @param transformerParameters
	 *            The transformer parameter
	 */
	public TableBodyTransformer(TransformerParameters transformerParameters) {
		super(transformerParameters);
		// These names only fill the parent's writingAttributes and inheritingAttributes lists; how
		// those lists are applied is decided in AbstractPartTable.
		writingAttributes.add("border-left");
		writingAttributes.add("border-bottom");
		writingAttributes.add("border-right");
		writingAttributes.add("border-top");
		writingAttributes.add("keep-together.within-page");
		inheritingAttributes.add("font-size");
		inheritingAttributes.add("font-style");
		inheritingAttributes.add("font-weight");
		inheritingAttributes.add("font-family");
		inheritingAttributes.add("display-align");
		inheritingAttributes.add("color");
		inheritingAttributes.add("background-image");
		inheritingAttributes.add("background-repeat");
		inheritingAttributes.add("background-color");
	}

}
