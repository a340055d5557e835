package com.briviza.ics.util.jaxb;

import java.io.Writer;

import javax.xml.bind.JAXBException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.TransformerFactoryImpl;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Content handler forwarding the SAX events to a transformer handler writing the XML content.
 * 
 */
public class JAXBContentHandler implements ContentHandler
{

    /** XML transformer handler. */
    private TransformerHandler xmlTransformer = null;

    /**
     * Sets the target XML document.
     * 
     * @param theOut
     *            the output stream
     * @param theEncoding
     *            the encoding
     * @throws JAXBException
     *             If an error was encountered while creating the transformer handler.
     * 
     */
    public JAXBContentHandler(final Writer theOut, final String theEncoding) throws JAXBException
    {
        try
        {
            // The handler comes from Saxon's factory and performs an identity transform, so
            // forwarded events are written unchanged.
            final TransformerFactoryImpl transFactory = new TransformerFactoryImpl();
            // Every ContentHandler call below is forwarded to this handler. It is set only here
            // and is never null after construction succeeds.
            xmlTransformer = transFactory.newTransformerHandler();
            // Add encoding output
            xmlTransformer.getTransformer().setOutputProperty(OutputKeys.ENCODING, theEncoding);
            // The result must be set before startDocument is forwarded, so it is done in the
            // constructor.
            xmlTransformer.setResult(new StreamResult(theOut));
        }
        catch (final TransformerConfigurationException e)
        {
            // Configuration failures are wrapped so that callers deal only with JAXBException.
            throw new JAXBException(e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    @Override
    public void characters(final char[] theCh, final int theStart, final int theLength) throws SAXException
    {
        // Forwarded as is. The range theStart to theStart + theLength of theCh is only valid
        // during this call.
        xmlTransformer.characters(theCh, theStart, theLength);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException
    {
        // The written XML is complete only after this event has reached the transformer.
        xmlTransformer.endDocument();

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(final String theUri, final String theLocalName, final String theName) throws SAXException
    {
        xmlTransformer.endElement(theUri, theLocalName, theName);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    @Override
    public void endPrefixMapping(final String thePrefix) throws SAXException
    {
        xmlTransformer.endPrefixMapping(thePrefix);

    }

    /**
     * @return The xml transformer.
     */
    public TransformerHandler getXmlTransformer()
    {
        // The same handler that receives the forwarded events. Events sent to it directly are
        // written in the same output stream.
        return xmlTransformer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    @Override
    public void ignorableWhitespace(final char[] theCh, final int theStart, final int theLength) throws SAXException
    {
        xmlTransformer.ignorableWhitespace(theCh, theStart, theLength);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    @Override
    public void processingInstruction(final String theTarget, final String theData) throws SAXException
    {
        xmlTransformer.processingInstruction(theTarget, theData);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    @Override
    public void setDocumentLocator(final Locator thelocator)
    {
        // Usually called before startDocument. It is forwarded so the transformer can report
        // source positions.
        xmlTransformer.setDocumentLocator(thelocator);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    @Override
    public void skippedEntity(final String theName) throws SAXException
    {
        xmlTransformer.skippedEntity(theName);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException
    {
        // Must come after the constructor has set the result. The order of all later events is
        // passed through unchanged.
        xmlTransformer.startDocument();

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     * org.xml.sax.Attributes)
     */
    @Override
    public void startElement(final String theUri, final String theLocalName, final String theName, final Attributes
            theAtts) throws SAXException
    {
        // Attributes are passed through without copying, so they are only valid for the duration
        // of this call.
        xmlTransformer.startElement(theUri, theLocalName, theName, theAtts);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    @Override
    public void startPrefixMapping(final String thePrefix, final String theUri) throws SAXException
    {
        // Prefix mappings are forwarded before the matching startElement, in the order the
        // marshaller sends them.
        xmlTransformer.startPrefixMapping(thePrefix, theUri);
    }

}
