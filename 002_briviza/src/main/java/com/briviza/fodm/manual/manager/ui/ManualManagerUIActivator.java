/*
 * Bundle activator for the manual manager UI. On start it records the bundle context and the
 * singleton, loads four properties files from the bundle into static tables, then extracts a
 * zipped DTD archive into data/DTD under the working directory. Static accessors then serve
 * messages, load, LSBM and hashpack values, plugin and per-user application preferences, and
 * timestamped entries in the platform log. Accessors that use the context or getDefault need start
 * to have run first, while the hashpack table is also filled when the class loads.
 */
package com.briviza.fodm.manual.manager.ui;

import com.briviza.fodm.services.user.ILogginService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Implements Bundle activator
 * 
 */
public class ManualManagerUIActivator extends AbstractUIPlugin {

    /**
     * Set in start and not cleared in stop; it stays null until start, so the log methods and
     * getApplicationPreferencesString throw a NullPointerException if called before it.
     */
    private static BundleContext context;

    /**
     * Data directory name
     */
    private static final String DATA_DIRECTORY = "data";

    /**
     * DTD directory name
     */
    private static final String DTD_DIRECTORY = "DTD";

    /**
     * Path to DTD zipped archive from bundle
     */
    private static final String DTD_PATH = "/DTD-EXCHANGE10.0.zip";

    /**
     * Filled in start; getString falls back to the key itself for any key missing here.
     */
    private static Properties messagesProperties = new Properties();
    /**
     * Contains load properties
     */
    private static Properties loadProperties = new Properties();

    /**
     * Contains LSBM properties
     */
    private static Properties lsbmProperties = new Properties();

    /**
     * Contains hashpack properties
     */
    private static Properties hashpackProperties = new Properties();

    // Loaded here as well as in start, so the hashpack tools have their messages without a started bundle.
    static {
        // Read through the class loader rather than the bundle; start loads the same file again,
        // so each key is written twice and the later value wins.
        try (InputStream in = ManualManagerUIActivator.class.getResourceAsStream("/hashpack-messages.properties")) {
            hashpackProperties.load(in);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * plugin ID
     */
    public static final String PLUGIN_ID = "com.briviza.fodm.manual.manager.ui";

    // singleton
    private static ManualManagerUIActivator plugin;

    /**
     * SimpleDateFormat is not thread-safe, so timestamp() synchronizes on this shared instance;
     * the pattern gives second precision with no time zone.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private String messagesFile = "/messages.properties";
    /**
     * Load properties file name
     */
    private String loadFile = "/load.properties";

    /**
     * LSBM properties file name
     */
    private String lsbmFile = "/lsbm.properties";

    /**
     * hashpack properties file name
     */
    private String hashPackFile = "/hashpack-messages.properties";

    /**
     * {@inheritDoc} Add messages management.
     *
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(final BundleContext context) throws Exception {
        // The context and singleton are set before unzipDtd runs, because unzipDtd reaches the
        // bundle through getDefault().
        super.start(context);
        ManualManagerUIActivator.context = context;
        plugin = this;
        // All loads share one try, so an IOException stops every later step: a failure on
        // lsbm.properties skips the hashpack file and the DTD extraction; the error is only
        // printed and start still completes.
        try {
            URL url = context.getBundle().getResource(this.messagesFile);
            try (InputStream inputStream = url.openConnection().getInputStream()) {
                messagesProperties.load(inputStream);
            }
            url = context.getBundle().getResource(this.loadFile);
            try (InputStream inputStream = url.openConnection().getInputStream()) {
                loadProperties.load(inputStream);
            }
            url = context.getBundle().getResource(this.lsbmFile);
            try (InputStream inputStream = url.openConnection().getInputStream()) {
                lsbmProperties.load(inputStream);
            }
            url = context.getBundle().getResource(this.hashPackFile);
            try (InputStream inputStream = url.openConnection().getInputStream()) {
                hashpackProperties.load(inputStream);
            }

            // unzip DTD
            unzipDtd();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unzip DTD files from archive to fixed location
     *
     * @throws IOException
     */
    private void unzipDtd() throws IOException {
        // Resolved against the process working directory, so the extracted DTDs land under
        // whatever directory the application was launched from.
        final String current = new File( "." ).getAbsolutePath();
        final File dataDirectory = new File(current, DATA_DIRECTORY);
        if (!dataDirectory.exists()) {
            FileUtils.forceMkdir(dataDirectory);
        }
        final File dtdDirectory = new File(dataDirectory, DTD_DIRECTORY);
        // Extraction runs only when the DTD folder does not exist yet; an existing folder, even a
        // partly filled one, is left as it is.
        if (!dtdDirectory.exists()) {
            FileUtils.forceMkdir(dtdDirectory);

            // retrieve resource
            final URL url = ManualManagerUIActivator.getDefault().getBundle().getResource(DTD_PATH);
            // This stream is closed when the ZipInputStream wrapping it is closed by the
            // try-with-resources below.
            final InputStream dtdInputStream = url.openConnection().getInputStream();

            // unzip inputStream
            try (final ZipInputStream jis = new ZipInputStream(dtdInputStream)) {
                ZipEntry je = null;
                final byte[] buffer = new byte[8192];
                // Each entry name is resolved under the DTD folder, and entries whose target
                // already exists are skipped, not overwritten.
                while ((je = jis.getNextEntry()) != null) {
                    final File destFile = new File(dtdDirectory, je.getName());
                    if (!destFile.exists()) {
                        final boolean directory = je.isDirectory();
                        if (directory) {
                            FileUtils.forceMkdir(destFile);
                        } else {
                            // Parent folders are created here because an archive may list a file
                            // without a separate entry for its folder.
                            final File destParentFile = destFile.getParentFile();
                            FileUtils.forceMkdir(destParentFile);
                            FileOutputStream os = null;
                            try {
                                os = new FileOutputStream(destFile);
                                int bytesRead = 0;
                                // ZipInputStream.read returns -1 at the end of the current entry,
                                // not of the archive, so this loop copies exactly one entry; the
                                // 8192-byte buffer is reused for each one.
                                while ((bytesRead = jis.read(buffer)) != -1) {
                                    os.write(buffer, 0, bytesRead);
                                }
                            } finally {
                                if (os != null) {
                                    os.close();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears only the singleton, so getDefault returns null after stop while the static context
     * and properties stay set.
     */
    @Override
    public void stop(final BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);

    }

    /**
     * Returns null before start and after stop.
     */
    public static ManualManagerUIActivator getDefault() {
        return plugin;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in relative path
     *
     * @param path
     *            the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(final String path) {
        // The path is relative to this bundle's root, e.g. ManualManagerUIConstants.ICON_FOLDER
        // gives "icons/folder.png".
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    /**
     * Get a message from messages.properties, or the key itself if it is not defined
     *
     * @param key
     * @return value
     */
    public static String getString(final String key) {
        try {
            if (messagesProperties == null) {
                return "";
            }
            // A missing key is returned unchanged: getString("unknown.key") yields "unknown.key".
            String message = messagesProperties.getProperty(key);
            if (message == null) {
                message = key;
            }
            return message;
        } catch (final MissingResourceException e) {
            return new StringBuilder().append('!').append(key).append('!').toString();
        }
    }

    /**
     * Get a formatted label Use messages.properties. A key, like key=something {0} {1}, can be used. If A and B are the
     * params, then result will be something A B
     *
     * @param key
     * @param params
     * @return formatted value, or the key itself if it is not defined
     */
    public static String getString(final String key, final Object... params) {
        try {
            if (messagesProperties == null) {
                return "";
            }
            final String pattern = messagesProperties.getProperty(key);
            // MessageFormat fills the numbered placeholders: a pattern "Saved {0} of {1}" with
            // params 3 and 5 gives "Saved 3 of 5". Single quotes in a pattern act as escapes. When
            // the key is missing the params are ignored and the bare key is returned.
            String message = pattern == null ? null : MessageFormat.format(pattern, params);
            if (message == null) {
                message = key;
            }

            return message;
        } catch (final MissingResourceException e) {
            return new StringBuilder().append('!').append(key).append('!').toString();
        }
    }

    /**
     * Get a load property. If load.properties contains DTD_MF_VERSION=230, then getLoadProperty("DTD_MF_VERSION")
     * returns 230
     *
     * @param key
     * @return value
     */
    public static String getLoadProperty(final String key) {
        try {
            if (loadProperties == null) {
                return "";
            }
            // Unlike getString, this returns null for a key not in load.properties.
            return loadProperties.getProperty(key);
        } catch (final MissingResourceException e) {
            return new StringBuilder().append('!').append(key).append('!').toString();
        }
    }
    
    /**
     * Looks up lsbm.properties, whose key names appear as the LSBM_* constants in
     * ManualManagerUIConstants; it returns null for an undefined key.
     */
    public static String getLSBMProperty(final String key) {
        try {
            if (lsbmProperties == null) {
                return "";
            }
            return lsbmProperties.getProperty(key);
        } catch (final MissingResourceException e) {
            return new StringBuilder().append('!').append(key).append('!').toString();
        }
    }


    /**
     * Returns null for a key missing from the hashpack table.
     */
    public static String getHashpackString(final String key) {
        try {
            if (hashpackProperties == null) {
                return "";
            }
            return hashpackProperties.getProperty(key);
        } catch (final MissingResourceException e) {
            return new StringBuilder().append('!').append(key).append('!').toString();
        }
    }

    public static String getHashPackString(final String key, final Object... params) {
        try {
            if (hashpackProperties == null) {
                return "";
            }
            // Formats the hashpack pattern with params by the same MessageFormat rules as
            // getString(key, params).
            return MessageFormat.format(hashpackProperties.getProperty(key), params);
        } catch (final MissingResourceException e) {
            return new StringBuilder().append('!').append(key).append('!').toString();
        }
    }

    public static String getPreferencesString(final String key) {
        // Reads this plugin's JFace preference store, which returns an empty string for an unset
        // key; it needs the plugin to be started.
        return getDefault().getPreferenceStore().getString(key);
    }

    public static void setPreferencesString(final String key, final String value) {
        getDefault().getPreferenceStore().setValue(key, value);
    }

    public static String getApplicationPreferencesString(final String key) {
        // The service is looked up on every call and released in the finally block, so each get is
        // paired with an unget.
        final ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
        final ILogginService logginService = context.getService(logginServiceReference);
        try {
            final IPreferencesService service = Platform.getPreferencesService();
            // The value is per user and kept under another bundle's qualifier: user "u1" and key
            // "path" read "u1_path", with "" as the default and the default scope order because
            // the scopes argument is null.
            return service.getString("com.briviza.fodm.manual.explorer.ui", logginService.getCurrentUser() + "_" + key, "", null);
        } finally {
            context.ungetService(logginServiceReference);
        }
    }

    private static String timestamp() {
        // The lock keeps callers on several threads from corrupting the shared formatter's
        // internal state.
        synchronized (sdf) {
            return sdf.format(new Date(System.currentTimeMillis()));
        }
    }

    /**
     * Log an INFO message
     *
     * @param message
     */
    public static void logInfo(final String message) {
        // Null or empty messages are dropped without logging; any other text is prefixed with the
        // timestamp and " - ".
        if( (message == null) || (message.isEmpty()) ) {
            return;
        }
        final IStatus status = new Status(IStatus.INFO, context.getBundle().getSymbolicName(), timestamp() + " - " + message);
        Platform.getLog(context.getBundle()).log(status);
    }

    /**
     * Log a WARN message
     *
     * @param message
     */
    public static void logWarn(final String message) {
        if( (message == null) || (message.isEmpty()) ) {
            return;
        }
        // Same steps as logInfo, logged with WARNING severity.
        final IStatus status = new Status(IStatus.WARNING, context.getBundle().getSymbolicName(), timestamp() + " - " + message);
        Platform.getLog(context.getBundle()).log(status);
    }

    /**
     * Log a ERROR message
     *
     * @param message
     */
    public static void logError(final String message) {
        if( (message == null) || (message.isEmpty()) ) {
            return;
        }
        // Same steps as logInfo, logged with ERROR severity.
        final IStatus status = new Status(IStatus.ERROR, context.getBundle().getSymbolicName(), timestamp() + " - " + message);
        Platform.getLog(context.getBundle()).log(status);
    }
}
