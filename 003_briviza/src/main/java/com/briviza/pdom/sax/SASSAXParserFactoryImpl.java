package com.briviza.pdom.sax;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotSupportedException;

/**
 * SAX parser factory to instantiate a {@link SASSAXParser} parser for XML documents parsing. <br>
 * 
 * @see javax.xml.parsers.SAXParserFactory
 * 
 */
public final class SASSAXParserFactoryImpl extends SAXParserFactory {

	// *********************************************************************************************************************

	// --- Class attributes --- //

	/** Private unique instance of the SASSAXParserFactoryImpl. */
	private static SASSAXParserFactoryImpl mFactoryImpl;
	
	/** Class name of the SGML input source. */
	public static final String SGML_INPUT_SOURCE_CLASSNAME = "com.briviza.pdom.sax.SGMLInputSource";
	
	/** Class name of the SAX parser. */
	private static final String SAS_PARSER_CLASSNAME = "com.briviza.pdom.sax.SASSAXParser";

	// *********************************************************************************************************************

	/** Private constructor of the SASSAXParserFactoryImpl. */
	private SASSAXParserFactoryImpl() {
	}

	// ----------- Method to get access to the factory instance --------------//

	// *********************************************************************************************************************
	/**
	 * Gets an instance of the SAXParserFactory. When the first call of <code> newInstance() </code> has been done,
	 * the unique instance of {@link SASSAXParserFactoryImpl} is created. Future calls will return this unique
	 * instance.
	 * 
	 * @return {@link SAXParserFactory}
	 */
	public static synchronized SAXParserFactory newInstance() {
		// Lazily created once, under the class lock. Every caller shares this instance.
		if(null == mFactoryImpl) {
			mFactoryImpl = new SASSAXParserFactoryImpl();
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
	 * @throws SAXException throws if there is an error or if
	 *            the instantiation of parser fails
	 */
	@Override
	public SAXParser newSAXParser() throws SAXException {
		try {
			// Each call builds a new parser by class name. Inherited factory settings such as
			// namespace awareness are not applied to it.
			return (SAXParser) Class.forName(SAS_PARSER_CLASSNAME).newInstance();
		} catch (Exception e) {
			// Any failure, such as a missing class or a wrong type, is wrapped as a JAXP-sourced
			// PDOMException inside a SAXException.
			throw new SAXException(new PDOMException(ExceptionSource.CAUSE.JAXP, "Could not create a " + SAS_PARSER_CLASSNAME, e));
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

	// ---------------------------------------------------------------------------------------------------------

}
