package com.briviza.pdom.jaxp;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * PDOM implementation of {@link javax.xml.parsers.DocumentBuilderFactory} 
 * using {@link com.briviza.pdom.jaxp.DocumentBuilderImpl}
 */
public class DocumentBuilderFactoryImpl extends DocumentBuilderFactory {

	/**
     * <p>Specifies that the parser produced by this code will
     * provide support for XML namespaces. By default the value of this is set to <code>true</code></p>
     */
    public static final boolean IS_NAMESPACE_AWARE = true;
    /**
     * <p>Specifies that the parser produced by this code will
     * validate documents as they are parsed. By default the value of this is set to <code>false</code></p>
     */
    public static final boolean IS_VALIDATING = false;
    /**
     * <p>Specifies that the parser produced by this code will
     * convert CDATA nodes to Text nodes and append it to the
     * adjacent (if any) text node. By default the value of this
     * is set to <code>true</code></p>
     */
    public static final boolean IS_COALESCING = true;
    /**
     * <p>Specifies that the parser produced by this code will
     * ignore comments. By default the value of this is set to <code>true</code>.
     */
    public static final boolean IS_IGNORING_COMMENTS = true;
    /**
     * <p>Specifies that the parser produced by this code will
     * ignore ignorable whitespace. By default the value of this is set to <code>false</code>.
     */
    public static final boolean IS_IGNORING_ELEMENT_CONTENT_WHITESPACE = false;
    /**
     * <p>Specifies that the parser produced by this code will
     * expand entity reference nodes. By default the value of this is set to <code>true</code>.
     */
    public static final boolean EXPANDS_ENTITY_REFERENCES = true;
    /**
     * Name of the property holding the definition of the {@link DocumentBuilderFactory} to be used
     */
    public static String JAXP_PROPERTY_NAME = "javax.xml.parsers.DocumentBuilderFactory";
    /**
     * Every builder returned by newDocumentBuilder is appended here, so this factory keeps a
     * reference to each one it has created.
     */
    private final List<DocumentBuilderImpl> documentBuilders = new LinkedList<DocumentBuilderImpl>();
    /**
     * Store set attributes 
     */
    private final Map<String, Object> mAttributes;


    /**
     * Defaults go both into mAttributes and into the JAXP base-class flags. Builders see only
     * mAttributes: Boolean entries become reader features and other values become reader
     * properties.
     */
    public DocumentBuilderFactoryImpl() {
        // Hashtable accepts no null key or value, which is why setAttribute removes an entry
        // instead of storing null.
        mAttributes = new Hashtable<String, Object>();
        mAttributes.put("http://xml.org/sax/features/validation", IS_VALIDATING);
        setValidating(IS_VALIDATING);
        
        mAttributes.put("http://xml.org/sax/features/namespaces", IS_NAMESPACE_AWARE);
        setNamespaceAware(IS_NAMESPACE_AWARE);
        // PDOM behavior has to be made in order to have the right namespace-prefixes
        mAttributes.put("http://xml.org/sax/features/namespace-prefixes", true);
        // These four settings exist only as base-class flags. They are not added to mAttributes,
        // so builders get no reader feature for them.
        setIgnoringComments(IS_IGNORING_COMMENTS);
        setCoalescing(IS_COALESCING);
        setIgnoringElementContentWhitespace(IS_IGNORING_ELEMENT_CONTENT_WHITESPACE);
        setExpandEntityReferences(EXPANDS_ENTITY_REFERENCES);
    }
    

	/**
	 * Same as {@link #newInstance()}
	 * @return An instance of {@link DocumentBuilderFactory}
	 */
	public static DocumentBuilderFactory newInstance() {
		// Always returns a new factory and does no provider lookup; JAXP_PROPERTY_NAME is not read
		// here.
		return new DocumentBuilderFactoryImpl();
	}

	/**
     * Allows the user to retrieve specific attributes on the underlying implementation.
     * 
     * @param name The name of the attribute.
     * @return value The value of the attribute.
     * @throws IllegalArgumentException thrown if the underlying implementation doesn't recognize the attribute.
     */
	@Override
	public Object getAttribute(String name)
			throws IllegalArgumentException {
        // A stored value is returned as it was put, e.g. the constructor's defaults come back as
        // Boolean objects.
        if(mAttributes!=null)
        {
            Object aValue = mAttributes.get(name);
            
            if(aValue!=null) return aValue;
        }
        
        // XXX: This looks ugly to create a DocumentBuilder just only to 
        // try for an exception
        try
        {
            // This builder is built from the same shared map, so it has the same side effect on
            // mAttributes as newDocumentBuilder.
            DocumentBuilderImpl dbm = new DocumentBuilderImpl(this, mAttributes);
            // newDocument() is not supported and throws
            dbm.newDocument();
        }
        catch(Exception e)
        {
            throw new IllegalArgumentException("Attribute not recognized: "+name, e);
        }
        return null;
	}

    /**
     * Allows the user to retrieve specific features on the underlying implementation.
     * 
     * @param name - The name of the feature.
     * @return never returns
     * @throws IllegalArgumentException - always, as features are not implemented.
     */
	@Override
	public boolean getFeature(String name) throws IllegalArgumentException{
		throw new IllegalArgumentException("Not implemented. ");
	}

	
	/**
	 * Like the single-argument form, this never returns a value.
	 */
	public Object getFeature(String name, String version) throws IllegalArgumentException{
		throw new IllegalArgumentException("Not implemented. ");
	}

	@Override
	public DocumentBuilder newDocumentBuilder()
			throws ParserConfigurationException {
        try
        {
            // mAttributes is passed without copying, and the builder constructor removes
            // "default-configuration-file" from it. Only the first builder after that entry is set
            // receives the configuration.
            DocumentBuilderImpl aDocumentBuilder = new DocumentBuilderImpl(this,mAttributes);
            documentBuilders.add(aDocumentBuilder);
            return aDocumentBuilder;
        }
        catch(SAXException saxe)
        {
           // ParserConfigurationException has no cause constructor, so the chain is attached
           // through initCause: ParserConfigurationException, then PDOMException, then the
           // SAXException.
           ParserConfigurationException pce = new ParserConfigurationException();
           pce.initCause(new PDOMException(ExceptionSource.CAUSE.JAXP,"Could not create a DocumentBuilder using this "+this.toString()+" factory",saxe));
           throw pce;
        }
	}

	/**
     * Allows the user to set specific attributes on the underlying implementation.
     * 
     * @param name The name of the attribute.
     * @param value The value of the attribute.
     * @throws IllegalArgumentException thrown if the underlying implementation doesn't recognize the attribute.
     */
	@Override
	public void setAttribute(String name, Object value)
			throws IllegalArgumentException {
        // Names are not checked here. An unrecognised name or value only fails later, when
        // newDocumentBuilder applies it to a reader and throws ParserConfigurationException.
        if(value==null)
        {
          if(this.mAttributes!=null) this.mAttributes.remove(name);
        }
        else this.mAttributes.put(name, value);
	}
    
    /**
     * Allows users to set specific features on the underlying implementation.
     * 
     * @param name The name of the feature.
     * @param value The value of the feature.
     * @throws ParserConfigurationException always, as features are not implemented.
     */
	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException {
		throw new ParserConfigurationException("Not implemented");
	}

}
