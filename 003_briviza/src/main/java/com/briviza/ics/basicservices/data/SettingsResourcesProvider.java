package com.briviza.ics.basicservices.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.util.file.EncryptedFileUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.file.FileUtils;
import com.briviza.ics.utils.file.StreamUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Object providing the file and directory structure when handling settings.
 * <br/>
 * This object aims in particular to give access to the following informations related to the publication settings structure :
 * <ul>
 *  <li>application settings</li>
 *  <li>binaries properties</li>
 *  <li>publication properties</li>
 *  <li>binary stylesheets</li>
 *  <li>signature of the data settings jar</li>
 * </ul>
 *
 */
public final class SettingsResourcesProvider
{

    /**
     * All members are static and the constructor is private, so this class is never instantiated.
     * Every path is resolved under a publication directory: application/application.xml and
     * application/application.sgn, settings/publication.properties, settings/data-settings.sgn,
     * settings/data-settings.jar and blobs/binaries.properties.
     */
    private static final Logger LOGGER = Logger.getLogger(SettingsResourcesProvider.class);

    // PRIVATE
    /**
     * Default constructor.
     */
    private SettingsResourcesProvider() { }

    // PUBLIC/PROTECTED
    /**
     * Method providing the path to the application settings directory of a publication identified by its given ID.
     * <br/>
     * @param publicationIdentifier the id of the publication whose application settings directory must be returned
     * @return the path to the application settings directory of this publication
     * @throws PublicationException thrown if anything arose while retrieving the publication directory
     */
    public static String getApplicationSettingsDirectoryPath(PublicationIdentifier publicationIdentifier) throws PublicationException
    {
        String publicationPath = getPublicationDirectoryPath(publicationIdentifier);

        // For example, "/data/pub" gives "/data/pub/application", using the platform separator.
        // Nothing checks that the directory exists.
        return new StringBuilder(publicationPath).append(File.separator).append("application").toString();
    }

    /**
     * Method providing the application settings file of the publication whose directory is given.
     * <br/>
     * @param publicationDirectory the directory of the publication whose application settings file must be returned
     * @return the application settings file of this publication
     */
    public static File getApplicationSettingsFile(File publicationDirectory)
    {
        String publicationDirectoryAbsolutePath = publicationDirectory.getAbsolutePath();

        // For example, "/data/pub" gives "/data/pub/application/application.xml". Unlike the
        // String overload, this one does not check that the file exists.
        String appSettingsAbsolutePath = new StringBuilder(publicationDirectoryAbsolutePath).append(File.separatorChar)
                .append("application").append(File.separatorChar).append("application.xml")
                .toString();

        return new File(appSettingsAbsolutePath);
    }

    /**
     * Method providing the application settings file located at the given path.
     * <br/>
     * @param appSettingsPath the path to the settings file of a publication
     * @return the location to the system file corresponding to the application settings of this publication
     * @throws SettingsException thrown if the settings file does not exist
     */
    public static File getApplicationSettingsFile(String appSettingsPath) throws SettingsException
    {
        // The path is used as given; a relative path resolves against the working directory.
        File appSettingsFile = new File(appSettingsPath);

        // check and throw exception if needed
        SettingsRules.checkSettingsFileExists(appSettingsFile);

        // This is reached only when checkSettingsFileExists did not throw, so the returned file
        // exists at this point.
        return appSettingsFile;
    }

    /**
     * Method to retrieve the application settings signature of the publication whose URI is given.
     * <br/>
     * @param publicationURI the URI of the publication whose application settings signature must be retrieved
     * @return the application settings signature
     * @throws SettingsException thrown if anything goes wrong while retrieving the application settings signature
     */
    public static String getApplicationSettingsSignature(URI publicationURI) throws SettingsException
    {
        // new File(URI) accepts only an absolute, hierarchical "file:" URI and throws
        // IllegalArgumentException for any other.
        File pubDirectory = new File(publicationURI);

        // retrieve app settings signature file
        File appSettingsSignatureFile = getApplicationSettingsSignatureFile(pubDirectory);

        // read digest from file
        try
        {
            // The signature is the whole content of "<pub>/application/application.sgn". A read
            // failure becomes a SettingsException that names that file.
            return FileUtils.readFile(appSettingsSignatureFile);
        }
        catch (IOException ioe)
        {
            // log the problem with errcode, original exception and involved file
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_95, ICSMessageInfoRetriever.getInstance(), new Object[] { getApplicationSettingsSignatureFile(pubDirectory).getAbsolutePath() }), ioe);

            // build the exception message (for user)
            Message localizedMessage = new Message(
                    MessageFactory.getInstance().getErrorMessage(90, getApplicationSettingsSignatureFile(pubDirectory).getAbsolutePath()),
                    MessageFactory.getInstance().getErrorSolution(90));

            // throw SettingsException
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, getApplicationSettingsSignatureFile(pubDirectory));
        }
    }

    /**
     * Method to get the binaries properties definition of the publication located at the given directory.
     * <br/>
     * @param publicationDirectory the directory of the publication whose binaries properties must be retrieved
     * @return the binaries properties of the publication
     * @throws SettingsException thrown if the binaries properties cannot be read properly
     */
    public static Properties getBinariesProperties(File publicationDirectory) throws SettingsException
    {
        InputStream pis = getBinariesPropertiesStream(publicationDirectory);

        Properties contentProp = new Properties();

        try
        {
            // A missing blobs/binaries.properties gives a null stream, and the result is then an
            // empty Properties rather than an error.
            if (pis != null)
            {
                // The inner finally closes the stream even when load fails. An IOException from
                // close also lands in the catch below and is reported as settings not found.
                try
                {
                    // load properties from the stream
                    contentProp.load(pis);
                }
                finally
                {
                    pis.close();
                }
            }
        }
        catch (IOException ioe)
        {
            String binariesPropPathname = new File(new File(publicationDirectory.getAbsolutePath(), "blobs"), "binaries.properties").getAbsolutePath();

            // log the problem with errcode, original exception and involved file
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_99, ICSMessageInfoRetriever.getInstance(), new Object[] { binariesPropPathname }), ioe);

            // build the exception message (for user)
            Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(92, binariesPropPathname),
                    MessageFactory.getInstance().getErrorSolution(92));

            // throw SettingsException
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, new File(binariesPropPathname));
        }

        return contentProp;
    }

    /**
     * Method to retrieve the binary stylesheet matching the given pubicationStylesheetName and located at the given publicationDirectory/dataSettingsJar.
     * <br/>
     * In case no binary stylesheet could be found for the given pubicationStylesheetName, then the binary stylesheet "_default" is searched instead.
     * <br/>
     * <b>IMPORTANT: when neither a publicationDirectory nor a dataSettingsJar is given, the stylesheet is searched in the "xsl" folder
     * of the given settings directory.</b>
     * <br/>
     * @param pubicationStylesheetName the name of the stylesheet to be searched (may be "xslDirectory/xslFile" or "xslFile")
     * @param publicationDirectory the directory of the publication expected to contain the stylesheet
     * @param settingsDirectoryPathname the path of the settings directory used if neither publicationDirectory nor dataSettingsJar is given
     * @param dataSettingsJarPathname the path of the data settings jar, used when reporting problems with the data settings jar
     * @param dataSettingsJar the data settings jar to use to retrieve the stylesheet if no publicationDirectory is given
     * @return the binary stylesheet matching the given pubicationStylesheetName and located at the given publicationDirectory/dataSettingsJar
     * @throws SettingsException thrown if anything goes wrong while retrieving the requested stylesheet
     * @throws FileNotFoundException thrown if no binary stylesheet is found for the given name
     */
    public static InputStream getBinaryStylesheet(String pubicationStylesheetName, File publicationDirectory,
            String settingsDirectoryPathname, String dataSettingsJarPathname, JarFile dataSettingsJar)
            throws SettingsException, FileNotFoundException
    {

        InputStream is = null;

        SettingsException se = null;
        FileNotFoundException fnfe = null;

        try
        {
            is = getStylesheet(pubicationStylesheetName, ".bin", publicationDirectory, settingsDirectoryPathname, dataSettingsJarPathname, dataSettingsJar);
        }
        catch (SettingsException settingsException)
        {
            se = settingsException;
        }
        catch (FileNotFoundException fileNotFoundException)
        {
            fnfe = fileNotFoundException;
        }

        // The fallback to "_default" runs only when the first lookup threw. A first lookup that
        // returns null without throwing skips the fallback, and the method then returns null.
        if (se != null || fnfe != null)
        {
            // If "_default" is found, the first exception is dropped. The caller receives the
            // default stylesheet, and only the info log shows that it was substituted.
            try
            {
                // log info
                LOGGER.info(new LogMessage(ICSLogEventConstants.LOG_96, ICSMessageInfoRetriever.getInstance(), new Object[] { pubicationStylesheetName, "_default" }));

                is = getStylesheet("_default", ".bin", publicationDirectory, settingsDirectoryPathname, dataSettingsJarPathname, dataSettingsJar);
            }
            catch (SettingsException settingsException)
            {
                // log info
                LOGGER.info(new LogMessage(ICSLogEventConstants.LOG_97, ICSMessageInfoRetriever.getInstance(), new Object[] { pubicationStylesheetName }));
            }
            catch (FileNotFoundException fileNotFoundException)
            {
                // log info
                LOGGER.info(new LogMessage(ICSLogEventConstants.LOG_97, ICSMessageInfoRetriever.getInstance(), new Object[] { pubicationStylesheetName }));
            }
        }

        // the _default binary stylesheet could also not be found
        if (is == null)
        {
            // still throw the originally caught exception
            if (se != null)
            {
                // When "_default" also failed, the exception from the requested name is rethrown
                // rather than the one from "_default", so the caller sees which stylesheet was
                // asked for. The fallback's own failure only reaches the info log.
                throw se;
            }
            else if (fnfe != null)
            {
                throw fnfe;
            }
        }

        return is;
    }

    /**
     * Method to retrieve the potential path of a data settings jar in the given directory.
     * <br/>
     * @param directory a directory expected to contain the data settings jar
     * @return a string giving the path to the data settings jar
     */
    public static String getDataSettingsJar(String directory)
    {
        // For example, "/data/pub/settings" gives "/data/pub/settings/data-settings.jar". A null
        // directory throws NullPointerException. The jar is not required to exist.
        return new StringBuilder(directory.toString()).append(File.separator).append("data-settings.jar").toString();
    }

    /**
     * Method to get the data settings signature associated to the publication located in the given directory.
     * <br/>
     * @param publicationDirectory the directory of the publication whose data settings signature is retrieved
     * @return the content of the data settings signature
     * @throws SettingsException thrown if anything goes wrong while reading data settings signature
     */
    public static String getDataSettingsSignature(File publicationDirectory) throws SettingsException
    {
        // parent settings directory
        String publicationDirectoryAbsolutePath = publicationDirectory.getAbsolutePath();
        // The settings folder is "<pub>/settings", and the jar, when present, is
        // "<pub>/settings/data-settings.jar".
        File parentSettingsDirectory = new File(publicationDirectoryAbsolutePath, "settings");

        // init data settings jar file
        String dataSettingsJarPathname = null;
        // This stays null when no jar exists. The null is what makes
        // getDataSettingsSignatureStream read "data-settings.sgn" from the settings folder
        // instead.
        JarFile dataSettings = null;

        try
        {
            // check existence of the data settings jar
            if (SettingsRules.existsDataSettingsJar(parentSettingsDirectory))
            {
                dataSettingsJarPathname = getDataSettingsJar(parentSettingsDirectory.getAbsolutePath());
                dataSettings = new JarFile(dataSettingsJarPathname);
            }
        }
        catch (IOException ioe)
        {
            // log the problem with errcode, original exception and involved file
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] { dataSettingsJarPathname }), ioe);

            // build the exception message (for user)
            Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(87, dataSettingsJarPathname),
                    MessageFactory.getInstance().getErrorSolution(87));

            // throw SettingsException
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, new File(dataSettingsJarPathname));
        }

        String dataSettingsSignature = null;

        InputStream dataSettingsSignatureIS = null;

        // The IOException caught below comes from reading the stream. A SettingsException raised
        // while opening it propagates unchanged, but the finally block still closes both the
        // stream and the jar.
        try
        {
            // get stream in the data settings jar whenever it exists
            dataSettingsSignatureIS = getDataSettingsSignatureStream(publicationDirectory, parentSettingsDirectory, dataSettingsJarPathname, dataSettings);

            // read content of the stream
            dataSettingsSignature = StreamUtils.read(dataSettingsSignatureIS, null);
        }
        catch (IOException ioe)
        {
            // log the problem with errcode, original exception and involved file
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_94, ICSMessageInfoRetriever.getInstance(), new Object[] { "data-settings.sgn" }), ioe);

            // build the exception message (for user)
            Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(691, "data-settings.sgn"),
                    MessageFactory.getInstance().getErrorSolution(691));

            // throw SettingsException
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, new File("data-settings.sgn"));
        }
        finally
        {
            // clean stream if not null
            IOUtils.closeQuietly(dataSettingsSignatureIS);

            // clean data settings jar if not null
            if (dataSettings != null)
            {
                // The stream is closed before the jar it was read from. A failure to close the jar
                // is only logged, and the signature already read is still returned.
                try
                {
                    dataSettings.close();
                }
                catch (IOException e)
                {
                    // log the problem with errcode, original exception and involved file
                    LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_93, ICSMessageInfoRetriever.getInstance(), null), e);
                }
            }
        }

        return dataSettingsSignature;
    }

    /**
     * Method to get the publication directory corresponding to the given publication from the application.
     * <br/>
     * @param publicationIdentifier the id of the publication whose directory must be obtained
     * @return the directory of the publication corresponding to the given publication from the application
     * @throws PublicationException thrown if anything is wrong while retrieving the publication from the application
     */
    public static File getPublicationDirectory(PublicationIdentifier publicationIdentifier) throws PublicationException
    {
        // This is the same URI rule: new File(URI) throws IllegalArgumentException unless the
        // publication URI is an absolute "file:" URI.
        URI publicationURI = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getUri();

        return new File(publicationURI);
    }

    /**
     * Method to get the absolute path of directory corresponding to the given publication from the application.
     * <br/>
     * @param publicationIdentifier the id of the publication whose directory must be obtained
     * @return the absolute path of directory corresponding to the given publication from the application
     * @throws PublicationException thrown if anything is wrong while retrieving the publication from the application
     */
    public static String getPublicationDirectoryPath(PublicationIdentifier publicationIdentifier) throws PublicationException
    {
        // The path is absolute, so callers building child paths from it do not depend on the
        // working directory.
        return getPublicationDirectory(publicationIdentifier).getAbsolutePath();
    }

    /**
     * Method to get the properties of a publication found in the given directory.
     * <br/>
     * @param publicationDirectory the directory of the publication whose properties must be retrieved
     * @return the properties of the given publication
     * @throws SettingsException thrown if anything goes wrong while retrieving the publication's properties
     */
    public static Properties getPublicationProperties(File publicationDirectory) throws SettingsException
    {
        // parent settings directory
        String publicationDirectoryAbsolutePath = publicationDirectory.getAbsolutePath();
        File parentSettingsDirectory = new File(publicationDirectoryAbsolutePath, "settings");

        // This object is filled only by load, and any failure throws. An empty result therefore
        // means the file held no entries.
        Properties contentProp = new Properties();

        // init data settings jar file
        String dataSettingsJarPathname = null;
        // As with the signature, a null jar selects the settings folder copy of
        // publication.properties.
        JarFile dataSettings = null;

        try
        {
            // check existence of the data settings jar
            if (SettingsRules.existsDataSettingsJar(parentSettingsDirectory))
            {
                dataSettingsJarPathname = getDataSettingsJar(parentSettingsDirectory.getAbsolutePath());
                dataSettings = new JarFile(dataSettingsJarPathname);
            }
        }
        catch (IOException ioe)
        {
            // log the problem with errcode, original exception and involved file
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] { dataSettingsJarPathname }), ioe);

            // build the exception message (for user)
            Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(83, dataSettingsJarPathname),
                    MessageFactory.getInstance().getErrorSolution(83));

            // throw SettingsException
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, new File(dataSettingsJarPathname));
        }

        InputStream propertiesIS = null;

        // If the jar exists but lacks publication.properties, a SettingsException is thrown. The
        // folder copy is never tried in that case.
        try
        {
            // get stream in the data settings jar whenever it exists
            propertiesIS = getPublicationPropertiesStream(publicationDirectory, parentSettingsDirectory, dataSettingsJarPathname, dataSettings);

            // load properties from the stream
            contentProp.load(propertiesIS);

        }
        catch (IOException ioe)
        {
            // The reported path is always "<pub>/settings/publication.properties", even when the
            // stream came from the jar.
            String publicationPropPathname = getPublicationPropertiesFile(publicationDirectory).getAbsolutePath();

            // log the problem with errcode, original exception and involved file
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_92, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationPropPathname }), ioe);

            // build the exception message (for user)
            Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(84, publicationPropPathname),
                    MessageFactory.getInstance().getErrorSolution(84));

            // throw SettingsException
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, new File(publicationPropPathname));
        }
        finally
        {
            // clean stream if not null
            IOUtils.closeQuietly(propertiesIS);

            // clean data settings jar if not null
            if (dataSettings != null)
            {
                // A failure to close the jar is only logged; the properties already loaded are
                // still returned.
                try
                {
                    dataSettings.close();
                }
                catch (IOException e)
                {
                    // log the problem with errcode, original exception and involved file
                    LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_93, ICSMessageInfoRetriever.getInstance(), null), e);
                }
            }
        }

        return contentProp;
    }

    /**
     * This method is intended to retrieve the {@link InputStream} from a potentially encrypted settings file given its name.<br/>
     * This method accepts settings file located in simple directory or in the data settings jar of a publication (nested files possible).<br/>
     * When the data settings jar exists, the resource is only searched in the data settings jar.<br/>
     * This method guaranties that the content of the returned input stream is not encrypted.
     * <br/>
     * @param publicationDirectory the directory of the publication whose data settings jar or settings directory may contained the searched resource
     * @param resourcePath the path to the resource to access in the settings
     * @return the input stream over the content of the resource
     * @throws SettingsException thrown if anything goes wrong while accessing the settings
     * @throws IOException thrown if anything is wrong while opening or decrypting the resource
     */
    public static InputStream getResourceAsStream(File publicationDirectory, String resourcePath) throws SettingsException, IOException {
        InputStream resourceInputStream = null;

        // The guard avoids building the LogMessage arguments when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1234, ICSMessageInfoRetriever.getInstance(), new Object[] { resourcePath, publicationDirectory }));
        }

        // This method returns null instead of throwing when publicationDirectory is null or
        // missing, or when resourcePath is null or empty. Callers must check for null.
        if (publicationDirectory != null && publicationDirectory.exists() && resourcePath != null && !resourcePath.isEmpty()) {
            // Get the settings directory (if it exists)
            File parentSettingsDirectory = new File(publicationDirectory.getAbsolutePath(), "settings");
            // It also returns null when the publication has no "settings" folder; only exists()
            // decides this.
            if (parentSettingsDirectory != null && parentSettingsDirectory.exists()) {
                // Check existence of the data settings jar
                if (SettingsRules.existsDataSettingsJar(parentSettingsDirectory)) {
                    String dataSettingsJarFilePath = SettingsResourcesProvider.getDataSettingsJar(parentSettingsDirectory.getAbsolutePath());
                    final JarFile dataSettingsJar = new JarFile(dataSettingsJarFilePath);
                    // resourcePath is used as the jar entry name exactly as given. It does not go
                    // through convertForJar, unlike the stylesheet lookup. Closing the returned
                    // stream also closes the jar.
                    try {
                        InputStream jarEntryStream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(dataSettingsJar, resourcePath);
                        if (jarEntryStream != null) {
                            resourceInputStream = new FilterInputStream(jarEntryStream) {
                                @Override
                                public void close() throws IOException {
                                    try {
                                        super.close();
                                    } finally {
                                        dataSettingsJar.close();
                                    }
                                }
                            };
                        }
                    } finally {
                        if (resourceInputStream == null) {
                            dataSettingsJar.close();
                        }
                    }
                } else {
                    // Try to retrieve the resource from the settings directory
                    File resourceFile = new File(parentSettingsDirectory.getAbsolutePath(), resourcePath);
                    // resourcePath is resolved relative to the settings folder. For example,
                    // "xsl/toc.bin" under "/pub" becomes "/pub/settings/xsl/toc.bin".
                    resourceInputStream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(resourceFile.getAbsolutePath());
                }
            }
        }

        if (LOGGER.isDebugEnabled()) {
            if (resourceInputStream == null) {
                // This message covers every null outcome, including the early cases where no
                // lookup was attempted.
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1235, ICSMessageInfoRetriever.getInstance(), new Object[] { resourcePath, publicationDirectory }));
            } else {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1236, ICSMessageInfoRetriever.getInstance(), new Object[] { resourcePath, publicationDirectory }));
            }
        }
        return resourceInputStream;
    }

    /**
     * Method to get the settings directory of the publication located in the given directory.
     * <br/>
     * @param publicationDirectory the directory of the publication whose settings directory must be retrieved
     * @return the settings directory of the given publication
     */
    public static String getSettingsDirectoryForPublication(String publicationDirectory)
    {
        StringBuilder settingsDirectorySB = new StringBuilder(publicationDirectory);
        // For example, "/data/pub" gives "/data/pub/settings". No existence check is made.
        settingsDirectorySB.append(File.separatorChar).append("settings");

        return settingsDirectorySB.toString();
    }

    // PRIVATE
    /**
     * Method to convert the path to look for in a jar by removing "./" and replacing all forward slash with backward slash.
     * <br/>
     * @param xslPath the path to look in the jar
     * @return the converted string
     */
    private static String convertForJar(String xslPath)
    {
        String xslPathInJar = xslPath;

        if (xslPathInJar != null && xslPathInJar.length() > 0)
        {
            // Every "./" is removed, not only a leading one, and then every "/" becomes "\". For
            // example, "./sub/toc.bin" becomes "sub\toc.bin". A null or empty path is returned
            // unchanged.
            xslPathInJar = xslPathInJar.replace("./", "").replace("/", "\\");
        }

        return xslPathInJar;
    }

    /**
     * Method to get the location of the application settings signature file of the publication whose directory is given.
     * <br/>
     * @param publicationDirectory the directory of the publication whose application settings signature file location must be retrieved
     * @return the application settings signature file of the given publication
     */
    private static File getApplicationSettingsSignatureFile(File publicationDirectory)
    {
        String pubDirAbsolutePath = publicationDirectory.getAbsolutePath();

        StringBuilder appSettingsSignAbsolutePathSB = new StringBuilder(pubDirAbsolutePath).append(
                File.separatorChar).append("application").append(File.separatorChar).append(
                        "application.sgn");

        // This builds "<pub>/application/application.sgn"; the file is not required to exist.
        return new File(appSettingsSignAbsolutePathSB.toString());
    }

    /**
     * Method to get the input stream over the binaries properties of the publication located at the given directory.
     * <br/>
     * @param publicationDirectory the directory of the publication whose properties must be retrieved
     * @return the input stream of the binaries properties of this publication, null if the stream cannot be created
     */
    private static InputStream getBinariesPropertiesStream(File publicationDirectory)
    {
        String pubDirAbsolutePath = publicationDirectory.getAbsolutePath();
        File dataFolder = new File(pubDirAbsolutePath, "blobs");

        FileInputStream pis = null;
        // This builds "<pub>/blobs/binaries.properties".
        File pubProperties = new File(dataFolder.getAbsolutePath(), "binaries.properties");

        try
        {
            // exists() is checked first, so a missing file quietly yields null. FileInputStream
            // can still throw FileNotFoundException if the path is a directory, cannot be read, or
            // vanishes after the check. That case is logged and also yields null.
            if (pubProperties.exists())
            {
                // The file is opened as a plain FileInputStream, not through EncryptedFileUtils,
                // so its bytes are read exactly as stored.
                pis = new FileInputStream(pubProperties.getAbsolutePath());
            }
        }
        catch (FileNotFoundException fnfe)
        {
            // log the problem with errcode, original exception and involved file
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_99, ICSMessageInfoRetriever.getInstance(), new Object[] { pubProperties.getAbsolutePath() }), fnfe);
            // judged non fatal
        }

        // The caller owns the returned stream and must close it. It is null when the file is
        // absent or cannot be opened.
        return pis;
    }

    /**
     * Method to retrieve the InputStream over the data signature file of a publication.
     * <br/>
     * The data settings jar path and file <b>may be null</b>.<br/> However it is assumed that the settings directory of the publication must exist.
     * <br/>
     * @param publicationDirectory the directory of the publication whose settings signature is searched
     * @param parentSettingsDirectory the parent settings directory of the publication
     * @param dataSettingsJar the path of the data settings jar of the publication, maybe be null if no settings data jar is used
     * @param dataSettingsStream the data settings jar file of the publication, may be null if no settings data jar is used
     * @return the InputStream over the signature file of the given publication
     * @throws SettingsException thrown if anything goes wrong while retrieving the signature file
     */
    private static InputStream getDataSettingsSignatureStream(File publicationDirectory, File parentSettingsDirectory, String dataSettingsJar,
            JarFile dataSettingsStream) throws SettingsException
    {

        InputStream propertiesIS = null;

        // The jar path string is used only in log and error messages; the lookup uses the JarFile
        // itself.
        if (dataSettingsStream != null)
        {
            try
            {
                propertiesIS = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(dataSettingsStream, "data-settings.sgn");
            }
            catch (IOException ioe)
            {
                // log the problem with errcode, original exception and involved file
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] { dataSettingsJar }), ioe);

                // build the exception message (for user)
                Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(88, dataSettingsJar),
                        MessageFactory.getInstance().getErrorSolution(88));

                // throw SettingsException
                throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, new File(dataSettingsJar));
            }

            // A null result means the jar has no "data-settings.sgn" entry. It is turned into
            // error 692 so that callers never receive a null stream from the jar branch.
            if (propertiesIS == null)
            {
                // log the problem
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_46, ICSMessageInfoRetriever.getInstance(), new Object[] { "data-settings.sgn", dataSettingsJar }));

                // build the exception message (for user)
                Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(692, "data-settings.sgn", dataSettingsJar),
                        MessageFactory.getInstance().getErrorSolution(692));

                // throw SettingsException
                throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, new File(dataSettingsJar));
            }
        }
        else
        {
            // search for the signature file in the data settings folder
            File dataSignFile = new File(parentSettingsDirectory.toString(), "data-settings.sgn");

            // Only FileNotFoundException is mapped to error 89 here; it is the only checked
            // exception this lookup can raise.
            try
            {
                propertiesIS = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(dataSignFile.getAbsolutePath());
            }
            catch (FileNotFoundException fnfe)
            {
                // log the problem with errcode, original exception and involved file
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_94, ICSMessageInfoRetriever.getInstance(), new Object[] { dataSignFile.getAbsolutePath() }), fnfe);

                // build the exception message (for user)
                Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(89, dataSignFile.getAbsolutePath()),
                        MessageFactory.getInstance().getErrorSolution(89));

                // throw SettingsException
                throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, dataSignFile);
            }
        }

        // The caller owns the returned stream and must close it, as getDataSettingsSignature does
        // in its finally block.
        return propertiesIS;
    }

    /**
     * Method to get the publication properties file given the directory of a publication.
     * <br/>
     * @param publicationDirectory the directory of the publication whose settings must be retrieved
     * @return the file correspond to the publication properties of the given publication
     */
    private static File getPublicationPropertiesFile(File publicationDirectory)
    {
        String pubDirAbsolutePath = publicationDirectory.getAbsolutePath();

        StringBuilder pubPropertiesSB = new StringBuilder(pubDirAbsolutePath).append(File.separatorChar).
                append("settings").append(File.separatorChar).append(
                        "publication.properties");

        // This builds "<pub>/settings/publication.properties"; the file is not required to exist.
        return new File(pubPropertiesSB.toString());
    }

    /**
     * Method to get the input stream over the properties file of the publication located at the given directory.
     * <br/>
     * The data settings jar path and file <b>may be null</b>.<br/> However it is assumed that the settings directory of the publication must exist.
     * <br/>
     * @param publicationDirectory the directory of the publication whose properties must be retrieved
     * @param parentSettingsDirectory the parent settings directory of the publication
     * @param dataSettingsJar the path of the data settings jar of the publication, maybe be null if no settings data jar is used
     * @param dataSettingsStream the data settings jar file of the publication, may be null if no settings data jar is used
     * @return the input stream of the properties file of the given publication
     * @throws SettingsException thrown if anything goes wrong while retrieving the properties file of the publication
     */
    private static InputStream getPublicationPropertiesStream(File publicationDirectory, File parentSettingsDirectory, String dataSettingsJar,
            JarFile dataSettingsStream) throws SettingsException
    {

        InputStream propertiesIS = null;

        // The jar branch is taken whenever a JarFile is passed, regardless of whether the settings
        // folder also holds the file.
        if (dataSettingsStream != null)
        {
            // get stream
            try
            {
                propertiesIS = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(dataSettingsStream, "publication.properties");
            }
            catch (IOException ioe)
            {
                // log the problem with errcode, original exception and involved file
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] { dataSettingsJar }), ioe);

                // build the exception message (for user)
                Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(85, dataSettingsJar),
                        MessageFactory.getInstance().getErrorSolution(85));

                // throw SettingsException
                throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, new File(dataSettingsJar));
            }

            // A null result means the jar has no "publication.properties" entry. It becomes error
            // 690 instead of a null stream.
            if (propertiesIS == null)
            {
                // log the problem
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_46, ICSMessageInfoRetriever.getInstance(), new Object[] { "publication.properties", dataSettingsJar }));

                // build the exception message (for user)
                Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(690, "publication.properties", dataSettingsJar),
                        MessageFactory.getInstance().getErrorSolution(690));

                // throw SettingsException
                throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, new File(dataSettingsJar));
            }
        }
        else
        {
            // load from the settings folder
            File pubProperties = new File(parentSettingsDirectory.getAbsolutePath(), "publication.properties");
            // Only FileNotFoundException is mapped to error 86 here; it is the only checked
            // exception this lookup can raise.
            try
            {
                propertiesIS = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(pubProperties.getAbsolutePath());
            }
            catch (FileNotFoundException fnfe)
            {
                // log the problem with errcode, original exception and involved file
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_92, ICSMessageInfoRetriever.getInstance(), new Object[] { pubProperties.getAbsolutePath() }), fnfe);

                // build the exception message (for user)
                Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(86, pubProperties.getAbsolutePath()),
                        MessageFactory.getInstance().getErrorSolution(86));

                // throw SettingsException
                throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, pubProperties);
            }
        }

        // The caller owns the returned stream and must close it, as getPublicationProperties does
        // in its finally block.
        return propertiesIS;
    }

    /**
     * Method to retrieve the stylesheet matching the given name and resType and located at the given publicationDirectory/dataSettingsJar.
     * <br/>
     * <b>IMPORTANT: when neither a publicationDirectory nor a dataSettingsJar is given, the stylesheet is searched in the "xsl" folder
     * of the given settings directory.</b>
     * <br/>
     * @param name the name of the stylesheet to be searched (may be "xslDirectory/xslFile" or "xslFile")
     * @param resType the file extension used for the resource
     * @param publicationDirectory the directory of the publication expected to contain the stylesheet
     * @param settingsDirectoryPathname the path of the settings directory used if neither publicationDirectory nor dataSettingsJar is given
     * @param dataSettingsJarPathname the path of the data settings jar, used when reporting problems with the data settings jar
     * @param dataSettingsJar the data settings jar to use to retrieve the stylesheet if no publicationDirectory is given
     * @return the stylesheet (binary or raw) corresponding to the given name and located at the given publicationDirectory/dataSettingsJar
     * @throws SettingsException thrown if anything goes wrong while retrieving the requested stylesheet
     * @throws FileNotFoundException thrown if no stylesheet is found for the given name at the given location
     */
    private static InputStream getStylesheet(String name, String resType, File publicationDirectory,
            String settingsDirectoryPathname, String dataSettingsJarPathname, JarFile dataSettingsJar)
            throws SettingsException, FileNotFoundException
    {

        InputStream is = null;

        String fileName = name;
        // The extension is normalised to resType, and ".bin" is tested before ".xsl". With resType
        // ".bin": "toc.xsl" becomes "toc.bin", "toc" becomes "toc.bin", and "toc.bin" is stripped
        // and re-appended, so it is unchanged. A directory part is kept, so "sub/toc.xsl" becomes
        // "sub/toc.bin". Any other extension is kept and resType is appended, so "toc.txt" becomes
        // "toc.txt.bin".
        if (fileName.endsWith(".bin"))
        {
            fileName = fileName.substring(0, fileName.length() - ".bin".length()) + resType;
        }
        else if (fileName.endsWith(".xsl"))
        {
            fileName = fileName.substring(0, fileName.length() - ".xsl".length()) + resType;
        }
        else if (!fileName.endsWith(resType))
        {
            fileName += resType;
        }

        // Exactly one source is searched, in this priority: publicationDirectory, then
        // dataSettingsJar, then the "xsl" folder under settingsDirectoryPathname. A miss in one
        // source never falls through to the next. In this branch the normalised name is appended
        // directly to the publication directory, without an "xsl" folder.
        if (publicationDirectory != null)
        {
            // full path directly given
            is = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(
                    new StringBuilder(publicationDirectory.toString())
                            .append(File.separator).append(fileName).toString());
        }
        else
        {
            // Without a publication directory the jar takes precedence. settingsDirectoryPathname
            // is read only when dataSettingsJar is null, so it must be non-null then, because new
            // StringBuilder(null) throws NullPointerException.
            if (dataSettingsJar != null)
            {
                // relative path to the data settings jar
                String fileNameInJar = convertForJar(fileName);

                // The entry name is "xsl" plus File.separator plus the backslashed path from
                // convertForJar. For example, on Windows "sub/toc.bin" is looked up as
                // "xsl\sub\toc.bin". An IOException while opening the entry is reported as error
                // 91 against the jar path.
                try
                {
                    is = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(dataSettingsJar, "xsl" + File.separator
                            + fileNameInJar);
                }
                catch (IOException ioe)
                {
                    // log the problem with errcode, original exception and involved file
                    LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] { dataSettingsJarPathname }), ioe);

                    // build the exception message (for user)
                    Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(91, dataSettingsJarPathname),
                            MessageFactory.getInstance().getErrorSolution(91));

                    // throw SettingsException
                    throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage, new File(dataSettingsJarPathname));
                }

                // A missing jar entry becomes a SettingsException, not a FileNotFoundException.
                // getBinaryStylesheet treats both alike and tries "_default" next.
                if (is == null)
                {
                    // log the problem
                    LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_98, ICSMessageInfoRetriever.getInstance(), new Object[] { "xsl", File.separator, fileNameInJar,
                                                                                                                                   dataSettingsJarPathname }));

                    // build the exception message (for user)
                    Message localizedMessage = new Message(MessageFactory.getInstance().getErrorMessage(693, "xsl" + File.separator + fileNameInJar, dataSettingsJarPathname),
                            MessageFactory.getInstance().getErrorSolution(693));

                    // throw SettingsException
                    throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, localizedMessage);
                }
            }
            else
            {
                // relative path to the settings folder
                String settingsFilePath = new StringBuilder(settingsDirectoryPathname).append(File.separator).append("xsl").append(File.separator)
                        .append(
                                fileName).toString();

                is = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(settingsFilePath);
            }
        }

        return is;
    }

}
