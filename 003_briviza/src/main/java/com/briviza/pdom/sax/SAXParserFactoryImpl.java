package com.briviza.pdom.sax;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * SAX parser factory: main entry point for obtaining a configured
 * {@link SAXParser} for XML documents parsing. <br>
 * 
 * @see javax.xml.parsers.SAXParserFactory
 * 
 */
public class SAXParserFactoryImpl extends SAXParserFactory {

	// *********************************************************************************************************************

	// --- Class attributes --- //

	/** Private unique instance of the SAXParserFactoryImpl. */
	private static SAXParserFactoryImpl mFactoryImpl;

	// --- Constants --- //

	/** SAX feature URL for validation. */
	public static final String VALIDATION_FEATURE_URL = "http://xml.org/sax/features/validation";

	/** SAX feature URL for namespace prefixes. */
	public static final String NAMESPACE_PREFIXES_FEATURE_URL =
			"http://xml.org/sax/features/namespace-prefixes";

	/** SAX feature URL for namespaces. */
	public static final String NAMESPACES_FEATURE_URL = "http://xml.org/sax/features/namespaces";

	/** SAX feature URL for lexical handler parameter entities. */
	public static final String LEXICAL_HANDLER_ENTITIES_FEATURE_URL =
			"http://xml.org/sax/features/lexical-handler/parameter-entities";

	/** SAX property URL for the declaration handler. */
	public static final String DECLARATION_HANDLER_PROPERTY_URL = "http://xml.org/sax/properties/declaration-handler";

	/** SAX property URL for the lexical handler. */
	public static final String LEXICAL_HANDLER_PROPERTY_URL = "http://xml.org/sax/properties/lexical-handler";

	/** Tells the XML parser to use namespace prefixes or not. */
	public static final boolean USE_NAMESPACE_PREFIXES = true;
	
	/** Class name of the XML input source. */
	public static final String XML_INPUT_SOURCE_CLASSNAME = "com.briviza.pdom.sax.XMLInputSource";
	
	// *********************************************************************************************************************

	/** Private constructor of the SAXParserFactoryImpl. */
	private SAXParserFactoryImpl() {
	}

	// ----------- Method to get access to the factory instance --------------//

	// *********************************************************************************************************************
	/**
	 * Gets an instance of the SAXParserFactory. When the first call of <code> getInstance() </code> has been done,
	 * the unique instance of {@link SAXParserFactoryImpl} is created, namespace aware and not validating. Future
	 * calls will return this unique instance.
	 * 
	 * @return {@link SAXParserFactory}
	 */
	public static synchronized SAXParserFactory getInstance() {
		// Namespace awareness and validation are set only on the first call. Because the instance
		// is shared, later changes by any caller affect every later parser.
		if(null == mFactoryImpl) {
			mFactoryImpl = new SAXParserFactoryImpl();
	        mFactoryImpl.setNamespaceAware(true);
	        mFactoryImpl.setValidating(false);
		}
		
		return mFactoryImpl;
	}

	// ---------------------------------------------------------------------------------------------------------

	// *********************************************************************************************************************
	/**
	 * Always throw an {@link UnsupportedOperationException}.
	 * 
	 * @param aName the name of the feature whose value is queried.
	 * @return boolean The state of the feature, true or false.
	 * 
	 * @throws UnsupportedOperationException to each call of this method.
	 */
	@Override
	public boolean getFeature(String aName) throws UnsupportedOperationException {
		// Features are not supported on this factory. setFeature throws likewise.
		throw new UnsupportedOperationException("Not implemented.");
	}

	// *********************************************************************************************************************
	/**
	 * Gets the {@link SAXParser} instance from this factory
	 * 
	 * @return SAXParser
	 * @throws ParserConfigurationException
	 *             throws if there is an error or if
	 *             the instantiation of parser fails
	 */
	@Override
	public SAXParser newSAXParser() throws FactoryConfigurationError, SAXException, ParserConfigurationException {

		/*
		 * Delegates to the JAXP default factory, configured with this factory's settings.
		 */
		SAXParserFactory delegate = SAXParserFactory.newInstance();
		// Refuses to delegate to this class itself. The JAXP default must resolve to another
		// implementation.
		if (delegate instanceof SAXParserFactoryImpl) {
			throw new FactoryConfigurationError("JAXP must be configured so that SAXParserFactory.newInstance() returns a non-PDOM "
					+ " class that implements the " + SAXParserFactory.class.getName() +" interface. ");		
		} else {
			// Copies this factory's settings to the delegate before it creates the parser.
			delegate.setNamespaceAware(isNamespaceAware());
			delegate.setValidating(isValidating());
			final SAXParser parser = delegate.newSAXParser();
			// Features are applied to the created reader. If that reader does not know one of
			// them, the SAX exception propagates and no parser is returned.
			setupReader(parser.getXMLReader());
			return parser;
		}
	}

	// *********************************************************************************************************************
	/**
	 * Always throw an {@link SAXNotSupportedException}.
	 */
	@Override
	public void setFeature(String name, boolean value) throws SAXNotSupportedException {
		throw new SAXNotSupportedException("Not implemented.");
	}

	// ***************************************************************************************************************

	public void setupReader(XMLReader reader) throws SAXNotSupportedException, SAXNotRecognizedException {
		reader.setFeature(NAMESPACES_FEATURE_URL, isNamespaceAware());
		// Namespace prefixes are always on, so qualified names and xmlns attributes are reported
		// in Attributes.
		reader.setFeature(NAMESPACE_PREFIXES_FEATURE_URL, true);
		reader.setFeature(VALIDATION_FEATURE_URL, isValidating());
	}
	
	// ---------------------------------------------------------------------------------------------------------

}
