package com.briviza.ics.util.jaxb;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.binding.Container;
import com.briviza.ics.binding.ObjectFactory;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.util.resource.JAXBLinkContentHandler;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Util for the JAXB classes (Links processing, JAXB process, hook on namespace).
 */
public final class JAXBUtils
{
    /** The jaxb logger. */
    private static Logger logger = Logger.getLogger(JAXBUtils.class);

    /** The reference of the Jaxb Context. */
    private static JAXBContext jaxbContext = null;

    /** The set of loaded classes. */
    private static Set<Class<?>> loadedClasses = null;

    /** Hides the non static constructor. */
    private JAXBUtils()
    {
    }

    /**
     * Converts a {@link Container} without namespace.
     * 
     * @param theContainer
     *            The container to convert.
     * @return The xml content of the container.
     * @throws JAXBException
     *             Is thrown by the factory.
     */
    public static String convertJaxbContainerWithoutNamespace(final Container theContainer) throws JAXBException
    {
        final StringWriter stringWriter = new StringWriter();
        try
        {
            // The content handler receives the types namespace and the configured encoding. The
            // marshalled text collects in stringWriter.
            marshall(new JAXBLinkContentHandler(stringWriter, ConfigurationFile.getInstance().getTypesNamespace(),
                    Configuration.getEncoding()), theContainer);
            // The returned text never starts with an XML declaration.
            return DOMUtils.removeXmlDeclaration(stringWriter.toString());
        }
        finally
        {
            IOUtils.closeQuietly(stringWriter);
        }
    }

    /**
     * Converts the given web-service link into basic service link.
     * 
     * @param theJAXBLink
     *            The link to convert.
     * @return The basic service link.
     * @throws JAXBException
     *             Is thrown by the factory.
     */
    public static Link convertJaxbLink(final JAXBElement<com.briviza.ics.binding.Link> theJAXBLink) throws
            JAXBException
    {
        final StringWriter stringWriter = new StringWriter();
        try
        {
            // Marshalled with the writer overload, so no namespace handling is applied here.
            marshall(stringWriter, theJAXBLink);
            final String xmlContent = DOMUtils.removeXmlDeclaration(stringWriter.toString());
            // The Link wraps the XML text without its declaration.
            return new Link(xmlContent);
        }
        finally
        {
            IOUtils.closeQuietly(stringWriter);
        }
    }

    /**
     * Converts a {@link Link} without namespace.
     * 
     * @param theJaxbLink
     *            The link to convert.
     * @return The xml content of the link.
     * @throws JAXBException
     *             Is thrown by the factory.
     */
    public static String convertJaxbLinkWithoutNamespace(final com.briviza.ics.binding.Link theJaxbLink) throws
            JAXBException
    {
        final ObjectFactory obj = new ObjectFactory();
        final StringWriter stringWriter = new StringWriter();
        try
        {
            // The ObjectFactory wraps the bean in its root element, which a bare Link instance
            // would lack.
            marshall(new JAXBLinkContentHandler(stringWriter, ConfigurationFile.getInstance().getTypesNamespace(),
                    Configuration.getEncoding()), obj.createLink(theJaxbLink));
            return DOMUtils.removeXmlDeclaration(stringWriter.toString());
        }
        finally
        {
            IOUtils.closeQuietly(stringWriter);
        }
    }

    /**
     * Converts a {@link Link} to Jaxb.
     * 
     * @param theLink
     *            The link to convert.
     * @return The jaxb link.
     * @throws JAXBValidationException
     *             The jaxb validation error.
     * @throws JAXBException
     *             The Jaxb Exception
     * @throws SAXException
     *             the sax exception
     */
    public static com.briviza.ics.binding.Link convertToJAXBLink(final Link theLink) throws JAXBException, SAXException,
            JAXBValidationException
    {
        com.briviza.ics.binding.Link jaxbLink = null;
        // A null link gives a null result.
        if (theLink != null)
        {
            // The content is encoded as UTF-8, the default the parser assumes without a declaration.
            final ByteArrayInputStream stream = new ByteArrayInputStream(theLink.getXmlContent().getBytes(
                    StandardCharsets.UTF_8));
            final InputStream xsdStream = JAXBUtils.class.getResourceAsStream("/settings-ics/links/links.xsd");
            final StreamSource xsdSource = new StreamSource(xsdStream, ResourceUtils.getBaseURI("/settings-ics/links/links.xsd"));
            try
            {
                // Called with validation off, so no schema or event handler is set on the
                // unmarshaller.
                jaxbLink = unmarshall(stream, xsdSource, false, com.briviza.ics.binding.Link.class);
            }
            finally
            {
                // Both streams are closed even when unmarshalling throws.
                IOUtils.closeQuietly(stream);
                IOUtils.closeQuietly(xsdStream);
            }

        }
        return jaxbLink;
    }

    /**
     * Transforms java to XML using JAXB.
     * 
     * @param theContentHandler
     *            The content handler to use.
     * @param theJAXBObject
     *            The HOBJ to transform in xml.
     * @throws JAXBException
     *             The mapping is incorrect.
     */
    public static void marshall(final ContentHandler theContentHandler, final Object theJAXBObject) throws
            JAXBException
    {
        // For a JAXBElement, getClass() would give JAXBElement itself. The declared type is the
        // one the context must know.
        Class<?> theJAXBClass = theJAXBObject.getClass();
        if (theJAXBObject instanceof JAXBElement)
        {
            theJAXBClass = ((JAXBElement<?>) theJAXBObject).getDeclaredType();
        }
        // Must run before createMarshaller so the shared context includes this class.
        JAXBUtils.init(theJAXBClass);
        // A new marshaller is made on every call because JAXB marshallers are not thread-safe.
        final Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.marshal(theJAXBObject, theContentHandler);
    }

    /**
     * Transforms java to XML using JAXB.
     * 
     * @param theContentHandler
     *            The content handler to use.
     * @param theJAXBObject
     *            The HOBJ to transform in xml.
     * @param theSchemaLocation
     *            The Schema Location
     * @throws JAXBException
     *             The mapping is incorrect.
     */
    public static void marshall(final ContentHandler theContentHandler, final Object theJAXBObject, final String theSchemaLocation)
    		throws JAXBException
    {
        Class<?> theJAXBClass = theJAXBObject.getClass();
        if (theJAXBObject instanceof JAXBElement)
        {
            theJAXBClass = ((JAXBElement<?>) theJAXBObject).getDeclaredType();
        }
        JAXBUtils.init(theJAXBClass);
        final Marshaller marshaller = jaxbContext.createMarshaller();
		// Written as the xsi:schemaLocation attribute on the root element.
		marshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, theSchemaLocation);
        marshaller.marshal(theJAXBObject, theContentHandler);
    }
    
    /**
     * Transforms java to XML using JAXB.
     * 
     * @param theOut
     *            The writer to use.
     * @param theJAXBObject
     *            The HOBJ to transform in xml.
     * @throws JAXBException
     *             The mapping is incorrect.
     */
    public static void marshall(final Writer theOut, final Object theJAXBObject) throws JAXBException
    {
        Class<?> theJAXBClass = theJAXBObject.getClass();
        if (theJAXBObject instanceof JAXBElement)
        {
            theJAXBClass = ((JAXBElement<?>) theJAXBObject).getDeclaredType();
        }
        // Same rule as the handler overloads: the class must be registered before a marshaller is
        // created.
        JAXBUtils.init(theJAXBClass);
        final Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.marshal(theJAXBObject, theOut);
    }

    /**
     * Transforms XML to java using JAXB.
     * 
     * @param <T>
     *            The type of the bound object.
     * @param theInputStream
     *            The stream that contains the xml document.
     * @param theXsdStreamSource
     *            The Streamsource of the xml schema.
     * @param theEnableDTDValidation
     *            Indicates if the dtd is to be validate.
     * @param theJAXBType
     *            The type class of the HOBJ associated to the top level element
     * @return JAXB Object instance.
     * @throws JAXBException
     *             The mapping is incorrect.
     * @throws SAXException
     *             An SAX error occurs.
     * @throws JAXBValidationException
     *             The jaxb was bad handled.
     */
    public static <T> T unmarshall(final InputStream theInputStream, final Source theXsdStreamSource,
            final boolean theEnableDTDValidation, final Class<T> theJAXBType) throws JAXBException, SAXException,
            JAXBValidationException
    {
        T jaxbResult = null;
        // The type is registered before the unmarshaller is created from the shared context.
        JAXBUtils.init(theJAXBType);

        JAXBValidationHandler jaxbValidationHandler = null;
        final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // Set the schema only if the dtd is be validate.
        if (theEnableDTDValidation)
        {
            // Uses the factory .
            final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

            // Imported or included schemas are resolved from the classpath relative to the main
            // schema.
            factory.setResourceResolver(new LSResourceResolverImpl());
            // Applies the schema to the parser.
            unmarshaller.setSchema(factory.newSchema(theXsdStreamSource));
            // Initializes the validation & Set the event handler.
            jaxbValidationHandler = new JAXBValidationHandler();
            // The handler stops at the first validation event, so the unmarshaller throws and its
            // messages become available below.
            unmarshaller.setEventHandler(jaxbValidationHandler);
        }
        else
        {
            // Without validation, the schema and handler are reset so the unmarshaller uses its
            // defaults.
            unmarshaller.setSchema(null);
            unmarshaller.setEventHandler(null);
        }
        try
        {
            // Unmarshall the content of the stream.
            final JAXBElement<T> jaxbElement = unmarshaller.unmarshal(new StreamSource(theInputStream), theJAXBType);
            // Unmarshalling by declared type means the root element name does not have to be bound
            // in the context.
            if (jaxbElement != null)
            {
                // Transforms the value to the desired type.
                jaxbResult = jaxbElement.getValue();
            }
        }
        catch (final UnmarshalException e)
        {
            // If DTD validation fails, throws.
            if (theEnableDTDValidation)
            {
                // If errors are detected, then throws the
                // JaXbValidationException.
                if (jaxbValidationHandler.getDetectedErrorMessages() != null
                        && !jaxbValidationHandler.getDetectedErrorMessages().isEmpty())
                {
                    // Collected validation messages take precedence over the original exception.
                    throw new JAXBValidationException(jaxbValidationHandler.getDetectedErrorMessages());
                }
            }
            // Otherwise the original exception is rethrown (a stream that is not XML), rather than
            // a null result.
            throw e;
        }
        return jaxbResult;
    }

    /**
     * Initializes the jaxbContext.
     * 
     * @param theJAXBType
     *            The type to deserialize.
     * @throws JAXBException
     *             The mapping is incorrect.
     */
    private static synchronized void init(final Class<?> theJAXBType) throws JAXBException
    {
        // The set is created lazily on the first call. It only grows and is never cleared.
        if (loadedClasses == null)
        {
            loadedClasses = new HashSet<Class<?>>();
        }
        // If the context contains not the required theJAXBType.
        if (!loadedClasses.contains(theJAXBType))
        {
            // Reached only the first time a given type is seen.
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_995, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { theJAXBType.getName() }));
            // Loads the hobj to the known types.
            loadedClasses.add(theJAXBType);
            // The context is rebuilt from all classes seen so far. E.g. after Link and then
            // Container, the new context binds both.
            final int size = loadedClasses.size();
            // Initialize the context.
            try
            {
                jaxbContext = JAXBContext.newInstance(loadedClasses.toArray(new Class[size]));
            }
            catch (final JAXBException e)
            {
                loadedClasses.remove(theJAXBType);
                throw e;
            }
        }

    }

}
