package com.briviza.ics.basicservices.data.settings;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.publication.ApplicationSettingsMetaInformation;
import com.briviza.ics.basicservices.data.publication.DataSettingsMetaInformation;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.transformation.Stylesheet;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * The class contains the cache of all settings (it uses meta informations).
 */
public final class SettingsCache {
    private static final Logger LOGGER = Logger.getLogger(SettingsCache.class);

    /**
     * Each cache has its own lock. clear() takes the write locks in the order data, application,
     * stylesheets, so any code that holds more than one lock must take them in the same order to
     * avoid deadlock.
     */
    private ReadWriteLock dataSettingsLock = null;
    private ReadWriteLock applicationSettingsLock = null;

    /**
     * Maps the signature of the data settings files to their meta information.
     */
    private HashMap<String, DataSettingsMetaInformation> dataSettingsCache;

    /**
     * Maps the signature of the application settings to their meta information.
     */
    private HashMap<String, ApplicationSettingsMetaInformation> applicationSettingsCache;

    /**
     * For each publication, maps the absolute path of a source .xsl to its compiled stylesheet.
     * Guarded by externalStylesheetsLock.
     */
    private final Map<PublicationIdentifier, Map<String, Stylesheet>> externalStylesheetsCache;
    private ReadWriteLock externalStylesheetsLock = null;

    public SettingsCache() {
        dataSettingsCache = new HashMap<String, DataSettingsMetaInformation>();
        dataSettingsLock = LockFactory.getLock();

        applicationSettingsCache = new HashMap<String, ApplicationSettingsMetaInformation>();
        applicationSettingsLock = LockFactory.getLock();

        externalStylesheetsCache = new HashMap<PublicationIdentifier, Map<String, Stylesheet>>();
        externalStylesheetsLock = LockFactory.getLock();
    }

    /**
     * Clears all settings ( <code>Map</code>s are cleared too).
     */
    public void clear() {
        dataSettingsLock.writeLock().lock();
        applicationSettingsLock.writeLock().lock();
        externalStylesheetsLock.writeLock().lock();
        try {
            externalStylesheetsCache.clear();

            for (ApplicationSettingsMetaInformation aSMI : applicationSettingsCache.values()) {
                // Each meta information is cleared before the map drops it.
                aSMI.clear();
            }
            applicationSettingsCache.clear();
            // After clear both settings maps are empty and stay usable, as does the stylesheet map.
            applicationSettingsCache = new HashMap<String, ApplicationSettingsMetaInformation>();

            for (DataSettingsMetaInformation dataSettingsMetaInformation : dataSettingsCache.values()) {
                dataSettingsMetaInformation.clear();
            }
            dataSettingsCache.clear();
            dataSettingsCache = new HashMap<String, DataSettingsMetaInformation>();
        } finally {
            dataSettingsLock.writeLock().unlock();
            applicationSettingsLock.writeLock().unlock();
            externalStylesheetsLock.writeLock().unlock();
        }
    }

    public ApplicationSettings getApplicationSettings(PublicationIdentifier publicationIdentifier)
            throws PublicationException, SettingsException {
        ServiceFactoryImpl instance = ServiceFactoryImpl.getInstance();
        PublicationImpl publication = instance.getPublication(publicationIdentifier);
        // The signature is the cache key. Publications with the same signature share one
        // ApplicationSettings, which keeps the identifier and directory of the publication that
        // loaded it first.
        String applicationSettingsSignature = publication.getApplicationSettingsSignature();
        final File publicationDirectory = new File(publication.getUri());
        String applicationSettingsAbsolutePath = SettingsResourcesProvider.getApplicationSettingsFile(
                publicationDirectory).getAbsolutePath();

        ApplicationSettingsMetaInformation aSMI = null;
        // Double-checked lookup: a read lock serves the common hit. On a miss the write lock is
        // taken and the lookup repeated, so threads that miss together load the file only once.
        this.applicationSettingsLock.readLock().lock();
        try {
            aSMI = this.applicationSettingsCache.get(applicationSettingsSignature);
        } finally {
            this.applicationSettingsLock.readLock().unlock();
        }

        if (aSMI == null) {
            this.applicationSettingsLock.writeLock().lock();
            try {
                aSMI = this.applicationSettingsCache.get(applicationSettingsSignature);
                if (aSMI == null) {
                    // Parsing runs under the write lock, so other application settings lookups
                    // wait for it. A SettingsException leaves nothing cached and the next call
                    // tries again.
                    ApplicationSettings applicationSettings = loadApplicationSettings(applicationSettingsAbsolutePath);
                    aSMI = new ApplicationSettingsMetaInformation(applicationSettings, publicationIdentifier,
                            publicationDirectory);
                    applicationSettingsCache.put(applicationSettingsSignature, aSMI);
                }
            } finally {
                this.applicationSettingsLock.writeLock().unlock();
            }
        }

        return aSMI.getApplicationSettings();
    }

    /**
     * Returns the cached meta information of the application settings with the given signature.
     * 
     * @param applicationSettingsSignature
     * @return the meta information, or null if not cached
     */
    public ApplicationSettingsMetaInformation getApplicationSettingsMetaInformation(String applicationSettingsSignature) {
        ApplicationSettingsMetaInformation applicationSettingsMetaInformation = null;

        applicationSettingsLock.readLock().lock();
        try {
            applicationSettingsMetaInformation = this.applicationSettingsCache.get(applicationSettingsSignature);
        } finally {
            applicationSettingsLock.readLock().unlock();
        }
        return applicationSettingsMetaInformation;
    }

    /**
     * Loads the compiled stylesheet from its <code>.bin</code> file, if it exists.
     * 
     * @param binFolder
     *            the folder containing all compiled xsls.
     * @param stylesheetFileName
     *            The path to the stylesheet.
     * @return The compiled stylesheet, or null if it is not available.
     * @throws StylesheetException
     *             Problem while loading the stylesheet.
     */
    public Stylesheet getCompiledStylesheet(File binFolder, String stylesheetFileName) throws StylesheetException {
        Stylesheet result = null;
        FileInputStream fileInputStream = null;
        try {
            // The input full path
            File stylesheetFile = new File(binFolder, stylesheetFileName + ".bin");
            // A missing .bin gives null rather than an exception, which tells the caller to
            // compile from source.
            if (stylesheetFile.exists()) {
                // The file exists. Load
                fileInputStream = new FileInputStream(stylesheetFile);
                result = Stylesheet.buildStylesheet(fileInputStream, stylesheetFileName);
            } else {
                // Otherwise, return null
                result = null;
            }
        } catch (FileNotFoundException e) {
            // A file removed between the exists check and the open is logged and treated as
            // absent.
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_90, ICSMessageInfoRetriever.getInstance(), null), e);
            result = null;
        } finally {
            // closeQuietly accepts null, so this works whether or not the stream was opened.
            IOUtils.closeQuietly(fileInputStream);
        }

        return result;
    }

    /**
     * Return the data settings for the given publication.
     */
    public DataSettings getDataSettings(PublicationIdentifier publicationIdentifier) throws PublicationException,
            SettingsException {
        ServiceFactoryImpl instance = ServiceFactoryImpl.getInstance();
        PublicationImpl publication = instance.getPublication(publicationIdentifier);

        return getDataSettings(publication);
    }

    /**
     * Return the data settings for the given publication.
     */
    public DataSettings getDataSettings(PublicationImpl publication) throws SettingsException {
        DataSettingsMetaInformation dataSettingsMetaInformation = getDataSettingsMetaInformation(publication);

        // Never null: the private overload either finds or creates the entry, or throws.
        return dataSettingsMetaInformation.getDataSettings();
    }

    /**
     * Returns the cached meta information of the data settings with the given signature.
     *
     * @param dataSettingsSignature
     * @return the meta information, or null if not cached
     */
    public DataSettingsMetaInformation getDataSettingsMetaInformation(String dataSettingsSignature) {
        DataSettingsMetaInformation dataSettingsMetaInformation = null;

        this.dataSettingsLock.readLock().lock();

        try {
            // Gives null when the signature is not cached. Unlike the overload that takes a
            // publication, this never loads anything.
            dataSettingsMetaInformation = this.dataSettingsCache.get(dataSettingsSignature);
        } finally {
            this.dataSettingsLock.readLock().unlock();
        }

        return dataSettingsMetaInformation;
    }

    /**
     * Returns a compiled stylesheet from the cache if the stylesheet is already in the cache, or compile the stylesheet
     * before adding it inside the cache.
     * 
     * @param publicationIdentifier
     *            The Publication's identifier
     * @param publicationDataFolder
     *            The folder containing the compiled stylesheets and the <code>src</code> folder.
     * @param stylesheetFileName
     *            The stylesheet name.
     * @param classLoader
     *            The class loader used for the compilation.
     * @return The compiled stylesheet.
     * @throws StylesheetException
     *             Problem in the compilation of the stylesheet.
     */
    public Stylesheet getExternalStylesheet(PublicationIdentifier publicationIdentifier, File publicationDataFolder,
            String stylesheetFileName, ClassLoader classLoader) throws StylesheetException {
        Stylesheet stylesheet = null;
        // Inner cache key: the absolute path of the source .xsl under publicationDataFolder/src,
        // for example <folder>/src/a.xsl for "a".
        String absolutePathToStylesheet = new File(publicationDataFolder, "src/" + stylesheetFileName + ".xsl")
                .getAbsolutePath();
        this.externalStylesheetsLock.readLock().lock();
        Map<String, Stylesheet> map;
        try {
            map = this.externalStylesheetsCache.get(publicationIdentifier);
            if (map != null) {
                stylesheet = map.get(absolutePathToStylesheet);
            }
        } finally {
            this.externalStylesheetsLock.readLock().unlock();
        }

        // This reduces to stylesheet == null, so the write path runs on any miss.
        if (map == null || map != null && stylesheet == null) {
            this.externalStylesheetsLock.writeLock().lock();
            try {
                // Read again under the write lock, because another thread may have filled the
                // entry between the two locks.
                map = this.externalStylesheetsCache.get(publicationIdentifier);
                if (map != null) {
                    stylesheet = map.get(absolutePathToStylesheet);
                }
                if (map == null) {
                    map = new HashMap<String, Stylesheet>();
                    this.externalStylesheetsCache.put(publicationIdentifier, map);
                }
                if (stylesheet == null) {
                    // Compile the stylesheet and put it inside the cache
                    stylesheet = getCompiledStylesheet(publicationDataFolder, stylesheetFileName);
                    if (stylesheet == null) {
                        ExternalStylesheetConverter converter = new ExternalStylesheetConverter((new File(
                                publicationDataFolder, "src")), classLoader);
                        // Builds this package's transformation Stylesheet from the shared
                        // stylesheet returned by the converter.
                        stylesheet = new Stylesheet(converter.process(stylesheetFileName));
                    }
                    // When compilation throws, nothing is put here and the next call retries. The
                    // per-publication map created above stays, even if it is empty.
                    map.put(absolutePathToStylesheet, stylesheet);
                }
            } finally {
                this.externalStylesheetsLock.writeLock().unlock();
            }
        }
        return stylesheet;
    }

    /**
     * Remove the meta information of Application Settings corresponding to the signature in parameter from the cache.
     * 
     * @param applicationSettingsSignature
     *            The signature of the application settings.
     */
    public void removeApplicationSettings(String applicationSettingsSignature) {
        this.applicationSettingsLock.writeLock().lock();
        try {
            // Only drops the entry. Unlike removeDataSettings, the meta information is not
            // cleared.
            this.applicationSettingsCache.remove(applicationSettingsSignature);
        } finally {
            this.applicationSettingsLock.writeLock().unlock();
        }
    }

    /**
     * Remove the meta information of Data Settings corresponding to the signature in parameter from the cache.
     * 
     * @param dataSettingsSignature
     *            The signature of the data settings.
     */
    public void removeDataSettings(String dataSettingsSignature) {
        this.dataSettingsLock.writeLock().lock();
        try {
            // Precondition: the signature must be cached, otherwise get returns null and this line
            // throws NullPointerException. The meta information is cleared before it is removed.
            this.dataSettingsCache.get(dataSettingsSignature).clear();
            this.dataSettingsCache.remove(dataSettingsSignature);
        } finally {
            this.dataSettingsLock.writeLock().unlock();
        }
    }

    /**
     * Remove the stylesheets from the publication in parameter.
     * 
     * @param publicationIdentifier
     *            The publication identifier.
     */
    public void removeExternalStylesheets(PublicationIdentifier publicationIdentifier) {
        this.externalStylesheetsLock.writeLock().lock();
        try {
            // Drops every compiled stylesheet of the publication from memory only. The .bin files
            // stay on disk, so the next lookup loads them instead of recompiling.
            this.externalStylesheetsCache.remove(publicationIdentifier);
        } finally {
            this.externalStylesheetsLock.writeLock().unlock();
        }
    }

    /**
     * Return the data settings meta information for the given publication. If the meta information is not present in
     * the cache, it is created from the publication folder.
     */
    private DataSettingsMetaInformation getDataSettingsMetaInformation(PublicationImpl publication)
            throws SettingsException {
        String dataSettingsSignature = publication.getDataSettingsSignature();
        DataSettingsMetaInformation dataSettingsMetaInformation = null;

        this.dataSettingsLock.readLock().lock();
        try {
            dataSettingsMetaInformation = this.dataSettingsCache.get(dataSettingsSignature);
        } finally {
            this.dataSettingsLock.readLock().unlock();
        }

        // The write path also runs when the entry exists but does not list this publication yet,
        // so that the publication gets registered.
        if (dataSettingsMetaInformation == null
                || (dataSettingsMetaInformation != null && !dataSettingsMetaInformation.containsPublication(publication
                        .getIdentifier()))) {
            this.dataSettingsLock.writeLock().lock();
            try {
                // checking if it has been inserted meanwhile
                dataSettingsMetaInformation = this.dataSettingsCache.get(dataSettingsSignature);

                // The first publication with this signature creates the entry from its own folder.
                // Later ones are only added to it.
                if (dataSettingsMetaInformation == null) {
                    // The folder containing the dataSettings
                    File dataSettingsFolder = new File(publication.getUri());

                    // The gathering of information before the parsing of the
                    // folder
                    DataSettings settings = new DataSettings();
                    settings.initialize(dataSettingsFolder);

                    dataSettingsMetaInformation = new DataSettingsMetaInformation(settings,
                            publication.getIdentifier(), dataSettingsFolder);
                    // The back reference is set before the entry is put in the cache, so readers
                    // never get meta information whose settings lack it.
                    settings.setDataSettingsMetaInformation(dataSettingsMetaInformation);
                    this.dataSettingsCache.put(dataSettingsSignature, dataSettingsMetaInformation);
                } else {
                    // Checked again because another thread may have added this publication between
                    // the two locks. This avoids adding it twice.
                    if (!dataSettingsMetaInformation.containsPublication(publication.getIdentifier())) {
                        dataSettingsMetaInformation.addPublication(publication);
                    }
                }
            } finally {
                this.dataSettingsLock.writeLock().unlock();
            }
        }

        return dataSettingsMetaInformation;
    }

    /**
     * Loads the application settings from the given path.
     * 
     * @return The application settings.
     * @throws SettingsException
     *             Unexpected error.
     */
    private ApplicationSettings loadApplicationSettings(String applicationSettingsPath) throws SettingsException {
        File applicationSettingsFile = SettingsResourcesProvider.getApplicationSettingsFile(applicationSettingsPath);

        return new ApplicationSettings(applicationSettingsFile);
    }
}
