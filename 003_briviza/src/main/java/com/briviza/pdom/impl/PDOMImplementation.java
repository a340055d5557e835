package com.briviza.pdom.impl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.impl.proxy.ProxiedNodeInvocationHandler;
import com.briviza.pdom.impl.proxy.WrappingInvocationHandler;
import com.briviza.pdom.jaxp.DocumentBuilderFactoryImpl;
import com.briviza.pdom.log.LocaleFormatter;
import com.briviza.pdom.util.PrefixedProperties;
import com.briviza.pdom.util.Serializer;
import com.briviza.query.XMLQueryHelper;

import java.io.File;
import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Implementation of the DOM block.
 * 
 */
public final class PDOMImplementation implements DOMImplementation {
	
	/** Used to specify the volatile DocumentBuilderFactory to use in case of jaxp feedback loop. */
	private static final String VOLATILE_JAXP_DOCUMENT_BUILDER_PROPERTY_NAME = "volatile." + DocumentBuilderFactory.class.getName();
	
	// DOM Level 1 Features.
	public static final String CORE_FEATURE = "Core";
	public static final String XML_FEATURE = "XML";

	public static final String LEVEL1_FEATURE = "1.0";
	// DOM Level 2 Features.
	public static final String LEVEL2_FEATURE = "2.0";

	// DOM Level 3 Features.
	public static final String LEVEL3_FEATURE = "3.0";

	// Conditional Features
	public static final String PERSISTENT_FEATURE = PDOM.PDOM_PACKAGE_NAME + ".Persistent";
	public static final String PREFIXES_NAMELIST_FEATURE = PDOM.PDOM_PACKAGE_NAME + ".PrefixesNameList";
	/** @deprecated */
	@Deprecated
	public static final String RUNTIME_CONFIGURATION_FEATURE = PDOM.PDOM_PACKAGE_NAME + ".RuntimeConfiguration";
	public static final String STORED_CONFIGURATION_FEATURE = PDOM.PDOM_PACKAGE_NAME + ".StoredConfiguration";
	public static final String STORED_VERSION_FEATURE = PDOM.PDOM_PACKAGE_NAME + ".StoredVersion";
	public static final String RELEASE_VERSION_FEATURE = PDOM.PDOM_PACKAGE_NAME + ".Version";
	public static final String STATUS_FEATURE = PDOM.PDOM_PACKAGE_NAME + ".Status";
	/** @deprecated */
	@Deprecated
	public static final String INDEXHELPER_FEATURE = PDOM.PDOM_PACKAGE_NAME + ".IndexHelper";
	/** @deprecated */
	@Deprecated
	public static final String PDOM_STORAGE_FEATURE = PDOM.PDOM_PACKAGE_NAME + ".Storage";
	public static final String PDOM_FEATURES_FEATURE_NAME = PDOM.PDOM_PACKAGE_NAME + ".Features";
	public static final String URI_FEATURE = PDOM.PDOM_PACKAGE_NAME + ".Uri";
	/** A list of the features supported by the implementation. */
	static final String[] PDOM_FEATURES = { PDOM_FEATURES_FEATURE_NAME, PDOM_STORAGE_FEATURE, XMLQueryHelper.NODE_IDENTIFICATION_RESOLVER_FEATURE_NAME,
			STORED_CONFIGURATION_FEATURE, RUNTIME_CONFIGURATION_FEATURE, PREFIXES_NAMELIST_FEATURE, INDEXHELPER_FEATURE, STORED_VERSION_FEATURE,
			RELEASE_VERSION_FEATURE, STATUS_FEATURE, XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, URI_FEATURE, XMLQueryHelper.XML_QUERY_HELPER_FEATURE_NAME };

	static {
		// Sorted once when the class loads, after the array initializer above has run, so toString
		// lists the features in alphabetical order.
		Arrays.sort(PDOM_FEATURES);
	}

	public static final String XMLNS_PREFIX = "xmlns";
	/**
	 * Namespace URI that DOM reserves for attributes carrying the "xmlns" prefix.
	 */
	public static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";
	/** Character used to separate the prefix name from the local name. */
	public static final char PREFIX_LOCALNAME_SEPARATOR = ':';

	/** Create a document representing a volatile temporary document.
	 * @return the document.
	 * @throws FactoryConfigurationError 
	 * @throws ParserConfigurationException 
	 */
	public static Document createVolatileDocument() throws FactoryConfigurationError, ParserConfigurationException{
		return newVolatileDocumentBuilderFactoryInstance().newDocumentBuilder().newDocument();
	}
	
	/** Information about the persistence of the given node.
	 * @param aNode the node to probe.
	 * @return <code>true</code> if the given node is persistent, <code>false</code> else.
	 */
	public static boolean isPersistent(final Node aNode) {
		// The feature name is prefixed with "+" and the version is null; a node that does not
		// support it counts as volatile through isVolatile.
		return aNode.isSupported("+" + PERSISTENT_FEATURE, null);
	}
	
	
	/**
	 * Tests if the given node is a proxy.
	 * @param aNode the node to probe.
	 * @return <code>true</code> if the given node is a proxy, <code>false</code> else.
	 */
	public static boolean isProxy(Node aNode) {
		try {
			// A NoSuchMethodError means the loaded wrapping handler lacks isWrappedObject; the
			// node is then treated as not proxied rather than failing.
			return WrappingInvocationHandler.isWrappedObject(aNode);
		} catch (NoSuchMethodError anError) {
			return false;
		}
	}
	
	

	/**
	 * Tests if the given core DOM feature and version are supported.
	 * @param feature the feature name ("Core" or "XML", case-insensitive).
	 * @param version the version ("1.0", "2.0", "3.0", null or empty).
	 * @return <code>true</code> if supported, <code>false</code> else.
	 */
	public static boolean isSupported(String feature, String version) {
		// Only the standard Core and XML features are checked, in any letter case; the PDOM
		// features listed in PDOM_FEATURES are never accepted here. A null or empty version means
		// any version.
		return (("Core".equalsIgnoreCase(feature) || "XML".equalsIgnoreCase(feature)) && ("1.0".equalsIgnoreCase(version) || "2.0".equalsIgnoreCase(version) || 
				"3.0".equalsIgnoreCase(version) || 	version == null || version.length() == 0));
	}
	
	
	/** Information about the volatility of the given node.
	 * @param aNode the node to probe.
	 * @return <code>true</code> if the given node is volatile, <code>false</code> else.
	 */
	public static boolean isVolatile(final Node aNode) {
		return !isPersistent(aNode);
	}
	
	/** New DocumentBuilderFactory instance allowing to build volatile PDOM documents.
	 * @return the DocumentBuilderFactory JAXP interface.
	 */
	public static synchronized DocumentBuilderFactory newVolatileDocumentBuilderFactoryInstance() throws FactoryConfigurationError {
		final String aPdomPackgeName = PDOM.class.getPackage().getName();
		
		Log aLocalizedLogger = PDOMException.getLocalizedLogger();
		
		DocumentBuilderFactory aFactory = DocumentBuilderFactory.newInstance();
		// A factory class from the PDOM package means the JAXP lookup resolved back to PDOM
		// itself; using it here would build persistent documents instead of volatile ones.
		if(aFactory.getClass().getName().startsWith(aPdomPackgeName)) {
			if(aLocalizedLogger.isInfoEnabled()) {
				aLocalizedLogger.info(new Object[] { aFactory.getClass() });
			}
			String aLocalJaxpFactory = System.getProperty(DocumentBuilderFactoryImpl.JAXP_PROPERTY_NAME);
			
			// An explicitly configured volatile factory takes precedence over the
			// temporary-removal strategy below.
			String aVolatileFactoryName = PrefixedProperties.getSystemProperty(VOLATILE_JAXP_DOCUMENT_BUILDER_PROPERTY_NAME);
			if(aVolatileFactoryName == null) {
				if(aLocalJaxpFactory != null) {
					// The JAXP property is removed only for the second lookup, so newInstance
					// falls back to its default discovery, and it is then put back to its previous
					// value.
					System.getProperties().remove(DocumentBuilderFactoryImpl.JAXP_PROPERTY_NAME);
					aFactory = DocumentBuilderFactory.newInstance();
					System.setProperty(DocumentBuilderFactoryImpl.JAXP_PROPERTY_NAME, aLocalJaxpFactory);
					if(aFactory.getClass().getName().startsWith(aPdomPackgeName)) {
						// Even with the property removed, discovery can still find the PDOM
						// factory, for example through a service entry, so the Xerces
						// factory is used directly.
						aFactory = new org.apache.xerces.jaxp.DocumentBuilderFactoryImpl();
					}
				}
			} else {
				// The JAXP property briefly names the volatile factory; the previous value is
				// restored just after, or the property is removed if it had none.
				System.setProperty(DocumentBuilderFactoryImpl.JAXP_PROPERTY_NAME, aVolatileFactoryName);
				aFactory = DocumentBuilderFactory.newInstance();
				// Restore the previous JAXP factory setting.
				if(aLocalJaxpFactory != null) {
					System.setProperty(DocumentBuilderFactoryImpl.JAXP_PROPERTY_NAME, aLocalJaxpFactory);
				} else {
					System.getProperties().remove(DocumentBuilderFactoryImpl.JAXP_PROPERTY_NAME);
				}
			}
		}
		
		// Every branch above can still leave a PDOM factory in place, for instance when no
		// property was set; returning it would loop back into PDOM, so this is an error.
		if(aFactory.getClass().getName().startsWith(aPdomPackgeName)) {
			throw new FactoryConfigurationError(PDOMException.getLocaleFormatter().format("Could_not_build", LocaleFormatter.NO_ARGUMENT));
		}
		
		// The PDOM factory's parser settings are copied so that volatile documents are parsed the
		// same way as persistent ones.
		DocumentBuilderFactory aNewFactory = DocumentBuilderFactoryImpl.newInstance();
		aFactory.setIgnoringComments(aNewFactory.isIgnoringComments());
		aFactory.setNamespaceAware(aNewFactory.isNamespaceAware());
		aFactory.setValidating(aNewFactory.isValidating());
		aFactory.setCoalescing(aNewFactory.isCoalescing());
		aFactory.setIgnoringElementContentWhitespace(aNewFactory.isIgnoringElementContentWhitespace());
		aFactory.setExpandEntityReferences(aNewFactory.isExpandEntityReferences());
		return aFactory;
	}
	
	/** Proxy the given node map.
	 * @param aNodeMap the node map instance to proxy.
	 * @return the proxy.
	 */
	public static NamedNodeMap proxy(final NamedNodeMap aNodeMap) {
		return (NamedNodeMap) new ProxiedNodeInvocationHandler(aNodeMap).newWrappedObject();
	}
	
	/** Proxy the given node.
	 * @param aNode the node instance.
	 * @return the proxy.
	 */
	public static Node proxy(final Node aNode) {
		return (Node) new ProxiedNodeInvocationHandler(aNode).newWrappedObject();
	}
	
	
	/** Proxy the given node list.
	 * @param aNodeList the node list to proxy.
	 * @return the proxy.
	 */
	public static NodeList proxy(final NodeList aNodeList) {
		return (NodeList) new ProxiedNodeInvocationHandler(aNodeList).newWrappedObject();
	}
	
	/** Set the given target node for the given proxied node.
	 * @param aProxiedNode the proxy.
	 * @param aTargetNode the target to set.  
	 */
	public static void setProxyTarget(final Node aProxiedNode, final Node aTargetNode) {
		ProxiedNodeInvocationHandler.setTarget(aProxiedNode, aTargetNode);
	}
	
	/** Unproxies the given node map.
	 * @param aWrapper the wrapped node map.
	 * @return the image. If the given wrapper is not proxied it returns the wrapper itself.
	 */
	public static NamedNodeMap unproxy(final NamedNodeMap aWrapper) {
		return (NamedNodeMap) WrappingInvocationHandler.maybeUnwrap(aWrapper);
	}
	
	
	/** Unproxies the given node.
	 * @param aWrapper the wrapped node.
	 * @return the image. If the given wrapper is not proxied it returns the wrapper itself.
	 */
	public static Node unproxy(final Node aWrapper) {
		return (Node) WrappingInvocationHandler.maybeUnwrap(aWrapper);
	}
	
	/** Unproxies the given node list.
	 * @param aWrapper the wrapped node list.
	 * @return the image. If the given wrapper is not proxied it returns the wrapper itself.
	 */
	public static NodeList unproxy(final NodeList aWrapper) {
		return (NodeList) WrappingInvocationHandler.maybeUnwrap(aWrapper);
	}
	
	/**
	 * Constructor for PDOMImplementation.
	 */
	public PDOMImplementation() {
		super();
	}

	/*
	 * @see DOMImplementation#createDocument(String, String, DocumentType)
	 */
	@Override
	public Document createDocument(final String aNamespaceURI, final String aQualifiedName, final DocumentType aDoctype) throws DOMException {
		// Rejected before any volatile or persistent document is built, so a null name leaves no
		// side effects.
		if (aQualifiedName == null) {
			throw new DOMException(DOMException.SYNTAX_ERR, "The qualified name for the new document must not be null");
		}
		
		Document aVolatileDocument;
		try {
			// The volatile document is only a temporary template. Its DOM implementation checks
			// the namespace, name and doctype, and its DOMException passes through unchanged.
			aVolatileDocument = createVolatileDocument().getImplementation().createDocument(aNamespaceURI, aQualifiedName, aDoctype);
		} catch (DOMException aDOMException) {
			throw aDOMException;
		} catch (FactoryConfigurationError anError) {
			throw new PDOMRuntimeException(new PDOMException(ExceptionSource.CAUSE.USAGE, "Could not create a temporary volatile document using (aNamespaceURI, aQualifiedName, aDoctype) = (" + aNamespaceURI + "," + aQualifiedName + "," + aDoctype + ")", anError));
		} catch (ParserConfigurationException anError) {
			throw new PDOMRuntimeException(new PDOMException(ExceptionSource.CAUSE.USAGE, "Could not create a temporary volatile document using (aNamespaceURI, aQualifiedName, aDoctype) = (" + aNamespaceURI + "," + aQualifiedName + "," + aDoctype + ")", anError));
		}
		
		PDOM aPDOM = new PDOM();
		
		try {
			// A null file is passed to create. getInputSourceFromDocument returns null when
			// serialization fails, so create can receive a null source.
			aPDOM.create(getInputSourceFromDocument(aVolatileDocument), (File) null);
		} catch (DOMException aDOMException) {
			throw aDOMException;
		} catch (Exception anError) {
			// Any other failure becomes NOT_SUPPORTED_ERR with the original error kept as its
			// cause, so callers only need to handle DOMException.
			DOMException anNewDOMException = new DOMException(DOMException.NOT_SUPPORTED_ERR, "Could not create a temporary pdom document using pdom " + aPDOM + " from a temporary volatile document (" + aVolatileDocument + ")");
			anNewDOMException.initCause(anError);
			throw anNewDOMException;
		}
		
		try {
			// The document is returned from open, after create has stored it, rather than from the
			// volatile copy.
			return aPDOM.open();
		} catch (DOMException aDOMException) {
			throw aDOMException;
		} catch (Exception anError) {
			DOMException anNewDOMException;
			try {
				// getFile itself can throw a checked PDOMException while the error message is
				// built; it is then wrapped unchecked, and the open failure is not attached as its
				// cause.
				anNewDOMException = new DOMException(DOMException.NOT_SUPPORTED_ERR, "Could not reopen temporary pdom file " + aPDOM.getFile());
			} catch (PDOMException anPDOMException) {
				throw new PDOMRuntimeException(anPDOMException);
			}
			anNewDOMException.initCause(anError);
			throw anNewDOMException;
		}
	}

	@Override
	public DocumentType createDocumentType(final String qualifiedName, final String publicId, final String systemId) throws DOMException {
		try {
			// The document type is created by the volatile document's implementation, not by PDOM,
			// so it is not tied to any persistent storage.
			return createVolatileDocument().getImplementation().createDocumentType(qualifiedName, publicId, systemId);
		} catch (ParserConfigurationException anError) {
			DOMException anNewError = new DOMException(DOMException.NOT_SUPPORTED_ERR, "Could not build a volatile document");
			anNewError.initCause(anError);
			throw anNewError;
		} catch (FactoryConfigurationError anError) {
			DOMException anNewError = new DOMException(DOMException.NOT_SUPPORTED_ERR, "Could not build a volatile document");
			anNewError.initCause(anError);
			throw anNewError;
		}	
	}
    
    /**
     * Get this DOM implementation for a specific feature.
     * @param feature The package name of the feature to test. In
     *   Level 1, the legal values are "Core" and "XML" (case-insensitive).
     * @param version This is the version number of the package name
     *   to test. In Level 1, this is the string "1.0".
     * @return  this implementation if the feature is implemented in the
     *   specified version, <code>null</code> otherwise.
     */
    @Override
    public Object getFeature(final String feature, final String version) throws DOMException {
    	// Uses the same feature and version rule as isSupported. "core" with "2.0" returns this; a
    	// PDOM feature name returns null.
    	if (("Core".equalsIgnoreCase(feature) || "XML".equalsIgnoreCase(feature)) && ("1.0".equalsIgnoreCase(version) || "2.0".equalsIgnoreCase(version) || 
				"3.0".equalsIgnoreCase(version) || 	version == null || version.length() == 0)) {
    		return this;
    	}
    	return null;
    }

    /**
     * Test if the DOM implementation implements a specific feature.
     * @param feature The package name of the feature to test. In
     *   Level 1, the legal values are "Core" and "XML" (case-insensitive).
     * @param version This is the version number of the package name
     *   to test. In Level 1, this is the string "1.0".
     * @return  <code>true</code> if the feature is implemented in the
     *   specified version, <code>false</code> otherwise.
     */
    @Override
    public boolean hasFeature(final String feature, final String version) {
    	// Standard features only; PDOM-specific features are answered by nodes, as in
    	// isPersistent.
    	return isSupported(feature, version);
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
    	// Lists the PDOM features in the order left by the static sort, for example
    	// "#features:\n[...]\n".
    	return "#features:\n" + Arrays.asList(PDOM_FEATURES) + "\n";
    }
    
    /** Get inputSource from a specified Document Object Model w3 document.
     * @param aDocument the source document.
     * @return the Document Object Model InputSource, or <code>null</code> if serialization fails.
     */
    private final InputSource getInputSourceFromDocument(final Document aDocument) {
    	try {
	    	// Any serialization failure is swallowed and reported as a null InputSource.
	    	String aString = Serializer.newLSSerializer().writeToString(aDocument);
	        return new InputSource(new StringReader(aString));
    	} catch(Exception anError) {
    		return null;
    	}
    }
}
