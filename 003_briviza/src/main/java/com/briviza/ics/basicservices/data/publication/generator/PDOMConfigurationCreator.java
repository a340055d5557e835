package com.briviza.ics.basicservices.data.publication.generator;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.AttributeRevisionDefinition;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.data.settings.NodeRevisionDefinition;
import com.briviza.ics.basicservices.data.settings.RevisionDefinition;
import com.briviza.ics.basicservices.interfaces.data.administration.StructuralDocumentConfiguration;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.document.AdditionalDataIndexConfiguration;
import com.briviza.ics.document.DocumentIndexationConfiguration;
import com.briviza.ics.document.FullTextIndexationConfiguration;
import com.briviza.ics.document.StructuralIndexationConfiguration;
import com.briviza.ics.util.file.EncryptedFileUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.configuration.IRuntimeConfigurationUpdater;
import com.briviza.pdom.configuration.enums.ELanguage;
import com.briviza.pdom.configuration.enums.EOptimisationStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * A class to be used by the PublicationGenerator to create the PDOM configuration
 */
public class PDOMConfigurationCreator
{
    /**
     * This is a boxed constant that is always true. It is passed as is to setIndexed.
     */
    private static final Boolean IS_PDOM_INDEXED = true;
    private static final String DOT_SEP = ".";
    private static final String PDOM_LOG_PREFIX = "com.briviza.pdom";
    private static final Logger LOGGER = Logger.getLogger(PDOMConfigurationCreator.class);
    private static final String LOG_INDEXATION_NAME = "LOGGER_INDEXATION";

    /**
     * Create and initialise the PDOM engine configuration to use on generation
     * @param publication
     *            {@link PublicationImpl} object for which we want to configure the engine
     * @param readWrite
     *            <code>true</code> if the PDOM engine will be configured in READ_WRITE mode
     *
     * @return the PDOM configuration
     *
     * @throws PublicationException
     */
    public GenerationConfiguration createGenerationPdomConfiguration(PublicationImpl publication, boolean readWrite) throws PublicationException, SettingsException
    {
        ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
        // The strategy given to the factory is set again at the end of
        // initialiseRunTimePdomConfiguration. Both places must map the same value.
        GenerationConfiguration generationConfiguration = ConfigurationFactory
                .createGenerationConfiguration(null, ConfigurationFactory.createRuntimeConfiguration(getPdomOptimisationStrategy(publication
                        .getStructuralDocumentConfiguration().getOpStrategy())));
        // FileNotFoundException must be caught before IOException because it is a subclass. Any
        // step that fails leaves the partly filled configuration unused, because nothing is
        // returned.
        try
        {
            // get settings
            DataSettings settings = serviceFactory.getSettingsCache().getDataSettings(publication);
            // get locale
            Locale locale = publication.getLocale();
            // Only exact fr_FR and plain fr are mapped to French. Any other locale, including
            // other French variants such as fr_CA, gets English. A null locale throws
            // NullPointerException, and no catch here handles it.
            if (locale.equals(Locale.FRANCE) || locale.equals(Locale.FRENCH))
            {
                generationConfiguration.setLanguage(ELanguage.FRENCH);
            }
            else
            {
                generationConfiguration.setLanguage(ELanguage.ENGLISH);
            }
            // manage indexation configuration
            initialiseIndexationConfiguration(generationConfiguration, settings, publication.getIdentifier());
            // manage revisions management configuration inside PDOM
            initialiseRevisionsConfiguration(generationConfiguration, settings);
            // initialise the rest of the configuration
            initialiseRunTimePdomConfiguration(generationConfiguration, publication, readWrite);
        }
        catch (FileNotFoundException e)
        {
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_38, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(32), MessageFactory.getInstance().getErrorSolution(32));
            throw new PublicationException(PublicationException.Error.PDOM_ERROR, message, e);
        }
        catch (IOException e)
        {
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_38, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(33), MessageFactory.getInstance().getErrorSolution(33));
            throw new PublicationException(PublicationException.Error.PDOM_ERROR, message, e);
        }
        catch (PDOMException e)
        {
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_38, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(34), MessageFactory.getInstance().getErrorSolution(34));
            throw new PublicationException(PublicationException.Error.PDOM_ERROR, message, e);
        }
        catch (PublicationException e)
        {
            // A PublicationException here comes from the runtime setup (error 43 or 44). It is
            // wrapped again as error 35 with the publication identifier, and the original stays as
            // the cause. SettingsException is not caught and reaches the caller unwrapped.
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_39, ICSMessageInfoRetriever.getInstance(), new Object[] { publication
                    .getIdentifier().getIdentifier() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(35, publication.getIdentifier().getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(35, publication.getIdentifier().getIdentifier()));
            throw new PublicationException(PublicationException.Error.PDOM_ERROR, message, e);
        }
        // This line is reached only when language, indexation, revisions and the runtime setup all
        // succeeded.
        return generationConfiguration;
    }

    /**
     * Create and initialise the PDOM engine configuration to use on update
     *
     * @param publication
     *            {@link PublicationImpl} object for which we want to configure the engine
     * @param readWrite
     *            <code>true</code> if the PDOM engine will be configured in READ_WRITE mode
     *
     * @return the PDOM configuration
     *
     * @throws PublicationException
     */
    public IRuntimeConfigurationUpdater createUpdatePdomConfiguration(PublicationImpl publication, boolean readWrite) throws PublicationException
    {
        // The update path does not touch indexation, revisions or the data settings lock. It only
        // sets the containers cache and the runtime part.
        StructuralDocumentConfiguration structuralCfg = publication.getStructuralDocumentConfiguration();
        IRuntimeConfigurationUpdater configuration = ConfigurationFactory.createRuntimeConfiguration(getPdomOptimisationStrategy(structuralCfg
                .getOpStrategy()));
        // initialise the containers cache size
        publication.getPdomRepository().setContainersCacheParameters(structuralCfg.getMin(), structuralCfg.getMax(), structuralCfg.getRatio());
        // initialise the rest of the configuration
        initialiseRunTimePdomConfiguration(configuration, publication, readWrite);
        // The updater is returned only after the access check and the logger setup have passed.
        return configuration;

    }

    /**
     * @param optimisationStrategy
     *            {@link StructuralDocumentConfiguration.OptimisationStrategy} optimisation strategy in the publication
     * @return {@link EOptimisationStrategy} optimisation strategy to use in PDOM
     */
    private EOptimisationStrategy getPdomOptimisationStrategy(StructuralDocumentConfiguration.OptimisationStrategy optimisationStrategy)
    {
        // SPEED is the fallback for a null strategy and for any value not listed below. The
        // constant is written first in each equals call, so a null argument never throws.
        EOptimisationStrategy strategy = EOptimisationStrategy.SPEED;

        if (StructuralDocumentConfiguration.OptimisationStrategy.AVERAGE.equals(optimisationStrategy))
        {
            strategy = EOptimisationStrategy.AVERAGE;
        }
        else if (StructuralDocumentConfiguration.OptimisationStrategy.BEST_MEMORY.equals(optimisationStrategy))
        {
            strategy = EOptimisationStrategy.BEST_MEMORY;
        }
        else if (StructuralDocumentConfiguration.OptimisationStrategy.BEST_SPEED.equals(optimisationStrategy))
        {
            strategy = EOptimisationStrategy.BEST_SPEED;
        }
        else if (StructuralDocumentConfiguration.OptimisationStrategy.MEMORY.equals(optimisationStrategy))
        {
            strategy = EOptimisationStrategy.MEMORY;
        }
        return strategy;
    }

    /**
     * Initialise PDOM file configuration for the attributes to use into full text indexation (and translation)
     *
     * @param publicationIdentifier
     *            {@link PublicationIdentifier}
     * @param fileLocationFTAttributes
     *            {@link String} the file location
     * @param generationConfiguration
     *            {@link com.briviza.pdom.configuration.GenerationConfiguration} PDOM configuration
     * @param settingsPath
     *            {@link String} the settings path
     * @param jarFile
     *            the jar file where are stored the data settings
     */
    private void initialiseFTAttributesConfiguration(PublicationIdentifier publicationIdentifier, String fileLocationFTAttributes,
            GenerationConfiguration generationConfiguration, String settingsPath, JarFile jarFile)
    {
        // A null location means no attributes file is configured, and no warning is logged.
        if (fileLocationFTAttributes != null)
        {
            InputStream fileStream = null;
            // The flag becomes 1 only when the setter succeeds. Otherwise the missing attributes
            // file is only a warning, and generation goes on without it. The cause of a
            // PDOMException or SettingsException is logged only at debug level, so at warn level
            // only LOG_108 shows.
            int success = 0;
            try
            {
                fileStream = loadResourceFromSettingsAsInputStream(settingsPath, fileLocationFTAttributes, jarFile);
                if (fileStream != null)
                {
                    generationConfiguration.setFTAttributeIndexation(fileStream);
                    // the document attributes for PDOM has been configured successfully
                    success = 1;
                }
            }
            catch (PDOMException e)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_487, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { fileLocationFTAttributes }), e);
                }
            }
            catch (SettingsException e)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_489, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { fileLocationFTAttributes }), e);
                }
            }
            finally
            {
                // The stream is closed only after the setter returns, so the setter must read
                // everything it needs before returning. Commons IO closeQuietly accepts a null
                // stream, which covers a failed load.
                IOUtils.closeQuietly(fileStream);
            }
            if (success == 0)
            {
                LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_108, ICSMessageInfoRetriever.getInstance(), new Object[] {
                        fileLocationFTAttributes, publicationIdentifier.getIdentifier() }));
            }
        }
    }

    /**
     * Initialise PDOM file configuration for the attributes go list used into full text indexation
     *
     * @param publicationIdentifier
     *            The publication identifier used for logging purpose
     * @param fileLocationFTGoList
     *            {@link String} the file location
     * @param generationConfiguration
     *            {@link com.briviza.pdom.configuration.GenerationConfiguration} PDOM configuration
     * @param settingsPath
     *            {@link String} the settings path
     * @param jarFile
     *            the jar file where are stored the data settings
     * @throws SettingsException
     * @throws PDOMException
     */
    private void initialiseFTGoListConfiguration(PublicationIdentifier publicationIdentifier, String fileLocationFTGoList,
            GenerationConfiguration generationConfiguration, String settingsPath, JarFile jarFile) throws SettingsException, PDOMException
    {
        // A null location means no go list is configured and nothing is set. A configured but
        // unloadable go list is fatal and throws error 38.
        if (fileLocationFTGoList != null)
        {
            InputStream fileStream = null;
            fileStream = loadResourceFromSettingsAsInputStream(settingsPath, fileLocationFTGoList, jarFile);
            if (fileStream == null)
            {
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_42, ICSMessageInfoRetriever.getInstance(), new Object[] { fileLocationFTGoList, publicationIdentifier.getIdentifier() }));
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(38, fileLocationFTGoList, publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(38, fileLocationFTGoList));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
            }
            else
            {
                try
                {
                    generationConfiguration.setFTGoList(fileStream);
                }
                catch (PDOMException e)
                {
                    // The exception is caught and rethrown unchanged, so it has the same effect as
                    // a plain try/finally: the stream is closed either way.
                    throw e;
                }
                finally
                {
                    IOUtils.closeQuietly(fileStream);
                }
            }
        }
    }

    /**
     * Initialise PDOM file configuration for the attributes stop list used into full text indexation
     *
     * @param publicationIdentifier
     *            The publication identifier used for logging purpose
     * @param fileLocationFTStopList
     *            {@link String} the file location
     * @param generationConfiguration
     *            {@link com.briviza.pdom.configuration.GenerationConfiguration} PDOM configuration
     * @param settingsPath
     *            {@link String} the settings path
     * @param jarFile
     *            the jar file where are stored the data settings
     * @throws SettingsException
     * @throws PDOMException
     */
    private void initialiseFTStopListConfiguration(PublicationIdentifier publicationIdentifier, String fileLocationFTStopList,
            GenerationConfiguration generationConfiguration, String settingsPath, JarFile jarFile) throws SettingsException, PDOMException
    {
        // A null location means no stop list is configured. When it is configured but cannot be
        // loaded, error 38 is thrown, as for the go list.
        if (fileLocationFTStopList != null)
        {
            InputStream fileStream = null;
            fileStream = loadResourceFromSettingsAsInputStream(settingsPath, fileLocationFTStopList, jarFile);
            if (fileStream == null)
            {
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_42, ICSMessageInfoRetriever.getInstance(), new Object[] { fileLocationFTStopList, publicationIdentifier.getIdentifier() }));
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(38, fileLocationFTStopList, publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(38, fileLocationFTStopList));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
            }
            else
            {
                try
                {
                    generationConfiguration.setFTStopList(fileStream);
                }
                catch (PDOMException e)
                {
                    throw e;
                }
                finally
                {
                    IOUtils.closeQuietly(fileStream);
                }
            }
        }
    }

    /**
     * Initialise PDOM file configuration for the regular expression search exclusion used into full text indexation
     *
     * @param publicationIdentifier
     *            {@link PublicationIdentifier}
     * @param fileLocationFTTextExclusion
     *            {@link String} the file location
     * @param generationConfiguration
     *            {@link com.briviza.pdom.configuration.GenerationConfiguration} PDOM configuration
     * @param settingsPath
     *            {@link String} the settings path
     * @param jarFile
     *            the jar file where are stored the data settings
     */
    private void initialiseFTTextExclusionListConfiguration(PublicationIdentifier publicationIdentifier, String fileLocationFTTextExclusion,
            GenerationConfiguration generationConfiguration, String settingsPath, JarFile jarFile)
    {
        // A null location means no exclusion file is configured, and no warning is logged.
        if (fileLocationFTTextExclusion != null)
        {
            InputStream fileStream = null;
            // This works the same way as the attributes file: a missing or invalid exclusion file
            // gives the LOG_1018 warning and is not fatal. The go list and stop list, by contrast,
            // abort generation.
            int success = 0;
            try
            {
                fileStream = loadResourceFromSettingsAsInputStream(settingsPath, fileLocationFTTextExclusion, jarFile);
                if (fileStream != null)
                {
                    generationConfiguration.setFTTextEclusions(fileStream);
                    // the regular expression exclusions has been configured successfully
                    success = 1;
                }
            }
            catch (PDOMException e)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_487, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { fileLocationFTTextExclusion }), e);
                }
            }
            catch (SettingsException e)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_489, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { fileLocationFTTextExclusion }), e);
                }
            }
            finally
            {
                IOUtils.closeQuietly(fileStream);
            }
            if (success == 0)
            {
                LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1018, ICSMessageInfoRetriever.getInstance(), new Object[] {
                        fileLocationFTTextExclusion, publicationIdentifier.getIdentifier() }));
            }
        }
    }

    /**
     * Initialise the publication indexation configuration (full text, structural and Additional Data)
     *
     * @param generationConfiguration
     *            {@link com.briviza.pdom.configuration.GenerationConfiguration} PDOM configuration
     * @param dataSettings
     *            {@link DataSettings} the data settings
     * @param publicationIdentifier
     *            {@link PublicationIdentifier}
     * @throws IOException
     * @throws PDOMException
     * @throws SettingsException
     */
    private void initialiseIndexationConfiguration(GenerationConfiguration generationConfiguration, DataSettings dataSettings, PublicationIdentifier publicationIdentifier)
            throws IOException, PDOMException, SettingsException
    {
        // The data settings read lock is held for the whole indexation setup. The jar is opened
        // and closed inside it, so the settings files cannot change while they are being read.
        // Every helper below closes its own stream in a finally block, so all reads from the jar
        // end before the jar is closed at the end of this method.
        JarFile dataSettingsJarFile = null;
        // initialise the PDOM indexation parameters
        dataSettings.getDataSettingsMetaInformation().getDataSettingsLock().readLock().lock();
        try
        {
            // the data settings
            String dataSettingsPath = dataSettings.getSettingsPath();
            // When the settings are not in a jar, the jar stays null, and every loader call below
            // reads from the settings directory instead.
            if (dataSettings.isDataSettingsInAJar())
            {
                // get the jar file where are stored the data settings
                String dataSettingsPathName = SettingsResourcesProvider.getDataSettingsJar(dataSettingsPath);
                try
                {
                    // A jar that cannot be opened is reported as SETTINGS_NOT_FOUND with its path
                    // attached, not as a general settings error.
                    dataSettingsJarFile = new JarFile(dataSettingsPathName);
                }
                catch (IOException e)
                {
                    LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] { dataSettingsPathName }), e);
                    Message message = new Message(MessageFactory.getInstance().getErrorMessage(36, dataSettingsPathName), MessageFactory.getInstance().getErrorSolution(36));
                    throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, new File(dataSettingsPathName));
                }
            }
            try
            {
                // the documents indexation configuration
                DocumentIndexationConfiguration indexConfig = dataSettings.getDocumentIndexationConfiguration();

                // update the PDOM configuration with indexation parameters
                // indicate if the documents have to be indexed
                generationConfiguration.setIndexed(IS_PDOM_INDEXED);
                // set the compression level
                generationConfiguration.setCompressionLevel(indexConfig.getCompressionLevel());
                // initialise the PDOM Full Text configuration
                initialisePDOMFTConfiguration(dataSettings, publicationIdentifier, indexConfig, generationConfiguration, dataSettingsPath, dataSettingsJarFile);
                // initialise the PDOM Structural Indexation configuration
                initialisePDOMSTRConfiguration(publicationIdentifier, indexConfig, generationConfiguration, dataSettingsPath, dataSettingsJarFile);
                // initialise the PDOM Additional Data Indexation configuration
                initialisePDOMAdditionalDataIndexConfiguration(publicationIdentifier, indexConfig, generationConfiguration, dataSettingsPath, dataSettingsJarFile);
            }
            finally
            {
                if (dataSettingsJarFile != null)
                {
                    // The jar is closed before the read lock is released. An IOException from
                    // close reaches the caller, which reports it as error 33.
                    dataSettingsJarFile.close();
                }
            }
        }
        finally
        {
            dataSettings.getDataSettingsMetaInformation().getDataSettingsLock().readLock().unlock();
        }
    }

    /**
     * Initialise the PDOM Additional Data Indexation configuration
     *
     * @param publicationIdentifier
     *            {@link PublicationIdentifier}
     *
     * @param indexConfig
     *            {@link DocumentIndexationConfiguration} The documents indexation configuration
     * @param generationConfiguration
     *            {@link com.briviza.pdom.configuration.GenerationConfiguration} PDOM configuration
     * @param dataSettingsJarFile
     *            the jar file where are stored the data settings
     * @param dataSettingsPath
     *            {@link String} the settings path
     *
     */
    private void initialisePDOMAdditionalDataIndexConfiguration(PublicationIdentifier publicationIdentifier, DocumentIndexationConfiguration indexConfig,
            GenerationConfiguration generationConfiguration, String dataSettingsPath, JarFile dataSettingsJarFile)
    {
        // initialise the additional data index configuration for Additional Data Indexation
        AdditionalDataIndexConfiguration additionalDataIndexationConfig = indexConfig.getAdditionalDataIndexConfiguration();
        // Additional data indexation is enabled only when a configuration exists, it names a file,
        // the file was loaded successfully, and it is flagged as enabled. Failing any of these
        // gives a disabled index, never an error. A file that failed to load also logs LOG_1224.
        boolean isAdditionalDataIndexationEnabled = false;
        if (additionalDataIndexationConfig != null)
        {
            if (additionalDataIndexationConfig.getAdditionalDataIndexFileLocation() != null)
            {
                if (!additionalDataIndexationConfig.isSuccessfullyLoaded())
                {
                    LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1224, ICSMessageInfoRetriever.getInstance(), new Object[] {
                            additionalDataIndexationConfig.getAdditionalDataIndexFileLocation(), publicationIdentifier }));
                }
                else
                {
                    isAdditionalDataIndexationEnabled = additionalDataIndexationConfig.isEnabled();
                }
            }
        }
        if (LOGGER.isDebugEnabled())
        {
            if (isAdditionalDataIndexationEnabled)
            {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1225, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier }));
            }
            else
            {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1226, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier }));
            }
        }
        // This is always called, so the flag is set to false explicitly whenever the conditions
        // above fail.
        generationConfiguration.setAdditionalDataIndexed(isAdditionalDataIndexationEnabled);
    }

    /**
     * Initialise the PDOM Full Text configuration
     *
     * @param dataSettings
     *            The data settings
     * @param publicationIdentifier
     *            {@link PublicationIdentifier}
     *
     * @param indexConfig
     *            {@link DocumentIndexationConfiguration} The documents indexation configuration
     * @param generationConfiguration
     *            {@link com.briviza.pdom.configuration.GenerationConfiguration} PDOM configuration
     * @param dataSettingsPath
     *            {@link String} the settings path
     * @param dataSettingsJarFile
     *            the jar file where are stored the data settings
     * @throws SettingsException
     * @throws PDOMException
     */
    private void initialisePDOMFTConfiguration(DataSettings dataSettings, PublicationIdentifier publicationIdentifier, DocumentIndexationConfiguration indexConfig,
            GenerationConfiguration generationConfiguration, String dataSettingsPath, JarFile dataSettingsJarFile) throws SettingsException, PDOMException
    {
        // initialise the full text indexation configuration
        FullTextIndexationConfiguration fullTextConfig = indexConfig.getFullTextConfiguration();
        // full text indexation for PDOM
        generationConfiguration.setFTIndexed(fullTextConfig.isEnabled());
        // full text stemming for PDOM
        generationConfiguration.setFTStemming(fullTextConfig.isStemming());
        // the full text search word minimum size for PDOM
        generationConfiguration.setFTWordMinSize(fullTextConfig.getWordMinSize());
        // the full text search word maximum size for PDOM
        generationConfiguration.setFTWordMaxSize(fullTextConfig.getWordMaxSize());
        // the full text tokenizer class name (optional)
        if (fullTextConfig.getTokenizerClass() != null)
        {
            Class tokenizerClass = null;
            try
            {
                // The tokenizer is resolved through the data settings classloader, so classes
                // shipped with the settings can be found. A class that cannot be found aborts
                // generation with error 37.
                tokenizerClass = dataSettings.getClassloader().loadClass(fullTextConfig.getTokenizerClass().getClassName());
                // the full text tokenizer class for PDOM
                generationConfiguration.setFTTokenizerClass(tokenizerClass);
                // Both the class object and its name are given to the engine, and both come from
                // the same loaded class.
                generationConfiguration.setFTTokenizerClassName(tokenizerClass.getName());
            }
            catch (ClassNotFoundException e)
            {
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_41, ICSMessageInfoRetriever.getInstance(), new Object[] { fullTextConfig.getTokenizerClass().getClassName(),
                        publicationIdentifier.getIdentifier() }));
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(37, fullTextConfig.getTokenizerClass().getClassName(),
                        publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(37));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
            }
        }
        // initialise the full text search case sensitiveness
        generationConfiguration.setFTCaseSensitiveness(fullTextConfig.isCaseSensitive());
        // initialise the full text search diacritics sensitiveness
        generationConfiguration.setFTDiacriticsSensitiveness(fullTextConfig.isDiacriticsSensitivity());
        // initialise the attributes go list
        initialiseFTGoListConfiguration(publicationIdentifier, fullTextConfig.getGoListLocation(), generationConfiguration, dataSettingsPath, dataSettingsJarFile);
        // initialise the attributes stop list
        initialiseFTStopListConfiguration(publicationIdentifier, fullTextConfig.getStopListLocation(), generationConfiguration, dataSettingsPath, dataSettingsJarFile);
        // initialise the regular expression search exclusions
        initialiseFTTextExclusionListConfiguration(publicationIdentifier, fullTextConfig.getTextExclusionLocation(), generationConfiguration, dataSettingsPath, dataSettingsJarFile);
        // initialise the attributes to translate
        initialiseFTAttributesConfiguration(publicationIdentifier, fullTextConfig.getAttributesFileLocation(), generationConfiguration, dataSettingsPath, dataSettingsJarFile);
    }

    /**
     * Initialise the PDOM Structural configuration
     *
     * @param publicationIdentifier
     *            {@link PublicationIdentifier}
     *
     * @param indexConfig
     *            {@link DocumentIndexationConfiguration} The documents indexation configuration
     * @param generationConfiguration
     *            {@link com.briviza.pdom.configuration.GenerationConfiguration} PDOM configuration
     * @param dataSettingsPath
     *            {@link String} the settings path
     * @param dataSettingsJarFile
     *            the jar file where are stored the data settings
     * @throws SettingsException
     * @throws PDOMException
     */
    private void initialisePDOMSTRConfiguration(PublicationIdentifier publicationIdentifier,
            DocumentIndexationConfiguration indexConfig, GenerationConfiguration generationConfiguration, String dataSettingsPath, JarFile dataSettingsJarFile)
            throws SettingsException, PDOMException
    {
        StructuralIndexationConfiguration structuralConfig = indexConfig.getStructuralConfiguration();
        generationConfiguration.setSTRIdIndexed(structuralConfig.isIdIndexed());
        generationConfiguration.setSTRMaxAttributeValueLength(structuralConfig.getMaximumLength());
        LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_43, ICSMessageInfoRetriever.getInstance(), new Object[] { Boolean.valueOf(structuralConfig
                .isIdIndexed()) }));

        // An attribute case file is optional. When it is configured but cannot be loaded, error 40
        // is thrown and generation stops.
        if (structuralConfig.getAttributeCaseLocation() != null)
        {
            InputStream fileStream = loadResourceFromSettingsAsInputStream(dataSettingsPath, structuralConfig.getAttributeCaseLocation(), dataSettingsJarFile);
            if (fileStream == null)
            {
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_42, ICSMessageInfoRetriever.getInstance(), new Object[] {
                        structuralConfig.getAttributeCaseLocation(), publicationIdentifier.getIdentifier() }));
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(40, structuralConfig.getAttributeCaseLocation(),
                        publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(40, structuralConfig.getAttributeCaseLocation()));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
            }
            else
            {
                try
                {
                    generationConfiguration.setSTRAttributeValueCaseSensitiveness(fileStream);
                }
                catch (PDOMException e)
                {
                    throw e;
                }
                finally
                {
                    IOUtils.closeQuietly(fileStream);
                }
            }
        }

        // The structural exclusion list is optional and follows the same rule as the attribute
        // case file: error 40 if it is configured but unloadable.
        if (structuralConfig.getExclusionListLocation() != null)
        {
            InputStream fileStream = loadResourceFromSettingsAsInputStream(dataSettingsPath, structuralConfig.getExclusionListLocation(), dataSettingsJarFile);
            if (fileStream == null)
            {
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_42, ICSMessageInfoRetriever.getInstance(), new Object[] {
                        structuralConfig.getExclusionListLocation(), publicationIdentifier.getIdentifier() }));
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(40, structuralConfig.getExclusionListLocation(),
                        publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(40, structuralConfig.getExclusionListLocation()));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
            }
            else
            {
                try
                {
                    generationConfiguration.setSTRExclusions(fileStream);
                }
                catch (PDOMException e)
                {
                    throw e;
                }
                finally
                {
                    IOUtils.closeQuietly(fileStream);
                }
            }
        }
    }

    /**
     * Initialise revisions management configuration inside PDOM
     *
     * @param generationConfiguration
     *            {@link com.briviza.pdom.configuration.GenerationConfiguration} PDOM configuration
     * @param dataSettings
     *            {@link DataSettings}
     * @throws com.briviza.ics.basicservices.interfaces.exception.SettingsException
     *             if an error occurs
     */
    private void initialiseRevisionsConfiguration(GenerationConfiguration generationConfiguration, DataSettings dataSettings) throws SettingsException
    {
        // revisions activation for PDOM
        generationConfiguration.setSpecificRevisionsEnabled(dataSettings.getRevisionsConfiguration().isSpecificRevisionActivated());
        // Definitions are added in list order. An unknown subtype is only warned about (LOG_126)
        // and skipped. The first PDOMException stops the loop with error 42, and definitions
        // already added stay in the discarded configuration.
        for (RevisionDefinition revisionDef : dataSettings.getRevisionsConfiguration().getRevisionsDefinitions())
        {
            try
            {
                if (revisionDef instanceof NodeRevisionDefinition)
                {
                    NodeRevisionDefinition revisionDefNode = (NodeRevisionDefinition) revisionDef;
                    generationConfiguration.addNodeRevisionDefinition(revisionDefNode.getName(), revisionDefNode.getStartTag(), revisionDefNode.getEndTag());
                }
                else if (revisionDef instanceof AttributeRevisionDefinition)
                {
                    AttributeRevisionDefinition revisionDefAttribute = (AttributeRevisionDefinition) revisionDef;
                    generationConfiguration.addAttributeRevisionDefinition(revisionDefAttribute.getName(), revisionDefAttribute.getAttributeName(), revisionDefAttribute.getAttributeValue());
                }
                else
                {
                    LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_126, ICSMessageInfoRetriever.getInstance(), new Object[] { revisionDef.getClass().getName() }));
                }
            }

            catch (PDOMException e)
            {
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_44, ICSMessageInfoRetriever.getInstance(), new Object[] { revisionDef.getName() }), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(42, revisionDef.getName()), MessageFactory.getInstance().getErrorSolution(42));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, e);
            }

        }
    }

    /**
     * Initialise the parts of the PDOM configuration set at runtime (whatever the context
     * of creation : generation or update)
     * @param configuration
     *            The current configuration
     * @param publication
     *            The publication object
     * @param readWrite
     *            <code>true</code> if the PDOM engine will be configured in READ_WRITE mode
     * @throws PublicationException
     *             if an error occurs
     */
    private void initialiseRunTimePdomConfiguration(IRuntimeConfigurationUpdater configuration, PublicationImpl publication, boolean readWrite) throws PublicationException
    {
        // set publication access
        if (readWrite)
        {
            // The check runs before anything is set on the configuration. So a refused READ_WRITE
            // request leaves the configuration unchanged. When readWrite is false the publication
            // access is not checked.
            if (!publication.getAccess().equals(PublicationManager.PublicationAccess.READ_WRITE))
            {
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_45, ICSMessageInfoRetriever.getInstance(), new Object[] { publication.getIdentifier().getIdentifier() }));
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(43, publication.getIdentifier().getIdentifier()), MessageFactory.getInstance()
                        .getErrorSolution(43));
                throw new PublicationException(PublicationException.Error.PDOM_ERROR, message);
            }
        }
        try
        {
            // set the publication specific logger
            configuration.setLogger(Logger.getLogger(PDOM_LOG_PREFIX + DOT_SEP + publication.getIdentifier().getIdentifier()));
            // The indexation logger is shared by all publications, unlike the per-publication
            // logger set above.
            Logger loggerIndexation = Logger.getLogger(LOG_INDEXATION_NAME);
            if (loggerIndexation != null)
            {
                configuration.setIndexationLogger(loggerIndexation);
            }
            // set read write
            configuration.setReadWrite(readWrite);
        }
        catch (ConfigurationException e)
        {
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_38, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(44), MessageFactory.getInstance().getErrorSolution(44));
            throw new PublicationException(PublicationException.Error.PDOM_ERROR, message, e);
        }
        // optimisation strategy
        configuration.setOptimisationStrategy(getPdomOptimisationStrategy(publication.getStructuralDocumentConfiguration().getOpStrategy()));
    }


    /**
     * Load a settings file as an input stream
     *
     * @param dataSettingsPath
     *            {@link String} the path where are stored the settings
     * @param fileLocation
     *            {@link String} the file location
     * @param jarFile
     *            {@link JarFile} the jar file where are stored the data settings
     * @return {@link java.io.InputStream} of the file loaded from the settings
     * @throws SettingsException
     *             if an error occurs
     */
    private InputStream loadResourceFromSettingsAsInputStream(String dataSettingsPath, String fileLocation, JarFile jarFile) throws SettingsException
    {
        InputStream stream = null;
        // With a jar, both an IOException (error 45) and a missing entry (error 46) throw. So in
        // this branch the caller never receives null.
        if (jarFile != null)
        {
            try
            {
                // the Classloader is not used here for the loading
                stream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(jarFile, fileLocation);
            }
            catch (IOException e)
            {
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_38, ICSMessageInfoRetriever.getInstance(), null), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(45), MessageFactory.getInstance().getErrorSolution(45));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, e);
            }
            if (stream == null)
            {
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_46, ICSMessageInfoRetriever.getInstance(), new Object[] { fileLocation, jarFile.getName() }));
                Message message = new Message(
                        MessageFactory.getInstance().getErrorMessage(46, fileLocation, jarFile.getName()),
                        MessageFactory.getInstance().getErrorSolution(46));
                throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message);
            }
        }
        else
        {
            // load settings from the data settings directory
            File file = new File(dataSettingsPath, fileLocation);
            try
            {
                // the Classloader is not used here for the loading
                stream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(file.getAbsolutePath());
            }
            catch (FileNotFoundException e)
            {
                // A missing file in the directory branch is error 47. Callers still check for null
                // because this branch returns whatever the file helper gives back.
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_38, ICSMessageInfoRetriever.getInstance(), null), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(47), MessageFactory.getInstance().getErrorSolution(47));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, e);
            }
        }
        // The caller owns the returned stream and must close it.
        return stream;
    }

}
