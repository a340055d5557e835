package com.briviza.ops.hashpack.config.dao.v1_0;

import com.briviza.ops.hashpack.config.dao.IConfigReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Loading of hashpack properties.
 *
 */
public class ConfigReaderImpl implements IConfigReader {

	/**
	 * Construct the reader.
	 * 
	 */
	public ConfigReaderImpl() {
	    super();
    }

	/* ***************************************************** */
	/* ********** PRIVATE & PROTECTED SCOPE METHODS ****** */
	/* ***************************************************** */

	/**
	 * XML parser to extract data.
	 * 
	 */
	private DocumentBuilder documentBuilder;
	
	/**
	 * Get XML parser to extract data.
	 * 
	 */
	private DocumentBuilder getDocumentBuilder() {
		// The builder is created once and reused for every read. DocumentBuilder is not
		// thread-safe, so one reader must not parse on several threads at once.
		if (documentBuilder == null) {
			try {
				// Setup factory
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				documentBuilderFactory.setIgnoringComments(true);
				documentBuilderFactory.setIgnoringElementContentWhitespace(true);
				// Do not resolve external entities or DTDs
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				
				// Construct builder
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				// A parser that rejects one of these feature settings fails here with an unchecked
				// exception on first use.
				throw new RuntimeException(e);
			} 
		}
		
		return documentBuilder;
	}

	/* ***************************************************** */
	/* ************************ PUBLIC SCOPE METHODS ********** */
	/* ***************************************************** */
	/**
	 * Read config from the given stream and extract properties.
	 * 
	 */
	@Override
	public Properties read(InputStream in) throws IOException {
		Properties properties = new Properties();
		
		// Parse document
		DocumentBuilder db = getDocumentBuilder();
		Document doc = null;
		try {
			doc = db.parse(in);
		} catch (SAXException e) {
			// Parse errors are rethrown as the declared IOException, with the SAX exception kept
			// as the cause.
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
		
		// Collect entries from XML and store them in the properties
		NodeList nodeList = doc.getElementsByTagName(TAG_ARGUMENT);
		// The loop walks backwards, so when several entries share a key, the first one in document
		// order is kept.
		for (int i=nodeList.getLength()-1; i>=0; i--) {
			Element elem = (Element) nodeList.item(i);
			// An entry with no content stores an empty String array instead of a string. Users of
			// these properties must not assume every value is a String.
			if (elem.getFirstChild() != null) {
				properties.put(elem.getAttribute(ATTRIBUT_ARGUMENT_VALUE), elem.getFirstChild().getNodeValue());
			} else {
				properties.put(elem.getAttribute(ATTRIBUT_ARGUMENT_VALUE), new String[0]);
			}
		}

		return properties;
	}
	
	/**
	 * Return the version of the DAO.
	 * 
	 */
	@Override
	public float getVersion() {
		return 1.0f;
	}

	/* ***************************************************** */
	/* *********************** PRIVATE SCOPE FIELDS ********* */
	/* ***************************************************** */

	/** Name in the XML file of argument tags */
	private static final String TAG_ARGUMENT = "entry";

	/** Name in the XML file of arguments value attribut */
	private static final String ATTRIBUT_ARGUMENT_VALUE = "key";
}
