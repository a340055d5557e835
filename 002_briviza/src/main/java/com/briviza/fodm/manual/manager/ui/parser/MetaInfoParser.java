/*
 * One parse call fills the four fields that the getters return, and a getter called before parse
 * returns null. Fields are not cleared between calls, so a reused instance keeps any value an
 * earlier file set.
 */
package com.briviza.fodm.manual.manager.ui.parser;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the metainfo.xml of a publication: the issue-number attribute of its publication element
 * and the variables of its identifier (cus, model, rev-date in yyyyMMdd'T'HHmmss form). A value
 * the file does not hold stays null.
 */
public class MetaInfoParser {

	private String issueNumber;
	private String revDate;
	private String publicationModel;
	private String cus;

	public void parse(String file) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A DOCTYPE naming an external DTD is not fetched, so the file parses even where that DTD
		// is absent.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = factory.newDocumentBuilder().parse(new File(file));

		NodeList publications = doc.getElementsByTagName("publication");
		// Only the first publication element is read; any others are ignored.
		if (publications.getLength() > 0) {
			issueNumber = attribute((Element) publications.item(0), "issue-number");
		}
		NodeList variables = doc.getElementsByTagName("variable");
		for (int i = 0; i < variables.getLength(); i++) {
			Element variable = (Element) variables.item(i);
			// A value attribute wins over the body: name="cus" value="X" with body Y gives X, and
			// with no value attribute the body is trimmed.
			String value = variable.hasAttribute("value") ? variable.getAttribute("value") : variable.getTextContent().trim();
			// A repeated name overwrites, so the last such variable wins; a variable with no name
			// attribute yields an empty string and falls to default.
			switch (variable.getAttribute("name")) {
			case "cus":
				cus = value;
				break;
			case "model":
				publicationModel = value;
				break;
			case "rev-date":
				revDate = value;
				break;
			default:
				break;
			}
		}
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public String getIssueNumber() {
		return issueNumber;
	}

	public String getRevDate() {
		return revDate;
	}

	public String getPublicationModel() {
		return publicationModel;
	}

	public String getCus() {
		return cus;
	}
}
