/*
 * Loads a publication's table-of-contents settings from the XML file tocs/<identifier>.xml and
 * turns them into a TocSettings object. retrieve calls getTocSettings, which finds the
 * publication's settings directory and opens the data settings jar when one exists. It then gets
 * the stream through getTocSettingsStream, from the jar entry or else a plain file, and unmarshals
 * it with JAXB against the bundled toc schema. The binding's namespaces and levels are converted
 * next, and each level becomes a TocLevel holding a SharedExtendedXQuery built with the caller's
 * class loader. Read and parse failures are logged and rethrown as SettingsException or
 * IdentifierException carrying a numbered error message and solution.
 */
package com.briviza.ics.toc;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.query.Namespace;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.util.adapter.AdapterUtils;
import com.briviza.ics.util.file.EncryptedFileUtils;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * An Adapter to get TocSettings.<br/>
 * <br/>
 * The settings are read through the binding and validated against the toc schema.<br/>
 */
public class TocSettingsAdapter
{
    /**
     * Shared by all instances and used for every error logged while locating, reading or closing
     * the settings.
     */
    private static Logger logger = Logger.getLogger(TocSettingsAdapter.class);

    /**
     * The consultation identifier used by this adapter.
     */
    private final ConsultationContextIdentifier consultContextId;

    /**
     * Constructor.
     * @param consultContextId the consultContextId
     */
    public TocSettingsAdapter(ConsultationContextIdentifier consultContextId)
    {
        super();
        // The identifier chooses which settings file is read, and each adapter reads the file for
        // exactly one consultation context.
        this.consultContextId = consultContextId;
    }

    /**
     * Retrieves the toc settings.
     * @param loader the loader
     * @param publicationDir the publication directory
     * @return the table of content settings.
     * @throws SettingsException if the settings for the publication are not found or if the Table of contents is misconfigured
     * @throws IdentifierException if the files cannot be read
     */
    public TocSettings retrieve(ClassLoader loader, File publicationDir) throws SettingsException, IdentifierException
    {
        TocSettings tocSettings = null;

        // Any lookup, read or validation failure propagates from here, so no conversion happens on
        // bad settings.
        com.briviza.ics.binding.TocSettings tsBinding = getTocSettings(publicationDir);

        // create namespaces
        List<Namespace> namespaces = AdapterUtils.convertBindingNamespaces(tsBinding.getNamespace());

        // create queries
        Map<String, TocLevel> tocLevels = convertBindingTocLevels(tsBinding.getLevel(), namespaces, loader);

        // retrieve the specific title
        String title = tsBinding.getTitle();

        // The levels are passed keyed by level name, and the title comes unchanged from the
        // binding.
        tocSettings = new TocSettings(tsBinding.getVersion(), tocLevels, tsBinding.isSynchronizationEnabled(), title);

        return tocSettings;
    }

    /**
     * Converts the list of binding toc levels.
     * @param tlBindingList the table of content levels from binding.
     * @param namespaces the namespaces from query
     * @param loader the classloader
     * @return the table of content levels by name.
     */
    private Map<String, TocLevel> convertBindingTocLevels(List<com.briviza.ics.binding.TocSettings.Level> tlBindingList, List<Namespace> namespaces, ClassLoader loader)
    {
        // An empty level list yields an empty map rather than null.
        Map<String, TocLevel> mapResult = new HashMap<String, TocLevel>();
        TocLevel tocLevel = null;

        for (com.briviza.ics.binding.TocSettings.Level tlBinding : tlBindingList)
        {
            // Every query shares the same namespaces list and class loader, so prefixes declared
            // once in the settings apply to all levels.
            tocLevel = new TocLevel(tlBinding.getName(), new SharedExtendedXQuery(tlBinding.getValue(), loader, namespaces), tlBinding.getParamList());
            // If two levels share a name, the later one replaces the earlier in the map.
            mapResult.put(tocLevel.getName(), tocLevel);
        }

        return mapResult;
    }

    /**
     * Locates, opens and unmarshals the settings file, and closes the jar and both streams on
     * every path.
     */
    private com.briviza.ics.binding.TocSettings getTocSettings(File publicationDir) throws SettingsException, IdentifierException
    {
        com.briviza.ics.binding.TocSettings tocSettings = null;

        String settingsDir = SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationDir.getAbsolutePath());

        StringBuilder sb = new StringBuilder();
        // With identifier "abc" and '/' as separator, this gives "tocs/abc.xml", and the same
        // string serves both as the jar entry name and as the path relative to the settings
        // directory.
        sb.append("tocs").append(File.separatorChar).append(consultContextId.getIdentifier()).append(".xml");

        String settingsLocation = null;
        JarFile jarFile = null;
        try
        {
            // A data settings jar takes priority. When none exists, jarFile and settingsLocation
            // stay null, which sends getTocSettingsStream to the plain-file branch.
            if (SettingsRules.existsDataSettingsJar(new File(settingsDir)))
            {
                settingsLocation = SettingsResourcesProvider.getDataSettingsJar(settingsDir.toString());
                jarFile = new JarFile(settingsLocation);
            }
        }
        catch (IOException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] {settingsLocation}), e);
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(490, settingsLocation), MessageFactory
                .getInstance().getErrorSolution(490));
            // Failure to open the jar is reported as SETTINGS_NOT_FOUND, with error message 490
            // naming the jar location.
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, errorMessage, new File(settingsLocation));
        }

        InputStream in = null;
        InputStream schema = null;
        try
        {
            in = getTocSettingsStream(settingsDir, sb.toString(), settingsLocation, jarFile);

            // Create data source object, validate the document and do the unmarshalling
            Configuration configuration = ServiceFactoryImpl.getInstance().getConfiguration();
            // The schema is read from the classpath, not from the publication, so every
            // publication is validated against the same toc.xsd.
            schema = TocSettingsAdapter.class.getResourceAsStream("/settings-ics/tocs/toc.xsd");
            // The base URI lets relative references inside the schema resolve. The configuration
            // flag tells JAXBUtils whether schema validation is active.
            tocSettings = JAXBUtils.unmarshall(in, new StreamSource(schema, ResourceUtils.getBaseURI("/settings-ics/tocs/toc.xsd")),
                configuration.isSchemaValidationActivated(), com.briviza.ics.binding.TocSettings.class);

        }
        catch (JAXBException e)
        {
            // Each of the three parse failures maps to its own message number (491, 492 and 493)
            // but to the same TOC_SETTINGS_ERROR code.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_611, ICSMessageInfoRetriever.getInstance(), null), e);
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(491), MessageFactory.getInstance()
                .getErrorSolution(491));
            throw new SettingsException(SettingsException.Error.TOC_SETTINGS_ERROR, errorMessage, e);
        }
        catch (SAXException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_611, ICSMessageInfoRetriever.getInstance(), null), e);
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(492), MessageFactory.getInstance()
                .getErrorSolution(492));
            throw new SettingsException(SettingsException.Error.TOC_SETTINGS_ERROR, errorMessage, e);
        }
        catch (JAXBValidationException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_611, ICSMessageInfoRetriever.getInstance(), null), e);
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(493), MessageFactory.getInstance()
                .getErrorSolution(493));
            throw new SettingsException(SettingsException.Error.TOC_SETTINGS_ERROR, errorMessage, e);
        }
        finally
        {
            // The jar is closed only after unmarshalling, because an entry stream obtained from a
            // JarFile reads through that open jar.
            IOUtils.closeQuietly(schema);
            IOUtils.closeQuietly(in);
            if (jarFile != null)
            {
                try
                {
                    jarFile.close();
                }
                catch (IOException e)
                {
                    // A failure to close is only logged, so it neither replaces the returned
                    // settings nor hides an exception already thrown.
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_75, ICSMessageInfoRetriever.getInstance(), null), e);
                }
            }
        }

        return tocSettings;
    }

    /**
     * Get Toc settings stream.
     * @param settingsDir The settings directory.
     * @param entryName The entry name
     * @param settingsLocation The settings jar location.
     * @param jarFile The jarfile.
     * @return The Toc settings stream
     * @throws IdentifierException if the settings cannot be read
     * @throws SettingsException if the entry is not found in the jar.
     */
    private InputStream getTocSettingsStream(String settingsDir, String entryName, String settingsLocation, JarFile jarFile) throws IdentifierException, SettingsException
    {
        // Picks the source: the named entry in the open jar, or else the file under settingsDir.
        // The caller owns the returned stream and must close it.
        InputStream in = null;
        if (jarFile != null)
        {
            try
            {
                in = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(jarFile, entryName);
            }
            catch (IOException e)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] {settingsLocation}), e);
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(494, settingsLocation), MessageFactory
                    .getInstance().getErrorSolution(494));
                throw new IdentifierException(IdentifierException.Error.NOT_FOUND, errorMessage);
            }

            // A null stream means the entry was not supplied and is reported as SETTINGS_NOT_FOUND
            // (message 495), whereas an I/O error while reading the jar becomes
            // IdentifierException NOT_FOUND (message 494).
            if (in == null)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] {settingsLocation}));
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(495, settingsLocation), MessageFactory
                    .getInstance().getErrorSolution(495));
                throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, errorMessage);
            }
        }
        else
        {
            // Without a jar, the entry name is resolved as a path relative to the settings
            // directory.
            File tocSettingsFile = new File(settingsDir, entryName);
            try
            {
                in = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(tocSettingsFile.getAbsolutePath());
            }
            catch (FileNotFoundException e)
            {
                // A missing file is logged and reported with its absolute path in both the message
                // and the solution (496), so the expected location is visible.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_612, ICSMessageInfoRetriever.getInstance(), new Object[] {tocSettingsFile.getAbsolutePath()}), e);
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(496, tocSettingsFile.getAbsolutePath()),
                    MessageFactory.getInstance().getErrorSolution(496, tocSettingsFile.getAbsolutePath()));
                throw new IdentifierException(IdentifierException.Error.NOT_FOUND, errorMessage);
            }
        }
        return in;
    }

}
