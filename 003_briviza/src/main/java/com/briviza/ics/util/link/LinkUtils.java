package com.briviza.ics.util.link;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.binding.ContainerSet;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Gives some useful methods upon links and their handling
 */
public final class LinkUtils {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(LinkUtils.class);

    // *********************************
    // Constructors
    // *********************************

    /**
     * Private constructor for utility class.
     */
    private LinkUtils() {

    }

    // *********************************
    // Static methods
    // *********************************

    /**
     * Check if the given link is valid according to the xsd.
     * @param theLink The link to check.
     * @return <code>true</code> if the given link is compliant with the associated schema, <code>false</code>
     *         otherwise.
     */
    public static boolean isLinkValid(String theLink) {
        // Stays false for a null or empty link and for every unmarshal failure; only an unmarshal
        // that returns without throwing sets it to true.
        boolean isValidLink = false;
        if (StringUtils.isNotEmpty(theLink)) {
            // init input stream
            InputStream inputStream = new ByteArrayInputStream(theLink.getBytes(Charset.forName("UTF-8")));
            // StreamSource
            InputStream linkXsdResource =
                LinkUtils.class.getResourceAsStream("/settings-ics/links/container-set.xsd");
			// The base URI gives the schema a location, so relative includes or imports inside the
			// xsd can be resolved; the bare stream has none.
			StreamSource associatedSchema =
                new StreamSource(linkXsdResource,
                    ResourceUtils.getBaseURI("/settings-ics/links/container-set.xsd"));
            try {
                // Here, no exception means a valid link.
                JAXBUtils.unmarshall(inputStream, associatedSchema, true, ContainerSet.class);
                // The unmarshalled object is discarded; only the absence of an exception matters.
                isValidLink = true;
            } catch (JAXBException e) {
                // Each of the three failure types is logged with the link text and reported as an
                // invalid link instead of being thrown to the caller.
                LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_993,
                    ICSMessageInfoRetriever.getInstance(),
                    new Object[] {theLink }), e);
            } catch (SAXException e) {
                LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_993,
                    ICSMessageInfoRetriever.getInstance(),
                    new Object[] {theLink }), e);
            } catch (JAXBValidationException e) {
                LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_993,
                    ICSMessageInfoRetriever.getInstance(),
                    new Object[] {theLink }), e);
            } finally {
                // Both streams are closed on every path, including failures. closeQuietly ignores
                // null, so a missing schema resource causes no error here.
                IOUtils.closeQuietly(inputStream);
                IOUtils.closeQuietly(linkXsdResource);
            }
        }
        return isValidLink;
    }

}
