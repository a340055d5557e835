package com.briviza.awn.common.osgi;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.osgi.BundleIdentifier;
import com.briviza.awn.common.api.osgi.BundlePluginIdentifier;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;
import com.briviza.common.util.validator.ValidationException;
import com.briviza.common.util.validator.Validator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;

/**
 * Manager for the OSGI Framework, OSGI Bundles and OSGI Services In writing mode when ran on client side, and in read
 * only mode when ran on server side, with 2 different installation folders (one for server, one per-user for client)
 */
public final class BundleManager<V extends IBundleRepositoryManager> {
    private static Logger logger = Logger.getLogger(BundleManager.class);

    private static FrameworkFactory frameworkFactory = new FrameworkFactory();

    /**
     * One shared instance for every type parameter, held as a raw type. The type given to
     * createInstance or getInstance is not checked against the manager actually stored.
     */
    private static BundleManager instance = null;

    /**
     * Upper bound for waitForStop when the whole framework is stopped.
     */
    private final long stopTimeoutMs = 2000L;

    private Framework framework = null;

    private V bundleRepositoryMgr = null;

    /**
     * Construction initializes and starts the framework at once, so any failure there surfaces as
     * a BundleException from the constructor.
     */
    private BundleManager(final V repositoryMgr) throws BundleException {
        super();

        this.bundleRepositoryMgr = repositoryMgr;
        initializeOsgiFramework(repositoryMgr.isServerRepository());
    }

    /**
     * Reset singleton instance, mainly for unit tests purpose
     */
    public static synchronized void clearInstance() {
        // Drops the reference only. The framework is not stopped, so stopOsgiFramework(false) must
        // come first if it was running.
        instance = null;
    }

    /**
     * Only the first call uses mgr. Later calls ignore it and return the existing instance. If
     * construction fails, the error is logged and null is returned, yet
     * mgr.initializeAngListener() still runs. A later call then retries the construction.
     */
    public static synchronized <U extends IBundleRepositoryManager> BundleManager<U> createInstance(final U mgr) {
        if (instance == null) {
            try {
                instance = new BundleManager<U>(mgr);
            } catch (final BundleException e) {
                logger.error(new LogMessage(AWNLogEventConstants.LOG_35, AWNMessageInfoRetriever.getInstance()), e);
            }
            mgr.initializeAngListener();
        } else {
            logger.debug(new LogMessage(AWNLogEventConstants.LOG_36, AWNMessageInfoRetriever.getInstance()));
        }
        return instance;
    }

    /**
     * Not synchronized. Before a successful createInstance this logs an error and returns null.
     */
    public static <U extends IBundleRepositoryManager> BundleManager<U> getInstance() {
        if (instance == null) {
            logger.error(new LogMessage(AWNLogEventConstants.LOG_37, AWNMessageInfoRetriever.getInstance()));
        }
        return instance;
    }

    public Bundle getBundle(final BundleIdentifier bundleId) {
        // Linear scan comparing a BundleIdentifier built from each bundle. Returns null when no
        // bundle matches.
        for (final Bundle b : getRegisteredBundles()) {
            if (new BundleIdentifier(b).equals(bundleId)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Provide the bundle descriptors list.
     * 
     * @return the Bundles descriptors array.
     */
    public synchronized Bundle[] getRegisteredBundles() {
        // Requires the framework built by the constructor. It is never null once an instance
        // exists.
        return framework.getBundleContext().getBundles();
    }

    /**
     * 
     * @return the registered bundle repository manager
     */
    public V getRepositoryMgr() {
        return bundleRepositoryMgr;
    }

    /**
     * Provide all the OSGI services registered by all the plugins.
     * 
     * @return all the registered OSGI services registered by the plugins
     */
    public synchronized <T> List<T> getServices(final Class<T> serviceType) {
        return bundleRepositoryMgr.getServices(serviceType);
    }

    /**
     * Check whether a desired bundle is already installed on current system. Optionally, all other installed versions of
     * the bundle can be uninstalled.
     * 
     * @param desiredBundle
     *            desired bundle to be found.
     * @param unInstallOtherVersions
     *            whether the bundle must be found in another version to be uninstalled, in order to remove old versions
     * @return True if a bundle matching the query is already installed, False otherwise.
     */
    public boolean isBundleInstalled(final BundleIdentifier desiredBundle, final boolean unInstallOtherVersions) {
        final Bundle[] currentBundles = getRegisteredBundles();
        boolean foundBundle = false;
        // Without uninstalling, the scan stops at the first match. With uninstalling, it visits
        // every bundle even after a match.
        for (int i = 0; (unInstallOtherVersions || !foundBundle) && i < currentBundles.length; i++) {
            final Bundle currentBundle = currentBundles[i];
            final BundleIdentifier currentBundleId = new BundleIdentifier(currentBundle);
            if (currentBundleId.equals(desiredBundle)) {
                foundBundle = true;
            }
            // Other versions are matched by symbolic name, ignoring case, with a different or null
            // version. Only bundles that are neither ACTIVE nor already UNINSTALLED are removed,
            // so a running old version stays. An uninstall failure is logged and the scan goes on.
            if (unInstallOtherVersions) {
                // if there already are other bundle versions that should be uninstalled
                if (desiredBundle != null && currentBundleId.getSymbolicName() != null
                        && currentBundleId.getSymbolicName().equalsIgnoreCase(desiredBundle.getSymbolicName())
                        && (currentBundleId.getVersion() == null // on some bundles the version exists but is null
                        || !currentBundleId.getVersion().equalsIgnoreCase(desiredBundle.getVersion()))
                        && currentBundle.getState() != Bundle.ACTIVE && currentBundle.getState() != Bundle.UNINSTALLED) {
                    try {
                        logger.debug(new LogMessage(AWNLogEventConstants.LOG_38,
                                AWNMessageInfoRetriever.getInstance(), currentBundle));
                        currentBundle.uninstall();
                    } catch (final BundleException e) {
                        logger.warn(new LogMessage(AWNLogEventConstants.LOG_39,
                                AWNMessageInfoRetriever.getInstance(), currentBundle));
                    }
                }
            }
        }
        return foundBundle;
    }

    /**
     * Unloads the bundle downloadBundles. When {@code preserveCorePlugins} is {@code true}, then we only stop non-core
     * plugins and core plugins services, without stopping the framework. When {@code preserveCorePlugins} is
     * {@code false}, then nothing is preserved, the framework is stopped properly.
     * 
     * @param preserveCorePlugins
     *            when {@code true}, preserve the framework and the core plugins, else do not preserve anything.
     */
    @SuppressWarnings("unchecked")
    public synchronized void stopOsgiFramework(final boolean preserveCorePlugins) {
        // stop all bundles
        final List<Bundle> downloadBundles = new ArrayList<Bundle>();
        try {
            // stop core bundles if not preserving them (need to have them started to stop associated services)
            for (final Bundle downloadBundle : getRegisteredBundles()) {
                // The framework is itself a registered bundle and is excluded here. It is stopped
                // separately, after every other bundle.
                if (downloadBundle != framework
                        && !(BundlePluginIdentifier.isCoreAwnPlugin(downloadBundle) && preserveCorePlugins)) {
                    downloadBundles.add(downloadBundle);
                }
            }
            // The finally block clears plugin registration even when stopping throws. Stopping the
            // framework below is skipped in that case, because the exception propagates.
            getRepositoryMgr().stopBundles(downloadBundles);
        } finally {
            // clear the reference of the plugins and activators now the felix plugins are unloaded
            getRepositoryMgr().clearPluginRegistration();
        }
        if (!preserveCorePlugins) {
            // if core plugins were not preserved stop the framework itself
            downloadBundles.clear();
            downloadBundles.add(framework);
            getRepositoryMgr().stopBundles(downloadBundles);
            try {
                // The returned event is not inspected, so a timeout after stopTimeoutMs ends the
                // method without error.
                framework.waitForStop(this.stopTimeoutMs);
            } catch (final InterruptedException e) {
                logger.warn(new LogMessage(AWNLogEventConstants.LOG_40, AWNMessageInfoRetriever.getInstance(),
                        this.stopTimeoutMs), e);
            }
        }
    }

    /**
     * Tells which is the user Felix Cache directory path
     * 
     * @return the user felix cache root directory.
     */
    private String getFelixCacheRootDirectoryForUser(final boolean server) throws ValidationException {
        // Returns a prefix without the numeric suffix that the caller appends. For example, home
        // "/home/u" in client mode gives "/home/u/.airnav/felix-cache-client-", and the first
        // folder tried is "...-client-1". The server flag only picks the prefix.
        final String FELIX_CACHE_PATH = "felix-cache-";
        final String FELIX_CACHE_PATH_FOR_SERVER = FELIX_CACHE_PATH + "server-";
        final String FELIX_CACHE_PATH_FOR_CLIENT = FELIX_CACHE_PATH + "client-";
        // innerfolder
        final String AIRBUS_DEFAULT_REPO = ".airnav" + File.separator;

        File felixCacheRootdir = null;
        String repositoryName;
        boolean cacheDirAccess = false;
        String userHome = null;

        try {
            userHome = Validator.getValidSystemProperty("user.home", true);
            felixCacheRootdir = new File(userHome + File.separator + AIRBUS_DEFAULT_REPO);
            if (!felixCacheRootdir.exists() || !felixCacheRootdir.isDirectory()) {
                // mkdir creates only the last level, so the home directory itself must already
                // exist.
                if (!felixCacheRootdir.mkdir()) {
                    throw new IOException(felixCacheRootdir + " cannot be created");
                }
            }
            final File testFile = new File(felixCacheRootdir + File.separator + "test");
            // Write probe on the root folder. Return values are ignored, so only an IOException,
            // SecurityException or ValidationException marks the folder as unusable.
            testFile.createNewFile();
            testFile.delete();
            cacheDirAccess = true;

        } catch (final IOException ioe) {
            logger.debug(new LogMessage(AWNLogEventConstants.LOG_41, AWNMessageInfoRetriever.getInstance(),
                    felixCacheRootdir));
            cacheDirAccess = false;
        } catch (final SecurityException ioe) {
            logger.debug(new LogMessage(AWNLogEventConstants.LOG_41, AWNMessageInfoRetriever.getInstance(), ioe
                    .toString()));
            cacheDirAccess = false;
        } catch (final ValidationException e) {
            logger.debug(new LogMessage(AWNLogEventConstants.LOG_82, AWNMessageInfoRetriever.getInstance(), e
                    .getMessage()));
            cacheDirAccess = false;
        }

        if (server) {
            repositoryName = FELIX_CACHE_PATH_FOR_SERVER;
        } else {
            repositoryName = FELIX_CACHE_PATH_FOR_CLIENT;
        }

        // fall back on the user profile directory when the home directory is not usable
        if (cacheDirAccess == false) {
            // The fallback is not probed for write access. A ValidationException here propagates,
            // and the caller turns it into a BundleException.
            final String userDir = Validator.getValidEnvVariable("USERPROFILE", true);
            felixCacheRootdir = new File(userDir + File.separator + AIRBUS_DEFAULT_REPO);
        }
        logger.debug(new LogMessage(AWNLogEventConstants.LOG_42, AWNMessageInfoRetriever.getInstance(),
                felixCacheRootdir));

        return felixCacheRootdir + File.separator + repositoryName;
    }

    /**
     * Top-level service in the OSGI environment: Felix aims at being the execution space for services. The other
     * services are based on it. Initializes the Felix service space and providing the various services given by the
     * platform environment to the plugins
     * 
     * @throws BundleException
     */
    private Framework initializeOsgiFramework(final boolean defineBasicRight) throws BundleException {

        // The framework is built only once, but setFramework and startOsgiFramework run on every
        // call.
        if (framework == null) {
            final Map<String, String> config = new HashMap<String, String>();

            // delegate class loading to the framework class loader for all packages
            config.put("org.osgi.framework.bundle.parent", "framework");
            config.put("org.osgi.framework.bootdelegation", "*");
            File felixCacheFullPathDirectory = null;
            String cacheSystemDataAllBundles;
            // The flag is isServerRepository(). In server mode the shared folder under the working
            // directory is tried first, then the per-user folder.
            if (defineBasicRight) {
                // on server side, installed plugin binaries are stored on the same location as the Client Application
                // install directory
                // BUT
                // on client side, installed plugin binaries are stored in use folder (user.home > .airnav)

                // This case is for Server side, and we test if it's possible to write on ../system-datas folder ...
                // ... to do this, bundle cannot be read-only folder, so tries to write something in this
                final String cacheServerSystemDataAllBundles =
                        ".." + File.separator + "system-datas" + File.separator + "felix-cache-server-" + "1";
                // The probe path is relative to the current working directory, and its suffix "1"
                // matches the first index tried by the loop below. Ignored return values mean that
                // only an exception makes the folder count as unwritable.
                final File felixCacheFullPathDirectoryTest = new File(cacheServerSystemDataAllBundles);
                boolean isAccessToServerSystemData = false;
                try {
                    felixCacheFullPathDirectoryTest.createNewFile();
                    felixCacheFullPathDirectoryTest.delete();
                    isAccessToServerSystemData = true;
                    // if it goes here I create the directory to check if write right or not
                    felixCacheFullPathDirectoryTest.mkdir();
                    final File testFile = new File(felixCacheFullPathDirectoryTest, "test.test");
                    testFile.createNewFile();
                    testFile.delete();
                    felixCacheFullPathDirectoryTest.delete();
                    logger.debug(new LogMessage(AWNLogEventConstants.LOG_42, AWNMessageInfoRetriever.getInstance(),
                            felixCacheFullPathDirectoryTest.getAbsolutePath()));

                } catch (final IOException ioe) {
                    logger.debug(new LogMessage(AWNLogEventConstants.LOG_41, AWNMessageInfoRetriever.getInstance(), ioe
                            .toString()));
                    isAccessToServerSystemData = false;

                } catch (final SecurityException ioe) {
                    logger.debug(new LogMessage(AWNLogEventConstants.LOG_41, AWNMessageInfoRetriever.getInstance(), ioe
                            .toString()));
                    isAccessToServerSystemData = false;
                }

                if (isAccessToServerSystemData) {
                    // Prefix only. The allocation loop appends 1, 2, ....
                    cacheSystemDataAllBundles =
                            ".." + File.separator + "system-datas" + File.separator + "felix-cache-server-";
                } else {
                    // create a bundle for the current user
                    try {
                        cacheSystemDataAllBundles = getFelixCacheRootDirectoryForUser(defineBasicRight);
                    } catch (final ValidationException e) {
                        throw new BundleException("some System properties are invalids", e);
                    }
                }
            } else {
                // client mode : create installed bundle files at See getFelixCacheRootDirectoryForUser() function
                // definition
                try {
                    cacheSystemDataAllBundles = getFelixCacheRootDirectoryForUser(defineBasicRight);
                } catch (final ValidationException e) {
                    throw new BundleException("some System properties are invalids", e);
                }
            }
            // search for a free Felix cache folder
            // we search for a bundle not used that we could allocate.
            String bundleFolderAllocated = null;
            FileLock clientLock = null;
            boolean overlapException = false;
            int i = 1;
            boolean hasFelixCacheDirectoryFound = false;
            do {
                clientLock = null;
                overlapException = false;
                felixCacheFullPathDirectory = new File(cacheSystemDataAllBundles + i);
                final File clientLockFile = new File(felixCacheFullPathDirectory, "cache.lock");
                FileChannel systemDataAllBundlesChannel = null;
                if (felixCacheFullPathDirectory.exists()) {
                    try {

                        systemDataAllBundlesChannel = new RandomAccessFile(clientLockFile, "rw").getChannel();
                        clientLock = systemDataAllBundlesChannel.tryLock();
                    } catch (final IOException e) {
                        logger.error(e.getMessage(), e);
                    } catch (final OverlappingFileLockException ofle) {
                        overlapException = true;
                        logger.debug(new LogMessage(AWNLogEventConstants.LOG_83,
                                AWNMessageInfoRetriever.getInstance(), clientLockFile.getAbsolutePath()));
                    }

                }
                if (!felixCacheFullPathDirectory.exists()) {
                    // no problem, return this directory
                    bundleFolderAllocated = felixCacheFullPathDirectory.getAbsolutePath();
                    hasFelixCacheDirectoryFound = true;
                } else if (!clientLockFile.exists()) {
                    bundleFolderAllocated = felixCacheFullPathDirectory.getAbsolutePath();
                    hasFelixCacheDirectoryFound = true;
                } else {
                    if (clientLock != null) {
                        if (!overlapException) {
                            bundleFolderAllocated = felixCacheFullPathDirectory.getAbsolutePath();
                            hasFelixCacheDirectoryFound = true;
                            logger.warn(new LogMessage(AWNLogEventConstants.LOG_43,
                                    AWNMessageInfoRetriever.getInstance(), felixCacheFullPathDirectory
                                            .getAbsolutePath()));
                        }
                    }
                }
                try {
                    if (clientLock != null) {
                        clientLock.release();
                    }
                } catch (final IOException e) {
                    logger.error(e.getMessage(), e);
                }
                try {
                    // On an overlap this process holds the lock through another channel, which
                    // closing this one would release, so it is left open.
                    if (systemDataAllBundlesChannel != null && !overlapException) {
                        systemDataAllBundlesChannel.close();
                    }
                } catch (final IOException e) {
                    logger.error(e.getMessage(), e);
                }

                i++;

            } while (hasFelixCacheDirectoryFound != true);
            logger.info(new LogMessage(AWNLogEventConstants.LOG_44, AWNMessageInfoRetriever.getInstance(),
                    bundleFolderAllocated, System.getProperty("user.dir")));
            // Uses the folder from the last iteration, which is the allocated one.
            config.put("org.osgi.framework.storage", felixCacheFullPathDirectory.getAbsolutePath());
            // Under the OSGi onFirstInit policy, the storage folder is emptied when the framework
            // is first initialized in this process. Client mode uses "none" and keeps installed
            // bundles between runs.
            if (defineBasicRight) {
                // on server side, allow to install plugins permanently (preferred option)
                config.put("org.osgi.framework.storage.clean", "onFirstInit");
            } else {
                // we want to have all the bundles here else they are removed
                config.put("org.osgi.framework.storage.clean", "none");
            }
            config.put("felix.log.level", String.valueOf(3));
            config.put("felix.bootdelegation.implicit", "true");
            framework = frameworkFactory.newFramework(config);
            // init only prepares the framework. It is started later, in startOsgiFramework,
            // through the repository manager.
            framework.init();

            // The repository manager receives the numbered folder, not the root, and only when the
            // framework is first built.
            bundleRepositoryMgr.setCacheRootDirectory(felixCacheFullPathDirectory);
        }
        bundleRepositoryMgr.setFramework(framework);
        startOsgiFramework();
        return framework;
    }

    /**
     * Start the OSGI Felix Framework
     * 
     * @throws BundleException
     */
    private synchronized void startOsgiFramework() throws BundleException {
        // started if not already started
        if (framework != null && framework.getState() != Bundle.ACTIVE) {
            // The framework is started through the repository manager, like any other bundle.
            final List<Bundle> downloadBundles = new ArrayList<Bundle>();
            downloadBundles.add(framework);
            getRepositoryMgr().startBundles(downloadBundles);
            // stop the other bundles that are active once the framework has started
            downloadBundles.clear();
            for (final Bundle downloadBundle : getRegisteredBundles()) {
                if (downloadBundle != framework && downloadBundle.getState() == Bundle.ACTIVE) {
                    logger.warn(new LogMessage(AWNLogEventConstants.LOG_45, AWNMessageInfoRetriever.getInstance(),
                            downloadBundle));
                    downloadBundles.add(downloadBundle);
                }
            }
            if (downloadBundles.size() > 0) {
                getRepositoryMgr().stopBundles(downloadBundles);
            }
        }
    }

}
