/*
 * Parses SGML input into a DOM. The DocumentBuilder is used only to create an empty document,
 * while an SGML SAX parser produces the events that a DOMBuilder turns into nodes. Both overloads
 * end in the three-argument one.
 */
package com.briviza.ics.basicservices.data.publication.generator.sgml;

import com.briviza.ics.basicservices.data.publication.generator.IDocumentParserStrategy;
import com.briviza.pdom.sax.SASSAXParser;
import com.briviza.pdom.sax.SASSAXParserFactoryImpl;
import com.sun.org.apache.xml.internal.utils.DOMBuilder;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Document parser strategy for SGML input: the SGML SAX parser feeds a DOM builder.
 */
public class SGMLDocumentParserStrategy implements IDocumentParserStrategy {

    @Override
    public Document getDocument(DocumentBuilder documentBuilder, InputSource input) throws SAXException, IOException, ParserConfigurationException {
        // A null handler leaves the SAX reader with its default error handling.
        return this.getDocument(documentBuilder, input, null);
    }

    @Override
    public Document getDocument(DocumentBuilder documentBuilder, InputSource input, ErrorHandler errorHandler) throws SAXException, IOException, ParserConfigurationException {
        // This empty document is the one returned. It is filled in place by the content handler
        // during parsing.
        Document document = documentBuilder.newDocument();

        // fills the empty document from the SAX events
        DOMBuilder contentHandler = new DOMBuilder(document); 
        
        // The cast relies on the factory's parser being both an XMLReader and a SASSAXParser. A
        // different parser type would raise ClassCastException.
        XMLReader xmlReader = (XMLReader) SASSAXParserFactoryImpl.newInstance().newSAXParser();
        ((SASSAXParser)xmlReader).setLogger(LogFactory.getLog(getClass().getName()));
        
        xmlReader.setContentHandler(contentHandler);
        if (null != errorHandler) {
            xmlReader.setErrorHandler(errorHandler);
        }
        
        // The parse is complete when this returns, and any SAXException or IOException propagates
        // to the caller.
        xmlReader.parse(input);
        
        return document;
    }

}
