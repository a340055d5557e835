/*
 * Parses XML input directly with the given DocumentBuilder, optionally installing an error handler
 * first.
 */
package com.briviza.ics.basicservices.data.publication.generator.xml;

import com.briviza.ics.basicservices.data.publication.generator.IDocumentParserStrategy;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Xml document parser strategy.
 */
public class XMLDocumentParserStrategy implements IDocumentParserStrategy {

    @Override
    public Document getDocument(DocumentBuilder documentBuilder, InputSource input) throws SAXException, IOException {
        return this.getDocument(documentBuilder, input, null);
    }

    @Override
    public Document getDocument(DocumentBuilder documentBuilder, InputSource input, ErrorHandler errorHandler) throws SAXException, IOException {
        // A non-null handler stays installed on the builder for later parses. A null argument
        // leaves the builder's current handler in place.
        if (null != errorHandler) {
            documentBuilder.setErrorHandler(errorHandler);
        }
        
        // The builder itself parses the input, with no extra SAX stage.
        return documentBuilder.parse(input);
    }

}
