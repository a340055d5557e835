/*
 * Checks that highlighting unescapes a doubly escaped entity by one level, while escaping for
 * highlight leaves that input unchanged apart from surrounding whitespace.
 */
package com.briviza.fodm.services.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class XmlUtilsTest {

	@Test
	void anEscapedAmpersandIsUnescapedOnce() throws Exception {
		assertEquals("<parahl>a &lt; b</parahl>", XmlUtils.highlightText("<parahl>a &amp;lt; b</parahl>"));
		assertEquals("<parahl>a &amp;lt; b</parahl>", XmlUtils.escapeXmlCharInHighlight("<parahl>a &amp;lt; b</parahl>").trim());
	}
}
