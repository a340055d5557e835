package com.briviza.pdom.sax;

import com.briviza.pdom.util.ProcessActionListener;
import com.briviza.sas.SASParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.SAXParser;

import org.apache.commons.logging.Log;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Implementation of a SAXParser which uses the SAS library.
 * 
 */
public final class SASSAXParser extends SAXParser implements Parser, XMLReader, PDOMSGMLParser {

	// ****************************************************************************************************************

	// --- Constants --- //

	/** SAX feature URL for namespace prefixes. */
	public static final String HTTP_XML_ORG_SAX_FEATURES_NAMESPACE_PREFIXES =
			"http://xml.org/sax/features/namespace-prefixes";

	/** SAX feature URL for namespaces. */
	public static final String HTTP_XML_ORG_SAX_FEATURES_NAMESPACES = "http://xml.org/sax/features/namespaces";

	// ****************************************************************************************************************

	// --- Attributes --- //

	/** Content handler. */
	private ContentHandler contentHandler;

	/** Error handler. */
	private ErrorHandler errorHandler;

	/** DTD handler. */
	private DTDHandler dtdHandler;

	/** Declaration handler. */
	private DeclHandler declHandler;

	/** Lexical handler. */
	private LexicalHandler lexicalHandler;

	/** Map associating feature names to features. */
	private final Map<String, Boolean> features = new TreeMap<String, Boolean>();

	/** The logger. */
	private Log logger;

	/** Handle containing the information of the progress of an action. */
	private SASProgressHandler progressListener;

	/** List of properties supported by this parser. */
	private static final String[] SUPPORTED_PROPERTIES = {
			"http://xml.org/sax/properties/declaration-handler",
			"http://xml.org/sax/properties/lexical-handler", };

	// ****************************************************************************************************************

	/**
	 * Constructor.
	 */
	public SASSAXParser() {
		// These two namespace features are the only keys the map ever holds. setFeature can toggle
		// them but cannot add others. With namespaces on, parse wraps the content handler in
		// NSDocumentHandler.
		features.put(HTTP_XML_ORG_SAX_FEATURES_NAMESPACES, true);
		features.put(HTTP_XML_ORG_SAX_FEATURES_NAMESPACE_PREFIXES, true);
	}

	// ****************************************************************************************************************

	// ----------------------------------------------------------------------------------------------------------------

	// *********************************************************************************************************************
	/**
	 * Returns the content handler.
	 * 
	 * @return the content handler for this parser.
	 */
	@Override
	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	// *********************************************************************************************************************
	/**
	 * Returns the {@link DTDHandler}.
	 * 
	 * @return the DTD handler for this parser.
	 */
	@Override
	public DTDHandler getDTDHandler() {
		return dtdHandler;
	}

	// *********************************************************************************************************************
	/**
	 * Returns the {@link EntityResolver}.
	 * 
	 * @return the resolution entity for this reader.
	 * @throws UnsupportedOperationException
	 */
	@Override
	public EntityResolver getEntityResolver() throws UnsupportedOperationException {
		// The getter always throws, while setEntityResolver silently accepts and drops the
		// resolver.
		throw new UnsupportedOperationException();
	}

	// *********************************************************************************************************************
	/**
	 * Returns the {@link ErrorHandler}.
	 * 
	 * @return the error handler for this reader.
	 */
	@Override
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	// *********************************************************************************************************************
	/**
	 * Looks up the value of a feature.
	 * 
	 * @param name
	 *            feature name to test
	 * @return the parser feature.
	 */
	@Override
	public boolean getFeature(final String name) throws SAXNotRecognizedException {
		// Any name other than the two namespace features is rejected, for reads as well as writes.
		if (features.containsKey(name)) {
			return features.get(name);
		} else {
			throw new SAXNotRecognizedException("No feature is supported.");
		}
	}

	// *********************************************************************************************************************
	@Override
	public Parser getParser() {
		// The same object serves as both the SAX1 Parser and the SAX2 XMLReader.
		return this;
	}

	// *********************************************************************************************************************
	/**
	 * Looks up the value of a property.
	 * 
	 * @param name
	 *            property to test
	 * @return the parser property.
	 */
	@Override
	public Object getProperty(String name) {
		// A null name throws NullPointerException. An unknown name gives IllegalArgumentException,
		// not SAXNotRecognizedException.
		if (name.equals("http://xml.org/sax/properties/declaration-handler")) {
			return declHandler;
		} else if (name.equals("http://xml.org/sax/properties/lexical-handler")) {
			return lexicalHandler;
		}
		throw new IllegalArgumentException("The only supported properties are "
				+ Arrays.asList(SUPPORTED_PROPERTIES));
	}

	// *********************************************************************************************************************
	public XMLReader getXMLReader() {
		return this;
	}

	// *********************************************************************************************************************
	@Override
	public boolean isNamespaceAware() throws UnsupportedOperationException {
		// Namespace and validation state are not tracked here. Query them with getFeature instead.
		throw new UnsupportedOperationException();
	}

	// *********************************************************************************************************************
	@Override
	public boolean isValidating() throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	// *********************************************************************************************************************
	/**
	 * Parses the given {@link SGMLInputSource} with SAS library.
	 * 
	 * @param source
	 *            the SGMLInputSource source to be parsed.
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 * @throws SAXException 
	 */
	@Override
	public void parse(InputSource source) throws IOException, SAXException, FileNotFoundException, IllegalArgumentException {

		// Only SGMLInputSource is accepted. Any other source, including a plain InputSource, gives
		// IllegalArgumentException.
		if (source instanceof SGMLInputSource) {

			final SGMLInputSource sgmlInputSource = (SGMLInputSource) source;
			final SASParser parser = newConfiguredParser();
			
			// Each file is checked for existence before it is registered. The first missing one
			// aborts with FileNotFoundException before any parsing.
			for (String sDataEntitiesDefinitionFile : sgmlInputSource.sDataEntitiesDefinitionFiles) {
				if (!new File(sDataEntitiesDefinitionFile).exists())
					throw new FileNotFoundException(sDataEntitiesDefinitionFile);
				parser.addSDataMapping(sDataEntitiesDefinitionFile);
			}
			
			// A source built with null mappings still holds one empty map, so this loop runs at
			// least once, and the logger must be set.
			for (Map<String, String> mapping : sgmlInputSource.sDataEntitiesDefinitions) {
				logger.debug("sDataEntitiesDefinition=" + mapping);
				parser.addSDataMapping(mapping);
			}
			
			for (String catalog : sgmlInputSource.catalogs) {
				if (!new File(catalog).exists())
					throw new FileNotFoundException(catalog);
				parser.addCatalog(catalog);
			}
			
			for (String searchDir : sgmlInputSource.searchDirectories) {
				if (!new File(searchDir).exists())
					throw new FileNotFoundException(searchDir);
				parser.addSearchDir(searchDir);
			}
			
			// System ids are only checked for existence here. They are all passed together in the
			// parse call below.
			for (String systemId : sgmlInputSource.systemIds) {
				if (!new File(systemId).exists())
					throw new FileNotFoundException(systemId);
			}
			
			parser.parse(sgmlInputSource.systemIds);

		}
		else throw new IllegalArgumentException(source +" is not an SGMLInputSource. Only SGMLInputSources are valid argument. ");
	}

	// *********************************************************************************************************************
	/**
	 * Parses an SGML document.
	 * 
	 * @param systemId System id of the XML document.
	 * @throws SAXException 
	 * @throws IOException 
	 */
	@Override
	public void parse(String systemId) throws IOException, SAXException  {
		// This overload configures the handlers and logger, but no catalogs or mappings, on the
		// SASParser. Only the bare system id is passed.
		newConfiguredParser().parse(new String[] {systemId});
	}

	/**
	 * A fresh SASParser is built for each call. Handlers, the logger and the progress handler are
	 * read now, so they must be set before parse.
	 */
	private SASParser newConfiguredParser() throws SAXNotRecognizedException {
		final SASParser parser = new SASParser();
		parser.setLogger(logger);
		// This is null when setProgressListener was never called.
		parser.setProgressHandler(progressListener);
		parser.setDTDHandler(dtdHandler);
		parser.setDeclHandler(declHandler);
		// Turning the namespaces feature off hands SAS the raw content handler, which then
		// receives unaltered names.
		if (getFeature(HTTP_XML_ORG_SAX_FEATURES_NAMESPACES)) {
			parser.setContentHandler(new NSDocumentHandler(contentHandler));
		} else {
			parser.setContentHandler(contentHandler);
		}
		parser.setErrorHandler(errorHandler);
		parser.setLexicalHandler(lexicalHandler);
		return parser;
	}

	// *********************************************************************************************************************
	@Override
	public void setContentHandler(ContentHandler handler) {
		contentHandler = handler;
	}

	// *********************************************************************************************************************
	@Override
	public void setDocumentHandler(DocumentHandler handler) throws UnsupportedOperationException {
		// SAX1 DocumentHandler is not supported. Only a SAX2 ContentHandler can be registered.
		throw new UnsupportedOperationException("Use setContentHandler () instead.");
	}

	// *********************************************************************************************************************
	/**
	 * Allows an application to register a DTD event handler.
	 * 
	 * @param handler
	 *            the DTD handler.
	 */
	public void setDTDHandler(DTDHandler handler) {
		dtdHandler = handler;
	}

	// *********************************************************************************************************************
	/**
	 * Allows an application to register an entity resolver.
	 * 
	 * @param resolver
	 *            the resolution entity.
	 * @throws UnsupportedOperationException
	 */
	@Override
	public void setEntityResolver(EntityResolver resolver) throws UnsupportedOperationException {
		// resolver never used
	}

	// *********************************************************************************************************************
	/** Allow an application to register an error event handler. */
	@Override
	public void setErrorHandler(ErrorHandler handler) {
		errorHandler = handler;
	}

	// *********************************************************************************************************************
	/**
	 * Sets the state of a feature.
	 * 
	 * @param name
	 *            the feature name.
	 * @param value
	 *            the requested state the feature (true or false).
	 */
	public void setFeature(String name, boolean value) throws SAXNotRecognizedException {
		if (features.containsKey(name)) {
			features.put(name, value);
		} else {
			throw new SAXNotRecognizedException("No feature is supported.");
		}
	}

	// *********************************************************************************************************************
	/**
	 * Sets the locale used by this reader.
	 * 
	 * @param l
	 *            the requested parser language.
	 */
	@Override
	public void setLocale(Locale l) throws SAXException {
		// Always throws, wrapping an UnsupportedOperationException.
		throw new SAXException(new UnsupportedOperationException());
	}

	// *********************************************************************************************************************
	/** {@inheritDoc} */
	@Override
	public void setLogger(Log log) {
		this.logger = log;
	}

	// *********************************************************************************************************************
	@Override
	public void setProgressListener(ProcessActionListener l) {
		// Only the first listener is kept. Later calls are ignored.
		if (progressListener == null) {
			progressListener = new SASProgressHandler(l);
		}
	}

	// *********************************************************************************************************************
	/**
	 * Sets the value of a property.
	 * 
	 * @param name
	 *            The property name. May not be null.
	 * @param value
	 *            The requested value for the property.
	 */
	public void setProperty(String name, Object value) {
		// A value of the wrong type fails with ClassCastException.
		if (name.equals("http://xml.org/sax/properties/declaration-handler")) {
			declHandler = (DeclHandler) value;

		} else if (name.equals("http://xml.org/sax/properties/lexical-handler")) {
			lexicalHandler = (LexicalHandler) value;
		} else {
			throw new IllegalArgumentException("The only supported properties are "
					+ Arrays.asList(SUPPORTED_PROPERTIES));
		}
	}

	// ****************************************************************************************************************

	/**
	 * Wraps a {@link ContentHandler} so that it is given element qnames without prefix qualifications.
	 */
	private static final class NSDocumentHandler implements ContentHandler {
		// --- Attributes --- //
		private final ContentHandler contentHandler;

		/**
		 * Passes names to the wrapped handler in prefixed form, with an empty namespace URI.
		 */
		public NSDocumentHandler(ContentHandler contentHandler) {
			this.contentHandler = contentHandler;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			contentHandler.characters(ch, start, length);
		}

		@Override
		public void endDocument() throws SAXException {
			contentHandler.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// The qualified name is passed as both local and qualified name, so a name like "a:b"
			// arrives intact. This matches startElement.
			contentHandler.endElement("", qName, qName);
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
			contentHandler.endPrefixMapping(prefix);
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
			contentHandler.ignorableWhitespace(ch, start, length);
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
			// A null data string is replaced by an empty string before it reaches the wrapped
			// handler.
			if (data == null)
				contentHandler.processingInstruction(target, "");
			else
				contentHandler.processingInstruction(target, data);
		}

		@Override
		public void setDocumentLocator(Locator locator) {
			contentHandler.setDocumentLocator(locator);
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
			contentHandler.skippedEntity(name);
		}

		@Override
		public void startDocument() throws SAXException {
			contentHandler.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts)
				throws SAXException {
			// Works on a copy, so the Attributes object supplied by SAS is not modified.
			AttributesImpl newImpl = new AttributesImpl(atts);
			// Faking namespace_aware attributes
			for (int i = 0; i < newImpl.getLength(); i++) {
				// Each local name becomes the qualified name, for example "xml:lang". Handlers
				// that read getLocalName then get a non-empty name.
				newImpl.setLocalName(i, newImpl.getQName(i));
			}
			contentHandler.startElement("", qName, qName, newImpl);
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
			contentHandler.startPrefixMapping(prefix, uri);
		}
	}

}
