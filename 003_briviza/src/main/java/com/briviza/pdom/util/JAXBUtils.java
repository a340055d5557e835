/*
 * Turns index configuration XML into objects of the JAXB binding package, validating each document
 * against the schema for its configuration type, and strips namespace prefixes from qualified
 * element names. unmarshal builds one shared unmarshaller and schema factory on its first call,
 * then sets the schema on that shared unmarshaller on each call, which is why the method is
 * synchronized on the class. Setup, schema and parser failures come back as PDOMException with a
 * USAGE cause, while a JAXBException raised while reading the document itself passes through as
 * declared.
 */
package com.briviza.pdom.util;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationFactory;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class JAXBUtils {

    /**
     * Enumeration representing types of index configuration.
     * 
     */
    public static enum EConfigType {
        // Field EXCLUSION to represent the type of exclusion.
        EXCLUSION,
        // Field CASE_SENSITIVENESS to represent the type of case sensitiveness.
        CASE_SENSITIVENESS,
        // Field TEXT_EXCLUSION to represent the type of full text exclusion.
        TEXT_EXCLUSION,
        // Field ATTRIBUTE_INDEXATION to represent the type of full text indexation of attribute.
        ATTRIBUTE_INDEXATION
    }
    
    // Field BINDING_PACKAGE.
    private static final String BINDING_PACKAGE =
            "com.briviza.pdom.configuration.indexconfiguration.binding";

    // Field unmarshaller.
    private static Unmarshaller unmarshaller;
    // Field schemaFactory.
    private static SchemaFactory schemaFactory;

    /**
     * Constructor.
     */
    private JAXBUtils() {
    }

    /**
     * Keeps only the text after the last '}', so "{ns}index" becomes "index"; null and names
     * without '}' are returned as given.
     */
    public static final String suppressNamespace(String namespacePlusElementName) {
        if (namespacePlusElementName != null && namespacePlusElementName.contains("}")) {
            return namespacePlusElementName.substring(namespacePlusElementName.lastIndexOf("}") + 1);            
        }
        return namespacePlusElementName;
    }
    
    /**
     * Unmarshal the input stream.
     *
     * @param pType A type of configuration.
     * @param pInputStream The input stream.
     * @param pClass The class of the object output.
     * @return The configuration object output.
     * @throws PDOMException PDOMException
     * @throws JAXBException JAXBException
     */
    public static synchronized <T> T unmarshal(final EConfigType pType,
            final InputStream pInputStream, final Class<T> pClass) throws PDOMException,
            JAXBException {

        try {

            // The context is built from the binding package once, and both fields are then reused
            // by every later call.
            if (unmarshaller == null) {
                final JAXBContext iJaxbContext = JAXBContext.newInstance(BINDING_PACKAGE);
                unmarshaller = iJaxbContext.createUnmarshaller();
                schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            }

            // The schema is loaded from the matching ConfigurationFactory URL on every call rather
            // than cached, so a schema that cannot be loaded fails each call through the
            // SAXException branch below.
            switch (pType) {
                case EXCLUSION:
                    unmarshaller.setSchema(schemaFactory.newSchema(ConfigurationFactory
                            .STR_EXCLUSION_SCHEMA_URL));
                    break;
                case CASE_SENSITIVENESS:
                    unmarshaller.setSchema(schemaFactory.newSchema(ConfigurationFactory
                            .STR_CASE_SENSITIVENESS_SCHEMA_URL));
                    break;
                case TEXT_EXCLUSION:
                    unmarshaller.setSchema(schemaFactory.newSchema(ConfigurationFactory
                            .FT_TEXT_EXCLUSION_SCHEMA_URL));
                    break;
                case ATTRIBUTE_INDEXATION:
                    unmarshaller.setSchema(schemaFactory.newSchema(ConfigurationFactory
                            .FT_ATTRIBUTES_INDEXATION_SCHEMA_URL));
                    break;
                default:
                    // Reached only for a type outside the four cases; the schema is cleared before
                    // the failure.
                    unmarshaller.setSchema(null);
                    throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                            "Unknown index configuration type : " + pType);
            }
        } catch (final JAXBException iJaxbException) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Unable to initialize unmarshaller for  index configuration of type : " + pType,
                    iJaxbException);
        } catch (SAXException iSaxException) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Unable to create schema for index configuration of type : " + pType,
                    iSaxException);
        }

        final Object iResult;
        try {
            // Parse without resolving external entities.
            final SAXParserFactory iParserFactory = SAXParserFactory.newInstance();
            iParserFactory.setNamespaceAware(true);
            iParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            iParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            iResult = unmarshaller.unmarshal(new SAXSource(iParserFactory.newSAXParser().getXMLReader(),
                    new InputSource(pInputStream)));
        } catch (ParserConfigurationException | SAXException iParserException) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Unable to create parser for index configuration of type : " + pType,
                    iParserException);
        }

        // Checking the type instead of casting directly means a document whose root maps to
        // another bound class gives a PDOMException rather than a ClassCastException.
        if (pClass.isInstance(iResult)) {
            return pClass.cast(iResult);
        }
        throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                "Unable to cast the unmarshal object for index configuration of type : " + pType);
    }

}
