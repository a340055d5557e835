/*
 * Emits fo:static-content through the default transformer, with a child required. Pending residual
 * attributes are cleared on entry so they do not carry into header or footer content.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;

public class StaticContentTransformer extends DefaultTransformer {
	public StaticContentTransformer(TransformerParameters tp) {
		super(tp);
		needChild = true;
		super.setElementInfo("", "fo:static-content", "fo:static-content");
	}

	@Override
	public void startTransform(Attributes attributes) throws IOException {
		super.startTransform(attributes);
		// This runs after the element is opened, so residual spacing from earlier content is
		// dropped rather than applied inside the static area.
		transformerParameters.getResidualAttributes().clear();
	}
}
