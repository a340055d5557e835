package com.briviza.ang.factory;

import com.briviza.ang.util.pool.PoolInstanceBuilder;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Generate XMLReader instances used in pools 
 *
 */
public class PoolXmlReaderBuilder implements PoolInstanceBuilder<XMLReader> {

	/**
	 * Get new instance
	 * 
	 * @return an XMLReader instance
	 * @throws SAXException
	 */
	@Override
	public XMLReader getInstance() throws SAXException {
		// Each call builds a new reader from the platform's default SAX driver, so pooled readers
		// share no parser state. If no driver can be loaded, this fails with SAXException.
		return XMLReaderFactory.createXMLReader();
	}

}
