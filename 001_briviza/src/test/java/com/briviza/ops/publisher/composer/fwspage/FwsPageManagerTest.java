/*
 * Tests how FwsPageManager.compute numbers the long comments of each fwspage. A repeated text
 * shares one id, and only its first copy keeps the text. A short comment gets no id. Pages under
 * different parents are handled one after another.
 */
package com.briviza.ops.publisher.composer.fwspage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

class FwsPageManagerTest {

	@Test
	void repeatedLongCommentsLinkToOneExportedComment() throws Exception {
		String text = "A comment long enough to be exported on the page";
		Document doc = new SAXBuilder().build(new StringReader("<doc><fwspage>"
				+ "<allphase-limit><comment>" + text + "</comment></allphase-limit>"
				+ "<flightphase-limit><comment>" + text + "</comment></flightphase-limit>"
				+ "<moreinfo><comment>short</comment></moreinfo></fwspage></doc>"));
		// "P" is the prefix of the generated ids, which here gives P.C1.
		FwsPageManager.compute(doc, "P");

		Element page = doc.getRootElement().getChild("fwspage");
		Element first = page.getChild("allphase-limit").getChild("comment");
		Element second = page.getChild("flightphase-limit").getChild("comment");
		assertEquals("P.C1", first.getAttributeValue("id"));
		assertEquals(text, first.getText());
		assertEquals("P.C1", second.getAttributeValue("id"));
		// The second copy is emptied and keeps only the id that points to the first copy.
		assertEquals("", second.getText());
		// The text "short" is too short to be exported, so it carries no id.
		assertNull(page.getChild("moreinfo").getChild("comment").getAttributeValue("id"));
	}

	@Test
	void pagesUnderDifferentParentsAreHandledOneByOne() throws Exception {
		String text = "A comment long enough to be exported on the page";
		String page = "<fwspage><allphase-limit><comment>" + text + "</comment></allphase-limit></fwspage>";
		Document doc = new SAXBuilder().build(new StringReader("<doc><du>" + page + "</du><du>" + page + "</du></doc>"));
		FwsPageManager.compute(doc, "P");

		int n = 0;
		for (Object du : doc.getRootElement().getChildren("du")) {
			Element comment = ((Element) du).getChild("fwspage").getChild("allphase-limit").getChild("comment");
			// The same text on two pages gives P.C1 and then P.C2: sharing stays within a page,
			// while the counter carries on across pages.
			assertEquals("P.C" + ++n, comment.getAttributeValue("id"));
			assertEquals(text, comment.getText());
		}
	}
}
