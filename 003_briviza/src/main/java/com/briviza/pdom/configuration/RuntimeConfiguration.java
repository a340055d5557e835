package com.briviza.pdom.configuration;

import com.briviza.analysis.PdomAnalyzer;
import com.briviza.analysis.PdomAnalyzerFactory;
import com.briviza.analysis.tokenizer.ITokenizer;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.enums.ELanguage;
import com.briviza.pdom.configuration.enums.ELogLevel;
import com.briviza.pdom.configuration.enums.EOptimisationStrategy;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetriever;
import com.briviza.pdom.log.LocaleFormatter;
import com.briviza.pdom.log.LocalizedLogger;
import com.briviza.pdom.log.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;

/**
 * Runtime configuration description, needed for PDOM initialization
 */
public final class RuntimeConfiguration implements IRuntimeConfigurationUpdater {
	private boolean									mIsReadWrite;
	private boolean									mIsThreadSafe;
	private int											mCacheSize;
	private long										mCacheExpirationTime;
	private long										mCacheCleaningPeriod;
	private PdomAnalyzer								mTextAnalyzer;
	private String										mLoggerName;
	private String										mLoggerType;
	private ELogLevel								mLogLevel;
	private ELanguage									mLogLanguage;
	private LocaleFormatter							mLocaleFormatter;
	private LocalizedLogger							mLocalizedLogger;
	private LocalizedLogger							mLocalizedIndexationLogger;

	private Class<ITokenizer>					mFTTokenizerClass;
	private EOptimisationStrategy				mConfigurationProfile;
	private IPDOMRetriever						mPDOMRetriever;

	/**
	 * Constructor of the class that saves configuration profile
	 * 
	 * @param iPDOMConfigurationProfile
	 *           the configuration profile, SPEED when null
	 */
	public RuntimeConfiguration(EOptimisationStrategy iPDOMConfigurationProfile) {
		// A null profile falls back to SPEED.
		if (iPDOMConfigurationProfile == null) {
			mConfigurationProfile = EOptimisationStrategy.SPEED;
		}
		else {
			mConfigurationProfile = iPDOMConfigurationProfile;
		}

		// The profile must be set before init(), because init() reads the cache size, cleaning
		// period and expiration time from it. init() also creates the logger used on the next
		// line.
		init();
		getLocalizedLogger().info("The runtime configuration is created using the " + mConfigurationProfile
				+ " optimization strategy.");
	}

	/**
	 * Package-private constructor using the SPEED optimization strategy
	 */
	RuntimeConfiguration() {
		// Same defaults as the public constructor, but nothing is logged.
		mConfigurationProfile = EOptimisationStrategy.SPEED;
		init();
	}

	@Override
	public boolean equals(Object iObject) {
		if (!(iObject instanceof RuntimeConfiguration)) {
			return false;
		}

		// Equality is text equality of toString(), so only the fields printed there count. Two
		// configurations that differ only in cache expiration time or cleaning period compare
		// equal.
		return toString().equals(iObject.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public long getCacheCleaningPeriod() {
		return mCacheCleaningPeriod;
	}

	@Override
	public long getCacheExpirationTime() {
		return mCacheExpirationTime;
	}

	@Override
	public int getCacheSize() {
		return mCacheSize;
	}

	@Override
	public RuntimeConfiguration getClone() throws PDOMException {
		RuntimeConfiguration ret = null;
		try {
			// The default analyzer is also stored on this instance, so calling getClone() leaves
			// the source with a non-null analyzer.
			if (mTextAnalyzer == null) {
				List<String> stopList = Collections.emptyList();
				mTextAnalyzer = PdomAnalyzerFactory.getAnalyzer(Collections.emptyList(), stopList, ConfigurationFactory.FT_INDEX_WORD_MIN_SIZE_DEFAULT_VALUE, ConfigurationFactory.FT_INDEX_WORD_MAX_SIZE_DEFAULT_VALUE,
						ConfigurationFactory.LANGUAGE_DEFAULT_VALUE, false, false, false); // default analyzer when none was set
			}
			// The clone is shallow: loggers, locale formatter and PDOMRetriever stay shared with
			// the source. Only the analyzer is replaced below.
			ret = RuntimeConfiguration.class.cast(super.clone());
			// the clone gets its own copy of the analyzer
			ret.mTextAnalyzer = mTextAnalyzer.getClone();
			ret.mFTTokenizerClass = getFTTokenizerClass();
			ret.setOptimisationStrategy(getOptimisationStrategy());
			return ret;
		}
		catch (CloneNotSupportedException e) {
			// Surfaced as a usage error with the checked PDOMException.
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot clone runtime configuration");
		}
	}

	@Override
	public Class<ITokenizer> getFTTokenizerClass() {
		return mFTTokenizerClass;
	}

	/**
	 * gets the locale formatter log
	 * 
	 * @return the localeFormatter
	 */
	@Override
	public LocaleFormatter getLocaleFormatter() {
		return mLocaleFormatter;
	}

	/**
	 * gets the localized indexation logger
	 * 
	 * @return the localized indexation logger
	 */
	@Override
	public LocalizedLogger getLocalizedIndexationLogger() {
		return mLocalizedIndexationLogger;
	}

	/**
	 * gets the localized logger
	 * 
	 * @return the LocalizedLogger
	 */
	@Override
	public LocalizedLogger getLocalizedLogger() {
		return mLocalizedLogger;
	}

	/**
	 * gets the logger type
	 * 
	 * @return the LoggerType
	 */
	@Override
	public String getLoggerType() {
		return mLoggerType;
	}

	/**
	 * gets the log language
	 * 
	 * @return the logLanguage
	 */
	@Override
	public ELanguage getLogLanguage() {
		return mLogLanguage;
	}

	/**
	 * returns the minimum log level of traced messages
	 * 
	 * @return the logLevel
	 */
	@Override
	public ELogLevel getLogLevel() {
		return mLogLevel;
	}

	@Override
	public EOptimisationStrategy getOptimisationStrategy() {
		return mConfigurationProfile;
	}

	@Override
	public IPDOMRetriever getPDOMRetriever() {
		return mPDOMRetriever;
	}

	@Override
	public PdomAnalyzer getTextAnalyzer() {
		return mTextAnalyzer;
	}

	/**
	 * Format of the PDOM API trace output
	 */
	@Override
	public String getTraceFormat() {
		// The braces are placeholders for each traced call; the result is appended after '='.
		return "#{trace-id}:{target}.{method-name}({method-arguments})" + "={result}";
	}

	@Override
	public boolean isReadWrite() {
		return mIsReadWrite;
	}

	@Override
	public boolean isThreadSafe() {
		return mIsThreadSafe;
	}

	@Override
	public void setCacheCleaningPeriod(long iCacheCleaningPeriod) {
		mCacheCleaningPeriod = iCacheCleaningPeriod;
	}

	@Override
	public void setCacheExpirationTime(long iCacheExpirationTime) {
		mCacheExpirationTime = iCacheExpirationTime;
	}

	@Override
	public void setCacheSize(int iCacheSize) {
		// Zero and negative sizes are rejected; the previous size is kept.
		if (iCacheSize <= 0) {
			throw new IllegalArgumentException("Invalid repository cache size : " + iCacheSize);
		}
		mCacheSize = iCacheSize;
	}

	@Override
	public void setFTTokenizerClass(Class<ITokenizer> iFTTokenizerClass) {
		mFTTokenizerClass = iFTTokenizerClass;
	}

	/**
	 * Sets the logger used by internal api for indexation : JDK, Log4j or Apache Commons Logging
	 * 
	 * @param iLogger
	 *           the logger to use
	 * @throws ConfigurationException
	 */
	@Override
	public void setIndexationLogger(Object iLogger) throws ConfigurationException {
		// A null logger throws NullPointerException from getClass() below, not
		// ConfigurationException.
		if (iLogger instanceof Logger) {
			mLocalizedIndexationLogger = new LocalizedLogger(LoggerFactory.newJdkLogger(iLogger), mLocaleFormatter);
		}
		else if (iLogger.getClass().getName().equals("org.apache.log4j.Logger")) {
			mLocalizedIndexationLogger = new LocalizedLogger(LoggerFactory.newLog4JLogger(iLogger), mLocaleFormatter);

		}
		else if (iLogger instanceof Log) {
			mLocalizedIndexationLogger = new LocalizedLogger(Log.class.cast(iLogger), mLocaleFormatter);
		}
		else {
			throw new ConfigurationException("Unknown logger class type : " + iLogger.getClass().getName()
					+ ". Accepted classes are " + Logger.class.getName() + ", org.apache.log4j.Logger, " + Log.class.getName());
		}
	}

	/**
	 * Sets the logger used by internal API : JDK, Log4j or Apache Commons Logging
	 * 
	 * @param iLogger
	 *           the logger to use
	 * @throws ConfigurationException
	 */
	@Override
	public void setLogger(Object iLogger) throws ConfigurationException {
		// Only setLogger accepts a ready LocalizedLogger as is; setIndexationLogger has no such
		// branch.
		if (iLogger instanceof LocalizedLogger) {
			mLocalizedLogger = (LocalizedLogger) iLogger;
		}
		else if (iLogger instanceof Logger) {
			// The wrapper captures the current locale formatter; a later setLogLanguage() does not
			// reach loggers built here.
			mLocalizedLogger = new LocalizedLogger(LoggerFactory.newJdkLogger(iLogger), mLocaleFormatter);
		}
		else if (iLogger.getClass().getName().equals("org.apache.log4j.Logger")) {
			mLocalizedLogger = new LocalizedLogger(LoggerFactory.newLog4JLogger(iLogger), mLocaleFormatter);

		}
		else if (iLogger instanceof Log) {
			mLocalizedLogger = new LocalizedLogger(Log.class.cast(iLogger), mLocaleFormatter);
		}
		else {
			throw new ConfigurationException("Unknown logger class type : " + iLogger.getClass().getName()
					+ ". Accepted classes are " + Logger.class.getName() + ", org.apache.log4j.Logger, " + Log.class.getName());
		}
	}

	/**
	 * sets the logger type
	 * 
	 * @param iType
	 */
	@Override
	public void setLoggerType(String iType) {
		// Rebuilds both loggers, discarding any set through setLogger() or setIndexationLogger().
		mLoggerType = iType;
		setLocalizedLoggers();
	}

	/**
	 * sets the log language
	 * 
	 * @param iLogLanguage
	 */
	@Override
	public void setLogLanguage(ELanguage iLogLanguage) {
		mLogLanguage = iLogLanguage;
		// A null language throws NullPointerException here. Existing loggers keep the old
		// formatter until setLoggerType() or setLogLevel() rebuilds them.
		mLocaleFormatter = new LocaleFormatter(new Locale(mLogLanguage.toString()));
	}

	/**
	 * sets the minimum log level of traced messages
	 * 
	 * @param iLogLevel
	 */
	@Override
	public void setLogLevel(ELogLevel iLogLevel) {
		mLogLevel = iLogLevel;
		setLocalizedLoggers();
	}

	/**
	 * Set the PDOM engine optimization strategy
	 * 
	 * @param iConfigurationProfile
	 *           the configuration profile
	 */
	@Override
	public void setOptimisationStrategy(EOptimisationStrategy iConfigurationProfile) {
		mConfigurationProfile = iConfigurationProfile;
	}

	/**
	 * sets the custom PDOMRetriever object.<br>
	 * This object must implement the {@link IPDOMRetriever} interface.<br>
	 * See {@link IPDOMRetriever} javadoc for syntax details.<br>
	 * 
	 * @param iRetriever
	 *           the source PDOMRetriever
	 * @see IPDOMRetriever
	 */
	@Override
	public void setPDOMRetriever(IPDOMRetriever iRetriever) {
		mPDOMRetriever = iRetriever;
	}

	/**
	 * Changes access mode (read/write)
	 * 
	 * @param iReadWriteFlag
	 *           new value of read-write flag
	 */
	@Override
	public void setReadWrite(boolean iReadWriteFlag) {
		mIsReadWrite = iReadWriteFlag;
	}

	@Override
	public void setTextAnalyzer(PdomAnalyzer iTextAnalyzer) {
		mTextAnalyzer = iTextAnalyzer;
	}

	/**
	 * Changes thread-safe flag indicating whether repositories are synchronized or not
	 * 
	 * @param iThreadSafeFlag
	 *           new value of thread-safe flag
	 */
	@Override
	public void setThreadSafe(boolean iThreadSafeFlag) {
		mIsThreadSafe = iThreadSafeFlag;
	}

	@Override
	public String toString() {
		StringBuilder retString = new StringBuilder();

		String eol = "\n";

		retString.append("RuntimeConfiguration :").append(eol);
		retString.append("read-write=").append(isReadWrite()).append(eol);
		retString.append("thread-safe=").append(isThreadSafe()).append(eol);
		retString.append("cache size=").append(getCacheSize()).append(eol);
		retString.append("pdom-analyzer=").append(getTextAnalyzer()).append(eol);
		retString.append("logger-name=").append(mLoggerName).append(eol);
		retString.append("logger-type=").append(getLoggerType()).append(eol);
		retString.append("log-level=").append(getLogLevel()).append(eol);
		retString.append("log-language=").append(getLogLanguage()).append(eol);
		// Relies on init() having set the localized logger and locale formatter; a null logger
		// passed in through setLogger() would make this throw.
		retString.append("localized-logger=").append(getLocalizedLogger().toString()).append(eol);
		retString.append("locale-formatter=").append(getLocaleFormatter().toString()).append(eol);
		retString.append("trace-format=").append(getTraceFormat()).append(eol);
		// The tokenizer class is optional and is printed only when set.
		if (getFTTokenizerClass() != null) {
			retString.append("FT Tokenizer class=").append(getFTTokenizerClass().getName()).append(eol);
		}
		retString.append("Optimization strategy=").append(getOptimisationStrategy()).append(eol);
		retString.append("PDOMRetriever=").append(getPDOMRetriever()).append(eol);

		return retString.toString();
	}

	/**
	 * Order matters: the log language must precede the formatter, and the logger name, level and
	 * formatter must all be set before setLocalizedLoggers().
	 */
	private final void init() {
		mIsReadWrite = true;
		mIsThreadSafe = true;
		mCacheSize = mConfigurationProfile.getNodePageCacheSize();
		mCacheCleaningPeriod = mConfigurationProfile.getCleaningPeriod();
		mCacheExpirationTime = mConfigurationProfile.getExpirationTime();
		// Stays null until setTextAnalyzer(); getClone() builds a default one if still unset.
		mTextAnalyzer = null; // Has to be set at runtime
		mLoggerName = getClass().getName();
		mLoggerType = ConfigurationFactory.LOGGER_TYPE_DEFAULT_VALUE;
		mLogLevel = ConfigurationFactory.LOG_LEVEL_DEFAULT_VALUE;
		mLogLanguage = ConfigurationFactory.LOG_LANGUAGE_DEFAULT_VALUE;
		mLocaleFormatter = new LocaleFormatter(new Locale(mLogLanguage.toString()));
		setLocalizedLoggers();
	}

	/**
	 * Both loggers come from the same level and name but are separate instances. Any
	 * ConfigurationException becomes an unchecked AssertionError, so the constructors and setters
	 * declare no checked exception.
	 */
	private final void setLocalizedLoggers() {
		try {
			mLocalizedLogger = new LocalizedLogger(LoggerFactory.newLog(mLogLevel, mLoggerName), mLocaleFormatter);
			mLocalizedIndexationLogger = new LocalizedLogger(LoggerFactory.newLog(mLogLevel, mLoggerName), mLocaleFormatter);
		}
		catch (ConfigurationException e) {
			AssertionError wrapper = new AssertionError("An error occurs while initializing logger of runtime configuration");
			wrapper.initCause(e);
			throw wrapper;
		}
	}
}
