package com.briviza.ics.util.resource;

import com.briviza.ics.util.jaxb.JAXBContentHandler;

import java.io.Writer;

import javax.xml.bind.JAXBException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A {@link JAXBLinkContentHandler} is a {@link JAXBContentHandler} which writes elements without namespace prefix and keeps only the
 * default namespace URI mapping.
 *
 *
 */
public class JAXBLinkContentHandler extends JAXBContentHandler {

    /** Default uri namespace for the documents. */
    private final String defaultURINamespace;

    /**
     * Constructor. Initialize
     *
     * @param initialOutputWriter
	 *            the output Writer
	 * @param defaultNamespace
	 *            the default namespace
     * @param jaxbInitContextPath
     *            The context path for JAXB context
     * @throws JAXBException
     */
    public JAXBLinkContentHandler(final Writer initialOutputWriter, final String defaultNamespace, final String jaxbInitContextPath) throws JAXBException {

        // The parent does the JAXB setup for the context path; this class only changes how
        // elements and prefix mappings are forwarded.
        super(initialOutputWriter, jaxbInitContextPath);
        // Only mappings for this URI are passed on; if it is null, no URI matches and every
        // mapping is dropped.
        this.defaultURINamespace = defaultNamespace;

    }

    /**
     * Forwards the element to the XML transformer, using the local name as qualified name.
     *
     * @param uri
     * @param localName
     * @param qName
     * @param atts
     * @throws SAXException
     * @see org.xml.sax.ContentHandler#startElement(String, String, String, Attributes)
     */
    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes atts) throws SAXException {

        // avoid creation of namespaces on each tag
        getXmlTransformer().startElement(uri, localName, localName, atts);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Read from interface {@link org.xml.sax.ContentHandler}.
     * </p>
     *
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    @Override
    public void startPrefixMapping(final String prefix, final String uri) throws SAXException {

        // Ensure that there is only the default namespace URI used (explicitly removes useless ics prefix for users that do not work with the namespace
        // URI).
        if (uri.equals(defaultURINamespace)) {
            // All other prefix mappings are dropped. The default URI is bound to the empty prefix,
            // so elements written with their bare local name stay in that namespace.
            getXmlTransformer().startPrefixMapping("", uri);
        }
    }

}
