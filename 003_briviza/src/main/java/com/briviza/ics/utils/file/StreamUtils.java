package com.briviza.ics.utils.file;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.DocumentBuilderManagerPool;
import com.briviza.ics.utils.xml.DocumentBuilderPoolException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Tool used to read a stream and convert it into a string or convert it into a byte array.
 * The XML of the stream is parsed and serialized again.
 */
public final class StreamUtils {

	/** XML output option */
	private static final String WELL_FORMED_PARAM = "well-formed";

	/** XML output option */
	private static final String XML_DECLARATION_PARAM = "xml-declaration";


	/** Implementation of the DOM Level 3 LS used to format the HTML/XML */
	private static final String LOAD_SAVE_IMPL = "LS";

	/** Size of the buffer used to read the stream */
    private static final int BUFFER_SIZE = 4096;

	/** Singleton of domRegistry */
	private static DOMImplementationRegistry registry = null;

	/** Singleton of domLSImpementation */
	private static DOMImplementationLS domLSImplementation = null;

    /**
     * Logger
     */
    private static final Logger LOGGER = Logger.getLogger(StreamUtils.class);

    /**
     * Hidden constructor.
     */
    private StreamUtils() {
        // Nothing to do
    }

    /**
     * Read the input stream.
     * @param is the input stream
     * @param charsetName the encoding of the stream (null for default encoding).
     * @return the content of the stream as a string.
     * @throws IOException Exception.
     */
    public static String read(InputStream is, String charsetName) throws IOException {
        // Read the whole page, then decode it at once so multi-byte characters are not split
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buff = new byte[BUFFER_SIZE];
            // The last read may fill only part of the buffer, so only nbCharsRead bytes are
            // copied; 5000 bytes arrive as 4096 then 904.
            int nbCharsRead = is.read(buff);
            while (nbCharsRead != -1) {
                bytes.write(buff, 0, nbCharsRead);

                nbCharsRead = is.read(buff);
            }
        } finally {
            // The caller's stream is always closed here, even when a read fails.
            is.close();
        }

        if (charsetName != null) {
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException.
            return bytes.toString(charsetName);
        } else {
            // A null charset decodes with the platform default encoding.
            return bytes.toString();
        }
    }


    /**
     * Read the input stream that contains a XML and serialize it again into a string.
     * @param is the input stream that contains a XML
     * @return the serialized xml
     * @throws ParserConfigurationException Exception
     * @throws SAXException Exception
     * @throws IOException Exception
     * @throws ClassNotFoundException Exception
     * @throws InstantiationException Exception
     * @throws IllegalAccessException Exception
     */
    public static String readXML(InputStream is) throws ParserConfigurationException, SAXException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		DocumentBuilder documentBuilder = null;
		Document document = null;
        try {
	        //Extract the file
			documentBuilder = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder();
            // Parse errors (SAXException, IOException) reach the caller, but only after the
            // finally block has returned the builder.
            document = documentBuilder.parse(new InputSource(is));

        } catch (DocumentBuilderPoolException e) {
        	 // A pool failure is logged, then reported to the caller as an IOException.
        	 LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_544, ICSMessageInfoRetriever.getInstance(), null), e);
        	 throw new IOException(e);
		} finally {
            // Always release the builder
			if (documentBuilder != null) {
				try {
					// The builder goes back to the pool whether or not parsing succeeded. A
					// release failure is only logged, so it never replaces an exception thrown by
					// parse.
					DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(documentBuilder);
				} catch (DocumentBuilderPoolException exc) {
					LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_544, ICSMessageInfoRetriever.getInstance(), null), exc);
				}
			}
		}
        // Serializing runs after the builder is released, so the pooled builder is not held during
        // output.
        return serializeToString(document);
    }
    /**
     * Read the string that contains a XML and serialize it again into a byte array.
     * @param is the string that contains a XML
     * @return the serialized xml as bytes
     * @throws ParserConfigurationException Exception
     * @throws SAXException Exception
     * @throws IOException Exception
     * @throws ClassNotFoundException Exception
     * @throws InstantiationException Exception
     * @throws IllegalAccessException Exception
     */
    public static byte[] readXML(String is) throws ParserConfigurationException, SAXException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
    	// The string is parsed as characters, so an encoding named in its declaration does not
    	// affect reading. That encoding is still used for the output bytes.
    	StringReader sr = new StringReader(is);
    	InputSource inputSource = new InputSource(sr);

        //Extract the file
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
        	StreamUtils.copyInputSourceToOutputStream(inputSource, output);
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
            // content.
            output.close();
        }
        return output.toByteArray();
    }

    /**
     * Parse the input stream into a XML document.
     * @param is the input stream that contains a XML
     * @return the parsed document, or null if no document builder could be taken
     * @throws ParserConfigurationException Exception
     * @throws SAXException Exception
     * @throws IOException Exception
     */
    public static Document readXMLAsDocument(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder documentBuilder = null;
		Document document = null;
        try {
	        //Extract the file
			documentBuilder = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder();
            document = documentBuilder.parse(new InputSource(is));
        } catch (DocumentBuilderPoolException e) {
        	 // When no builder can be taken, the failure is logged and null is returned.
        	 LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_545, ICSMessageInfoRetriever.getInstance(), null), e);
		} finally {
            // Always release the builder
			if (documentBuilder != null) {
				try {
					DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(documentBuilder);
				} catch (DocumentBuilderPoolException exc) {
					LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_545, ICSMessageInfoRetriever.getInstance(), null), exc);
				}
			}
		}
        return document;
    }

	/**
     * Save an input stream into a file.
     * @param f Non-null File in which to store the input stream.
     * @param is Non-null InputStream to store in the file.
     * @throws IOException Exception.
     * @throws ParserConfigurationException Exception
     * @throws SAXException Exception
     * @throws ClassNotFoundException Exception
     * @throws InstantiationException Exception
     * @throws IllegalAccessException Exception
     */
    public static void saveToFile(File f, InputStream is) throws IOException, ParserConfigurationException, SAXException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Both public overloads funnel into the private saveToFile(File, InputSource).
        StreamUtils.saveToFile(f, new InputSource(is));
    }

    /**
     * Save a string into a file.
     * @param f Non-null File in which to store the string.
     * @param is Non-null String to store in the file.
     * @throws IOException Exception.
     * @throws ParserConfigurationException Exception
     * @throws SAXException Exception
     * @throws IllegalAccessException Exception
     * @throws InstantiationException Exception
     * @throws ClassNotFoundException Exception
     */
	public static void saveToFile(File f, String is) throws IOException, ParserConfigurationException, SAXException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		StringReader sr = new StringReader(is);
		StreamUtils.saveToFile(f, new InputSource(sr));
	}

	/**
	 * Convert the given XML document into string using the DOM Level 3 Load and Save serializer
	 * @param document the DOM element
	 * @return the XML data as String
	 * @throws ClassNotFoundException Exception
	 * @throws IllegalAccessException Exception
	 * @throws InstantiationException Exception
	 */
    public static String serializeToString(Document document) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    	// registry and domLSImplementation are set together the first time either serializing
    	// method runs, then shared.
    	synchronized (StreamUtils.class) {
    		if (registry == null) {
    			//Initialisation of the DOM registry
    			registry = DOMImplementationRegistry.newInstance();
    			domLSImplementation = (DOMImplementationLS) registry.getDOMImplementation(LOAD_SAVE_IMPL);
    		}
    	}
    	LSSerializer docSerializer = domLSImplementation.createLSSerializer();
    	LSOutput output = domLSImplementation.createLSOutput();
    	// getXmlEncoding is null when the source had no encoding declaration. With a character
    	// stream as target, this value only names the encoding in the declaration; no bytes are
    	// encoded here.
    	output.setEncoding(document.getXmlEncoding());
    	StringWriter stringWriter = new StringWriter();
    	output.setCharacterStream(stringWriter);

        DOMConfiguration domConfig = docSerializer.getDomConfig();

        //The xml document has declaration
        domConfig.setParameter(XML_DECLARATION_PARAM, true);

        //Well formed dom is false
        domConfig.setParameter(WELL_FORMED_PARAM, false);
        //Write the XML
        docSerializer.write(document, output);

    	return stringWriter.toString();
    }

    /**
     * Copy an input source into an outputstream
     * @param inputSource Input source to copy
     * @param output OutputStream where to write the input source
     * @throws IOException Exception
     * @throws ParserConfigurationException Exception
     * @throws SAXException Exception
     * @throws ClassNotFoundException Exception
     * @throws InstantiationException Exception
     * @throws IllegalAccessException Exception
     */
	private static void copyInputSourceToOutputStream(InputSource inputSource, OutputStream output) throws IOException, ParserConfigurationException, SAXException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		DocumentBuilder documentBuilder = null;
        try {
	        //Extract the file
			documentBuilder = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder();
            Document document = documentBuilder.parse(inputSource);

        	// This is the same one-time setup as in serializeToString; whichever method runs first
        	// creates the shared instances.
        	synchronized (StreamUtils.class) {
        		if (registry == null) {
        			//Initialisation of the DOM registry
        			registry = DOMImplementationRegistry.newInstance();
        			domLSImplementation = (DOMImplementationLS) registry.getDOMImplementation(LOAD_SAVE_IMPL);
        		}
        	}
        	LSSerializer docSerializer = domLSImplementation.createLSSerializer();
        	LSOutput ls = domLSImplementation.createLSOutput();
    		ls.setEncoding(document.getXmlEncoding());
            // With a byte stream target, the serializer encodes with the encoding above. The
            // stream is not closed here; callers close it.
            ls.setByteStream(output);

	        DOMConfiguration domConfig = docSerializer.getDomConfig();

	        //The xml document has declaration
	        domConfig.setParameter(XML_DECLARATION_PARAM, true);

	        //Well formed dom is false
	        domConfig.setParameter(WELL_FORMED_PARAM, false);
	        //Write the XML
	        docSerializer.write(document, ls);

		} catch (DocumentBuilderPoolException e) {
	       	// A pool failure is logged, then reported to the caller as an IOException.
	       	LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_544, ICSMessageInfoRetriever.getInstance(), null), e);
	       	throw new IOException(e);
		} finally {
	        // Always release the builder
			if (documentBuilder != null) {
				try {
					DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(documentBuilder);
				} catch (DocumentBuilderPoolException exc) {
					LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_544, ICSMessageInfoRetriever.getInstance(), null), exc);
				}
			}
		}
	}

	/**
	 * Save an input source to a file.
	 * @param f file to save the input source
	 * @param inputSource input source to be saved to file
	 * @throws IOException Exception
	 * @throws ParserConfigurationException Exception
	 * @throws SAXException Exception
	 * @throws ClassNotFoundException Exception
	 * @throws InstantiationException Exception
	 * @throws IllegalAccessException Exception
	 */
	private static void saveToFile(File f, InputSource inputSource) throws IOException, ParserConfigurationException, SAXException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Creating the stream creates or truncates the file before parsing, so a parse failure
        // leaves it empty or partly written.
        FileOutputStream output = new FileOutputStream(f);

        System.out.println("Save extracted page into the file " + f.getAbsolutePath());

        //Extract the file
        try { StreamUtils.copyInputSourceToOutputStream(inputSource, output); }
        finally {
            output.close();
        }
	}

}
