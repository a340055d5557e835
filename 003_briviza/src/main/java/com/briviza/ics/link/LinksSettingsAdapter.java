/*
 * Loads the link rules for one container from the publication's settings and turns them into a
 * LinksSettings lookup keyed by MatchPattern. retrieve asks getLinksSettings for the JAXB binding,
 * which opens the data-settings jar when one exists and otherwise reads from the settings folder.
 * getLinksSettingsStream fetches one file from whichever source was chosen. The container file is
 * tried first, then the shared default, and an empty binding is used when neither yields a stream.
 * The jar opened in getLinksSettings is handed to each lookup and closed only after parsing ends.
 */
package com.briviza.ics.link;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.Namespace;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.publication.ApplicationSettingsAdapter;
import com.briviza.ics.query.SharedExtendedXQuery;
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
import java.util.ArrayList;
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
 * Class responsible for retrieving links.
 */
public final class LinksSettingsAdapter {

	//--------------------------------------------------
	// Attributes
	//--------------------------------------------------
	
	/**
	 * Logger for the class.
	 */
	private static Logger logger = Logger.getLogger(LinksSettingsAdapter.class);
	
	/**
	 * Names the links file to read as links/<containerName>.xml; when null, no file is looked up
	 * and the result is empty settings.
	 */
	private final String containerName;


	/** The content, in binary, blob. */
	private static final String BLOB = "blob";

	//--------------------------------------------------
	// Constructor
	//--------------------------------------------------
	
	public LinksSettingsAdapter(String containerName) {
		this.containerName = containerName;
	}
	
	//--------------------------------------------
	// Methods
	//-------------------------------------------- 

	/**
	 * Extracts the links settings
	 * @param classLoader the class loader.
	 * @param settingsResourcePath the settings resource path.
	 * @return an object containing all the links.
	 * @throws SettingsException an exception is thrown (not found, not valid, etc.).
	 */
	public LinksSettings retrieve(final ClassLoader classLoader, final File settingsResourcePath) throws SettingsException {

		final com.briviza.ics.binding.LinksSettings binding = getLinksSettings(settingsResourcePath);
		final Map<MatchPattern, List<ICSLink>> result = new HashMap<MatchPattern, List<ICSLink>>();
		final List<com.briviza.ics.query.Namespace> docNamespaces = new ArrayList<com.briviza.ics.query.Namespace>();

        // Every link query is compiled with the full namespace list, so a prefix declared once in
        // the file can be used by any link's target or condition.
        for (final Namespace pair : binding.getNamespace()) {
        	docNamespaces.add(new com.briviza.ics.query.Namespace(pair.getKey(), pair.getValue()));
        }

        for (final com.briviza.ics.binding.LinksSettings.Link link : binding.getLink()) {

	        // Any applyTo value other than "blob", compared without case, including a null one,
	        // falls back to STYLESHEET.
	        MatchPattern.LinkApplication linkApplication = MatchPattern.LinkApplication.STYLESHEET;

	        if (BLOB.equalsIgnoreCase(link.getSource().getApplyTo())) {
	        	linkApplication = MatchPattern.LinkApplication.BLOB;
	        }

	        // MatchPattern equality covers element, namespace URI, attribute and application, with
	        // nulls equal only to nulls, so this value works as a map key.
	        final MatchPattern pattern = new MatchPattern(link.getSource().getNodeName(), link.getSource().getNamespaceUri(), link.getSource().getAttrName(), linkApplication);
	        // The target query is compiled now, with the caller's class loader, so a bad
	        // expression shows up while settings load rather than when a link is applied.
	        final ICSLink icsLink = new ICSLink(new SharedExtendedXQuery(link.getTarget(), classLoader, docNamespaces));
	        
	        SharedExtendedXQuery condition = null;
	        
	        // A source without a condition leaves the link with a null condition.
	        if (link.getSource().getCondition() != null) {
	        	condition = new SharedExtendedXQuery(link.getSource().getCondition(), classLoader, docNamespaces);
	        }
	        icsLink.setCondition(condition);
	        
	        //If the link pattern is not found add it to the map
	        if (!result.containsKey(pattern)) {
	        	final List<ICSLink> icsLinks = new ArrayList<ICSLink>();
	        	icsLinks.add(icsLink);
	        	result.put(pattern, icsLinks);

	        	//the pattern is existing add the link object
	        } else {
	        	result.get(pattern).add(icsLink);
	        }

        }
        
        return new LinksSettings(result);
	}

	 /**
     * Gets the links settings from the data settings jar or the settings folder.
     *
     * @param settingsResourcePath the settings resource path.
     * @return the links settings in binding format.
     * @throws SettingsException an exception is thrown when settings were not found or are not valid (schema).
     */
    private com.briviza.ics.binding.LinksSettings getLinksSettings(final File settingsResourcePath) throws SettingsException {

    	com.briviza.ics.binding.LinksSettings applicationSettings = null;
    	final Configuration config = ServiceFactoryImpl.getInstance().getConfiguration();
        // The links path below is resolved against this publication settings directory, whether
        // the file sits in the jar or in the folder.
        final String resourcePath = SettingsResourcesProvider.getSettingsDirectoryForPublication(settingsResourcePath.getAbsolutePath());
        // On a system whose separator is '/', container "catalog" gives links/catalog.xml.
        final StringBuilder applicationSettingsPath = new StringBuilder();
        applicationSettingsPath.append("links");
        applicationSettingsPath.append(File.separatorChar);
        applicationSettingsPath.append(this.containerName);
        applicationSettingsPath.append(".xml");
        
        String dataSettingsJarName = null;
        JarFile dataSettingsJar = null;
        
	    try {
            // When a data-settings jar is present it is the only source searched; the loose
            // settings folder is then not read.
            if (SettingsRules.existsDataSettingsJar(new File(resourcePath))) {
                dataSettingsJarName = SettingsResourcesProvider.getDataSettingsJar(resourcePath.toString());
                dataSettingsJar = new JarFile(dataSettingsJarName);
            }
        } catch (IOException e) {
            // An unreadable jar stops loading with SETTINGS_NOT_FOUND instead of falling back to
            // the folder.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsJarName}), e);
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(354, dataSettingsJarName), MessageFactory.getInstance().getErrorSolution(354));
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, errorMessage, new File(dataSettingsJarName));

        }
        
        InputStream applicationSettingsStream = null;
        InputStream schemaStream = null;

        try {
            applicationSettingsStream = this.getLinksSettingsStream(resourcePath, applicationSettingsPath.toString(), dataSettingsJarName, dataSettingsJar);

            //If settings stream was not found
            if (applicationSettingsStream == null) {
                final StringBuilder defaultSettingsPath = new StringBuilder();
                defaultSettingsPath.append("links");
                defaultSettingsPath.append(File.separatorChar);
                defaultSettingsPath.append("_default");
                defaultSettingsPath.append(".xml");

                logger.info(new LogMessage(ICSLogEventConstants.LOG_515, ICSMessageInfoRetriever.getInstance(), new Object[]{applicationSettingsPath.toString(), defaultSettingsPath.toString()}));
                applicationSettingsStream = this.getLinksSettingsStream(resourcePath, defaultSettingsPath.toString(), dataSettingsJarName, dataSettingsJar);
            }

            // The schema is always loaded from the classpath; whether it is enforced depends on
            // config.isSchemaValidationActivated().
            schemaStream = ApplicationSettingsAdapter.class.getResourceAsStream("/settings-ics/links/links.xsd");

            if (applicationSettingsStream != null) {
                try {
                    // The base URI lets the schema resolve any relative includes next to
                    // links.xsd.
                    applicationSettings = JAXBUtils.unmarshall(applicationSettingsStream, new StreamSource(schemaStream, ResourceUtils.getBaseURI("/settings-ics/links/links.xsd")), config.isSchemaValidationActivated(), com.briviza.ics.binding.LinksSettings.class);
                } catch (JAXBException e) {
                    //Error during the unmarshal of the file links
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_516, ICSMessageInfoRetriever.getInstance(), new Object[]{"links"}), e);
                    // JAXB parsing errors, SAX errors and JAXBValidationException each map to
                    // their own message number but the same LINK_SETTING_ERROR, with "links" as
                    // the file reported.
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(756, "links"), MessageFactory.getInstance().getErrorSolution(756, "links"));
                    throw new SettingsException(SettingsException.Error.LINK_SETTING_ERROR, errorMessage, e, new File("links"));
                } catch (SAXException e) {
                    //Error during the unmarshal of the file links
                	logger.error(new LogMessage(ICSLogEventConstants.LOG_517, ICSMessageInfoRetriever.getInstance(), new Object[]{"links"}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(757, "links"), MessageFactory.getInstance().getErrorSolution(757));
                    throw new SettingsException(SettingsException.Error.LINK_SETTING_ERROR, errorMessage, e, new File("links"));
                } catch (JAXBValidationException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_516, ICSMessageInfoRetriever.getInstance(), new Object[]{"links"}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(758, "links"), MessageFactory.getInstance().getErrorSolution(758, "links"));
                    throw new SettingsException(SettingsException.Error.LINK_SETTING_ERROR, errorMessage, e, new File("links"));
                }
            //Otherwise create empty settings
            } else {
                // With neither the container file nor the default present, an empty binding is
                // returned, so retrieve yields a LinksSettings with no patterns instead of
                // failing.
                applicationSettings = new com.briviza.ics.binding.LinksSettings();
            }
        } finally {
            // Streams are closed before the jar because the settings stream may read from an entry
            // of that jar.
            IOUtils.closeQuietly(schemaStream);
            IOUtils.closeQuietly(applicationSettingsStream);

            if (dataSettingsJar != null) {
                try {
                    // A failure to close the jar is only logged, so it never hides the result or
                    // an exception already in flight.
                    dataSettingsJar.close();
                } catch (IOException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_75, ICSMessageInfoRetriever.getInstance(), null), e);
                }
            }
        }

        return applicationSettings;
    }

	/**
	 * Returns null when the container name is null, or when the folder file does not exist; the
	 * caller takes null as a cue to try the default file or use empty settings.
	 */
	private InputStream getLinksSettingsStream(final String resourcePath, final String settingsPath, final String dataSettingsJarName, final JarFile dataSettingsJar) throws SettingsException {
        InputStream stream = null;

        //If container name was defined
        if (this.containerName != null) {
            //If the setting file is in the data-setting.jar
            if (dataSettingsJar != null) {
                try {
                    // The entry is looked up under settingsPath inside the jar; a read failure is
                    // fatal here, unlike a missing folder file.
                    stream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(dataSettingsJar, settingsPath);

                } catch (IOException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsJarName}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(355, dataSettingsJarName), MessageFactory.getInstance().getErrorSolution(355));
                    throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, errorMessage, new File(dataSettingsJarName));
                }
            //Otherwise the settings file is in the settings folders
            } else {
                // settingsPath is relative, so it is resolved under the publication settings
                // directory.
                final File applicationSettingsFile = new File(resourcePath, settingsPath);

                try {
                    stream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(applicationSettingsFile.getAbsolutePath());
                //If the settings file could not be found
                } catch (FileNotFoundException e) {
                    // A missing folder file is logged at info level only, because a default file
                    // or empty settings follow.
                    logger.info(new LogMessage(ICSLogEventConstants.LOG_518, ICSMessageInfoRetriever.getInstance(), new Object[]{applicationSettingsFile.getAbsolutePath()}), e);
                }
            }
        }

        return stream;
    }
}
