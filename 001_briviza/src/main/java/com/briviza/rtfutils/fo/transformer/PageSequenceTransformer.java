/*
 * Opens and closes fo:page-sequence and passes four attributes through from the source element.
 * Only hyphenate is inherited from the parent set, and only when that set is non-empty. The copied
 * attributes are pushed so that descendants peek them as their parent. endTransform pops them
 * before writing the closing tag.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class PageSequenceTransformer extends AbstractTransformer {
	/**
	 * Constructor.
	 * 
	 * @param transformerParameters The transformer parameter
	 */
	public PageSequenceTransformer(TransformerParameters transformerParameters) {
		super(transformerParameters);
	}

	@Override
	public void textTransform(String text) throws IOException {
		// Do nothing
	}

	@Override public void startTransform(Attributes attributes) throws IOException {
		AttributesImpl pageSequenceAttr = new AttributesImpl(attributes);
		AttributesImpl parentAttr = transformerParameters.getAttributesStack().peek();
		// A parent with no attributes leaves hyphenate to whatever the page sequence itself
		// declares.
		if (parentAttr.getLength()>0) {
			simpleInherit("hyphenate", parentAttr, pageSequenceAttr);
		}
		super.write("<");
		super.write("fo:page-sequence");
		// Only these four attributes are written on the element; any others stay in the pushed set
		// for descendants.
		super.writeAttribute("force-page-count", pageSequenceAttr);
		super.writeAttribute("initial-page-number", pageSequenceAttr);
		super.writeAttribute("language", pageSequenceAttr);
		super.writeAttribute("master-reference", pageSequenceAttr);
		super.write(">");
		// saved for descendants to access
		transformerParameters.getAttributesStack().push(pageSequenceAttr);
	}

	@Override
	public void endTransform() throws IOException {
		// This matches the push in startTransform.
		transformerParameters.getAttributesStack().pop();
		super.write("</");
		super.write("fo:page-sequence");
		super.write(">");
	}
}
