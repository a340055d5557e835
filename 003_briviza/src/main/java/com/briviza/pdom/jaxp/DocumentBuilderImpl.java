/*
 * A JAXP DocumentBuilder that turns XML input into pDOM documents. The constructor obtains a SAX
 * parser and its XMLReader and takes the generation configuration out of the attribute map. It
 * then pushes every remaining attribute onto the reader: Boolean values become SAX features and
 * other values become properties, with the JAXP schema entries honoured only while validation is
 * on. parse(InputSource) installs any stored entity resolver and error handler on the reader. It
 * then either builds a PDOM kept in tempPdoms or, when the system property
 * "pdom.test-on-repository" reads true, stores the input in a new temporary repository recorded in
 * mTempRepositories. The File and String overloads both end in parse(InputSource).
 */
package com.briviza.pdom.jaxp;

import com.briviza.pdom.CanceledActionException;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.repository.IPDOMRepository;
import com.briviza.pdom.repository.IRepositoryDocument;
import com.briviza.pdom.repository.PDOMRepositoryManager;
import com.briviza.pdom.sax.SAXParserFactoryImpl;
import com.briviza.pdom.util.PrefixedProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * PDOM implementation of {@link javax.xml.parsers.DocumentBuilder} using a SAXParser
 */
public class DocumentBuilderImpl extends DocumentBuilder {

    /** Property to set the xerces feature to get comments. */
    public static final String XERCES_INCLUDE_COMMENTS_FEATURE_URL = "http://apache.org/xml/features/include-comments"; //boolean

    
    public static final String XERCES_INCLUDE_IGNORABLE_WHITESPACE_FEATURE_URL = "http://apache.org/xml/features/dom/include-ignorable-whitespace"; //boolean
    /** Property specifying W3C XML Schema **/
    public static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    /** Property identifier: schema language. */
    public static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    /** Property identifier: schema source. */
    public static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
    
    
	/**
	 * The {@link org.xml.sax.EntityResolver} used
	 */
	private EntityResolver mEntityResolver = null;
	
	/**
	 * The {@link org.xml.sax.ErrorHandler} used
	 */

	private ErrorHandler mErrorHandler = null;
	/**
	 * Parser obtained from pDOM's own SAX factory; it is kept only as the source of mReader.
	 */
	private final SAXParser mSAXParser;
	/**
	 * Reader that receives every factory feature and property and is queried by isNamespaceAware()
	 * and isValidating(); parse() also sets the entity resolver and error handler on it.
	 */
	private final XMLReader mReader;
	
	/**
	 * Every PDOM built by the non-repository branch of parse() is appended here and exposed
	 * through getTempPdoms(); nothing in this class removes entries.
	 */
	private final List<PDOM> tempPdoms;

	/**
	 * Map of temp repositories to be tested on
	 */
	private final Map<IPDOMRepository,List<String>> mTempRepositories= new HashMap<IPDOMRepository, List<String>>();
	
	/**
	 * The global pDOM configuration used to create this {@link DocumentBuilder}
	 */
	private final GenerationConfiguration iConf;
	
    /**
     * Creates a document builder from the factory attributes
     * @param iFactory The factory creating this builder
     * @param attributes Document builder attributes
     * @throws SAXException if the factory conditions could not be imported
     */
    DocumentBuilderImpl(DocumentBuilderFactory iFactory, Map<String,Object> attributes) throws SAXNotRecognizedException,
            SAXNotSupportedException, ParserConfigurationException, SAXException {
        mSAXParser = SAXParserFactoryImpl.newInstance().newSAXParser();
        this.mReader = mSAXParser.getXMLReader();
        // The cast throws ClassCastException if the entry holds anything other than a
        // GenerationConfiguration; a missing entry leaves iConf null, and that null is then passed
        // to PDOM.create or createRepository.
        iConf = (GenerationConfiguration)attributes.get("default-configuration-file");
        // The entry must be removed before importFactoryAttributes, or it would be passed to
        // setProperty as a non-Boolean value. The removal acts on the map passed in, so a later
        // builder made from the same map sees no configuration unless it is put back.
        attributes.remove("default-configuration-file");
        importFactoryAttributes(attributes);
        tempPdoms = new ArrayList<PDOM>(1);
    }

    /**
	 * @see javax.xml.parsers.DocumentBuilder#getDOMImplementation()
	 */
	@Override
	public DOMImplementation getDOMImplementation() {
        // A fresh PDOMImplementation is returned on every call; nothing is cached.
        return new PDOMImplementation();
    }
	
	/**
	 * @return the the temp pDomList
	 */
	public List<PDOM> getTempPdoms() {
		// The live list is returned, so callers see PDOMs added by later parses and can change it.
		return tempPdoms;
	}

	/**
	 * @return the temp repositories map (key is the repository and value is a
	 *         list of the container names in it)
	 */
	public Map<IPDOMRepository, List<String>> getTempRepositories() {
		return mTempRepositories;
	}


	/**
	 * @see javax.xml.parsers.DocumentBuilder#isNamespaceAware()
	 */
	@Override
	public boolean isNamespaceAware() {
        try
        {
            // Answers from the namespace-prefixes feature rather than the namespaces feature; the
            // factory sets namespace-prefixes to true.
            return this.mReader.getFeature("http://xml.org/sax/features/namespace-prefixes");
        }
        catch(SAXException saxe)
        {
            // The SAXException is wrapped in a runtime exception because the overridden signature
            // declares no checked exception; importFactoryAttributes unwraps it again.
            throw new PDOMRuntimeException(new PDOMException(ExceptionSource.CAUSE.JAXP,"Could not access feature http://xml.org/sax/features/namespace-prefixes from reader "+mReader+".",saxe));
        }
	}

	/**
	 * @see javax.xml.parsers.DocumentBuilder#isValidating()
	 */
	@Override
	public boolean isValidating() throws PDOMRuntimeException
	{
        try
        {
            return this.mReader.getFeature("http://xml.org/sax/features/validation");
        }
        catch(SAXException saxe)
        {
        	throw new PDOMRuntimeException(new PDOMException(ExceptionSource.CAUSE.JAXP,"Could not access feature http://xml.org/sax/features/validation from reader "+mReader+".",saxe));
        }
	}

	/**
	 * @see javax.xml.parsers.DocumentBuilder#newDocument()
	 * @deprecated pDOM does not support anonymous documents
	 * @throws UnsupportedOperationException
	 */
	@Override
	@Deprecated
	public Document newDocument() throws UnsupportedOperationException {
		// Always throws; the factory's getAttribute depends on this call failing.
		throw new UnsupportedOperationException("Documents with no name cannot be " +
				"created. Please use getDOMImplementation().createDocument(). ");
	}

	/**
	 * @see javax.xml.parsers.DocumentBuilder#parse(java.io.File)
	 */
	@Override
	public Document parse(File file) throws SAXException {
        // A file such as /tmp/a.xml becomes a URI string like file:/tmp/a.xml and is parsed as a
        // system id.
        return this.parse(file.toURI().toString());
	}

	/**
 	 * @see javax.xml.parsers.DocumentBuilder#parse(org.xml.sax.InputSource)
	 */
	@Override
	public Document parse(InputSource is) throws SAXException {
        // A handler is applied only when non-null, so one set on the reader by an earlier parse
        // stays in place.
        if(mEntityResolver!=null)this.mReader.setEntityResolver(mEntityResolver);
        if(mErrorHandler !=null) this.mReader.setErrorHandler(mErrorHandler);

        boolean testOnRepository = false;
        // An absent property, or any value other than "true" in any letter case, leaves the plain
        // PDOM branch selected.
        if(PrefixedProperties.getSystemProperty("pdom.test-on-repository")!=null){
        	testOnRepository = Boolean.parseBoolean(PrefixedProperties.getSystemProperty("pdom.test-on-repository"));
        }
        
        try {
			if(testOnRepository){
				// create the temp repository
				File repf = new File(System.getProperty("java.io.tmpdir"), String.valueOf(System.currentTimeMillis()));
				repf.mkdirs();
				repf.deleteOnExit();
				IPDOMRepository repository = PDOMRepositoryManager.getInstance().createRepository(repf.getAbsolutePath(), iConf);
				repository.open();
				List<IRepositoryDocument> documents = new ArrayList<IRepositoryDocument>();
				// Both repository entries wrap the same InputSource, under the names doc1 and
				// doc2.
				documents.add(this.new RepositoryDocument(is, "doc1"));
				documents.add(this.new RepositoryDocument(is, "doc2"));
				
				List<String> tempDocNames = new ArrayList<String>();
				tempDocNames.add("container");
				repository.createContainer("container", documents, null);
				// The repository is recorded with the single container name "container" so that
				// callers can reach it through getTempRepositories().
				mTempRepositories.put(repository,tempDocNames);
				// The document returned is the one stored as doc2.
				return repository.getDocument("doc2");
			}else{
				PDOM pdom = new PDOM();
				// The PDOM is recorded before create() runs, so it stays in tempPdoms even if
				// creation throws.
				tempPdoms.add(pdom);
				pdom.create(is, (File)null,iConf);
				return pdom.open();
			}
		} catch (PDOMException e) {
			// PDOM failures and cancellations both leave as SAXException with the original as
			// cause, since the JAXP signature allows no other checked type here.
			throw new SAXException(e);
		} catch (CanceledActionException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * @see javax.xml.parsers.DocumentBuilder#parse(java.lang.String)
	 */
	@Override
	public Document parse(String systemId) throws SAXException {
		return this.parse(new InputSource(systemId));
	}

	/**
	 * @see javax.xml.parsers.DocumentBuilder#setEntityResolver(org.xml.sax.EntityResolver)
	 */
	@Override
	public void setEntityResolver(EntityResolver er) {
        mEntityResolver = er;
	}

	/**
	 * @see javax.xml.parsers.DocumentBuilder#setErrorHandler(org.xml.sax.ErrorHandler)
	 */
	@Override
	public void setErrorHandler(ErrorHandler eh) {
        // Passing null installs a DefaultHandler, so after any call to this method parse() always
        // sets some handler on the reader.
        if(eh==null) mErrorHandler = new DefaultHandler();
        else mErrorHandler = eh;
	}
	
    private void importFactoryAttributes(Map<String,Object> attributes) throws SAXException
    {
        if(attributes==null)
        {
        	// Nothing to do
        	return;
        }
        
        // Hashtable iteration order is unspecified. isValidating() reads the reader's current
        // validation feature, so the schema branches see validation on only if that feature is
        // already true on the reader.
        for(String aKey :  attributes.keySet())
        {
        	Object value = attributes.get(aKey);
        	// A Boolean becomes a feature; an unknown or unsupported feature throws out of the
        	// constructor.
        	if(value instanceof Boolean)
        	{
        		// try to set a feature
        		mReader.setFeature(aKey, (Boolean)value);
        	}
        	else
        	{
        		// assume a property
        		try
        		{
                	if(JAXP_SCHEMA_LANGUAGE.equals(aKey))
                	{
                		// Only the W3C XML Schema language is forwarded, and only when validating;
                		// any other language value is silently dropped.
                		if(W3C_XML_SCHEMA.equals(value))
                		{
                			if(isValidating())
                			{
                				mReader.setProperty(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
                			}
                			else
                			{
                				// not validating : skip it
                			}
                		}
                		else
                		{
                			// other schema languages are ignored
                		}
                	}
                	else if(JAXP_SCHEMA_SOURCE.equals(aKey))
                	{
                		if(isValidating())
                		{
                			// The language is read from the map rather than from the reader, so
                			// this check does not depend on whether the language entry was applied
                			// first.
                			String schemaLanguage = (String)attributes.get(JAXP_SCHEMA_LANGUAGE); 
                			if(schemaLanguage!=null && W3C_XML_SCHEMA.equals(schemaLanguage))
                			{
                				// If schemaLanguage was correctly set
                				mReader.setProperty(aKey, value);
                			}
                			else
                			{
                				// Thrown when validating with a schema source while the language
                				// is missing or not W3C XML Schema; the constructor then fails.
                				throw new SAXException(new PDOMException(ExceptionSource.CAUSE.JAXP,"'"+JAXP_SCHEMA_LANGUAGE+"' property should be set before setting '"+JAXP_SCHEMA_SOURCE+"' property"));
                			}
                		}
                		else
                		{
                			// Skip
                		}
                	}
                	else
                	{
                		// Any other key is passed to the reader as a property and may throw
                		// SAXNotRecognizedException.
                		mReader.setProperty(aKey, value);
                	}	
        		}catch(PDOMRuntimeException pre)
        		{
        			// Convert this exception
        			SAXException se = new SAXException();
        			// The PDOMRuntimeException from isValidating() is unwrapped so the
        			// SAXException carries its PDOMException cause directly.
        			se.initCause(pre.getCause());
        			throw se;
        		}
        	}
        }
    }
    
    /**
     * Local simple implementation of {@link IRepositoryDocument}
     */
    private class RepositoryDocument implements IRepositoryDocument {

    	/** The document input source */
    	private final InputSource mInputSource;
    	/** The document name */
    	private final String mDocumentName;
		
		/**
		 * The instance is an inner class created with this.new; it only holds the input source and
		 * name handed to the repository.
		 */
		public RepositoryDocument(InputSource inputSource, String documentName ) {
			mInputSource = inputSource;
			mDocumentName = documentName;
		}

		/**
		 * @see com.briviza.pdom.repository.IRepositoryDocument#getDocumentName()
		 */
		@Override
		public String getDocumentName() {
			return mDocumentName;
		}

		/**
		 * @see com.briviza.pdom.repository.IRepositoryDocument#getInputSource()
		 */
		@Override
		public InputSource getInputSource() {
			return mInputSource;
		}
    }

}
