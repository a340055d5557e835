/*
 * Abstracts turning an XML input source into a DOM Document with a DocumentBuilder that the caller
 * supplies.
 */
package com.briviza.ics.basicservices.data.publication.generator;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public interface IDocumentParserStrategy {

	public Document getDocument(DocumentBuilder builder, InputSource is) throws SAXException, IOException, ParserConfigurationException;
	
	/**
	 * Variant that also takes an ErrorHandler to receive parse warnings and errors.
	 */
	public Document getDocument(DocumentBuilder builder, InputSource is, ErrorHandler errorHandler) throws SAXException, IOException, ParserConfigurationException;
	
}
