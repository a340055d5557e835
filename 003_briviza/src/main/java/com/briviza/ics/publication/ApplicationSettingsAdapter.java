/*
 * Reads an application settings XML file into an ApplicationSettings object. The constructor
 * stores the file; retrieve calls getApplicationSettings to unmarshal it, then copies each
 * resource's name and location into a map set on the given settings. getApplicationSettings loads
 * the schema from the classpath, opens the file and passes both to JAXBUtils, which validates only
 * when the configuration turns schema validation on. Each of the four caught failures is logged
 * and rethrown as a SettingsException carrying an error kind, a message and the file, and both
 * streams are closed whether or not reading succeeds.
 */
package com.briviza.ics.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.settings.ApplicationSettings;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * The adapter class used to retrieve data contained in an application-settings.xml file.
 *
 */
public final class ApplicationSettingsAdapter {

    /** The logger used to write on both app/ics.log. */
    private static Logger logger = Logger.getLogger(ApplicationSettingsAdapter.class);
    /** Name of the file used as input for the extraction of data. */
    private final File applicationSettingsFile;

    /**
     * Constructor taking the application settings file.
     * @param applicationSettingsFile application settings file
     */
    public ApplicationSettingsAdapter(File applicationSettingsFile) {
        this.applicationSettingsFile = applicationSettingsFile;
    }

    /**
     * Parses an application-settings from a given XML file and fill the relevant settings.
     * @param settings resulting settings
     * @throws SettingsException Error when accessing the settings
     */
    public void retrieve(ApplicationSettings settings) throws SettingsException {
        // If reading or unmarshalling fails, the SettingsException propagates from here, before
        // any resource is collected, so the given settings are left untouched.
        com.briviza.ics.binding.ApplicationSettings bindingObject = getApplicationSettings();
        // Creation of the resources from the data contained in the file.
        Map<String, String> resources = new HashMap<String, String>();
        for (com.briviza.ics.binding.ApplicationSettings.Resource entryResource : bindingObject.getResource()) {
            // Names are map keys, so a repeated name keeps only its last location: resources "a"→x
            // then "a"→y leave a single entry "a"→y.
            resources.put(entryResource.getName(), entryResource.getLocation());
        }
        // The settings receive the map only once every resource has been collected.
        settings.setResources(resources);
    }

    /**
     * Retrieves the binding object corresponding to the given file.
     * @return binding object
     * @throws SettingsException if something go wrong when validating, reading and/or unmarshalling the file.
     */
    private com.briviza.ics.binding.ApplicationSettings getApplicationSettings() throws SettingsException {
        StreamSource xsdSource = null;
        Configuration conf = ServiceFactoryImpl.getInstance().getConfiguration();
        FileInputStream fisTarget = null;
        // The schema stream is opened before the try block so that the finally block closes it
        // even when opening the target file throws.
        InputStream fsSchema = ApplicationSettingsAdapter.class
                .getResourceAsStream("/settings-ics/publication/application-settings.xsd");
        try {
            // A missing or unreadable file raises FileNotFoundException here, which is reported
            // below as SETTINGS_NOT_FOUND.
            fisTarget = new FileInputStream(applicationSettingsFile);
            // The system id lets relative references inside the schema resolve against the
            // schema's own location rather than the working directory.
            xsdSource = new StreamSource(fsSchema, ResourceUtils
                    .getBaseURI("/settings-ics/publication/application-settings.xsd"));
            // Whether the file is checked against the schema depends on the configuration flag;
            // the finally block still runs after this return.
            return JAXBUtils.unmarshall(fisTarget, xsdSource, conf.isSchemaValidationActivated(),
                    com.briviza.ics.binding.ApplicationSettings.class);
        } catch (JAXBException e) {
            // JAXBException is reported as APPLICATION_XML_SETTINGS_INVALID, and both the log
            // entry and the message use the file's absolute path.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_581, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { applicationSettingsFile.getAbsolutePath() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    454, applicationSettingsFile.getAbsolutePath()),
                    MessageFactory.getInstance().getErrorSolution(
                            454,
                            applicationSettingsFile.getAbsolutePath()));
            throw new SettingsException(SettingsException.Error.APPLICATION_XML_SETTINGS_INVALID,
                    message, e, applicationSettingsFile);
        } catch (FileNotFoundException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_92, ICSMessageInfoRetriever
                    .getInstance(), new Object[] { applicationSettingsFile.getAbsolutePath() }), e);
            Message message = new Message(MessageFactory.getInstance().
                    getErrorMessage(455, applicationSettingsFile.
                    getAbsolutePath()), MessageFactory.getInstance().getErrorSolution(455));
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, e,
                    applicationSettingsFile);
        } catch (SAXException e) {
            // SAXException is reported with the SETTINGS_NOT_FOUND kind, not as invalid content,
            // and uses only the file name, not its full path.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_582, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { applicationSettingsFile.getName() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    456, applicationSettingsFile.getName()),
                    MessageFactory.getInstance().getErrorSolution(456));
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, e,
                    applicationSettingsFile);
        } catch (JAXBValidationException e) {
            // JAXBValidationException shares its log event and error kind with JAXBException but
            // uses message 457 and the file name.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_581, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { applicationSettingsFile.getName() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    457, applicationSettingsFile.getName()),
                    MessageFactory.getInstance().getErrorSolution(
                            457, applicationSettingsFile.getName()));
            throw new SettingsException(SettingsException.Error.APPLICATION_XML_SETTINGS_INVALID, message, e,
                    applicationSettingsFile);
        } finally {
            // closeQuietly accepts null and swallows IOException, so cleanup works when the target
            // stream was never opened and cannot replace an exception being thrown.
            IOUtils.closeQuietly(fsSchema);
            IOUtils.closeQuietly(fisTarget);
        }
    }
}
