package com.briviza.bibliogen.loggen.logging;

import com.briviza.bibliogen.loggen.logging.events.ErrorEvent;
import com.briviza.bibliogen.loggen.logging.events.EventsTable;
import com.briviza.bibliogen.loggen.logging.events.LogEvent;
import com.briviza.bibliogen.loggen.logging.events.SecurityEvent;
import com.briviza.bibliogen.loggen.util.protocol.classpath.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Specialize Message class to take into account the specificity of Loggen. <BR>
 * It provides a class to handle property and event files, and a class to handle
 * general information for all type of messages.
 */
public abstract class Message extends LogConst implements Serializable {
	/** serialVersionUID for Serializable */
	private static final long serialVersionUID = -8013229924894617526L;

	/** Optional url for the file which lists LogGen events */
	public static final String EVENTS_URL = "events.url";

	/** Optional basename for the file which lists LogGen events */
	public static final String EVENTS_BASENAME = "events.basename";

	/** Optional language used for the file which lists LogGen events */
	public static final String EVENTS_LANGUAGE = "events.language";

	/** Optional country used for the file which lists LogGen events */
	public static final String EVENTS_COUNTRY = "events.country";

	/** Optional variant used for the file which lists LogGen events */
	public static final String EVENTS_VARIANT = "events.variant";

	/** Default language used when build the URL for the file which lists LogGen events */
	public static final String DEFAULT_LANG = "en";

	/** To choose suffix */
	public static final String DOT_XML_SUFFIX = ".xml";
	
	/** To build URL */
	public static final String DOTDOT = ":"; 
	
    /** To build URL */
	public static final String  CLASSPATH = "classpath";

	/** Exception message for properties file not found */
	public static final String PROPFILENOTFOUND = "Loggen properties file not found - please refer to LogGEN documentation";

	/** Exception message for some properties */
	public static final String PROPERTIENOTFOUND = "Loggen properties manual inputs not found - please refer to LogGEN documentation";

	/** Exception message for events file not found */
	public static final String EVENTFILENOTFOUND = "Events file not found - check events.file property";

	/** Exception message for events table not set */
	public static final String EVENTTABLENOTSET = "Events table not set - events.file probably empty";

	/** Default message type */
	public static final int DEFAULT_TYPE = 1;

	/** Tag use to specify the event entry */
	private static final String EVENT = "event";

	/** Tag use to specify the code entry */
	private static final String CODE = "code";

	/** Tag use to specify the level entry */
	private static final String LEVEL = "level";

	/** Tag use to specify the extended syntax entry */
	private static final String EXTSYNTAX = "extsyntax";

	/** Tag use to specify the sub tag entry */
	private static final String SUBTAG = "subtag";

	/** Tag use to specify the function ID entry */
	private static final String FUNCTION_ID = "functionID";

	/** Tag use to specify the class tag entry */
	private static final String CLASS_TAG = "classtag";

	/** Tag use to specify the message entry */
	private static final String MESSAGE = "message";

	/** Tag use to specify the securityEvent entry */
	private static final String SECURITYEVENT = "securityEvent";

	/** Tag use to specify the gravity entry */
	private static final String GRAVITY = "gravity";

	/** Tag use to specify the errorEvent entry */
	private static final String ERROREVENT = "errorEvent";

	/** Tag use to specify the desc entry */
	private static final String DESC = "desc";

	/** Tag use to specify the reason entry */
	private static final String REASON = "reason";

	/** Tag use to specify the solution entry */
	private static final String SOLUTION = "solution";

	/** Root locale */
	private static final Locale LOCALE_ROOT = new Locale("", "", "");

	/** XSD the events file is expected to comply with */
	private static final String EVENT_XSD = "/com/briviza/bibliogen/loggen/xsd/events.xsd";

	/** URL used to load the events file */
	private static URL eventsURL;

	/** Message type (0 for a trace) */
	private int type;

	/** The message id */
	private int messageId;

	/** The parameters of the message */
	private Object[] args;

	/** The classname where the message is generated */
	private String className;

	/** The methodname where the message is generated */
	private String methodName;

	/** The locale used for the events file */
	private static Locale locale;

	/** Indicates if debug mode is enabled. */
	protected static boolean isDebugEnabled = false;

	// ---------------------------------------------------------------------------------------------
	// Configuration
	// ---------------------------------------------------------------------------------------------

	/**
	 * Returns the properties read from the given URL.
	 * 
	 * @param url
	 *            URL of the properties file
	 * @return Loggen properties, or null if properties file has not been found
	 */
	public static Properties getProperties(final URL url) {
		// Runs privileged so the URL is read with this code's own permissions, whatever the
		// caller's. Returns null, after logging, when reading fails.
		return (Properties) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				try {
					InputStream stream = url.openStream();
					if (stream == null) {
						return null;
					}
					Properties props = new Properties();
					try {
						props.load(stream);
					} finally {
						stream.close();
					}
					return props;
				} catch (IOException ex) {
					InnerLog.error("Unable to read URL " + url);
				}
				return null;
			}
		});
	}

	/**
	 * Sets the data to LogGEN loggen system.
	 * 
	 * @param customProperties
	 *            Properties to be set
	 */
	public static void setProperties(Properties customProperties) {
		if (null != customProperties) {
			// propertyNames also lists names from defaults, and getProperty reads them too, so
			// a name present only in defaults is passed on with its default value.
			Enumeration propNames = customProperties.propertyNames();
			String name;
			while (propNames.hasMoreElements()) {
				name = (String) propNames.nextElement();
				Config.setProperty(name, customProperties.getProperty(name));
				// Debug mode is re-evaluated as soon as the debug property is set, inside the same
				// loop.
				if ("debug".equals(name)) {
					InnerLog.evaluateDebugMode();
				}
			}
		}
	}

	/**
	 * Set the property to LogGEN loggen system.
	 * 
	 * @param key
	 *            Key of the property
	 * @param value
	 *            Value to be set
	 */
	public static void setProperty(String key, String value) {
		Config.setProperty(key, value);
	}

	/**
	 * Gets the property of <CODE>key</CODE> to loggen system.
	 * 
	 * @param key
	 *            Key to be get
	 * @return Property for <CODE>key</CODE> or null if not found
	 */
	public static String getProperty(String key) {
		return Config.getProperty(key);
	}

	/** Contains informations of events in a table */
	public static EventsTable eventsTable = null;

	/**
	 * Static block to prepare configuration of properties and events.
	 */
	static {
		// Runs when the class is first loaded, so the default events file is read before any
		// Message is built.
		configure();
	}

	/**
	 * Builds the list of candidate events file URLs for the configured locale
	 * and loads the first one available.
	 */
	private static void buildEventsUrlList() {
		try {
			String eventURLStr = Config.getProperty(EVENTS_URL);
			String eventBasenameStr = Config.getProperty(EVENTS_BASENAME);
			String localizedEventStr = null;
			List localeList = getCandidateLocales(eventBasenameStr, getLocale());
			List eventURLList = new ArrayList(localeList.size());
			URL eventURL = null;
			for (int i = 0; i < localeList.size(); i++) {
				localizedEventStr = toBundleName(eventBasenameStr, DOT_XML_SUFFIX, (Locale) localeList.get(i));
				// A base URL starting with "classpath" uses the Handler passed in, so no protocol
				// handler has to be registered. The bundle name becomes the URL path.
				if (eventURLStr.startsWith(CLASSPATH)) {
					eventURL = new URL(CLASSPATH, null, -1, localizedEventStr, new Handler());
				} else {
					InnerLog.debug("TRACE: " + eventURLStr + " " + localizedEventStr);
					// Other base URLs are joined with '/'. For example, "file:/conf" and
					// "events_fr.xml" give "file:/conf/events_fr.xml".
					eventURL = new URL(MessageFormat.format("{0}/{1}", new Object[] { eventURLStr, localizedEventStr }));
				}
				// Alimentate the url list
				eventURLList.add(eventURL);
			}
			// Build the events file. If no eventURL builded, an exception is
			// thrown
			buidReportFile(eventURLList);
		} catch (LoggenException le) {
			// Failures are logged, not thrown, so configure still completes and the events table
			// keeps whatever it held before.
			InnerLog.error("Error during events building.", le);
		} catch (MalformedURLException mue) {
			InnerLog.error(mue.getLocalizedMessage(), mue);
		}
	}

	/**
	 * Gets the events locale, built once from the events language, country
	 * and variant properties.
	 * 
	 * @return the events {@link java.util.Locale Locale}
	 */
	public static Locale getLocale() {
		// If locale is null, then build it.
		if (locale == null) {
			// The locale is built once and cached. Later changes to events.language,
			// events.country or events.variant do not change the locale used for the events file.
			locale = new Locale(Config.getProperty(EVENTS_LANGUAGE), Config.getProperty(EVENTS_COUNTRY), Config.getProperty(EVENTS_VARIANT));
		}
		return locale;
	}

	/**
	 * Configure LogGEN to default properties and events file if exists.
	 */
	public static void configure() {
		InnerLog.warn("Initialization with default configuration...");
		// Without a default configuration no events file is read, and eventsTable stays null until
		// configure(Properties) is called.
		if (Config.isDefaultConfigAvailable()) {
			buildEventsUrlList();
			InnerLog.warn("Initialization with default configuration: done.");
		} else {
			InnerLog.warn("Initialization with default configuration: failed.");
		}
	}

	/**
	 * Configure LogGEN, using properties from user.
	 * 
	 * @param props
	 *            User properties
	 */
	public static void configure(Properties props) {
		InnerLog.warn("Initialization with custom configuration...");
		// Custom properties are applied before the URL list is built, so their events.* values
		// take effect. The locale is the exception once getLocale has cached it.
		setProperties(props);
		buildEventsUrlList();
		InnerLog.warn("Initialization with custom configuration: done.");
	}

	/**
	 * Returns an enumeration of the events contained in the table. If the table
	 * is empty, an empty Enumeration is returned. If the table is null,
	 * <I>null</I> will be returned.
	 * 
	 * @return an enumeration of the values in the table.
	 */
	public static Enumeration getEvents() {
		// A missing table gives null rather than an empty enumeration, so callers must check for
		// it.
		if (eventsTable != null) {
			InnerLog.debug("getEvents: Request for getting events from EventsTable");
			return eventsTable.getEvents();
		} else {
			InnerLog.error(EVENTTABLENOTSET);
			return null;
		}
	}

	// --------------------------------------------------------
	// Constructors
	// --------------------------------------------------------
	/**
	 * Creates an empty Message.
	 */
	public Message() {
	}

	/**
	 * Creates a new Message from specified id and data.
	 * 
	 * @param message
	 *            the id or the code specified in the event.
	 * @param args
	 *            the parameters for the event.
	 */
	public Message(int message, Object[] args) {
		this.type = DEFAULT_TYPE;
		this.messageId = message;
		this.args = args;
		if (eventsTable == null) {
			InnerLog.debug("WARNING: no events table found");
		}
	}

	/**
	 * Creates a new Message from code and specified data.
	 * 
	 * @param type
	 *            the type of the message (trace, etc).
	 * @param message
	 *            the id or the code specified in the event.
	 * @param args
	 *            the parameters for the event.
	 */
	public Message(int type, int message, Object[] args) {
		this.type = type;
		this.messageId = message;
		this.args = args;
		if (eventsTable == null) {
			InnerLog.debug("WARNING: no events table found");
		}
	}

	/**
	 * Creates a new Message from specified id and data.
	 * 
	 * @param messageId
	 *            the id or the code specified in the event.
	 * @param args
	 *            the parameters for the event.
	 */
	public Message(String messageId, Object[] args) {
		this.type = DEFAULT_TYPE;
		try {
			// A non-numeric id is logged at debug level and leaves messageId at 0. The other
			// String-id constructors behave the same way.
			this.messageId = Integer.parseInt(messageId);
		} catch (NumberFormatException nfe) {
			InnerLog.debug("ERROR: message id bad type (not an int)", nfe);
		}
		this.args = args;
		if (eventsTable == null) {
			InnerLog.debug("WARNING: no events table found");
		}
	}

	/**
	 * Creates a new Message from specified id and data.
	 * 
	 * @param aType
	 *            the type of the message (trace, etc).
	 * @param messageId
	 *            the id or the code specified in the event.
	 * @param args
	 *            the parameters for the event.
	 */
	public Message(int aType, String messageId, Object[] args) {
		this.type = aType;
		try {
			this.messageId = Integer.parseInt(messageId);
		} catch (NumberFormatException nfe) {
			InnerLog.debug("ERROR: message id bad type (not an int)", nfe);
		}
		this.args = args;
		if (eventsTable == null) {
			InnerLog.debug("WARNING: no events table found");
		}
	}

	// --------------------------------------------------------
	// Autres constructeurs
	// --------------------------------------------------------

	/**
	 * Creates a new Message from specified type, id, data, className and
	 * methodName.
	 * 
	 * @param type
	 *            the type of the message (trace, etc).
	 * @param message
	 *            the id or the code specified in the event.
	 * @param args
	 *            the parameters for the event.
	 * @param className
	 *            the classname where the message is generated.
	 * @param methodName
	 *            the methodename where the message is generated.
	 */
	public Message(int type, int message, Object[] args, String className, String methodName) {
		this.type = type;
		this.messageId = message;
		this.args = args;
		this.className = className;
		this.methodName = methodName;
		if (eventsTable == null) {
			InnerLog.debug("WARNING: no events table found");
		}
	}

	/**
	 * Creates a new Message from specified type, id, data, className and
	 * methodName.
	 * 
	 * @param aType
	 *            the type of the message (trace, etc).
	 * @param messageId
	 *            the id or the code specified in the event.
	 * @param args
	 *            the parameters for the event.
	 * @param className
	 *            the classname where the message is generated.
	 * @param methodName
	 *            the methodename where the message is generated.
	 */
	public Message(int aType, String messageId, Object[] args, String className, String methodName) {
		this.type = aType;
		try {
			this.messageId = Integer.parseInt(messageId);
		} catch (NumberFormatException nfe) {
			InnerLog.debug("ERROR: message id bad type (not an int)", nfe);
		}
		this.args = args;
		this.className = className;
		this.methodName = methodName;
		if (eventsTable == null) {
			InnerLog.debug("WARNING: no events table found");
		}
	}

	// --------------------------------------------------------
	// Accesseurs
	// --------------------------------------------------------
	/**
	 * Gets type.
	 * 
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Gets message id.
	 * 
	 * @return message id
	 */
	public int getMessageId() {
		return messageId;
	}

	/**
	 * Gets arguments.
	 * 
	 * @return arguments
	 */
	public Object[] getArgs() {
		return args;
	}

	/**
	 * Sets arguments.
	 * 
	 * @param args
	 *            arguments to be set
	 */
	public void setArgs(Object[] args) {
		this.args = args;
	}

	/**
	 * Gets class name.
	 * 
	 * @return class name
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Sets class name.
	 * 
	 * @param className
	 *            class name to be set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Gets method name.
	 * 
	 * @return method name
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * Sets method name.
	 * 
	 * @param methodName
	 *            method name to be set
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * Not supported yet: always throws an UnsupportedOperationException.
	 * 
	 * @param aParamArray
	 *            array of parameters to be added in the final message
	 * @return never returns normally.
	 * @see #getFormattedMessage(int, Object[]) to be preferred instead.
	 */
	public String getMessage(Object[] aParamArray) {
		throw new UnsupportedOperationException("LogGEN V1.0 beta: wait for iteration5");
	}

	/**
	 * Provides a suitable string representation of current Message's object.
	 * 
	 * @return String representation of current Message's object
	 */
	public String toString() {
		// Fields are joined with "@|@", and absent class or method names are skipped. Arguments
		// are wrapped in "[@...@]" and separated by "#,#". Example: type 1, class A, method m, id
		// 5 and args {"x", null} give "LOG@|@A@|@m@|@5@|@[@x#,#null@]". Type 0 prints TRACE,
		// including for an instance from the no-argument constructor.
		StringBuffer stb = new StringBuffer();

		//
		// If TRACE (as opposed to a LOG message)
		//
		stb.append(type == 0 ? "TRACE" : "LOG").append("@|@");

		//
		// If className specified
		//
		if (this.className != null) {
			stb.append(this.className).append("@|@");
		}

		//
		// If methodName specified
		//
		if (this.methodName != null) {
			stb.append(this.methodName).append("@|@");
		}

		//
		// Append messageId
		//
		stb.append(this.messageId).append("@|@");

		//
		// Append ARGS if there are any
		//
		Object[] args = getArgs();

		// A null array omits the bracket section, and an empty one gives "[@@]".
		if (args != null) {
			stb.append("[@");

			Object currentArg;
			for (int i = 0; i < args.length; i++) {
				currentArg = args[i];

				if (currentArg == null) {
					stb.append("null");
				} else {
					stb.append(args[i].toString());
				}
				// No delimiter after the last argument.
				if (i != args.length - 1) {
					stb.append("#,#");
				}
			}
			stb.append("@]");
		}
		return stb.toString();
	}

	/**
	 * Returns a localized message from code at a specified locale. <br>
	 * Uses the default locale to build string message.
	 * 
	 * @param id the code or the code specified in the event.
	 * @param data the parameters for the event.
	 * @return the localized message formatted.
	 */
	public abstract String getFormattedMessage(int id, Object[] data);

	/**
	 * Returns a localized message from code at a specified locale. <br>
	 * Are added classname and methodname.
	 * 
	 * @param id the code specified in the event.
	 * @param data the parameters for the event.
	 * @param classname The name of the class where the message is generated.
	 * @param methodname The name of the method where the message is generated.
	 * @return the localized message formatted.
	 */
	public abstract String getFormattedMessage(int id, Object[] data, String classname, String methodname);

	/**
	 * Builds a bundle name based on a base name, a specified suffix and a
	 * locale. For example, called with baseName = "events", suffix =
	 * ".properties", and locale = Locale("fr"), the resulting bundle name will
	 * be "events_fr.properties".
	 * 
	 * @param baseName
	 *            base name
	 * @param suffix
	 *            file suffix
	 * @param locale
	 *            locale for which to create a bundle
	 * @return name of the bundle for the specified locale.
	 */
	private static String toBundleName(String baseName, String suffix, Locale locale) {
		// Identity check: getCandidateLocales always appends this same LOCALE_ROOT instance, so
		// the last candidate maps to the bare name without reading its fields.
		if (locale == LOCALE_ROOT) {
			return baseName + suffix;
		}
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();
		if (language == "" && country == "" && variant == "") {
			return baseName + suffix;
		}
		StringBuffer sb = new StringBuffer(baseName);
		sb.append('_');
		// Once a variant is present, language and country are both written even when empty. For
		// example, Locale("fr", "", "V") with base "events" gives "events_fr__V.xml".
		if (variant != "") {
			sb.append(language).append('_').append(country).append('_').append(variant);
		} else if (country != "") {
			sb.append(language).append('_').append(country);
		} else {
			sb.append(language);
		}
		sb.append(suffix);
		return sb.toString();
	}

	/**
	 * Builds the list candidate locales to use in a fallback search. For the
	 * specified locale, returns the result the following list of locales:
	 * 
	 * <pre>
	 *   locale
	 *   new Locale(locale.getLanguage(), locale.getCountry(), &quot;&quot;)
	 *   new Locale(locale.getLanguage(), &quot;&quot;, &quot;&quot;)
	 *   new Locale(&quot;&quot;, &quot;&quot;, &quot;&quot;)
	 * </pre>
	 * 
	 * @param baseName
	 *            base name, must not be null
	 * @param locale
	 *            locale for which to create a bundle
	 * @return Return the the list of candidate locales to use in a fallback
	 *         search.
	 */
	public static List getCandidateLocales(String baseName, Locale locale) {
		// baseName is only checked, never used; a null name fails fast with NullPointerException.
		if (baseName == null) {
			throw new NullPointerException();
		}
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();

		// Candidates run from most to least specific and always end with the root locale, so the
		// list is never empty. Example: fr_CA_V gives fr_CA_V, fr_CA, fr, root, which toBundleName
		// turns into events_fr_CA_V.xml, events_fr_CA.xml, events_fr.xml and events.xml.
		List locales = new ArrayList(4);
		if (variant.length() > 0) {
			locales.add(locale);
		}
		if (country.length() > 0) {
			// The given locale itself is reused when it is the most specific entry, so no equal
			// copy is added for a locale without a variant.
			locales.add((locales.size() == 0) ? locale : new Locale(language, country, ""));
		}
		if (language.length() > 0) {
			locales.add((locales.size() == 0) ? locale : new Locale(language, "", ""));
		}
		locales.add(LOCALE_ROOT);
		return locales;
	}

	// --------------------------------------------------------
	// Gestion du fichiers d'evenements
	// --------------------------------------------------------

	/**
	 * For a given urlList, parse first url available to generate events report
	 * sample according to LogGEN standard.
	 * 
	 * @param ressourceList List of URLs to test.
	 * @throws LoggenException if all is wrong.
	 */
	protected static synchronized void buidReportFile(final List ressourceList) throws LoggenException {
		// Concurrent calls run one at a time because the method is synchronized on the class. The
		// stream is closed in finally whether parsing succeeds or not.
		InputStream istream = null;
		URL tempURL = null;
		try {
			/** Create document builder instance */
			DocumentBuilder documentBuilder = createDocumentBuilder();

			int index = 0;
			// Tries the URLs in list order and stops at the first one that opens. A failure is
			// skipped unless it is the last candidate; then it becomes a LoggenException naming
			// the last URL tried. eventsURL is recorded before parsing, so it points at the opened
			// file even if parsing then fails.
			while (null == istream) {
				tempURL = (URL) ressourceList.get(index++);

				try {
					istream = tempURL.openStream();
				} catch (IOException ioe) {
					if (index == ressourceList.size()) {
						throw new LoggenException("No events file found. Last attempt : " + tempURL, ioe);
					}
				} catch (InternalError ie) {
					if (index == ressourceList.size()) {
						throw new LoggenException("No events file found. Last attempt : " + tempURL, ie);
					}
				}
			}
			// Only when an event if found
			eventsURL = tempURL;
			/** Obtain document and root */
			Document document = documentBuilder.parse(istream);

			if (null != document) {
				InnerLog.debug("Reading " + tempURL);
				Element root = document.getDocumentElement();
				/** Initializes EventsTable. */
				addToEventsTable(root);
			}

		} catch (SAXException saxe) {
			// A parse failure happens before addToEventsTable, so the table is left unchanged and
			// the caller receives a LoggenException.
			throw new LoggenException(saxe);
		} catch (IOException ioe) {
			throw new LoggenException(ioe);
		} finally {
			if (istream != null) {
				try {
					istream.close();
				} catch (Exception ignore) {
					// ignored
				}
			}
		}
	}

	/**
	 * Creates the document builder instance.
	 * 
	 * @return a DocumentBuilder object thanks to the DocumentBuilderFactory
	 *         object.
	 * @exception LoggenException if a DocumentBuilder cannot be created.
	 */
	private static DocumentBuilder createDocumentBuilder() throws LoggenException {
		// If the parser lacks either entity feature, setFeature throws
		// ParserConfigurationException, which is surfaced as LoggenException.
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = null;
		/** Create documentBuildrere */
		try {
			// External entities of the events file are not resolved
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			throw new LoggenException(pce);
		}

		// The handler only logs and never rethrows, so warnings and recoverable errors do not stop
		// the parse.
		documentBuilder.setErrorHandler(new ErrorHandler() {

			public void warning(SAXParseException exception) throws SAXException {
				handleException(exception);
			}

			public void fatalError(SAXParseException exception) throws SAXException {
				handleException(exception);
			}

			public void error(SAXParseException exception) throws SAXException {
				handleException(exception);
			}

			private void handleException(Exception e) {
				InnerLog.error("Event file does not comply with the XSD : " + EVENT_XSD, e);
			}
		});

		return documentBuilder;
	}

	/**
	 * Informations table for events.
	 * 
	 * @param root Element used to extract the table
	 */
	public static void addToEventsTable(Element root) {
		// Entries are merged into any existing table, which is never cleared first. Calling
		// configure again adds the new file's events to the old ones.
		if (eventsTable == null) {
			eventsTable = new EventsTable();
		}

		/** Events management */
		NodeList eventsList = root.getElementsByTagName(EVENT);
		LogEvent logEvent = null;
		Element element = null;

		String optionalField = null;
		// getElementsByTagName matches descendants at any depth in document order, not only direct
		// children of root.
		for (int i = 0; i < eventsList.getLength(); i++) {
			element = (Element) eventsList.item(i);
			logEvent = new LogEvent();
			logEvent.setCode(element.getAttribute(CODE));
			// Optional fields are set only when present with non-empty text. The message is always
			// set, to "" when its tag is missing.
			optionalField = secureGetTextContentFromTag(element, EXTSYNTAX);
			if (null != optionalField && !"".equals(optionalField)) {
				logEvent.setExtSyntax(optionalField);
			}
			optionalField = secureGetTextContentFromTag(element, SUBTAG);
			if (null != optionalField && !"".equals(optionalField)) {
				logEvent.setSubTag(optionalField);
			}
			optionalField = secureGetTextContentFromTag(element, FUNCTION_ID);
			if (null != optionalField && !"".equals(optionalField)) {
				logEvent.setFunctionID(optionalField);
			}
			optionalField = secureGetTextContentFromTag(element, CLASS_TAG);
			if (null != optionalField && !"".equals(optionalField)) {
				logEvent.setClassTag(optionalField);
			}

			logEvent.setMessage(getChildValue(element, MESSAGE));
			eventsTable.addEvent(logEvent);
		}

		/**
		 * Security management
		 */
		eventsList = root.getElementsByTagName(SECURITYEVENT);
		SecurityEvent securityEvent = null;
		for (int i = 0; i < eventsList.getLength(); i++) {
			element = (Element) eventsList.item(i);
			securityEvent = new SecurityEvent();
			securityEvent.setCode(element.getAttribute(CODE));
			/** Set gravity tag */
			String gravity = element.getAttribute(GRAVITY);
			// getAttribute returns "" for a missing attribute, which leaves gravity unset. A
			// non-numeric value throws NumberFormatException out of this method, and the remaining
			// entries are not added.
			if (null != gravity && !gravity.equalsIgnoreCase("")) {
				securityEvent.setGravity(Integer.parseInt(gravity));
			}
			/** Set message tag */
			securityEvent.setMessage(getChildValue(element, MESSAGE));
			eventsTable.addEvent(securityEvent);
		}

		/** Error management */
		eventsList = root.getElementsByTagName(ERROREVENT);
		ErrorEvent errorEvent = null;
		for (int i = 0; i < eventsList.getLength(); i++) {
			element = (Element) eventsList.item(i);
			errorEvent = new ErrorEvent();
			errorEvent.setCode(element.getAttribute(CODE));
			errorEvent.setMessage(getChildValue(element, MESSAGE));
			errorEvent.setDesc(getChildValue(element, DESC));
			errorEvent.setReason(getChildValue(element, REASON));
			errorEvent.setSolution(getChildValue(element, SOLUTION));
			eventsTable.addEvent(errorEvent);
		}
	}

	/**
	 * Returns the text of the first <CODE>tagName</CODE> child, or null if
	 * there is none.
	 * 
	 * @param element Node to be tested
	 * @param tagName Expected tag
	 * @return The value of tag elem
	 */
	private static String secureGetTextContentFromTag(Element element, String tagName) {
		// Takes the first matching descendant at any depth and returns the value of its first
		// child node, or null when the tag is absent or empty.
		Node firstNode = element.getElementsByTagName(tagName).item(0);
		if (firstNode == null) {
			return null;
		} else {
			Node firstChild = firstNode.getFirstChild();
			return (firstChild == null) ? null : firstChild.getNodeValue();
		}
	}

	/**
	 * Removes all events in the file given in parameter.
	 * 
	 * @param root Element used to extract the table
	 */
	public static void removeFromEventsTable(Element root) {
		// Creates an empty table when none exists, so eventsTable is non-null afterwards.
		if (eventsTable == null) {
			eventsTable = new EventsTable();
		}
		/** Events management */
		String[] eventTypes = { EVENT, SECURITYEVENT, ERROREVENT };

		for (int i = 0; i < eventTypes.length; i++) {
			NodeList eventsList = root.getElementsByTagName(eventTypes[i]);

			for (int j = 0; j < eventsList.getLength(); j++) {
				Element element = (Element) eventsList.item(j);
				String code = element.getAttribute(CODE);
				// All three tag kinds are matched by their code attribute alone.
				eventsTable.removeEvent(code);
			}
		}
	}

	/**
	 * Returns the text of the first <CODE>tagName</CODE> child, or an empty
	 * string if there is none.
	 * 
	 * @param element Node to be tested.
	 * @param tagName Expected tag.
	 * @return The value of the tag specified.
	 */
	protected static String getChildValue(Element element, String tagName) {
		// Returns "" rather than null, so the event setters always receive a string.
		if (null == element.getElementsByTagName(tagName).item(0)) {
			return "";
		}

		Node firstChild = element.getElementsByTagName(tagName).item(0).getFirstChild();
		if (null == firstChild) {
			return "";
		}
		return firstChild.getNodeValue().toString();
	}

	/**
	 * Gets events URL,
	 * 
	 * @return URL
	 */
	public static URL getEventsURL() {
		return eventsURL;
	}

	/**
	 * Format the message of event <CODE>code</CODE> with given
	 * <CODE>arguments</CODE>. Returns the code alone if the event is not known.
	 * 
	 * @param code Message ID to be used for look for the formatting pattern in the
	 *        events file.
	 * @param arguments Table of objects to be added to the pattern message
	 * @return the formatting string
	 */
	public static String formatMessage(int code, Object[] arguments) {
		String unformattedMessage = null;
		LogEvent event = null;
		// With no table, event stays null, so only the code is returned, exactly as for an unknown
		// code.
		if (eventsTable == null) {
			unformattedMessage = String.valueOf(code);
		} else {
			event = eventsTable.getEvent(String.valueOf(code));
			unformattedMessage = (null != event) ? event.getMessage() : null;
		}
		StringBuffer formattedMessage = new StringBuffer();
		// The event's message is a MessageFormat pattern. For example, "File {0} missing" with
		// {"a.xml"} gives "File a.xml missing".
		if (null != event) {
			// Use the formatter for the pattern message
			formattedMessage.append(MessageFormat.format(unformattedMessage, arguments));
		} else {
			InnerLog.debug("WARNING: id/code not set in Events resource file: " + code);
			formattedMessage.append(String.valueOf(code));
		}
		return formattedMessage.toString();
	}
}
