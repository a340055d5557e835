package com.briviza.ics.basicservices.data.settings;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.data.publication.DataSettingsMetaInformation;
import com.briviza.ics.basicservices.data.publication.ExtendedConsultationContext;
import com.briviza.ics.basicservices.interfaces.data.administration.S1000DADConverter;
import com.briviza.ics.basicservices.interfaces.data.consultation.FoContentWithAncestorsCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.Invariant;
import com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch.WordSearchManager;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.FormIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.blobs.settings.BlobAdapter;
import com.briviza.ics.blobs.settings.BlobSettingsLoader;
import com.briviza.ics.blobs.settings.BlobsSettings;
import com.briviza.ics.blobs.settings.BlobsUsefulSettings;
import com.briviza.ics.document.ClassDescriptor;
import com.briviza.ics.document.Container;
import com.briviza.ics.document.DocumentIndexationConfiguration;
import com.briviza.ics.form.FormSettings;
import com.briviza.ics.form.FormSettingsAdapter;
import com.briviza.ics.link.LinksSettings;
import com.briviza.ics.link.LinksSettingsAdapter;
import com.briviza.ics.nodetitle.NodeTitleSettings;
import com.briviza.ics.nodetitle.NodeTitleSettingsAdapter;
import com.briviza.ics.printBasket.PrintBasketSettings;
import com.briviza.ics.printBasket.PrintBasketSettingsAdapter;
import com.briviza.ics.publication.DataSettingsAdapter;
import com.briviza.ics.publication.RevisionConfiguration;
import com.briviza.ics.query.referential.XQueriesReferentialAdapter;
import com.briviza.ics.query.referential.XQueriesReferentialSettings;
import com.briviza.ics.toc.TocSettings;
import com.briviza.ics.toc.TocSettingsAdapter;
import com.briviza.ics.transformation.Stylesheet;
import com.briviza.ics.util.classloader.ICSClassLoader;
import com.briviza.ics.util.classloader.ICSClassLoaderFactory;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Class storing all loaded settings.</BR>
 */
public class DataSettings
{
    /**
     * Logger
     */
    private final transient Logger logger = Logger.getLogger(DataSettings.class);
    /**
     * Information on settings.
     */
    private DataSettingsMetaInformation dataSettingsMetaInformation;
    /**
     * Document indexation configuration defined in settings.
     */
    private DocumentIndexationConfiguration documentIndexationConfiguration;
    /**
     * Revisions configuration defined in settings.
     */
    private RevisionConfiguration revisionsConfiguration;
    /**
     * Class descriptor for PDOM Retriever.
     */
    private ClassDescriptor pdomRetriever;
    /**
     * File for the PDOM Retriever configuration.
     */
    private File pdomRetrieverConfigurationFile;
    /**
     * Class descriptor for Blob Retriever.
     */
    private ClassDescriptor blobRetriever;
    /**
     * Class descriptor for the class implementing the applicability condition.
     */
    private ClassDescriptor applicabilityCondition;
    /**
     * Class descriptor for the class implementing the reanchoring handlers (D, R and S type).
     */
    private ClassDescriptor reanchoringHandler;
    /**
     * Class descriptor for the class implementing the airline attachments anchoring handler (E type).
     */
    private ClassDescriptor airlineAttachmentsAnchoringHandler;
    /**
     * Class descriptor for the class implementing the applicability items.
     */
    private ClassDescriptor applicabilityItems;
    /**
     * Configurations of the consultation contexts.
     */
    private Map<ConsultationContextIdentifier, ExtendedConsultationContext> consultationContexts;
    /**
     * Links entry points
     */
    private final Map<String, LinksSettings> links;
    /**
     * Tables of contents settings
     */
    private final Map<ConsultationContextIdentifier, TocSettings> tocSettings;
    /**
     * Forms settings
     */
    private final Map<FormIdentifier, FormSettings> formSettings;
    /**
     * Stylesheets
     */
    private final Map<String, Stylesheet> stylesheet;
    /**
     * Print Basket settings.
     */
    private PrintBasketSettings printBasketSettings;
    /**
     * Settings ClassLoader.
     */
    private ICSClassLoader classloader;
    /**
     * Read Write lock for stylesheet access.
     */
    private ReadWriteLock stylesheetLock = null;
    /**
     * Blob Settings
     */
    private BlobsUsefulSettings blobsUsefulSettings;
    /**
     * Invariant class.
     */
    private Invariant invariant;
    /**
     * X-Queries referential settings. 
     */
    private XQueriesReferentialSettings xQueriesReferencialSettings;
    /**
     * Node Title settings
     */
    private final Map<String, NodeTitleSettings> nodeTitleSettings;
    /**
     * Read Write lock for Links settings access.
     */
    private ReadWriteLock linksSettingsLock = null;
    /**
     * Read Write lock for Form settings access.
     */
    private ReadWriteLock formSettingsLock = null;
    /**
     * Read Write lock for X-Queries Referential settings access.
     */
    private ReadWriteLock xQueriesReferentialSettingsLock = null;
    /**
     * Read Write lock for TOC settings access.
     */
    private ReadWriteLock tocSettingsLock = null;
    /**
     * Read Write lock for Node Title settings access.
     */
    private ReadWriteLock nodeTitleSettingsLock = null;
    /**
     * Containers.
     */
    private Map<String, Container> containers;
    /** Stylehseets temporary folder */
    private File tempStylesheetFolder = null;
    /** Is the print size limited ? */
    private boolean isPrintSizeLimited;
    /** FO sub content ancestors condition list */
    private List<FoContentWithAncestorsCondition> ancestorsConditionList;
    /** class descriptor for ad manager module */
    private ClassDescriptor adManagerModule;
    /** S1000D AD Converter */
    private S1000DADConverter s1000dADConverter;
    /** Word search manager */
    private WordSearchManager wordSearchManager;
 
    /**
     * DataSettings constructor
     */
    public DataSettings()
    {
        // All caches start empty. Each one has its own read write lock, created once here and
        // never replaced.
        links = new HashMap<String, LinksSettings>();
        tocSettings = new HashMap<ConsultationContextIdentifier, TocSettings>();
        formSettings = new HashMap<FormIdentifier, FormSettings>();
        stylesheet = new HashMap<String, Stylesheet>();
        stylesheetLock = LockFactory.getLock();
        nodeTitleSettings= new HashMap<String, NodeTitleSettings>();
        linksSettingsLock = LockFactory.getLock();
        formSettingsLock = LockFactory.getLock();
        xQueriesReferentialSettingsLock = LockFactory.getLock();
        tocSettingsLock = LockFactory.getLock();
        nodeTitleSettingsLock = LockFactory.getLock();
        // Print size stays limited until initialize reads the real value from the settings.
        isPrintSizeLimited = true;
    }
    
    /**
     * Clean the temporary stylesheet folder if it exists, and set it to null.
     */
    public void cleanTemporaryStylesheetFolder()
    {
        if (tempStylesheetFolder != null)
        {
            try
            {
                File fTempDir = tempStylesheetFolder;
                File settingsFolder = fTempDir.getParentFile();
                if (settingsFolder != null)
                {
                    File targetFolder = settingsFolder.getParentFile(); // This should be target folder
                    // The temporary stylesheet folder can sit two levels below an unpacking folder
                    // whose name starts with "ics-settings-unjar-". In that case the whole
                    // unpacking folder is deleted, not just the stylesheet folder. For example,
                    // for ".../ics-settings-unjar-X/settings/xsl" the folder
                    // ".../ics-settings-unjar-X" is removed. The name of the middle folder is not
                    // checked.
                    if (targetFolder != null && targetFolder.getName().startsWith("ics-settings-unjar-"))
                    {
                        fTempDir = targetFolder;
                    }
                }
                FileUtils.deleteDirectory(fTempDir);
            }
            catch (IOException ioe)
            {
                /* Delete of temp folder failed, can't do anything. Unless to log a warning. */
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_87, ICSMessageInfoRetriever.getInstance(), new Object[]{tempStylesheetFolder.getAbsolutePath()}));
            }
            finally
            {
                // The field is cleared even when the delete failed, so a later call does not try
                // the same folder again. The warning in the catch block still sees the old path,
                // because catch runs before finally.
                tempStylesheetFolder = null;
            }
        }
    }
    
    /**
     * Clears the meta information, the airline attachments anchoring handler and the temporary stylesheet folder.</BR>
     */
    public void clear()
    {
        // Only these fields are reset. The loaded caches, the class loader and the other
        // descriptors are kept.
        dataSettingsMetaInformation = null;
        airlineAttachmentsAnchoringHandler = null;
        cleanTemporaryStylesheetFolder();
    }
    
    /**
     * Copy the content of the folder xsl of the given publication from the closed folder to the open folder.</BR>
     * @param publicationClosedFolder the closed publication folder
     * @param publicationOpenFolder the open publication folder
     * @throws SettingsException 
     */
    public void copyXSLFolderFromPublicationClosedToPublicationOpen(File publicationClosedFolder, File publicationOpenFolder) throws SettingsException
    {
        /* Get the settings directory path */
        String settingsDirPath = SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationClosedFolder.getAbsolutePath());
        
        /* Be sure this is settings defined folder and not an unzipped folder of data settings */
        if (!SettingsRules.existsDataSettingsJar(new File(settingsDirPath)))
        {
            String settingsDirPathOpen = SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationOpenFolder.getAbsolutePath());
            File xslFolderClosed = new File(settingsDirPath, "xsl");
            File xslFolderOpen = new File(settingsDirPathOpen, "xsl");
        
            try
            {
                // Commons IO creates the target folder if needed and overwrites files of the same
                // name. Files that exist only in the open folder are kept.
                FileUtils.copyDirectory(xslFolderClosed, xslFolderOpen);
            }
            catch (IOException e)
            {
                // A copy failure is logged with both folders and then rethrown as a
                // SettingsException with message 81.
                String[] substitutionParameters = {publicationClosedFolder.getAbsolutePath(), publicationOpenFolder.getAbsolutePath()};
                logger.error(new LogMessage(ICSLogEventConstants.LOG_88, ICSMessageInfoRetriever.getInstance(), substitutionParameters), e);
                Message message = new Message (MessageFactory.getInstance().getErrorMessage(81, publicationClosedFolder.getAbsolutePath(), publicationOpenFolder.getAbsolutePath()), MessageFactory.getInstance().getErrorSolution(81));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
            }
        }
    }
    
    /**
     * See if the node title settings for the consultation context exists.
     * @param consultationContextName The name of the consultation context.
     * @return True if the node title settings for the consultation context exists, or false.
     */
    public boolean doesNodeTitleSettingsExist(String consultationContextName)
    {
        // Stays false when the settings are already in the map, because the outer check skips all
        // the work.
        boolean nodeTitleSettingsExist = false;
        
        // Settings already in the map skip the lock entirely. Otherwise the node title write lock
        // is taken, the key is checked again, and only then is the shared data settings read lock
        // taken. Every lazy loader in this class takes its own lock first and the data settings
        // lock second. Keep that order so two loaders cannot wait on each other.
        if (!nodeTitleSettings.containsKey(consultationContextName))
        {
            // Get the lock to read the node title settings
            nodeTitleSettingsLock.writeLock().lock();
            try
            {
                // Need to check again if nothing has been done
                if (!nodeTitleSettings.containsKey(consultationContextName))
                {
                    // Get the lock to read the settings
                    dataSettingsMetaInformation.getDataSettingsLock().readLock().lock();
                    try
                    {
                        // This only checks that the settings exist in the publication folder.
                        // Nothing is loaded or put into the map here.
                        nodeTitleSettingsExist =  new NodeTitleSettingsAdapter(consultationContextName).exists(dataSettingsMetaInformation.getPublicationFolder());
                    }
                    finally
                    {
                        dataSettingsMetaInformation.getDataSettingsLock().readLock().unlock();
                    }
                }
                else
                {
                    if (nodeTitleSettings.containsKey(consultationContextName))
                    {
                        nodeTitleSettingsExist = true;    
                    }
                }
                
            }
            finally
            {
                nodeTitleSettingsLock.writeLock().unlock();
            }
        }
        
        return nodeTitleSettingsExist;
    }
    
    /**
     * See if the print basket settings exist.
     * @return True if the print basket settings exists, or false.
     */
    public Boolean doesPrintBasketSettingsExist()
    {
        // The publication folder is checked on every call. Nothing is cached and no lock is taken.
        return new PrintBasketSettingsAdapter().exists(dataSettingsMetaInformation.getPublicationFolder());
    }
    
    /**
     * @return the module ClassDescriptor implementing the AD Manager
     */
    public ClassDescriptor getAdManagerModule()
    {
        return adManagerModule;
    }
    
    /**
     * @return the module implementing airline attachments anchoring handler.
     */
    public ClassDescriptor getAirlineAttachmentsAnchoringHandler()
    {
        return airlineAttachmentsAnchoringHandler;
    }
    
    /**
     * @return FO sub content ancestors condition list
     */
    public List<FoContentWithAncestorsCondition> getAncestorsConditionList()
    {
        return ancestorsConditionList;
    }

    /**
     * @return the module ClassDescriptor implementing the applicability condition (may be null).
     */
    public final ClassDescriptor getApplicabilityCondition()
    {
        return applicabilityCondition;
    }
    
    /**
     * @return the module ClassDescriptor implementing the applicability items (may be null).
     */
    public ClassDescriptor getApplicabilityItems()
    {
        return applicabilityItems;
    }
    
    /**
     * @return the module ClassDescriptor implementing the Blob Retriever.
     */
    public ClassDescriptor getBlobRetriever()
    {
        return blobRetriever;
    }
    
    /**
     * Returns the settings of blobs
     * @param identifier the publicationIdentifier
     * @return settings of blobs
     * @throws PublicationException 
     * @throws SettingsException 
     * @throws StorageException 
     */
    public synchronized BlobsUsefulSettings getBlobsUsefulSettings(PublicationIdentifier identifier) throws PublicationException, SettingsException, StorageException 
    {
        // The blob settings are loaded once and kept. The identifier only matters on the first
        // call. After that, the same settings come back whatever identifier is passed.
        if (blobsUsefulSettings == null)
        {
            BlobsSettings blobsSettings;
            
            // retrieveBlobsSettings takes the data settings read lock itself, so none is held
            // here.
            blobsSettings = this.retrieveBlobsSettings();
            
            BlobSettingsLoader loader = new BlobSettingsLoader(identifier, blobsSettings);
            
            blobsUsefulSettings = loader.loadBlobsSettings();
        }
        
        return blobsUsefulSettings;
    }
    
    /**
     * @return the classloader
     */
    public ICSClassLoader getClassloader() {
		// null until initialize has run.
		return classloader;
	}

	/**
     * @return the {@link ExtendedConsultationContext} of the settings of the corresponding identifier {@link ConsultationContextIdentifier}
     *                      or <code>null</code> if there is no such ConsultationContext
     */
    public final ExtendedConsultationContext getConsultationContext(ConsultationContextIdentifier consultationContextIdentifier)
    {
        // Throws NullPointerException if called before initialize, because the map is only
        // assigned there.
        return consultationContexts.get(consultationContextIdentifier);
    }

    /**
     * @return the {@link ExtendedConsultationContext} of the settings indexed by the {@link ConsultationContextIdentifier}
     */
    public final Map<ConsultationContextIdentifier, ExtendedConsultationContext> getConsultationContexts()
    {
        // Returns the field itself. Changes made by the caller affect this object.
        return consultationContexts;
    }
    
    /**
     * @return the containers.
     */
    public Map<String, Container> getContainers()
    {
        return containers;
    }
    
    /**
     * @return the {@link #dataSettingsMetaInformation}
     */
    public DataSettingsMetaInformation getDataSettingsMetaInformation()
    {
        return dataSettingsMetaInformation;
    }
    
    /**
     * @return the document indexation configuration.
     */
    public DocumentIndexationConfiguration getDocumentIndexationConfiguration()
    {
        return documentIndexationConfiguration;
    }
    
    /**
     * Get the Form Settings for the FormIdentifier
     * @param formIdentifier the Form Identifier
     * @return The FormSettings
     * @throws SettingsException 
     * @throws IdentifierException 
     */
    public FormSettings getFormSettings(FormIdentifier formIdentifier) throws SettingsException, IdentifierException
    {
        FormSettings newSettings = this.formSettings.get(formIdentifier);
        
        // Load the form settings, if needed
        if (newSettings == null)
        {
            // Get the lock to read the form settings
            formSettingsLock.writeLock().lock();
            try
            {
                // Just to be sure not between wait on write lock we have to check one more time
                newSettings = this.formSettings.get(formIdentifier);
                if (newSettings == null)
                {
                    // Get the lock to read the settings
                    dataSettingsMetaInformation.getDataSettingsLock().readLock().lock();
                    try
                    {
                        FormSettingsAdapter formSettingsAdapter = new FormSettingsAdapter(formIdentifier);
                        newSettings = formSettingsAdapter.retrieve(this.classloader, dataSettingsMetaInformation.getPublicationFolder());
                    }
                    finally
                    {
                        dataSettingsMetaInformation.getDataSettingsLock().readLock().unlock();
                    }

                    // The put happens after the data settings read lock is released but while the
                    // form lock is still held. A null result is stored but still reads as missing,
                    // so the next call loads it again.
                    this.formSettings.put(formIdentifier, newSettings);
                }
            }
            finally
            {
                formSettingsLock.writeLock().unlock();
            }
        }
       
        return newSettings;
    }
    
    /**
     * Get the Invariant class.
     * @return The Invariant class
     */
    public Invariant getInvariant()
    {
        return this.invariant;
    }
    
    /**
     * Get the Links Settings for the consultation context name
     * @param consultationContextName The consultation context name
     * @return The LinksSettings
     * @throws SettingsException
     */
    public LinksSettings getLinksSettings(String consultationContextName) throws SettingsException	
    {
        LinksSettings newSettings = this.links.get(consultationContextName);
        
        // Load the link settings, if needed
        if (newSettings == null)
        {
            // Get the lock to read the link settings
            linksSettingsLock.writeLock().lock();
            try
            {
                // Just to be sure not between wait on write lock we have to check one more time
                newSettings = this.links.get(consultationContextName);
                if (newSettings == null)
                {
                    // Get the lock to read the settings
                    dataSettingsMetaInformation.getDataSettingsLock().readLock().lock();
                    try
                    {
                        LinksSettingsAdapter linksSettingsAdapter = new LinksSettingsAdapter(consultationContextName);
                        newSettings = linksSettingsAdapter.retrieve(this.classloader, dataSettingsMetaInformation.getPublicationFolder());
                    }
                    finally
                    {
                       dataSettingsMetaInformation.getDataSettingsLock().readLock().unlock();
                    }

                    // Stored under the links lock only. Later calls with the same name return this
                    // object without locking.
                    this.links.put(consultationContextName, newSettings);
                }
            }
            finally
            {
                linksSettingsLock.writeLock().unlock();
            }
        }
        
        return newSettings;
    }
    
    /**
     * Get the Node Title Settings for the consultation context name
     * @param consultationContextName The consultation context name
     * @return The NodeTitleSettings
     * @throws SettingsException
     */
    public NodeTitleSettings getNodeTitleSettings(String consultationContextName) throws SettingsException
    {
	    NodeTitleSettings newSettings = null;
            
	    // Get the lock to read the node title settings
	    nodeTitleSettingsLock.writeLock().lock();
	    try
	    {
	        newSettings = this.nodeTitleSettings.get(consultationContextName);
	        
	        // Load the node title settings, if needed
	        if (newSettings == null)
	        {
	            // Get the lock to read the settings
	            dataSettingsMetaInformation.getDataSettingsLock().readLock().lock();
	            try
	            {
	                NodeTitleSettingsAdapter nodeTitleSettingsAdapter = new NodeTitleSettingsAdapter(consultationContextName);
	                newSettings = nodeTitleSettingsAdapter.retrieve(this.classloader, dataSettingsMetaInformation.getPublicationFolder());
	            }
	            finally
	            {
	               dataSettingsMetaInformation.getDataSettingsLock().readLock().unlock();
	            }
	        }
	    }
	    finally
	    {
	    	nodeTitleSettingsLock.writeLock().unlock();
	    }
	        
	    return newSettings;
    }
    
    /**
     * @return the module ClassDescriptor implementing the PDOM Retriever.
     */
    public ClassDescriptor getPDOMRetriever()
    {
        return pdomRetriever;
    }
    
    /**
     * @return the PDOM Retriever configuration file.
     */
    public File getPDOMRetrieverConfigurationFile()
    {
        return pdomRetrieverConfigurationFile;
    }
    
    /**
     * Get the Print Basket Settings
     * @return The PrintBasketSettings
     * @throws SettingsException 
     * @throws IdentifierException 
     */
    public synchronized PrintBasketSettings getPrintBasketSettings() throws SettingsException, IdentifierException
    {
        if (this.printBasketSettings == null)
        {
            PrintBasketSettingsAdapter printBasketSettingsAdapter;
                
            printBasketSettingsAdapter = new PrintBasketSettingsAdapter();
            // Loaded on the first call and reused afterwards, under the data settings read lock.
            dataSettingsMetaInformation.getDataSettingsLock().readLock().lock();
            try
            {
                this.printBasketSettings = printBasketSettingsAdapter.retrieve(this.classloader, dataSettingsMetaInformation.getPublicationFolder());
            }
            finally
            {
                dataSettingsMetaInformation.getDataSettingsLock().readLock().unlock();
            }
        }
        
        return this.printBasketSettings;
    }
    
    /**
     * @return the module ClassDescriptor implementing the reanchoring handlers (D, R and S type).
     */
    public ClassDescriptor getReanchoringHandler()
    {
        return reanchoringHandler;
    }
    
    /**
     * @return the {@link #revisionsConfiguration}.
     */
    public RevisionConfiguration getRevisionsConfiguration()
    {
        return revisionsConfiguration;
    }
    /**
     * 
     * @return the S1000DADConverter
     */
    public S1000DADConverter getS1000DADConverter()
    {
        return s1000dADConverter;
    }
    
    /**
     * Get the path of the settings folder for the publication in this dataSettings
     *
     * @return the settings folder for the publication in this dataSettings
     */
    public String getSettingsPath()
    {
        // The settings folder is the publication folder plus "settings". For example, "/data/pub1"
        // gives "/data/pub1/settings" on a system whose separator is '/'.
        StringBuilder stringBuilder = new StringBuilder(dataSettingsMetaInformation.getPublicationFolder().getAbsolutePath());
        stringBuilder.append(File.separatorChar);
        stringBuilder.append("settings");
        
        return stringBuilder.toString();
    }
    
    /**
     * Get the StyleSheet
     * @param stylesheetName the stylesheet name
     * @return the StyleSheet
     */
    public Stylesheet getStylesheet(String stylesheetName) throws StylesheetException
    {
        Stylesheet stylesheetFile = stylesheet.get(stylesheetName);
        
        if (stylesheetFile == null)
        {
            // Get the lock to load the stylesheet
            stylesheetLock.writeLock().lock();
            try
            {
                // Just to be sure not between wait on the lock nobody already compute the result
                stylesheetFile = stylesheet.get(stylesheetName);
                
                if (stylesheetFile == null)
                {
                    try
                    {
                        // Get the lock to read the settings
                        dataSettingsMetaInformation.getDataSettingsLock().readLock().lock();
                        try
                        {
                            // The first attempt uses the current temporary folder. If it throws
                            // StylesheetException, the stylesheets are checked against this object
                            // to create the temporary folder, and one retry follows. A second
                            // failure propagates to the caller, and both locks are still released.
                            stylesheetFile = new Stylesheet(stylesheetName, tempStylesheetFolder, dataSettingsMetaInformation.getPublicationFolder());
                        }
                        catch (StylesheetException fileNotExistException)
                        {
                            /* Create stylesheets temp folder */
                            new StylesheetChecker().checkStylesheets(this);
                            // tempStylesheetFolder is read again here, so the retry uses whatever
                            // folder the check left in place.
                            stylesheetFile = new Stylesheet(stylesheetName, tempStylesheetFolder, dataSettingsMetaInformation.getPublicationFolder());
                        }
                        // Only a stylesheet built by one of the two attempts is cached.
                        stylesheet.put(stylesheetName, stylesheetFile);
                    }
                    finally
                    {
                       dataSettingsMetaInformation.getDataSettingsLock().readLock().unlock();
                    }
                }
            }
            finally
            {
                stylesheetLock.writeLock().unlock();
            }
        }
        
        return stylesheetFile;
    }
    
    /**
     * @return the {@link #tempStylesheetFolder}.
     */
    public File getTempStylesheetFolder()
    {
        return tempStylesheetFolder;
    }
    
    /**
     * Return TOC settings
     * @param consultationContextIdentifier The consultation context identifier
     * @return The TocSettings
     * @throws SettingsException
     * @throws IdentifierException 
     */
    public TocSettings getTocSettings(ConsultationContextIdentifier consultationContextIdentifier) throws SettingsException, IdentifierException
    {
        TocSettings newSettings = this.tocSettings.get(consultationContextIdentifier);
        
        // Load the toc settings, if needed
        if (newSettings == null)
        {
            // Get the lock to read the toc settings
            tocSettingsLock.writeLock().lock();
            try
            {
                // Think to control again to some earlier one has fill this value in
                newSettings = this.tocSettings.get(consultationContextIdentifier);
                if (newSettings == null)
                {
                    TocSettingsAdapter tocSettingsAdapter;
                
                    tocSettingsAdapter = new TocSettingsAdapter(consultationContextIdentifier);
                    // The TOC settings are read while the TOC lock and the data settings read lock are held.
                    dataSettingsMetaInformation.getDataSettingsLock().readLock().lock();
                    try
                    {
                        newSettings = tocSettingsAdapter.retrieve(this.classloader, dataSettingsMetaInformation.getPublicationFolder());
                    }
                    finally
                    {
                        dataSettingsMetaInformation.getDataSettingsLock().readLock().unlock();
                    }
                    this.tocSettings.put(consultationContextIdentifier, newSettings);
                }
            }
            finally
            {
                tocSettingsLock.writeLock().unlock();
            }
        }
       
        return newSettings;
    }
    
    /**
     * 
     * @return the WordSearchManager
     */
    public WordSearchManager getWordSearchManager()
    {
        return wordSearchManager;
    }
    
    /**
     * @return X-Queries Referential Settings
     * @throws SettingsException
     */
    public XQueriesReferentialSettings getXQueriesReferentialSettings() throws SettingsException
    {
        if (this.xQueriesReferencialSettings == null)
        {
            // Get the lock to read the settings
            xQueriesReferentialSettingsLock.writeLock().lock();
            try
            {
                // Think to control again to some earlier one has fill this value in
                if (this.xQueriesReferencialSettings == null)
                {
                    dataSettingsMetaInformation.getDataSettingsLock().readLock().lock();
                    try
                    {    
                        XQueriesReferentialAdapter xQueriesReferentialAdapter = new XQueriesReferentialAdapter();
                        this.xQueriesReferencialSettings = xQueriesReferentialAdapter.retrieve(this.classloader, dataSettingsMetaInformation.getPublicationFolder());
                    }
                    finally
                    {
                        dataSettingsMetaInformation.getDataSettingsLock().readLock().unlock();
                    }
                }
            }
            finally
            {
                xQueriesReferentialSettingsLock.writeLock().unlock();
            }
        }
        
        return this.xQueriesReferencialSettings;
    }

    /**
     * Initializes Data Settings
     * @param settingsFullPath folder containing the settings folder
     * @throws SettingsException 
     */
    public void initialize(File settingsFullPath) throws SettingsException
    {
        /* Initialize classloader with the settings folder */
        this.initializeClassLoader(settingsFullPath);
        DataSettingsAdapter settingsAdapter = new DataSettingsAdapter();
        settingsAdapter.retrieve(this.classloader, settingsFullPath);
        documentIndexationConfiguration = settingsAdapter.getDocumentIndexationConfiguration();
        revisionsConfiguration = settingsAdapter.getRevisionsConfiguration();
        applicabilityCondition = settingsAdapter.getApplicabilityCondition();
        pdomRetriever = settingsAdapter.getPDOMRetriever();
        pdomRetrieverConfigurationFile = settingsAdapter.getPDOMRetrieverConfigurationFile();
        blobRetriever = settingsAdapter.getBlobRetriever();
        applicabilityItems = settingsAdapter.getApplicabilityItems();
        reanchoringHandler = settingsAdapter.getReanchoringHandler();
        airlineAttachmentsAnchoringHandler = settingsAdapter.getAirlineAttachmentsAnchoringHandler();
        // Invariant and FO content ancestors conditions throw SettingsException on a bad class.
        // That stops initialisation, so the fields assigned after them stay as they were. The
        // S1000D converter and the word search manager only log a warning and leave their field
        // null.
        this.initializeInvariant(settingsAdapter.getInvariant());
        initializeFoContentAncestorsCondition(settingsAdapter.getAncestorsConditionList());
        this.initializeS1000DADConverter(settingsAdapter.getAdS1000DUpdateConverter());
        this.initialiseWordSearchManager(settingsAdapter.getFullTextSearchResultHelper());
        consultationContexts = settingsAdapter.getConsultationContexts();
        containers = settingsAdapter.getContainers();
        // This replaces the default of true set in the constructor.
        isPrintSizeLimited = settingsAdapter.isPrintSizeLimited();
        adManagerModule = settingsAdapter.getAdManagerModule();
    }
    
    /**
     * @return True if applicability is fully defined (both applicability condition and applicability items module are defined).
     */
    public boolean isApplicabilityDefined()
    {
        // Applicability counts as defined only when both modules are set. Either one alone is not
        // enough.
        return applicabilityCondition != null && applicabilityItems != null;
    }
    
    /**
     * @return True if data settings exist (in a jar) or, false.
     */
    public boolean isDataSettingsInAJar()
    {
        // Get the readLock
        dataSettingsMetaInformation.getDataSettingsLock().readLock().lock();
        try
        {
            return SettingsRules.existsDataSettingsJar(new File(getSettingsPath()));
        }
        finally
        {
            // Release the readLock
            dataSettingsMetaInformation.getDataSettingsLock().readLock().unlock();
        }
    }
    
    /**
     * 
     * @return true if the print size is limited
     */
    public boolean isPrintSizeLimited()
    {
        return this.isPrintSizeLimited;
    }
    
    /**
     * Retrieve blobs settings
     * @return the settings of blobs
     * @throws SettingsException 
     */
    public BlobsSettings retrieveBlobsSettings() throws SettingsException 
    {
        BlobAdapter blobAdapter = null;
        
        // Get the readLock
        dataSettingsMetaInformation.getDataSettingsLock().readLock().lock();
        try
        {
           blobAdapter = new BlobAdapter();
            
           // The read happens while the data settings read lock is held. The lock is released in
           // finally even when the adapter throws.
           return blobAdapter.read(classloader, dataSettingsMetaInformation.getPublicationFolder());
        }
        finally
        {
            // Release the readLock
            dataSettingsMetaInformation.getDataSettingsLock().readLock().unlock();
        }
    }
    
    /**
     * Set the module implementing airline attachments anchoring handler (E type).
     * @param airlineAttachmentsAnchoringHandler airline attachments anchoring handler (E type) module.
     */
    public void setAirlineAttachmentsAnchoringHandler(ClassDescriptor airlineAttachmentsAnchoringHandler)
    {
        this.airlineAttachmentsAnchoringHandler = airlineAttachmentsAnchoringHandler;
    }
    
    /**
     * Set the module implementing the applicability condition.
     * @param applicabilityCondition Applicability condition module.
     */
    public final void setApplicabilityCondition(ClassDescriptor applicabilityCondition)
    {
        this.applicabilityCondition = applicabilityCondition;
    }

    /**
     * Set the module implementing the applicability items.
     * @param applicabilityItems applicability items module.
     */
    public void setApplicabilityItems(ClassDescriptor applicabilityItems)
    {
        this.applicabilityItems = applicabilityItems;
    }
    
    /**
     * Set the meta information on settings.
     * @param dataSettingsMetaInformation Information on settings.
     */
    public void setDataSettingsMetaInformation(DataSettingsMetaInformation dataSettingsMetaInformation)
    {
        this.dataSettingsMetaInformation = dataSettingsMetaInformation;
    }
    
    /**
     * Set the module implementing the reanchoring handlers (D, R and S type).
     * @param reanchoringHandler reanchoring handlers module.
     */
    public void setReanchoringHandler(ClassDescriptor reanchoringHandler)
    {
        this.reanchoringHandler = reanchoringHandler;
    }
    
    /**
     * Set the {@link #tempStylesheetFolder}.
     * @param tempStylesheetFolder folder for stylesheets unzipped temporarily.
     */
    public void setTempStylesheetFolder(File tempStylesheetFolder)
    {
        // The previous folder is deleted before the new one is stored. Passing the folder already
        // held therefore deletes its content and then stores it again.
        cleanTemporaryStylesheetFolder();
        this.tempStylesheetFolder = tempStylesheetFolder;
    }

    /**
     * Update the settings ClassLoader to add the settings folder
     * @param newPublicationDir new publication directory
     * @param newSettingsJar new settings jar
     */
    public void updateClassLoaderToAddSettingsFoler(File newPublicationDir, URI newSettingsJar)
    {
        File newSettingsFolder = new File(newPublicationDir, "settings");
        // May be null when the new publication has no extension functions folder. It is passed on
        // as is.
        URL extensionFunctionsSettingsURL =  initializeURL(newPublicationDir);
        classloader.addSettingsFolder(newSettingsFolder.getAbsolutePath(),extensionFunctionsSettingsURL);
    }
    
    /**
     * Update the settings ClassLoader to remove the settings folder
     * @param index of folder to remove
     */
    public void updateClassLoaderToRemoveSettingsFoler(int index)
    {
    	classloader.removeSettingsFolder(index);
    }
    
   /**
    * Initialize the wordSearchManager
    * @param wordSearchManagerDescription the ClassDescriptor to instanciate the wordSearchbManager
    */
    private void initialiseWordSearchManager(ClassDescriptor wordSearchManagerDescription)
    {
        if (wordSearchManagerDescription != null)
        {
            try
            {
            	// Any failure here is logged and leaves the manager null. It never stops
            	// initialisation.
            	Object wordSearchManager = wordSearchManagerDescription.newInstance();
            	
                // An object that is not a WordSearchManager is dropped with warning 1083, the same
                // warning as for a missing class. Creation failures use warning 1133. The
                // exception is not passed to the logger.
                if (wordSearchManager instanceof WordSearchManager)
                {
                    this.wordSearchManager = (WordSearchManager) wordSearchManager;
                }
                else
                {
                    logger.warn(new LogMessage(ICSLogEventConstants.LOG_1083, ICSMessageInfoRetriever.getInstance(), new Object[]{wordSearchManagerDescription.getClassName()}));
                    this.wordSearchManager = null;
                    return ;
                }
            }
            catch (ClassNotFoundException e)
            {
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_1083, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{wordSearchManagerDescription.getClassName()}));
                this.wordSearchManager = null;
            }
            catch (InstantiationException | IllegalAccessException | InvocationTargetException e)
            {
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_1133, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{wordSearchManagerDescription.getClassName()}));
                this.wordSearchManager = null;
            }
            catch (SettingsException e)
            {
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_1133, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{wordSearchManagerDescription.getClassName()}));
                this.wordSearchManager = null;
            }
        }
    }
    /**
     * Initialize the {@link #classloader}.
     * @param newSettingsFolder folder containing the settings folder.
     */
    private void initializeClassLoader(File newSettingsFolder)
    {
        /* We fill settings path. */
        String fullPathSettings = newSettingsFolder.getPath()+ File.separator +"settings";
        // For example, "/data/pub1" becomes "/data/pub1/settings". The absolute form is what the
        // class loader factory receives.
        File settingsFile = new File(fullPathSettings);
        String strPaths = settingsFile.getAbsolutePath();
        
        // null when the publication has no "settings/extensionFunctions" folder.
        URL extensionFunctionsSettingsURL = initializeURL(newSettingsFolder);
        
        // The class loader gets either no extra URL or exactly one, the extension functions
        // folder.
        URL [] urls = new URL[0];
        if (extensionFunctionsSettingsURL!=null)
        {
            urls = new URL[1];
            urls[0] = extensionFunctionsSettingsURL;
        }
        classloader = ICSClassLoaderFactory.getInstance().getClassLoader(strPaths, urls);
    }
    
    /**
     * Initialize the foContentAncestorsConditionList.
     * @param foContentAncestorsConditionCDList class descriptors of the FO content ancestors conditions.
     * @throws SettingsException 
     */
    private void initializeFoContentAncestorsCondition(List<ClassDescriptor> foContentAncestorsConditionCDList) throws SettingsException
    {
        // A new list is created on every call. After initialize the list is never null, and it is
        // empty when no descriptors are configured.
        ancestorsConditionList = new ArrayList<FoContentWithAncestorsCondition>();
        
        if (foContentAncestorsConditionCDList != null && !foContentAncestorsConditionCDList.isEmpty())
        {
            for (ClassDescriptor classDescriptor : foContentAncestorsConditionCDList)
            {
                try
                {
                    // A class of another type fails this cast with ClassCastException, which is
                    // not turned into a SettingsException.
                    FoContentWithAncestorsCondition foContentAncestorsCondition = (FoContentWithAncestorsCondition) classDescriptor.newInstance();
                    ancestorsConditionList.add(foContentAncestorsCondition);
                }
                catch (ClassNotFoundException exception)
                {
                    // Every reflective failure gives the same message 847 and the
                    // INVALID_FO_CONTENT_MODULE error. The first failing descriptor stops the
                    // loop, so conditions already added stay in the list.
                    Message message = new Message (MessageFactory.getInstance().getErrorMessage(847, classDescriptor.getClassName()), MessageFactory.getInstance().getErrorSolution(847));
                    throw new SettingsException(SettingsException.Error.INVALID_FO_CONTENT_MODULE, message, exception);
                }
                catch (InstantiationException exception)
                {
                    Message message = new Message (MessageFactory.getInstance().getErrorMessage(847, classDescriptor.getClassName()), MessageFactory.getInstance().getErrorSolution(847));
                    throw new SettingsException(SettingsException.Error.INVALID_FO_CONTENT_MODULE, message, exception);
                }
                catch (IllegalAccessException exception)
                {
                    Message message = new Message (MessageFactory.getInstance().getErrorMessage(847, classDescriptor.getClassName()), MessageFactory.getInstance().getErrorSolution(847));
                    throw new SettingsException(SettingsException.Error.INVALID_FO_CONTENT_MODULE, message, exception);
                }
                catch (InvocationTargetException exception)
                {
                	Message message = new Message (MessageFactory.getInstance().getErrorMessage(847, classDescriptor.getClassName()), MessageFactory.getInstance().getErrorSolution(847));
                	throw new SettingsException(SettingsException.Error.INVALID_FO_CONTENT_MODULE, message, exception);
				}
            }
        }
        
    }
    
    /**
     * Initialize the {@link #invariant}.
     * @param newInvariant new Invariant.
     * @throws SettingsException 
     */
    private void initializeInvariant(ClassDescriptor newInvariant) throws SettingsException
    {
        try
        {
            // A null descriptor leaves the current invariant unchanged.
            if (newInvariant != null)
            {
                this.invariant = (Invariant) newInvariant.newInstance();
            }
        }
        catch (ClassNotFoundException exception)
        {
            // Each failure kind has its own message, 686 to 689, but all of them use the
            // NO_INVARIANT_DEFINED error.
            Message message = new Message (MessageFactory.getInstance().getErrorMessage(686, newInvariant.getClassName()), MessageFactory.getInstance().getErrorSolution(686));
            throw new SettingsException(SettingsException.Error.NO_INVARIANT_DEFINED, message, exception);
        }
        catch (InstantiationException exception)
        {
            Message message = new Message (MessageFactory.getInstance().getErrorMessage(687, newInvariant.getClassName()), MessageFactory.getInstance().getErrorSolution(687));
            throw new SettingsException(SettingsException.Error.NO_INVARIANT_DEFINED, message, exception);
        }
        catch (IllegalAccessException exception)
        {
            Message message = new Message (MessageFactory.getInstance().getErrorMessage(688, newInvariant.getClassName()), MessageFactory.getInstance().getErrorSolution(688));
            throw new SettingsException(SettingsException.Error.NO_INVARIANT_DEFINED, message, exception);
        }
        catch (InvocationTargetException exception)
        {
        	Message message = new Message (MessageFactory.getInstance().getErrorMessage(689, newInvariant.getClassName()), MessageFactory.getInstance().getErrorSolution(689));
            throw new SettingsException(SettingsException.Error.NO_INVARIANT_DEFINED, message, exception);
		}
    }
    
    /**
     * Initialize the {@link #s1000dADConverter}.
     * @param s1000dADConverter class descriptor of the S1000D AD converter
     */
    private void initializeS1000DADConverter(ClassDescriptor s1000dADConverter)
    {
        // A null descriptor leaves the current converter unchanged.
        if (s1000dADConverter != null)
            {
                try
                {
                    Object doc5010Converter = s1000dADConverter.newInstance();
                    
                    // An object that does not implement S1000DADConverter is dropped with warning
                    // 1081, the same warning as for a missing class.
                    if (doc5010Converter instanceof S1000DADConverter)
                    {
                        this.s1000dADConverter = (S1000DADConverter) doc5010Converter;
                    }
                    else
                    {
                        logger.warn(new LogMessage(ICSLogEventConstants.LOG_1081, ICSMessageInfoRetriever.getInstance(), new Object[]{s1000dADConverter.getClassName()}));
                        this.s1000dADConverter = null;
                        return;
                    }
                }
                catch (ClassNotFoundException e)
                {
                    logger.warn(new LogMessage(ICSLogEventConstants.LOG_1081, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{s1000dADConverter.getClassName()}), e);
                    this.s1000dADConverter = null;
                }
                catch (InstantiationException e)
                {
                    // Failures while creating the instance use warning 1082, and the exception is
                    // passed to the logger.
                    logger.warn(new LogMessage(ICSLogEventConstants.LOG_1082, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{s1000dADConverter.getClassName()}), e);
                    this.s1000dADConverter = null;
                }
                catch (IllegalAccessException e)
                {
                    logger.warn(new LogMessage(ICSLogEventConstants.LOG_1082, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{s1000dADConverter.getClassName()}), e);
                    this.s1000dADConverter = null;
                }
                catch (InvocationTargetException e)
                {
                	logger.warn(new LogMessage(ICSLogEventConstants.LOG_1082, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{s1000dADConverter.getClassName()}), e);
                    this.s1000dADConverter = null;
				}
                catch (SettingsException e)
                {
                    logger.warn(new LogMessage(ICSLogEventConstants.LOG_1082, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{s1000dADConverter.getClassName()}), e);
                    this.s1000dADConverter = null;
                }
            }
    }
    
    /**
     * Build the URL of the extension functions folder of the settings, if it exists.
     * @param settingsURL folder containing the settings folder
     * @return the URL of the extension functions folder, or null
     */
    private URL initializeURL(File settingsURL)
    {
        // The path looked for is "<folder>/settings/extensionFunctions". The result is null when
        // that folder is missing or its URL cannot be built.
        File settings = new File(settingsURL,"settings");
        File extensionFctSettings = new File(settings,"extensionFunctions");
        URL extensionFunctionsSettingsURL = null;
        if (extensionFctSettings.exists())
        {
            try
            {
                extensionFunctionsSettingsURL = extensionFctSettings.toURI().toURL();
            } catch (MalformedURLException e)
            {
                extensionFunctionsSettingsURL = null;
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_89, ICSMessageInfoRetriever.getInstance(), new Object[]{extensionFctSettings.getPath()}), e);
            }
        }
        return extensionFunctionsSettingsURL;
    }


}
