package com.briviza.ang.factory;

import com.briviza.ang.connection.listeners.ANGClassloaderListener;
import com.briviza.ang.factory.exception.FactoryException;
import com.briviza.ang.logs.LogMessage;
import com.briviza.ang.util.identifier.AngOldRegistrationListener;
import com.briviza.ang.util.identifier.AngRegistrationListener;
import com.briviza.ang.util.identifier.ApplicationIdentifier;
import com.briviza.ang.util.log.ANGMessageInfoRetrieverImpl;
import com.briviza.ang.windows.ToolkitUtils;
import com.briviza.ang.windows.WindowController;

import java.awt.AWTEvent;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * <b>Description:</b> Factory for the XML bindings, resources and class loaders.
 */
public final class ANGFactory {

    /** / */
    private static final String SLASH = "/"; //$NON-NLS-1$

    /** \ (anti slash) */
    private static final String ANTI_SLASH = "\\"; //$NON-NLS-1$

    /** Size of the byte array use to create a temp file */
    private static final int READ_BYTES = 1000000;

    /** log variable declaration */
    private static Logger log = Logger.getLogger(ANGFactory.class);

    /** The jaxb context. */
    private static JAXBContext jaxbContext = null;

    /** Binding class collection */
    private static Set<Class<?>> bindingClassCollection = new HashSet<Class<?>>();

    /** Binding package collection */
    @Deprecated
    private static Set<String> bindingPackageCollection = new HashSet<String>();

    /** Used locale. */
    private static Locale locale;

    /** List of the specific TransformerFactory (uri Resolver) (see the norm JAXP) */
    private static List<URIResolver> uriResolvers;

    /** List of the user classLoader (several) */
    private static List<ClassLoader> userClassLoaders = new ArrayList<ClassLoader>();

    /** The temporary directory. */
    private static String tempDirectory;

    /** Is the UriResolver used first */
    private static boolean resolveByUserResolverFirst = true;

    /** Is the User classLoader used first */
    private static boolean resolveByUserClassLoaderFirst = true;

    /** the capsLockInistaliser **/
    private static boolean capsLock;

    /** Mime-Types. */
    private static Properties mimeTypes;

    /** A List of Classloaders */
    private static Set<ClassLoader> classLoaderList;

    /** ANG ClassLoaderListener register by Client. */
    private static ANGClassloaderListener classloaderListener;

    /** Map of all applications currently redistered by client **/
    private static Map<Object, ApplicationIdentifier> userApplicationComponents = new HashMap<Object, ApplicationIdentifier>();

    /** Map of all applications currently redistered by client **/
    private static Map<Object, ApplicationIdentifier> angApplicationComponents = new HashMap<Object, ApplicationIdentifier>();

    /** The top window. */
    private static Window topWindow = null;

    /** The top area. */
    private static Rectangle topArea = null;

    /** Is the top area managing activated. */
    private static boolean isActivateTopAreaManaging = false;

    /** Coefficient fonts. */
    private static float coefficientFont = 1.0f;

    /** Coefficient fonts keyWord. */
    private static final String COEFF_FONT = "coefficientFont"; //$NON-NLS-1$

    static {
        // force the isLightWeightPopup to false if not it's impossible to set a
        // topArea
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        // Tooltips get the same heavyweight setting. This runs once when the class is first
        // loaded, so it covers menus and tooltips shown afterwards.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    }

    /**
     * Constructor
     */
    private ANGFactory() {
        // Private constructor to hide Class
    }

    /**
     * Activate the top area managing.
     * @param topArea
     *            the top area
     */
    public static void activateTopAreaManaging(Rectangle topArea) {
        ANGFactory.topArea = topArea;
        // Both activate methods set the same flag; activating one keeps the other's stored value.
        ANGFactory.isActivateTopAreaManaging = true;
    }

    /**
     * Activate top window managing.
     * @param topWindow
     *            the top window
     */
    public static void activateTopWindowManaging(Window topWindow) {
        ANGFactory.topWindow = topWindow;
        ANGFactory.isActivateTopAreaManaging = true;
    }

    /**
     * Add a ClassLoader in the classLoader list
     * @param loader
     *            a classloader
     */
    public static void addClassLoader(ClassLoader loader) {
        // Duplicates are kept, and list order is the search order in getClass and getResource.
        userClassLoaders.add(loader);
    }

    /**
     * Adds a mime type to the mime type list.
     * @param pattern
     *            the pattern.
     * @param autoIncPrefix
     *            the auto inc prefix.
     */
    public static void addMimeType(String pattern, String autoIncPrefix) {
        // Empty strings are ignored, and a null argument throws NullPointerException. init must
        // run first, because mimeTypes is created by loadMimeTypes.
        if (pattern.equals("") || autoIncPrefix.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        // The entry is keyed by autoIncPrefix. getExtensionFromMimeTypes looks up that second
        // argument and returns the pattern, trimmed.
        mimeTypes.put(autoIncPrefix, pattern);
    }

    /**
     * Add an uri resolver with JAXP norm in jvm
     * @param resolver
     *            URIResolver
     */
    public static void addURIResolver(URIResolver resolver) {
        // The list is created on first add, so getURIResolverList returns null until then.
        if (uriResolvers == null) {
            uriResolvers = new ArrayList<URIResolver>();
        }
        uriResolvers.add(resolver);
    }

    /**
     * Creates the temporary file.
     * @param res
     *            the res
     * @param prefix
     *            the prefix
     * @param suffix
     *            the suffix
     * @return the file
     * @throws FactoryException
     *             the factory exception
     */
    public static File createTempFile(InputStream res, String prefix, String suffix) throws FactoryException {
        int bufferLength = ANGFactory.READ_BYTES;
        // A 1,000,000-byte buffer is allocated on each call.
        byte[] buffer = new byte[bufferLength];

        BufferedOutputStream os = null;
        File out = null;
        try {
            if (getTempDirectory() != null) {
                // A directory set by setTempDirectory is used first. File.createTempFile inserts a
                // unique part between prefix and suffix. It throws IllegalArgumentException, which
                // is not caught here, for a prefix shorter than three characters.
                out = File.createTempFile(prefix, suffix, new File(getTempDirectory()));
            } else {
                out = File.createTempFile(prefix, suffix);
            }
            os = new BufferedOutputStream(new FileOutputStream(out));
            int size = 0;
            // read returns -1 only at end of stream; a zero-length read just loops again.
            while ((size = res.read(buffer)) >= 0) {
                os.write(buffer, 0, size);
            }
        } catch (IOException exc) {
            log.error(new LogMessage(LogEventConstants.LOG_221, ANGMessageInfoRetrieverImpl.getInstance(), null), exc);
            throw new FactoryException("factoryException.ioExceptionCreatingTempFile"); //$NON-NLS-1$
        } finally {
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
                // The caller's stream is closed here on every path, so it cannot be reused after
                // this call.
                if (res != null) {
                    res.close();
                }
            } catch (IOException exc) {
                log.error(new LogMessage(LogEventConstants.LOG_221, ANGMessageInfoRetrieverImpl.getInstance(), null),
                        exc);
                // An exception thrown here replaces any exception already leaving the try block.
                throw new FactoryException("factoryException.ioExceptionCreatingTempFile"); //$NON-NLS-1$
            }
        }
        return out;
    }

    /**
     * Create a temporary filename.
     * @param prefix
     *            the prefix.
     * @param suffix
     *            the suffix.
     * @return a filename.
     */
    public static File createTempFile(String prefix, String suffix) {
        // Only a path is built; nothing is created on disk, and the same arguments always give the
        // same file. Example: temp dir "/tmp", prefix "a", suffix ".txt" give "/tmp/a.txt", and a
        // null suffix gives "/tmp/a".
        String fileName = getTempDirectory();
        String tempName = prefix;

        if (suffix != null) {
            tempName = tempName + suffix;
        }

        fileName = fileName + SLASH + tempName;

        return new File(fileName);
    }

    /**
     * Deactivate Top Area or Window Managing
     */
    public static void deActivateTopAreaAndWindowManaging() {
        // The stored area and window are kept; only the flag is cleared.
        ANGFactory.isActivateTopAreaManaging = false;
    }

    /**
     * Gets all the class loaders in the list
     * @return all the class loaders in the list
     */
    public static Set<ClassLoader> getAllClassLoader() {
        if (classLoaderList == null) {
            classLoaderList = new HashSet<ClassLoader>();
        }
        // The same Set instance is returned on every call and refilled here, so a set obtained
        // earlier changes too. Duplicate loaders collapse, and list order is lost.
        classLoaderList.clear();
        classLoaderList.addAll(ANGFactory.userClassLoaders);
        return classLoaderList;
    }

    /**
     * Method that fetches the logging information from the .xml present in the ang.jar
     * @return - document element
     */
    public static Element getAllLogs() {
        Document document = null;
        Element documentElement = null;
        DocumentBuilderFactory docBuilderFactory = null;
        DocumentBuilder docBuilder;

        try {
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            // A parser without this feature throws ParserConfigurationException, and the method
            // then returns null.
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            // The features above must be set before this call, because the builder keeps the
            // factory's settings from its creation.
            docBuilder = docBuilderFactory.newDocumentBuilder();
            // The file is located through getResourceAsStream, so the configured resolvers and
            // loaders apply. Only the English file is read.
            document = docBuilder.parse(ANGFactory
                    .getResourceAsStream("/com/briviza/ang/factory/resource/events_en.xml")); //$NON-NLS-1$
            documentElement = document.getDocumentElement();

        } catch (ParserConfigurationException parserConfigurationException) {
            log.error(new LogMessage(LogEventConstants.LOG_222, ANGMessageInfoRetrieverImpl.getInstance(), null),
                    parserConfigurationException);
        } catch (SAXException saxException) {
            log.error(new LogMessage(LogEventConstants.LOG_222, ANGMessageInfoRetrieverImpl.getInstance(), null),
                    saxException);
        } catch (IOException ioException) {
            log.error(new LogMessage(LogEventConstants.LOG_223, ANGMessageInfoRetrieverImpl.getInstance(), null),
                    ioException);
        }
        // Returns null after any logged parse or read failure.
        return documentElement;
    }

    /**
     * @return the ANGClassloaderListener
     */
    public static ANGClassloaderListener getANGClassloaderListener() {
        return classloaderListener;
    }

    /**
     * @param ref
     *            :reference of the user object
     * @return : Application identifier for the user class
     */
    public static ApplicationIdentifier getApplicationIdentifier(Object ref) {
        // the application if from ANG or from the User
        if (userApplicationComponents.containsKey(ref)) {
            // Direct registrations win over sub-object registrations. The result is null when ref
            // is in neither map.
            return userApplicationComponents.get(ref);
        } else {
            return angApplicationComponents.get(ref);
        }
    }

    /**
     * Returns <i>true</i> if caps lock is set
     * @return <i>true</i> if caps lock is set
     */
    public static boolean getCapsLockState() {
        return capsLock;
    }

    /**
     * Response to ClassNotFoundException. This method will test the different classLoader before to return a Exception
     * @param className
     *            a className
     * @return a classLoader
     * @throws ClassNotFoundException
     *             if the classLoader is not found
     */
    public static Class<?> getClass(String className) throws ClassNotFoundException {
        Class<?> classToReturn = null;
        // The flag only decides whether user loaders come before or after the thread context
        // loader. Within the user list, the first loader that finds the class wins.
        if (resolveByUserClassLoaderFirst) {
            // Look by using the classLoader defined by the user and in this ClassLoaderList
            if (ANGFactory.userClassLoaders != null) {
                for (int i = 0; i < ANGFactory.userClassLoaders.size() && classToReturn == null; i++) {
                    try {
                        // The class is loaded without running its static initializers; those run
                        // on first use.
                        classToReturn = Class.forName(className, false, ANGFactory.userClassLoaders.get(i));
                    } catch (ClassNotFoundException exc) {
                        // Managed below
                    }
                }
            }

            // Look by the classLoader of the current Thread
            if (classToReturn == null) {
                try {
                    classToReturn = Class.forName(className, false, ANGFactory.getCurrentClassLoader());
                } catch (ClassNotFoundException exc) {
                    // In this order the caller sees the exception from the context loader, and
                    // failures from user loaders are discarded.
                    throw exc;
                }
            }
        } else {
            // Look by the classLoader of the current Thread
            ClassNotFoundException ex = null;
            try {
                classToReturn = Class.forName(className, false, ANGFactory.getCurrentClassLoader());
            } catch (ClassNotFoundException exc) {
                // Managed below
                ex = exc;
            }

            // Look by using the classLoader defined by the user or in this ClassLoaderList
            if (classToReturn == null && (ANGFactory.userClassLoaders != null)) {
                for (int i = 0; i < ANGFactory.userClassLoaders.size() && classToReturn == null; i++) {
                    try {
                        classToReturn = Class.forName(className, false, ANGFactory.userClassLoaders.get(i));
                    } catch (ClassNotFoundException exc) {
                        // Managed below
                        ex = exc;
                    }
                }
            }
            if (classToReturn == null) {
                // ex holds the last failure: the one from the final user loader, or from the
                // context loader when the list is empty.
                throw ex;
            }
        }
        return classToReturn;
    }

    /**
     * Response to ClassNotFoundException. This method will test the different classLoader before to return a Exception
     * @param className
     *            a className
     * @param appId
     *            The application class to give by user
     * @return a classLoader
     * @throws ClassNotFoundException
     *             if the classLoader is not found
     */
    public static Class<?> getClass(String className, ApplicationIdentifier appId) throws ClassNotFoundException {
        if (appId != null && ANGFactory.classloaderListener != null) {
            Class<?> classToReturn = null;
            // Loaders supplied by the listener for this application come first, and each element
            // is cast to ClassLoader. Their failures are dropped, and the global search order
            // decides the result.
            List<?> cLoaders = ANGFactory.classloaderListener.getClassloaders(appId);
            if (cLoaders != null) {
                for (int i = 0; i < cLoaders.size() && classToReturn == null; i++) {
                    try {
                        classToReturn = Class.forName(className, false, (ClassLoader) cLoaders.get(i));
                    } catch (ClassNotFoundException classException) {
                        // Managed below
                    }
                }
            }
            if (classToReturn != null) {
                return classToReturn;
            } else {
                // look by the classLoader of the current Thread or in this ClassLoaderList
                return getClass(className);
            }
        } else {
            // look by the classLoader of the current Thread or in this ClassLoaderList
            return getClass(className);
        }
    }

    /**
     * Response to classNotFoundException. This method will test the different classLoader before to return a Exception
     * @param className
     *            a className
     * @param ref
     *            is used to identify the application component
     * @return a Class
     * @throws ClassNotFoundException
     *             if the classLoader is not found
     */
    public static Class<?> getClass(String className, Object ref) throws ClassNotFoundException {
        return getClass(className, getApplicationIdentifier(ref));
    }

    /**
     * Gets the class loader list.
     * @return the class loader list
     */
    public static List<ClassLoader> getClassLoaderList() {
        // The live list is returned, so changes to it change later lookups.
        return userClassLoaders;

    }

    /**
     * Get the coefficient font.
     * @return the coefficientFont
     */
    public static float getCoefficientFont() {
        return coefficientFont;
    }

    /**
     * Gets the current class loader (of the current Thread).
     * @return the current class loader
     */
    public static ClassLoader getCurrentClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    /**
     * Gets the extension from mime types.
     * @param mimeType
     *            the string mime type.
     * @return the extension from mime types.
     */
    public static String getExtensionFromMimeTypes(String mimeType) {
        // Returns null before init or when the key is unknown.
        if (mimeTypes != null) {
            if (mimeTypes.get(mimeType) != null) {
                return mimeTypes.get(mimeType).toString().trim();
            }
        }

        return null;
    }

    /**
     * Gets the jaxb context.
     * @return the jaxb context
     * @throws FactoryException
     *             the factory exception
     */
    @Deprecated
    public static JAXBContext getJAXBContext() throws FactoryException {
        // Each call builds a new context from the two ANG packages and stores it. It replaces any
        // context set before, including one rebuilt from single classes by updateJAXBContext.
        initJAXBContext(null, true, true);

        return jaxbContext;
    }

    /**
     * Gets the used locale.
     * @return Returns the locale.
     */
    public static Locale getLocale() {
        return locale;

    }

    /**
     * Create a generic marshaller for an object Same function as JAXBContext.createMarshaller().
     * @param clazz
     *            an object class to update
     * @return marshaller
     * @throws FactoryException
     *             a FactoryException if a problem occurs when init the context
     * @throws JAXBException
     *             a JaxbException if a problem occurs when init the context
     */
    public static Marshaller getMarshaller(Class<?> clazz) throws FactoryException, JAXBException {
        // in case we have been requested an unknown binding class
        updateJAXBContext(clazz);
        // updateJAXBContext may replace jaxbContext, so the field is read only after that call.
        return jaxbContext.createMarshaller();
    }

    /**
     * Get Maximum Character for the tooltips.
     * @return an Integer
     */
    public static int getMaximumCharactersTooltip() {
        // UIManager.getInt gives 0 when the key is unset or not an Integer.
        return UIManager.getInt("ToolTip.ANGMaximumCharacters"); //$NON-NLS-1$
    }

    /**
     * Response to getResource method. This method will test the different classLoader before to
     * return The URI of the resource
     * @param resName
     *            a specific file name
     * @return The URI of the resource
     */
    public static URL getResource(String resName) {

        URL url = null;

        if (ANGFactory.resolveByUserResolverFirst) { // Uri resolver is first

            if (ANGFactory.uriResolvers != null) {
                for (URIResolver resolver : ANGFactory.uriResolvers) {
                    try {
                        // Each resolver gets the raw name with an empty base. Only a StreamSource
                        // with a system id counts, and that id must parse as a URL; otherwise the
                        // next resolver is tried.
                        Source result = resolver.resolve(resName, "");
                        if (result != null) {
                            if ((result instanceof StreamSource) && (result.getSystemId() != null)) {
                                url = new URL(((StreamSource) result).getSystemId());
                                break;
                            }
                        }
                    } catch (TransformerException exc) {
                        // No action
                    } catch (MalformedURLException exc) {
                        // No action
                    }
                }
            }
            // look with the classLoader the current Thread or in the ClassLoaderList
            if (url == null) {
                // Class loader lookups take names without a leading separator, so one is stripped
                // here. The resolvers above get the name unchanged.
                url = ANGFactory.getCurrentClassLoader().getResource(validateString(resName));
            }

            // look with a classLoader defined by the user or in the ClassLoaderList
            if (url == null && (ANGFactory.userClassLoaders != null)) {
                for (int i = 0; i < ANGFactory.userClassLoaders.size() && url == null; i++) {
                    url = ANGFactory.userClassLoaders.get(i).getResource(validateString(resName));
                }
            }

        } else { // Uri Resolver is second

            // look with the classLoader of the current Thread
            url = ANGFactory.getCurrentClassLoader().getResource(validateString(resName));

            // if not found, look with the classLoaders defined by the user
            if (url == null && (ANGFactory.userClassLoaders != null)) {
                for (int i = 0; i < ANGFactory.userClassLoaders.size() && url == null; i++) {
                    url = ANGFactory.userClassLoaders.get(i).getResource(validateString(resName));
                }
            }

            // if still not found, look with the Uri resolvers
            if (url == null) {
                if (ANGFactory.uriResolvers != null) {
                    for (URIResolver resolver : ANGFactory.uriResolvers) {
                        try {
                            Source result = resolver.resolve(resName, "");
                            if (result != null) {
                                if ((result instanceof StreamSource) && (result.getSystemId() != null)) {
                                    url = new URL(((StreamSource) result).getSystemId());
                                    break;
                                }
                            }
                        } catch (TransformerException exc) {
                            // No action
                        } catch (MalformedURLException exc) {
                            // No action
                        }
                    }
                }
            }
        }
        // return
        if (url == null) {
            // A missing resource is logged but not thrown, so callers must handle null.
            log.error(new LogMessage(LogEventConstants.LOG_224, ANGMessageInfoRetrieverImpl.getInstance(),
                    new Object[] {resName}));
        }
        return url;
    }

    /**
     * Response to getResource method. This method will test the different classLoader before to
     * return The URI of the resource
     * @param resName
     *            a specific file name
     * @param appId
     *            The application class to give by user
     * @return The URI of the resource
     */
    public static URL getResource(String resName, ApplicationIdentifier appId) {
        // Listener loaders for this application come first, and their elements must be
        // ClassLoaders. If none has the resource, the global search runs and does the logging.
        if (appId != null && ANGFactory.classloaderListener != null) {
            URL url = null;
            List<?> cLoaders = ANGFactory.classloaderListener.getClassloaders(appId);
            if (cLoaders != null) {
                for (int i = 0; i < cLoaders.size() && url == null; i++) {
                    url = ((ClassLoader) cLoaders.get(i)).getResource(validateString(resName));
                }
            }
            if (url != null) {
                return url;
            } else {
                // look with the classLoader the current Thread or in the
                // ClassLoaderList
                return getResource(resName);
            }
        } else {
            // look with the classLoader the current Thread or in the ClassLoaderList
            return getResource(resName);
        }
    }

    /**
     * Reponse to getResource method. This method will test the different classLoader before to
     * return The URI of the resource
     * @param resName
     *            a specific file name
     * @param ref
     *            is used to identify the application component
     * @return The URI of the resource
     */
    @Deprecated
    public static URL getResource(String resName, Object ref) {
        return getResource(resName, getApplicationIdentifier(ref));
    }

    /**
     * Response to getResourceAsStream method. This method will test the different classLoader before
     * to return The InputStream of the resource
     * @param resName
     *            a specific file name
     * @return The URI of the resource
     */
    public static InputStream getResourceAsStream(String resName) {
        InputStream inStream = null;

        if (ANGFactory.resolveByUserResolverFirst) { // Uri
            // resolver
            // is
            // first

            if (ANGFactory.uriResolvers != null) {
                for (URIResolver resolver : ANGFactory.uriResolvers) {
                    try {
                        Source result = resolver.resolve(resName, "");
                        if (result != null) {
                            // Any StreamSource stops the resolver loop, even one that carries only
                            // a system id. In that case inStream stays null and the class loaders
                            // below are still tried.
                            if (result instanceof StreamSource) {
                                inStream = ((StreamSource) result).getInputStream();
                                break;
                            }
                        }
                    } catch (TransformerException exc) {
                        // No action
                    }
                }
            }
            // look with the classLoader the current Thread or in the ClassLoaderList
            if (inStream == null) {
                inStream = ANGFactory.getCurrentClassLoader().getResourceAsStream(validateString(resName));
            }

            // look with a classLoader defined by the user or in the ClassLoaderList
            if ((inStream == null) && (ANGFactory.userClassLoaders != null)) {
                for (int i = 0; i < ANGFactory.userClassLoaders.size() && (inStream == null); i++) {
                    inStream = ANGFactory.userClassLoaders.get(i).getResourceAsStream(validateString(resName));
                }
            }

        } else { // Uri Resolver is second

            // look with the classLoader of the current Thread
            inStream = ANGFactory.getCurrentClassLoader().getResourceAsStream(validateString(resName));

            // if not found, look with the classLoaders defined by the user
            if ((inStream == null) && (ANGFactory.userClassLoaders != null)) {
                for (int i = 0; i < ANGFactory.userClassLoaders.size() && (inStream == null); i++) {
                    inStream = ANGFactory.userClassLoaders.get(i).getResourceAsStream(validateString(resName));
                }
            }

            // if still not found, look with the Uri resolvers
            if (inStream == null) {
                if (ANGFactory.uriResolvers != null) {
                    for (URIResolver resolver : ANGFactory.uriResolvers) {
                        try {
                            Source result = resolver.resolve(resName, "");
                            if (result != null) {
                                if (result instanceof StreamSource) {
                                    // Here a StreamSource without an InputStream ends the search,
                                    // and the method returns null.
                                    inStream = ((StreamSource) result).getInputStream();
                                    break;
                                }
                            }
                        } catch (TransformerException exc) {
                            // No action
                        }
                    }
                }
            }

        }

        // return
        if (inStream == null) {
            log.error(new LogMessage(LogEventConstants.LOG_224, ANGMessageInfoRetrieverImpl.getInstance(),
                    new Object[] {resName}));
        }
        // The caller owns the returned stream and must close it.
        return inStream;
    }

    /**
     * Response to getResourceAsStream method. This method will test the different classLoader before
     * to return The InputStream of the resource
     * @param resName
     *            a specific file name
     * @param appIdentifier
     *            The application class to give by user
     * @return The URI of the resource
     */
    public static InputStream getResourceAsStream(String resName, ApplicationIdentifier appIdentifier) {
        // Same order as getResource with an identifier: listener loaders first, then the global
        // search, which logs a miss.
        if (appIdentifier != null && ANGFactory.classloaderListener != null) {
            InputStream inStream = null;
            List<?> cLoaders = ANGFactory.classloaderListener.getClassloaders(appIdentifier);
            if (cLoaders != null) {
                for (int i = 0; i < cLoaders.size() && inStream == null; i++) {
                    inStream = ((ClassLoader) cLoaders.get(i)).getResourceAsStream(validateString(resName));
                }
            }

            if (inStream != null) {
                return inStream;
            } else {
                // look with the classLoader the current Thread or in the ClassLoaderList
                return getResourceAsStream(resName);
            }
        } else {
            // look with the classLoader the current Thread or in the ClassLoaderList
            return getResourceAsStream(resName);
        }
    }

    /**
     * Reponse to getResourceAsStream method. This method will test the different classLoader before
     * to return The InputStream of the resource
     * @param resName
     *            a specific file name
     * @param ref
     *            is used to identify the application component
     * @return The URI of the resource
     */
    @Deprecated
    public static InputStream getResourceAsStream(String resName, Object ref) {
        return getResourceAsStream(resName, getApplicationIdentifier(ref));
    }

    /**
     * Get the temporary directory.
     * @return the temporary directory.
     */
    public static String getTempDirectory() {
        // Read on every call; setTempDirectory(null) restores the java.io.tmpdir fallback.
        if (tempDirectory == null) {
            return System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
        }

        return tempDirectory;
    }

    /**
     * Gets the top area.
     * @return the top area
     */
    public static Rectangle getTopArea() {
        return topArea;
    }

    /**
     * Gets the top window.
     * @return the top window
     */
    public static Window getTopWindow() {
        return topWindow;
    }

    /**
     * Create a unmarshaller for an object.
     * @param clazz
     *            the clazz
     * @return unmarshaller : the unmarshaller
     * @throws FactoryException
     *             a FactoryException if a problem occurs when init the context
     * @throws JAXBException
     *             a JaxbException if a problem occurs when init the context
     */
    public static Unmarshaller getUnMarshaller(Class<?> clazz) throws FactoryException, JAXBException {
        // in case we have been requested an unknown binding class
        updateJAXBContext(clazz);
        return jaxbContext.createUnmarshaller();
    }

    /**
     * Gets URIResolver list.
     * @return URIResolver list
     */
    public static List<URIResolver> getURIResolverList() {
        return uriResolvers;
    }

    /**
     * Initialization.
     * @throws FactoryException
     *             If JAXBContext cannot be initialized.
     */
    public static void init() throws FactoryException {
        // No JAXB context is built here; classes are bound on demand by getMarshaller and
        // getUnMarshaller.
        init(Locale.getDefault());
    }

    /**
     * Initialization.
     * @param bindingPackages
     *            List of packages to initialise a jaxbContext
     * @throws FactoryException
     *             If JAXBContext cannot be initialized.
     */
    @Deprecated
    public static void init(Collection<String> bindingPackages) throws FactoryException {
        init(bindingPackages, Locale.getDefault());
    }

    /**
     * Initialization.
     * @param bindingPackages
     *            List of packages to initialize a jaxbContext
     * @param includeBinding
     *            if true, the package associated to ANG binding will be added tio the JaxbContext building list
     * @param includeGeneric
     *            if true, the package associated to ANG generic will be added tio the JaxbContext building list
     * @throws FactoryException
     *             If JAXBContext cannot be created.
     */
    @Deprecated
    public static void init(Collection<String> bindingPackages, boolean includeBinding, boolean includeGeneric)
            throws FactoryException {
        init(bindingPackages, Locale.getDefault(), includeBinding, includeGeneric);
    }

    /**
     * Initialization.
     * @param bindingPackages
     *            List of packages to initialize a jaxbContext
     * @param localeUsed
     *            Locale will be used.
     * @throws FactoryException
     *             If JAXBContext cannot be initialized.
     */
    @Deprecated
    public static void init(Collection<String> bindingPackages, Locale localeUsed) throws FactoryException {
        // Locale, caps lock and mime types are set up before the context, so they stay set even
        // when context creation throws.
        init(localeUsed);
        initJAXBContext(bindingPackages, true, true);
    }

    /**
     * Initialization.
     * @param bindingPackages
     *            List of packages to initialize a jaxbContext
     * @param localeUsed
     *            Locale will be used.
     * @param includeBinding
     *            if true, the package associated to ANG binding will be added tio the JaxbContext building list
     * @param includeGeneric
     *            if true, the package associated to ANG generic will be added tio the JaxbContext building list
     * @throws FactoryException
     *             If JAXBContext cannot be created.
     */
    @Deprecated
    public static void init(Collection<String> bindingPackages, Locale localeUsed, boolean includeBinding,
            boolean includeGeneric) throws FactoryException {
        init(localeUsed);
        initJAXBContext(bindingPackages, includeBinding, includeGeneric);
    }

    /**
     * Initialization.
     * @param localeUsed
     *            Locale will be used.
     * @throws FactoryException
     *             If JAXBContext cannot be created.
     */
    public static void init(Locale localeUsed) throws FactoryException {
        // init locale
        if (localeUsed == null) {
            // A null locale falls back to the JVM default.
            locale = Locale.getDefault();
        } else {
            locale = localeUsed;
        }

        // Initialize
        initLoginProperties();

        // load mimeTypes
        loadMimeTypes();
    }

    /**
     * Initialization.
     * @param localeUsed
     *            Locale will be used.
     * @param includeBinding
     *            if true, the package associated to ANG binding will be added tio the JaxbContext building list
     * @param includeGeneric
     *            if true, the package associated to ANG generic will be added tio the JaxbContext building list
     * @throws FactoryException
     *             the factory exception
     */
    @Deprecated
    public static void init(Locale localeUsed, boolean includeBinding, boolean includeGeneric) throws FactoryException {
        // The package list is empty, so only the two flags decide which ANG packages go into the
        // context.
        init(new ArrayList<String>(), localeUsed, includeBinding, includeGeneric);
    }

    /**
     * Window Controller is running. Ask to ToolkitUtils to encapsulate Swing Components and define listener to all
     * Components
     */
    public static void initializeToolkit() {
        // Ask all window appears
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {

            // Each call of initializeToolkit adds another global listener, so every window is
            // handled once per call.
            public void eventDispatched(AWTEvent aEvent) {
                if ((aEvent != null) && (aEvent.getSource() != null) && (aEvent.paramString() != null)) {

                    // Only the window-opened event is acted on, matched through its parameter
                    // text. Other window events under the mask pass through untouched.
                    if (aEvent.paramString().contains("WINDOW_OPENED")) { //$NON-NLS-1$
                        if ((aEvent.getSource() instanceof JFrame) || (aEvent.getSource() instanceof JDialog)) {
                            if (aEvent.getSource() instanceof Window) {
                                // Each Component of frame must be wrapped
                                ToolkitUtils.encapsulateWindow((Window) aEvent.getSource());
                                // Listener added for managing font coefficient
                                // for this frame or dialog
                                ((Window) aEvent.getSource()).addPropertyChangeListener(new PropertyChangeListener() {

                                    public void propertyChange(PropertyChangeEvent evt) {
                                        // Refreshes this window's whole component tree when a
                                        // property named coefficientFont, in any case, changes on
                                        // the window.
                                        if (COEFF_FONT.equalsIgnoreCase(evt.getPropertyName())) {
                                            SwingUtilities.updateComponentTreeUI(((Window) aEvent.getSource()));
                                        }
                                    }
                                });

                                // launch controller
                                // Load object: Frame or Dialog and wait Window
                                // is shown
                                ComponentListener[] components = ((Window) aEvent.getSource()).getComponentListeners();
                                if (components != null) {
                                    for (int i = 0; i < components.length; i++) {
                                        // The ComponentEvent cast holds because window events are
                                        // ComponentEvents. Controllers receive componentShown when
                                        // the window opens.
                                        if (components[i] instanceof WindowController) {
                                            ((WindowController) components[i]).componentShown((ComponentEvent) aEvent);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);// end anonymous inner-class

    }

    /**
     * Is Top Area managing is activated.
     * @return true if Top Area Managing is activated.
     */
    public static boolean isActivateTopAreaManaging() {
        return isActivateTopAreaManaging;
    }

    /**
     * Is the Multi-line ToolTip activated.
     * @return the Multi-line ToolTip activated
     */
    public static boolean isMultiLineTooltip() {
        // UIManager.getBoolean gives false when the key is unset or not a Boolean.
        return UIManager.getBoolean("ToolTip.ANGActivateMultiLineTooltip"); //$NON-NLS-1$
    }

    /**
     * Gets if the classloader is resolved by use first.
     * @return True if searching resource with user classloaders are resolved first. False is the classloader of
     *         applications are resolved.
     */
    public static boolean isResolveByUserClassLoaderFirst() {
        return resolveByUserClassLoaderFirst;
    }

    /**
     * Gets if the uri resolver is resolved by use first.
     * @return True if searching resource with user resolver are resolved first. False is the class resolver of
     *         applications are resolved.
     */
    public static boolean isResolveByUserResolverFirst() {
        return resolveByUserResolverFirst;
    }

    /**
     * add an entry for a JComponent in the classMap
     * @param subObject
     *            :the JComponent
     * @param appIdentifier
     *            : Application identifier linked to the object
     */
    public static void registerApplicationObject(Object subObject, ApplicationIdentifier appIdentifier) {
        // update map of applications
        userApplicationComponents.put(subObject, appIdentifier);

        // Send notification for the object
        if (subObject instanceof AngRegistrationListener) {
            ((AngRegistrationListener) subObject).registrationHasBeenDone();
        }
        // An object implementing both interfaces is notified twice, new style first.
        if (subObject instanceof AngOldRegistrationListener) {
            ((AngOldRegistrationListener) subObject).oldRegistrationHasBeenDone();
        }
    }

    /**
     * add an entry for a subObject or a JComponent in the classMap Useful to add a model
     * @param appObject
     *            : the top parent object
     * @param subObject
     *            : the new one
     */
    public static void registerApplicationSubObject(Object appObject, Object subObject) {
        // An object registered directly keeps its own identifier and is never shadowed by a
        // sub-object entry.
        if (!userApplicationComponents.containsKey(subObject)) {
            if (userApplicationComponents.containsKey(appObject)) {
                // the application is declared by the User
                angApplicationComponents.put(subObject, userApplicationComponents.get(appObject));
            } else {
                // The parent's identifier is copied now, taken from the user map first and
                // otherwise from the sub-object map, so chains of sub-objects resolve. For an
                // unknown parent a null identifier is stored. Later changes to the parent's
                // registration do not reach this entry.
                angApplicationComponents.put(subObject, angApplicationComponents.get(appObject));
            }
        }
    }

    /**
     * Remove a ClassLoader in the classLoader list
     * @param loader
     *            a classloader
     */
    public static void removeClassLoader(ClassLoader loader) {
        // Only the first matching entry is removed.
        userClassLoaders.remove(loader);
    }

    /**
     * @param classloaderListener
     *            the classloaderListener to set
     */
    public static void setANGClassloaderListener(ANGClassloaderListener classloaderListener) {
        ANGFactory.classloaderListener = classloaderListener;
    }

    /**
     * Set the coefficient font.
     * @param coefficientFont
     *            the coefficientFont to set
     */
    public static void setCoefficientFont(float coefficientFont) {
        ANGFactory.coefficientFont = coefficientFont;

        LookAndFeel lfCurrent = UIManager.getLookAndFeel();

        if (lfCurrent != null) {
            // The value is published and announced only under the look and feel named
            // ANGLookAndFeel, in any case. Otherwise only the field changes.
            if ("ANGLookAndFeel".equalsIgnoreCase(lfCurrent.getName())) {
                float oldValue = 0f;
                if (UIManager.get(COEFF_FONT) != null) {
                    // The key must only ever hold a Float, since it is cast here; the put below
                    // autoboxes the float. The old value is 0 when the key was never set.
                    oldValue = (Float) UIManager.get(COEFF_FONT);
                }
                UIManager.put(COEFF_FONT, coefficientFont);

                PropertyChangeListener[] listeners = UIManager.getPropertyChangeListeners();

                for (PropertyChangeListener propertyListener : listeners) {
                    // Listeners are called directly on the calling thread, with the current look
                    // and feel as the event source.
                    propertyListener.propertyChange(new PropertyChangeEvent(UIManager.getLookAndFeel(), COEFF_FONT,
                            oldValue, coefficientFont));
                }

            }
        }

    }

    /**
     * Sets the jaxb context.
     * @param jaxbContext
     *            the new jaxb context
     */
    public static void setJAXBContext(JAXBContext jaxbContext) {
        // This context is used by every later marshaller or unmarshaller until the next rebuild.
        ANGFactory.jaxbContext = jaxbContext;
    }

    /**
     * Sets the used locale.
     * @param localeSet
     *            the new locale.
     */
    public static void setLocale(Locale localeSet) {
        ANGFactory.locale = localeSet;
    }

    /**
     * Set Maximum Character for the tooltips.
     * @param maximumCharacter
     *            an Integer
     */
    public static void setMaximumCharactersTooltip(int maximumCharacter) {
        Object previousMaximumCharacter = UIManager.get("ToolTip.ANGMaximumCharacters"); //$NON-NLS-1$
        UIManager.put("ToolTip.ANGMaximumCharacters", maximumCharacter); //$NON-NLS-1$
        LookAndFeel lfActuel = UIManager.getLookAndFeel();
        if (lfActuel != null) {
            if ("ANGLookAndFeel".equalsIgnoreCase(lfActuel.getName())) {
                // Store the old value
                int oldMaximumCharacter = 1;
                if (previousMaximumCharacter != null) {
                    oldMaximumCharacter = (Integer) previousMaximumCharacter;
                }
                // Update UIManager
                UIManager.put("ToolTip.ANGMaximumCharacters", maximumCharacter);

                PropertyChangeListener[] listeners = UIManager.getPropertyChangeListeners();

                // Listeners are called directly on the calling thread, as in setCoefficientFont.
                for (PropertyChangeListener propertyListener : listeners) {
                    propertyListener.propertyChange(new PropertyChangeEvent(UIManager.getLookAndFeel(),
                            "ToolTip.ANGMaximumCharacters", oldMaximumCharacter, maximumCharacter));
                }

            }
        }
        // The top window's tree is refreshed whatever the look and feel.
        if (topWindow != null) {
            SwingUtilities.updateComponentTreeUI(topWindow);
        }
    }

    /**
     * Set the usage of Multi-line ToolTip
     * @param multiLineTooltip
     *            boolean
     */
    public static void setMultiLineTooltip(boolean multiLineTooltip) {
        Object previousIsMultiLine = UIManager.get("ToolTip.ANGActivateMultiLineTooltip"); //$NON-NLS-1$
        UIManager.put("ToolTip.ANGActivateMultiLineTooltip", multiLineTooltip); //$NON-NLS-1$
        LookAndFeel lfActuel = UIManager.getLookAndFeel();
        if (lfActuel != null) {
            if ("ANGLookAndFeel".equalsIgnoreCase(lfActuel.getName())) {
                // Store the old value
                boolean oldIsMultiLine = false;
                if (previousIsMultiLine != null) {
                    oldIsMultiLine = (Boolean) previousIsMultiLine;
                }
                // Update UIManager
                UIManager.put("ToolTip.ANGActivateMultiLineTooltip", multiLineTooltip);

                PropertyChangeListener[] listeners = UIManager.getPropertyChangeListeners();

                // Listeners are called directly on the calling thread, as in setCoefficientFont.
                for (PropertyChangeListener propertyListener : listeners) {
                    propertyListener.propertyChange(new PropertyChangeEvent(UIManager.getLookAndFeel(),
                            "ToolTip.ANGActivateMultiLineTooltip", oldIsMultiLine, multiLineTooltip));
                }

            }
        }
        // The top window's tree is refreshed whatever the look and feel.
        if (topWindow != null) {
            SwingUtilities.updateComponentTreeUI(topWindow);
        }
    }

    /**
     * Sets the resource search order.
     * @param resolveByUserClassLoaderFirst
     *            the resource search order : user class loader or user uri resolvers
     */
    public static void setResolveByUserClassLoaderFirst(boolean resolveByUserClassLoaderFirst) {
        ANGFactory.resolveByUserClassLoaderFirst = resolveByUserClassLoaderFirst;
    }

    /**
     * Sets the resource search order.
     * @param resolveByUserResolverFirst
     *            the resource search order : user class loader or user uri resolvers
     */
    public static void setResolveByUserResolverFirst(boolean resolveByUserResolverFirst) {
        ANGFactory.resolveByUserResolverFirst = resolveByUserResolverFirst;
    }

    /**
     * Sets the temp directory.
     * @param tempDirectory
     *            the string temp directory.
     */
    public static void setTempDirectory(String tempDirectory) {
        ANGFactory.tempDirectory = tempDirectory;
    }

    /**
     * remove an entry for a Jcomponent in the classMap
     * @param component
     *            :the component
     */
    public static void unregisterApplicationObject(Object component) {
        // update list of binded component
        userApplicationComponents.remove(component);
        // Listeners are notified even if the component was not registered. Sub-objects registered
        // under it keep their copied identifier.
        if (component instanceof AngRegistrationListener) {
            ((AngRegistrationListener) component).unregistrationHasBeenDone();
        }

        if (component instanceof AngOldRegistrationListener) {
            ((AngOldRegistrationListener) component).oldUnregistrationHasBeenDone();
        }
    }

    /**
     * remove an entry for a Jcomponent in the classMap Useful to remove model
     * @param component
     *            :the component
     */
    public static void unregisterApplicationSubObject(Object component) {
        // update list of binded component
        angApplicationComponents.remove(component);
    }

    /**
     * Initialize the Jaxb context.
     * @param bindingPackage
     *            the list of package used
     * @throws FactoryException
     *             the factory exception
     * @param includeBinding
     *            the include binding
     * @param includeGeneric
     *            the include generic
     */

    @Deprecated
    private static void initJAXBContext(Collection<String> bindingPackage, boolean includeBinding,
            boolean includeGeneric) throws FactoryException {
        // creates a string representation of the binding classes paths of
        // packages
        StringBuffer buffer = new StringBuffer();

        // The context path joins package names with ':'. Example: both flags true and
        // bindingPackage ["a.b", "c.d"] give
        // "com.briviza.ang.binding:com.briviza.ang.generic:a.b:c.d".
        if (includeBinding) {
            buffer.append("com.briviza.ang.binding"); //$NON-NLS-1$
        }

        if (includeGeneric) {
            if (includeBinding) {
                buffer.append(':').append("com.briviza.ang.generic"); //$NON-NLS-1$
            } else {
                buffer.append("com.briviza.ang.generic"); //$NON-NLS-1$
            }
        }

        if ((bindingPackage != null) && (bindingPackage.size() != 0)) {
            Iterator<String> it = bindingPackage.iterator();
            while (it.hasNext()) {
                buffer.append(":"); //$NON-NLS-1$
                buffer.append(it.next());
            }
        }
        // With both flags false and no packages the buffer stays empty. The current context is
        // then kept and nothing is thrown.
        if (buffer.length() != 0) {
            String binding = buffer.toString();

            // Each package is also recorded for updateJAXBContext, and that set grows across calls
            // until the context is rebuilt from classes. StringTokenizer skips empty tokens, so no
            // empty name is recorded.
            StringTokenizer st = new StringTokenizer(binding, ":"); //$NON-NLS-1$
            while (st.hasMoreTokens()) {
                bindingPackageCollection.add(st.nextToken());
            }

            try {
                setJAXBContext(JAXBContext.newInstance(binding));

                // trace
                log.debug(new LogMessage(LogEventConstants.LOG_225, ANGMessageInfoRetrieverImpl.getInstance(),
                        new Object[] {buffer.toString()}));
            } catch (JAXBException exc) {
                // The stored context is left unchanged when creation fails, and the failure
                // reaches the caller as a FactoryException.
                log.error(new LogMessage(LogEventConstants.LOG_226, ANGMessageInfoRetrieverImpl.getInstance(), null),
                        exc);

                // exception
                throw new FactoryException("factoryException.jaxbContextInstanciationError"); //$NON-NLS-1$
            }
        }

    }

    /**
     * Initialize the caps lock state.
     */

    private static void initLoginProperties() {
        try {
            // Read once per init. If the platform cannot report the state, capsLock keeps its
            // previous value, which is false at first.
            capsLock = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
        } catch (UnsupportedOperationException exc) {
            log.warn(new LogMessage(LogEventConstants.LOG_227, ANGMessageInfoRetrieverImpl.getInstance(), null));
        }
    }

    /**
     * Load mime types.
     * @throws FactoryException
     *             the factory exception
     */
    private static void loadMimeTypes() throws FactoryException {
        // Get InpurStream
        InputStream inputStream = getResourceAsStream("/com/briviza/ang/factory/resource/mimeTypes.properties");

        // Init mime types
        mimeTypes = new Properties();

        // Load InputStream into Properties
        try {
            // Each init replaces the table, dropping entries added with addMimeType. The file is
            // found through the factory's own lookup order, so a user resolver or loader can
            // supply it.
            mimeTypes.load(inputStream);
        } catch (IOException exc) {
            log.error(new LogMessage(LogEventConstants.LOG_228, ANGMessageInfoRetrieverImpl.getInstance(), null), exc);

            // Exception
            throw new FactoryException("factoryException.loadMimeTypesException"); //$NON-NLS-1$
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exc) {
                    log.error(new LogMessage(LogEventConstants.LOG_228, ANGMessageInfoRetrieverImpl.getInstance(),
                            null), exc);
                }
            }
        }
    }

    /**
     * If the object class is not in the list of the binded classes, the jaxbContext is updated, and a set of
     * marshaller/unmarshaller is created.
     * @param clazz
     *            an object class to update
     * @throws FactoryException
     *             a FactoryException if a problem occurs when init the context
     * @throws JAXBException
     *             a JaxbException if a problem occurs when init the context
     */
    private static void updateJAXBContext(Class<?> clazz) throws FactoryException, JAXBException {
        // updating the JAXB Context to insert the new binded class
        if (!bindingClassCollection.contains(clazz)) {
            boolean isInPackage = false;
            for (String packageStr : bindingPackageCollection) {
                // This is a plain string prefix test. A class in a package still recorded by
                // initJAXBContext, or in any package whose name starts with that name, counts as
                // already bound and is not added. Example: with "com.briviza.ang.binding" recorded,
                // "com.briviza.ang.binding.x.Foo" causes no rebuild.
                if (clazz.getName().startsWith(packageStr)) {
                    isInPackage = true;
                    break;
                }
            }
            if (!isInPackage) {
                bindingClassCollection.add(clazz);
                // The context is rebuilt from every class collected so far, not just the new one.
                // Each first use of an unknown class therefore costs a full JAXBContext creation,
                // and the rebuilt context is the one later getMarshaller and getUnMarshaller calls
                // work from.
                setJAXBContext(JAXBContext.newInstance(bindingClassCollection
                        .toArray(new Class<?>[bindingClassCollection.size()])));
                // The rebuilt context no longer covers the recorded packages.
                bindingPackageCollection.clear();
                log.debug(new LogMessage(LogEventConstants.LOG_350, ANGMessageInfoRetrieverImpl.getInstance(),
                        new Object[] {clazz.getName(), bindingClassCollection.size()}));
            }
        }
    }

    /**
     * Remove all / or \ if the string begin by this character.
     * @param strIn
     *            a source string
     * @return a string content
     */
    private static String validateString(String strIn) {
        String strOut = strIn;
        // Only one leading separator is removed, and null passes through. Example: "/com/a.xml"
        // becomes "com/a.xml", and "//a.xml" becomes "/a.xml".
        if (strIn != null && (strIn.startsWith(SLASH) || strIn.startsWith(ANTI_SLASH))) {
            strOut = strOut.substring(1);
        }
        return strOut;
    }
}
